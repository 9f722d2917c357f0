/*
 * A dialog without a window title, built in code: an optional title line above a ListView of the
 * labels. labels and actions are parallel lists held as given, so the position picked in the list
 * indexes both. The listener only receives that position; a pick does not close the dialog.
 */
package cn.branonex.drivingexam.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A list of choices under a title. A pick tells the listener its position; getAction gives the
 * action code of a position and getReason its text.
 */
public class ActionDialog extends Dialog {

    public interface OnActionClickListener {
        void onClickPb(int which);
    }

    /**
     * The shown text of each choice; index i pairs with index i of actions.
     */
    private final List<String> labels;
    private final List<Integer> actions;
    private final TextView titleView;
    private OnActionClickListener listener;

    public ActionDialog(Context context, List<String> labels, List<Integer> actions) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.labels = labels;
        this.actions = actions;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, 0);
        // Stays hidden until setTitleText is given a non-empty title.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
        // position is the row index, which is also the key for getAction and getReason.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onClickPb(position);
            }
        });
        root.addView(list);
        setContentView(root);
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        // A null or empty title hides the line, so its padding leaves no blank space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public int getAction(int which) {
        // which must be a valid index in actions, or the list throws IndexOutOfBoundsException.
        return actions.get(which);
    }

    public String getReason(int which) {
        return labels.get(which);
    }
}
