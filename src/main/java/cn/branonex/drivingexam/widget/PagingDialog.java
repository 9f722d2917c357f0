/*
 * Builds a title-less dialog in code: a number field and a button in one row. The field starts at
 * page 1 until setCurrentPage changes it. The button parses the field and, for a page above zero,
 * closes the dialog and passes the page to the listener.
 */
package cn.branonex.drivingexam.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/** Asks for the page of replies to jump to; the current page is filled in. */
public class PagingDialog extends Dialog {

    public interface OnPageSelectListener {
        void onPageSelect(int page);
    }

    private final EditText pageView;
    private OnPageSelectListener listener;

    public PagingDialog(Context context) {
        super(context);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        pageView = new EditText(context);
        pageView.setId(android.R.id.edit);
        pageView.setHint("跳到第几页");
        pageView.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(pageView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button go = new Button(context);
        go.setId(android.R.id.button1);
        go.setText("跳转");
        go.setOnClickListener(v -> {
            int page = parse(pageView.getText().toString());
            // Entries such as empty text, 0, -3 or letters leave the dialog open, and so does a
            // missing listener.
            if (page > 0 && listener != null) {
                dismiss();
                listener.onPageSelect(page);
            }
        });
        root.addView(go);
        setContentView(root);
        setCurrentPage(1);
    }

    private static int parse(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setOnPageSelectListener(OnPageSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentPage(int page) {
        pageView.setText(String.valueOf(page));
    }
}
