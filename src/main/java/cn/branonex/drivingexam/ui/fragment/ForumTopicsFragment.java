/*
 * Pages a forum's topics through load. load numbers each first-page request so that stale answers
 * are dropped, then replaces or appends topics and hands the outcome to done. done updates the
 * LoadMoreListView and tells a refreshing host. fitBlank sizes the blank header row from the
 * larger of the told and measured header heights, and places it by headerShift, which
 * onHeaderOffsetChanged keeps. The topics and the adapter outlive the view, so a re-created view
 * shows what was already loaded without asking again.
 */
package cn.branonex.drivingexam.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;
import cn.branonex.drivingexam.model.forum.TieZiResultJson02;
import cn.branonex.drivingexam.ui.bbs.forum.ForumSingleActivity;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.widget.LoadMoreListView;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of a forum's home: the forum's topics, newest first, all of them (tag null), the
 * essence (tag "-1") or one tag's, a page at a time; a row opens the topic. The host's header lies
 * over the top of the page, so the list begins with a blank as tall as the header; the list's
 * scrolling goes to the scroll listener (the host), and a refresh, once in, to the host's
 * OnRefreshDoneListener.
 */
public class ForumTopicsFragment extends Fragment implements ScrollableFragment {

    /**
     * Implemented by the host activity. done calls it when a load ends while refreshing is set,
     * whether that load succeeded or failed.
     */
    public interface OnRefreshDoneListener {
        void onRefreshDone();
    }

    private static final String ARG_FID = "fid";
    private static final String ARG_TAG = "tag_id";
    private static final String ARG_POSITION = "position";
    /**
     * Items asked per page; an answer shorter than this ends load-more, while a full 20 keeps it
     * on.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Survives view re-creation with the fragment; load clears it only when a first page (start 0)
     * arrives.
     */
    private final List<ForumTopicModel> topics = new ArrayList<>();
    private ScrollableFragment scrollListener;
    private TopicListAdapter adapter;
    private LoadMoreListView listView;
    private View blank;
    /**
     * Height last given by setHeaderHeight; headerHeight() reports more when the header measures
     * taller.
     */
    private int headerHeight;
    /**
     * Zero or negative; used as the blank row's top when the list shows its first row.
     */
    private int headerShift;
    /**
     * Set by the first successful answer, so a re-created view does not load again.
     */
    private boolean loaded;
    /**
     * Copied into each new list view so that a re-created view keeps the load-more state.
     */
    private boolean hasMore = true;
    /**
     * True from refreshData until the next done, unless onPageHidden clears it first.
     */
    private boolean refreshing;
    /** First-page loads asked so far: only the last one's answer, or a later page's, counts. */
    private int firstPageLoads;
    /** The blank follows the header when the header's height changes. */
    private final View.OnLayoutChangeListener headerLayout = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only a change of height matters; moving the header is reported through
            // onHeaderOffsetChanged instead.
            if (bottom - top != oldBottom - oldTop) {
                fitBlank();
            }
        }
    };

    public static ForumTopicsFragment newInstance(String fid, String tagId, int position) {
        Bundle args = new Bundle();
        args.putString(ARG_FID, fid);
        args.putString(ARG_TAG, tagId);
        args.putInt(ARG_POSITION, position);
        ForumTopicsFragment fragment = new ForumTopicsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every scroll of this list is forwarded here; null stops forwarding.
     */
    public void setScrollListener(ScrollableFragment listener) {
        scrollListener = listener;
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
        fitBlank();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept across re-created views: it holds the topics' authors.
        if (adapter == null) {
            adapter = new TopicListAdapter(requireContext());
        }
        // A new list and blank are made on each view creation, while the adapter and topics are
        // kept, so the same rows appear at once.
        listView = new LoadMoreListView(requireContext());
        blank = new View(requireContext());
        // Selectable, since a list out of touch mode moves a selection set on it to the next row.
        listView.addHeaderView(blank, null, true);
        listView.setAdapter(adapter);
        adapter.setContents(topics);
        listView.setHasMore(hasMore);
        fitBlank();
        // The header belongs to the host activity; when it is absent no listener is added and
        // headerHeight() relies on setHeaderHeight alone.
        View header = requireActivity().findViewById(R.id.forum_header);
        if (header != null) {
            header.addOnLayoutChangeListener(headerLayout);
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The page's position among the host's tabs goes with each scroll, so the host
                // knows which list moved.
                onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, requireArguments().getInt(ARG_POSITION));
            }
        });
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page starts at the count already held: with 40 topics the request asks
                // for items 40 to 59.
                load(topics.size());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the blank's data, null, for row 0, so the instanceof
                // check skips the blank and any other non-topic row.
                Object topic = parent.getItemAtPosition(position);
                if (topic instanceof ForumTopicModel) {
                    ForumSingleActivity.launch(view.getContext(), ((ForumTopicModel) topic).getTid(), null);
                }
            }
        });
        // Runs only until a first answer has succeeded; after that, a re-created view shows the
        // kept topics.
        if (!loaded) {
            load(0);
        }
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added in onCreateView, so the host's header no longer refits this
        // gone view's blank.
        View header = requireActivity().findViewById(R.id.forum_header);
        if (header != null) {
            header.removeOnLayoutChangeListener(headerLayout);
        }
    }

    /** The host's header: its height as last told, or as it is now when taller. */
    private int headerHeight() {
        // With no activity attached, only the told height counts.
        View header = getActivity() == null ? null : getActivity().findViewById(R.id.forum_header);
        // A told height of 300 with a measured 320 gives 320; before layout the header measures 0,
        // so the told 300 is used.
        return Math.max(headerHeight, header == null ? 0 : header.getHeight());
    }

    /** The blank is as tall as the header, and its bottom meets the header's visible bottom. */
    private void fitBlank() {
        if (blank != null) {
            // Never empty: an empty first row would be passed over, and the list would start
            // below it once it grows.
            blank.setMinimumHeight(Math.max(1, headerHeight()));
            // Only when the list shows its top is the blank pinned headerShift pixels from the
            // top. With the header slid up 100, a 300-tall blank starts at -100, and its bottom
            // meets the header's at 200. A list scrolled further down is left where it is.
            if (listView.getFirstVisiblePosition() == 0) {
                listView.setSelectionFromTop(0, headerShift);
            }
        }
    }

    private void load(final int start) {
        Bundle args = requireArguments();
        // A first-page request raises the counter and keeps the new value, while a later page
        // takes the current one. Example: page two is asked with 1, then a refresh raises the
        // counter to 2, so page two's answer is dropped, as is an old first page's.
        final int firstPageLoad = start == 0 ? ++firstPageLoads : firstPageLoads;
        ApiRequests.addToRequestQueue(ApiRequests.forumTopics(args.getString(ARG_FID), args.getString(ARG_TAG), start, PAGE_SIZE,
                new ResponseListener<TieZiResultJson02>() {
                    @Override
                    public void onResponse(TieZiResultJson02 response) {
                        if (firstPageLoad != firstPageLoads) {
                            return; // asked before the first page was asked again
                        }
                        // A code other than 1, or missing data, counts as failure: the server's
                        // message is shown and load-more stops.
                        if (response.getCode() != 1 || response.getData() == null) {
                            ToastUtils.show(response.getMsg());
                            done(false);
                            return;
                        }
                        loaded = true;
                        // A first page replaces everything held, so a refresh does not duplicate
                        // topics; later pages append.
                        if (start == 0) {
                            topics.clear();
                        }
                        List<ForumTopicModel> page = response.getData().getTopic();
                        topics.addAll(page);
                        // A full page of 20 leaves load-more on and a shorter one ends it; done
                        // runs before the rows are updated.
                        done(page.size() == PAGE_SIZE);
                        if (adapter != null) {
                            // Authors are merged before the rows are set, so each row finds its
                            // name. fitBlank then realigns the blank after the content changed.
                            adapter.putUsers(response.getData().getUser());
                            adapter.setContents(topics);
                            fitBlank();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (firstPageLoad != firstPageLoads) {
                            return;
                        }
                        // A network error also ends load-more, so no further page is asked for
                        // until refreshData loads again.
                        ToastUtils.showNetworkError();
                        done(false);
                    }
                }), "forum topics " + args.getString(ARG_FID) + " " + args.getString(ARG_TAG));
    }

    /**
     * Ends any load, good or bad: the list's loading state is cleared, and the host is told when
     * refreshing is set.
     */
    private void done(boolean more) {
        hasMore = more;
        if (listView != null) {
            listView.setHasMore(more);
            listView.onLoadComplete();
        }
        if (refreshing && getActivity() instanceof OnRefreshDoneListener) {
            ((OnRefreshDoneListener) getActivity()).onRefreshDone();
        }
        // Cleared either way, so the host hears at most once per refreshData.
        refreshing = false;
    }

    /** Loads the first page again; the host hears when it is in. */
    public void refreshData() {
        refreshing = true;
        load(0);
    }

    /** Another page is shown now: a refresh still running no longer tells the host. */
    public void onPageHidden() {
        refreshing = false;
    }

    @Override
    public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int inListPosition) {
        if (scrollListener != null) {
            scrollListener.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, inListPosition);
        }
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public void onHeaderOffsetChanged(int offset) {
        // How far the header has slid up (0 or less): its visible bottom less its height.
        headerShift = Math.min(0, offset - headerHeight());
        // Refits with the new shift: a header 300 tall whose bottom is at 200 gives -100, and any
        // offset of 300 or more gives 0.
        fitBlank();
    }
}
