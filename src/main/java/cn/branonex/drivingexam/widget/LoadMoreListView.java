/*
 * Extends ListView with a footer driven by three flags, hasMore, showLoadMore and showNomore, plus
 * a loading latch. The list registers itself as its own scroll listener and forwards every event
 * to the caller's listener. On each scroll it checks whether the last item is visible and, if so,
 * sets loading and calls onLoadMore. The caller must end each load with onLoadComplete or one of
 * its aliases, or no further load fires.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingexam.R;

/**
 * A ListView with a footer. When the list is scrolled to its end while more pages are said to
 * exist, it calls {@link OnLoadMoreListener#onLoadMore()} once, and shows "loading" in the footer
 * until the caller reports the load complete. Without more pages the footer tells that there is
 * no more, unless that is turned off.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * This is the footer's content view. hideFooter and updateFooter toggle it, while the footer
     * row itself stays in the list.
     */
    private final View footer;
    private final View footerProgress;
    private final TextView footerText;
    private OnLoadMoreListener onLoadMoreListener;
    private OnScrollListener onScrollListener;
    private boolean hasMore = true;
    private boolean showLoadMore = true;
    private boolean showNomore = true;
    /**
     * Set when onLoadMore is called and cleared only by onLoadComplete, so a burst of scroll
     * events starts just one load.
     */
    private boolean loading;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View footerView = LayoutInflater.from(context).inflate(R.layout.view_load_more_footer, this, false);
        footer = footerView.findViewById(R.id.load_more_content);
        footerProgress = footerView.findViewById(R.id.load_more_progress);
        footerText = footerView.findViewById(R.id.load_more_text);
        // Added as a non-selectable footer, so it counts in totalItemCount but takes no clicks.
        addFooterView(footerView, null, false);
        // Goes to super because the override below only stores the caller's listener.
        super.setOnScrollListener(this);
        updateFooter();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /** The caller's own scroll listener still gets every scroll event. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        updateFooter();
    }

    /** Turns loading more, and its footer, on or off. */
    public void setShowLoadMore(boolean showLoadMore) {
        this.showLoadMore = showLoadMore;
        updateFooter();
    }

    /** Whether the footer tells "no more" once the last page is in. */
    public void setShowNomore(boolean showNomore) {
        this.showNomore = showNomore;
        updateFooter();
    }

    /**
     * The next setter call or onLoadComplete recomputes visibility and may show the footer again.
     */
    public void hideFooter() {
        footer.setVisibility(GONE);
    }

    /** Ends the current load; the next scroll to the end may load again. */
    public void onLoadComplete() {
        loading = false;
        updateFooter();
    }

    public void onLoadMoreComplete() {
        onLoadComplete();
    }

    public void loadMoreComplete() {
        onLoadComplete();
    }

    private void updateFooter() {
        // The footer shows while more pages may load, or after the last page if showNomore is set.
        // showLoadMore false hides it in every case, and the spinner appears only with hasMore.
        boolean shown = showLoadMore && (hasMore || showNomore);
        footer.setVisibility(shown ? VISIBLE : GONE);
        footerProgress.setVisibility(hasMore ? VISIBLE : GONE);
        footerText.setText(hasMore ? R.string.load_more_loading : R.string.load_more_nomore);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Counts data rows only. With an empty adapter totalItemCount still includes the footer,
        // so without this the end would seem reached at once.
        int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        // For example, 20 data rows plus the footer give totalItemCount 21. With first visible 12
        // and 9 visible, 12 + 9 = 21 reaches the end and a load starts.
        if (rows > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && hasMore && showLoadMore && !loading && onLoadMoreListener != null) {
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }
}
