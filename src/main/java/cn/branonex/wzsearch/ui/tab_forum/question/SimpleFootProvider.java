/*
 * Wraps a LoadMoreFooterView as a list footer. When the footer asks for more, it calls the
 * Callback's onLoadMore; the list code then reports the outcome through setLoadMoreComplete,
 * setLoadMoreOver, setLoadMoreRestore or showErrorMsg, which change the footer's state.
 */
package cn.branonex.wzsearch.ui.tab_forum.question;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingexam.R;

import com.chelun.libraries.clui.list.footer.LoadMoreFooterView;
import com.chelun.libraries.clui.list.footer.provider.FooterProvider;

public class SimpleFootProvider extends FooterProvider {
    public interface Callback {
        void onLoadMore();
    }

    private LoadMoreFooterView mYFootView;

    /**
     * callback is not checked here; a null callback only fails later, when the footer first asks
     * for more.
     */
    public SimpleFootProvider(Context context, RecyclerView recyclerView, final Callback callback) {
        mYFootView = new LoadMoreFooterView(context, R.drawable.selector_list_item_white_gray, recyclerView);
        mYFootView.setOnMoreListener(new LoadMoreFooterView.OnMoreListener() {
            @Override
            public void getMore() {
                callback.onLoadMore();
            }
        });
        addFooter(mYFootView);
    }

    /**
     * Complete and restore both call resetMore(false), so they have the same effect on the footer.
     */
    public void setLoadMoreComplete() {
        mYFootView.resetMore(false);
    }

    public void setLoadMoreOver() {
        mYFootView.showNoMore();
    }

    public void setLoadMoreRestore() {
        mYFootView.resetMore(false);
    }

    /**
     * Default error text "点击重新加载", passed with true to showMessage.
     */
    protected void showErrorMsg() {
        showErrorMsg("点击重新加载");
    }

    protected void showErrorMsg(String msg) {
        mYFootView.showMessage(msg, true);
    }
}
