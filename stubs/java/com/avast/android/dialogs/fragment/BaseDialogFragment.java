// Stand-in for the common part of the styled-dialogs fragments (com.avast.android.dialogs), which
// can't be had for androidx: the builder keeps its settings in the fragment's arguments, so a
// recreated dialog shows the same, and the buttons report to the host activity's listener.
package com.avast.android.dialogs.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class BaseDialogFragment extends DialogFragment {
    static final String ARG_REQUEST_CODE = "request_code";
    static final String ARG_TITLE = "title";

    protected int getRequestCode() {
        // Gives 0 when no request code was set, while the styled-dialogs builders default it to
        // -42.
        return requireArguments().getInt(ARG_REQUEST_CODE);
    }

    /** The host activity as the given listener type, or null when it doesn't implement it. */
    protected <T> T getListener(Class<T> type) {
        // Only the host activity is asked here; the styled-dialogs library also reports to a
        // target fragment that implements the listener.
        Activity host = getActivity();
        return type.isInstance(host) ? type.cast(host) : null;
    }

    /** A dialog builder with the title set. */
    protected AlertDialog.Builder newDialogBuilder() {
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getCharSequence(ARG_TITLE));
    }

    public abstract static class Builder<B extends Builder<B>> {
        final Context context;
        final Bundle args = new Bundle();
        private final FragmentManager fragmentManager;

        Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        abstract BaseDialogFragment newFragment();

        @SuppressWarnings("unchecked")
        B set(String key, CharSequence value) {
            args.putCharSequence(key, value);
            return (B) this;
        }

        B set(String key, int textRes) {
            return set(key, context.getText(textRes));
        }

        public B setTitle(int titleRes) {
            return set(ARG_TITLE, titleRes);
        }

        public B setTitle(CharSequence title) {
            return set(ARG_TITLE, title);
        }

        @SuppressWarnings("unchecked")
        public B setRequestCode(int requestCode) {
            args.putInt(ARG_REQUEST_CODE, requestCode);
            return (B) this;
        }

        public DialogFragment show() {
            BaseDialogFragment fragment = newFragment();
            fragment.setArguments(args);
            fragment.show(fragmentManager, fragment.getClass().getSimpleName());
            return fragment;
        }
    }
}
