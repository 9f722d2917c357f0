// Stand-in for the styled-dialogs positive-button listener
// (com.avast.android.dialogs.iface.IPositiveButtonDialogListener), which can't be had for androidx.
package com.avast.android.dialogs.iface;

public interface IPositiveButtonDialogListener {
    void onPositiveButtonClicked(int requestCode);
}
