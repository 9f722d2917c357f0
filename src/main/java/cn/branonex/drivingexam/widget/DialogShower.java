/*
 * Guards DialogFragment.show: an already added fragment would be added twice, and showing after
 * the state is saved throws IllegalStateException.
 */
package cn.branonex.drivingexam.widget;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/** Shows a dialog fragment unless it is showing already or the screen has saved its state. */
public class DialogShower {

    public static void show(FragmentManager manager, DialogFragment dialog, String tag) {
        if (!dialog.isAdded() && !manager.isStateSaved()) {
            dialog.show(manager, tag);
        }
    }
}
