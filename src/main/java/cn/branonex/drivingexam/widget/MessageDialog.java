/*
 * Builds an AlertDialog from texts kept in the fragment arguments, so they survive the fragment
 * being recreated. The right text becomes the positive button, which is always present. The left
 * text becomes the negative button only when it is non-empty. Both buttons route to clicked, which
 * tells the listener which side was pressed.
 */
package cn.branonex.drivingexam.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

/**
 * A message with up to two buttons; an empty left button text leaves that button out. Either
 * button closes it and tells the listener (may be null) which one was pressed.
 */
public class MessageDialog extends DialogFragment {

    public interface OnButtonClickListener {
        void onButtonClick(boolean right);
    }

    private OnButtonClickListener listener;

    public static MessageDialog newInstance(String title, String message, String leftBtn, String rightBtn,
                                            OnButtonClickListener listener) {
        MessageDialog dialog = new MessageDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("left", leftBtn);
        args.putString("right", rightBtn);
        dialog.setArguments(args);
        // Kept in a field rather than the arguments, so a recreated instance has no listener and a
        // click only closes the dialog.
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("right"), (d, which) -> clicked(true));
        if (!TextUtils.isEmpty(args.getString("left"))) {
            // AlertDialog buttons dismiss the dialog themselves, so clicked does not need to.
            builder.setNegativeButton(args.getString("left"), (d, which) -> clicked(false));
        }
        return builder.create();
    }

    private void clicked(boolean right) {
        if (listener != null) {
            listener.onButtonClick(right);
        }
    }
}
