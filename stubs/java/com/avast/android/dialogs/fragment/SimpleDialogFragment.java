// Stand-in for the styled-dialogs message dialog (com.avast.android.dialogs.fragment.SimpleDialogFragment),
// which can't be had for androidx: a title, a message and up to two buttons; each button calls the
// host's listener with the request code, then the dialog closes.
package com.avast.android.dialogs.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

public class SimpleDialogFragment extends BaseDialogFragment {
    static final String ARG_MESSAGE = "message";
    static final String ARG_POSITIVE = "positive_button";
    static final String ARG_NEGATIVE = "negative_button";

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // A button whose text was not set is not shown; a click closes the dialog after the callback.
        return newDialogBuilder()
                .setMessage(args.getCharSequence(ARG_MESSAGE))
                .setPositiveButton(args.getCharSequence(ARG_POSITIVE), (dialog, which) -> {
                    IPositiveButtonDialogListener listener = getListener(IPositiveButtonDialogListener.class);
                    if (listener != null) {
                        listener.onPositiveButtonClicked(getRequestCode());
                    }
                })
                .setNegativeButton(args.getCharSequence(ARG_NEGATIVE), (dialog, which) -> {
                    ISimpleDialogListener listener = getListener(ISimpleDialogListener.class);
                    if (listener != null) {
                        listener.onNegativeButtonClicked(getRequestCode());
                    }
                })
                .create();
    }

    public static class SimpleDialogBuilder extends BaseDialogFragment.Builder<SimpleDialogBuilder> {
        SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager);
        }

        @Override
        BaseDialogFragment newFragment() {
            return new SimpleDialogFragment();
        }

        public SimpleDialogBuilder setMessage(int messageRes) {
            return set(ARG_MESSAGE, messageRes);
        }

        public SimpleDialogBuilder setMessage(CharSequence message) {
            return set(ARG_MESSAGE, message);
        }

        public SimpleDialogBuilder setPositiveButtonText(int textRes) {
            return set(ARG_POSITIVE, textRes);
        }

        public SimpleDialogBuilder setPositiveButtonText(CharSequence text) {
            return set(ARG_POSITIVE, text);
        }

        public SimpleDialogBuilder setNegativeButtonText(int textRes) {
            return set(ARG_NEGATIVE, textRes);
        }

        public SimpleDialogBuilder setNegativeButtonText(CharSequence text) {
            return set(ARG_NEGATIVE, text);
        }
    }
}
