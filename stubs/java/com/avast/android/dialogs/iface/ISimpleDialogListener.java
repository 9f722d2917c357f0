// Stand-in for the styled-dialogs button listener (com.avast.android.dialogs.iface.ISimpleDialogListener),
// which can't be had for androidx. It extends the positive one, so a dialog calls either kind of host.
package com.avast.android.dialogs.iface;

public interface ISimpleDialogListener extends IPositiveButtonDialogListener {
    void onNegativeButtonClicked(int requestCode);

    void onNeutralButtonClicked(int requestCode);
}
