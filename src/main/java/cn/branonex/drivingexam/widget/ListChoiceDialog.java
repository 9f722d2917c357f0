/*
 * Wraps a single-choice AlertDialog around an ArrayAdapter over the dialog's own item list.
 * newInstance keeps the initial index in the arguments and the listener in a field. setItems
 * refills that list and, once the dialog exists, refreshes the adapter.
 */
package cn.branonex.drivingexam.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-choice list; picking an item tells the listener its text and closes the dialog. The
 * items may be set before or after the dialog is shown.
 */
public class ListChoiceDialog extends DialogFragment {

    public interface OnChoiceListener {
        void onChoice(String item);
    }

    /**
     * The adapter wraps this same list object, so setItems must change it in place rather than
     * replace it.
     */
    private final List<String> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private OnChoiceListener listener;

    /** selectedIndex: the item checked at first, -1 for none. */
    public static ListChoiceDialog newInstance(int selectedIndex, OnChoiceListener listener) {
        ListChoiceDialog dialog = new ListChoiceDialog();
        Bundle args = new Bundle();
        args.putInt("selected", selectedIndex);
        dialog.setArguments(args);
        // The listener lives only in this field, not in the arguments. An instance rebuilt by the
        // fragment manager therefore has no listener, and a pick only closes the dialog.
        dialog.listener = listener;
        return dialog;
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, items);
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(adapter, requireArguments().getInt("selected"), (d, which) -> {
                    if (listener != null) {
                        listener.onChoice(items.get(which));
                    }
                    dismiss();
                })
                .create();
    }
}
