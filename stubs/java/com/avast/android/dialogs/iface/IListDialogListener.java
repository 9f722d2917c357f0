// Stand-in for the styled-dialogs list listener (com.avast.android.dialogs.iface.IListDialogListener),
// which can't be had for androidx.
package com.avast.android.dialogs.iface;

public interface IListDialogListener {
    void onListItemSelected(CharSequence value, int number, int requestCode);
}
