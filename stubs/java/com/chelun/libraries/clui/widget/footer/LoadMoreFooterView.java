// Stand-in for com.chelun.libraries.clui.widget.footer.LoadMoreFooterView, the last row of a list
// in the maker's UI library (not to be had): it offers more rows (a tap, or scrolling the list to
// its end, asks the listener for them), says that there are no more, or shows a tip that may be
// tapped to try again.
package com.chelun.libraries.clui.widget.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreFooterView extends TextView {

    public interface OnMoreListener {
        void getMore();
    }

    private OnMoreListener listener;
    /** Whether a tap, or reaching the end of the list, asks for more. */
    private boolean more;

    public LoadMoreFooterView(Context context, int bgDrawableRes) {
        super(context);
        setBackgroundResource(bgDrawableRes);
        setGravity(Gravity.CENTER);
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setOnClickListener(v -> requestMore());
        showMoreState(false);
    }

    public void setOnMoreListener(OnMoreListener listener) {
        this.listener = listener;
    }

    /** Asks for more when the list is scrolled to its end. */
    public void setListView(RecyclerView list) {
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    requestMore();
                }
            }
        });
    }

    private void requestMore() {
        if (more && listener != null) {
            showMoreState(true);
            listener.getMore();
        }
    }

    /** More rows may follow; loading says that they are being fetched. */
    public void showMoreState(boolean loading) {
        more = !loading;
        setText(loading ? "正在加载…" : "点击加载更多");
    }

    public void showNoMoreData() {
        more = false;
        setText("没有更多了");
    }

    /** A tip; clickable lets a tap ask for more again. */
    public void showErrorTip(String tip, boolean clickable) {
        more = clickable;
        setText(tip);
    }
}
