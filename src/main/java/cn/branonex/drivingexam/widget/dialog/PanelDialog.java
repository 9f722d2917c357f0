/*
 * A DialogFragment listing three fixed labels. A tap maps the row index to its action code through
 * POSITIONS, so row 1 reports code 3. The listener is held only by this instance and is not saved
 * with the fragment, so a recreated fragment has none until it is set again.
 */
package cn.branonex.drivingexam.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** The actions on a reply: copy its text (1), report it (3), reply to it (4). */
public class PanelDialog extends DialogFragment {

    public static final String TAG = "PanelDialog";

    public interface OnPanelClickListener {
        void onPanelClick(View view, int pos);
    }

    private static final String[] LABELS = {"复制", "举报", "回复"};
    /**
     * Kept in the same order as LABELS: LABELS[i] carries the code POSITIONS[i].
     */
    private static final int[] POSITIONS = {1, 3, 4};

    private OnPanelClickListener listener;

    public static PanelDialog newInstance() {
        return new PanelDialog();
    }

    public void setOnPanelClickListener(OnPanelClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, LABELS));
        // With a listener set, the dialog stays open and the listener decides when to dismiss it;
        // without one, a tap just closes it.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onPanelClick(view, POSITIONS[position]);
            } else {
                dismiss();
            }
        });
        return new AlertDialog.Builder(requireContext()).setView(list).create();
    }
}
