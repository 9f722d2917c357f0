/*
 * A DialogFragment whose dialog is a fixed AlertDialog: a title, a message and one button.
 */
package cn.branonex.drivingexam.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** The coach list's "help me choose a coach" prompt. */
public class ChooseCoachDialog extends DialogFragment {

    public static ChooseCoachDialog newInstance() {
        return new ChooseCoachDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive button has a null listener, so tapping it only closes the dialog. The
        // fragment keeps no state, so newInstance needs no arguments.
        return new AlertDialog.Builder(requireContext())
                .setTitle("帮我选教练")
                .setMessage("看了几位教练还没选好？按学员数、认证和优惠筛选，或看看推荐的教练。")
                .setPositiveButton("知道了", null)
                .create();
    }
}
