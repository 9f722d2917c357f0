// Stand-in for the styled-dialogs list dialog (com.avast.android.dialogs.fragment.ListDialogFragment),
// which can't be had for androidx. In single-choice mode the confirm button reports the checked
// item to the host's IListDialogListener; otherwise tapping an item reports it. Cancel only closes.
package com.avast.android.dialogs.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.AbsListView;

import androidx.fragment.app.FragmentManager;

import com.avast.android.dialogs.iface.IListDialogListener;

public class ListDialogFragment extends BaseDialogFragment {
    static final String ARG_ITEMS = "items";
    static final String ARG_CHOICE_MODE = "choice_mode";
    static final String ARG_SELECTED = "selected_item";
    static final String ARG_CONFIRM = "confirm_button";
    static final String ARG_CANCEL = "cancel_button";

    public static ListDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new ListDialogBuilder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String[] items = args.getStringArray(ARG_ITEMS);
        // The cancel button here only closes the dialog; in the styled-dialogs library it also
        // calls onCancelled on the host's cancel listeners.
        AlertDialog.Builder builder = newDialogBuilder()
                .setNegativeButton(args.getCharSequence(ARG_CANCEL), null);
        if (args.getInt(ARG_CHOICE_MODE) == AbsListView.CHOICE_MODE_SINGLE) {
            // The checked item is kept in the arguments, so it survives recreation.
            builder.setSingleChoiceItems(items, args.getInt(ARG_SELECTED, -1),
                            (dialog, which) -> args.putInt(ARG_SELECTED, which))
                    .setPositiveButton(args.getCharSequence(ARG_CONFIRM),
                            (dialog, which) -> select(items, args.getInt(ARG_SELECTED, -1)));
        } else {
            builder.setItems(items, (dialog, which) -> select(items, which));
        }
        return builder.create();
    }

    private void select(String[] items, int position) {
        IListDialogListener listener = getListener(IListDialogListener.class);
        if (listener != null && position >= 0) {
            listener.onListItemSelected(items[position], position, getRequestCode());
        }
    }

    public static class ListDialogBuilder extends BaseDialogFragment.Builder<ListDialogBuilder> {
        ListDialogBuilder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager);
        }

        @Override
        BaseDialogFragment newFragment() {
            return new ListDialogFragment();
        }

        public ListDialogBuilder setItems(String[] items) {
            args.putStringArray(ARG_ITEMS, items);
            return this;
        }

        public ListDialogBuilder setChoiceMode(int choiceMode) {
            args.putInt(ARG_CHOICE_MODE, choiceMode);
            return this;
        }

        public ListDialogBuilder setSelectedItem(int position) {
            args.putInt(ARG_SELECTED, position);
            return this;
        }

        public ListDialogBuilder setCancelButtonText(int textRes) {
            return set(ARG_CANCEL, textRes);
        }

        public ListDialogBuilder setConfirmButtonText(int textRes) {
            return set(ARG_CONFIRM, textRes);
        }
    }
}
