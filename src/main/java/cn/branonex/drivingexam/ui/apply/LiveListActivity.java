/*
 * Shows a paged, pull-to-refresh list of live items for one course. The start methods put the
 * course value in the intent, and onCreate reads it back. onCreate then wires the swipe layout and
 * the load-more list to this class and starts a first full load. Both listeners go through
 * loadData, which asks for up to 20 rows from offset 0 on refresh, or from the adapter's offset
 * otherwise, then replaces or appends the adapter contents. The tips view covers the screen until
 * the first successful page; after that, failures only show a toast while rows remain.
 */
package cn.branonex.drivingexam.ui.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.FixedSwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.adapter.video.LiveListAdapter;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.LiveItem;
import cn.branonex.drivingexam.model.Subject;
import cn.branonex.drivingexam.model.chelun.ChelunResponse;
import cn.branonex.drivingexam.model.page.RowsPage;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.WebActivity;
import cn.branonex.drivingexam.utils.DensityUtils2;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.widget.LoadMoreListView;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ResponseListener;

public class LiveListActivity extends BaseActionBarActivity implements FixedSwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    /**
     * Intent extra key holding the integer course value; both start methods write it and onCreate
     * reads it back.
     */
    public static final String EXTRA_COURSE = "video_activity_extra_course";

    /**
     * course must be non-null, since its value() is read before the intent is sent.
     */
    public static void start(Context context, Subject course) {
        Intent intent = new Intent(context, LiveListActivity.class);
        intent.putExtra(EXTRA_COURSE, course.value());
        context.startActivity(intent);
    }

    @Bind(R.id.root_view)
    FrameLayout rootView;
    @Bind(R.id.swipe_refresh_layout)
    FixedSwipeRefreshLayout refreshLayout;
    @Bind(R.id.listview)
    LoadMoreListView mListView;
    @Bind(R.id.tipsview)
    LoadingDataTipsView tipsView;

    LiveListAdapter adapter;

    /**
     * Subject_2 is the fallback course when the intent carries no course extra; onCreate
     * overwrites this field from the intent.
     */
    int course = Subject.Subject_2.value();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refreshable_list);
        ButterKnife.bind(this);
        Toolbar mToolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("学车直播");
        course = getIntent().getIntExtra(EXTRA_COURSE, Subject.Subject_2.value());
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.blue_normal);
        // A blank white view 10 dp high sits as the list header to pad the first row; it is added
        // before setAdapter, which older ListView versions require for headers.
        View headerView = new View(this);
        headerView.setBackgroundColor(getResources().getColor(android.R.color.white));
        AbsListView.LayoutParams lp;
        lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils2.dp2px(this, 10.0F));
        headerView.setLayoutParams(lp);
        mListView.setHeaderDividersEnabled(false);
        mListView.setShowLoadMore(true);
        mListView.setOnLoadMoreListener(this);
        mListView.addHeaderView(headerView);
        adapter = new LiveListAdapter(this);
        mListView.setAdapter(adapter);
        // Until the first page arrives, the swipe layout and list stay hidden and the tips view
        // fills the screen; onResponse swaps them on success.
        refreshLayout.setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);
        loadData(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_apply_live, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu_apply_live item opens a fixed page in WebActivity and consumes the event; other
        // items go to the base class.
        if (item.getItemId() == R.id.menu_apply_live) {
            WebActivity.enter(this, "http://livecourse.example/url/cnSPya");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Same as start but takes the raw course integer, for callers that hold no Subject.
     */
    public static void startByCourseId(Context context, int course) {
        Intent intent = new Intent(context, LiveListActivity.class);
        intent.putExtra(LiveListActivity.EXTRA_COURSE, course);
        context.startActivity(intent);
    }


    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }

    /**
     * refresh true requests offset 0 and later replaces the list; false requests from
     * adapter.getOffset() and later appends. Each call asks for 20 rows under the
     * NETWORK_ELSE_CACHE policy with a validity of 86 400 000 ms, that is 24 hours.
     */
    void loadData(final boolean refresh) {
        Request request = ApiRequests.liveList(UserManager.getInstance().getUid(), course, refresh ? 0 : adapter.getOffset(), 20, CachePolicy.NETWORK_ELSE_CACHE.withValidityTime(86400000L), new ResponseListener<ChelunResponse<RowsPage<LiveItem>>>() {

            @Override
            public void onResponse(ChelunResponse<RowsPage<LiveItem>> response) {
                // A response that lands after the activity has started finishing is dropped, so no
                // views are touched.
                if (isFinishing()) {
                    return;
                }
                // Both spinners are stopped before the data checks, so they end even when the body
                // is missing.
                mListView.onLoadMoreComplete();
                refreshLayout.setRefreshing(false);
                // A missing body counts as failure. With no rows yet, the full-screen tips view
                // shows the error; otherwise the loaded rows stay and only a toast appears.
                if (response == null || response.getData() == null) {
                    if (adapter.getCount() == 0) {
                        tipsView.showErrorMessage("获取直播信息失败");
                    } else {
                        ToastUtils.show("获取直播信息失败");
                    }
                    return;
                }
                RowsPage<LiveItem> data = response.getData();
                if (refresh) {
                    adapter.setContents(data.getRows());
                } else {
                    adapter.addAll(data.getRows());
                }
                adapter.notifyDataSetChanged();
                // A full page means more may follow: 20 rows keeps load-more on, 13 rows turns it
                // off. If exactly 20 rows remained, one more request returns fewer and switches it
                // off.
                mListView.setHasMore(data.getRows().size() >= 20);
                // The first success reveals the list and hides the tips view; later successes
                // repeat this with no visible change.
                refreshLayout.setVisibility(View.VISIBLE);
                tipsView.hide();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures follow the same rule as a missing body, but an empty list gets the
                // network-error variant of the tips view.
                mListView.onLoadMoreComplete();
                refreshLayout.setRefreshing(false);
                if (adapter.getCount() == 0) {
                    tipsView.showNetworkError();
                } else {
                    ToastUtils.show("获取直播信息失败");
                }
            }
        });
        // The request is queued under a tag built from getReqPrefix() plus a fixed suffix.
        ApiRequests.addToRequestQueue(request, getReqPrefix() + "get school");
    }
}
