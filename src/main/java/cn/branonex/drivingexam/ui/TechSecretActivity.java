/*
 * Shows a pull-to-refresh, load-more list of Information items for a video id passed in the
 * launching intent. The first load and every pull-down call loadTopics(true), which fetches a page
 * of 20 from offset 0 and replaces the adapter's contents. Reaching the list's end calls
 * loadTopics(false), which uses the current item count as the offset and appends the results. The
 * list stays hidden behind the tips view until the first non-empty page arrives. An empty first
 * page shows a no-data message, and a failure before anything is shown shows a network error.
 */
package cn.branonex.drivingexam.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.widget.FixedSwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.adapter.apply.InformationAdapter;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.model.Information;
import cn.branonex.drivingexam.model.response.ListResponse;
import cn.branonex.drivingexam.utils.DensityUtils2;
import cn.branonex.drivingexam.widget.LoadMoreListView;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;

import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ResponseListener;

public class TechSecretActivity extends BaseActionBarActivity implements
        FixedSwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    /**
     * Intent extra key under which start stores the video id.
     */
    private static final String EXTRA_VID = "extra_vid";

    String vid;

    @Bind(R.id.root_view)
    FrameLayout rootView;

    @Bind(R.id.swipe_refresh_layout)
    FixedSwipeRefreshLayout refreshLayout;

    @Bind(R.id.listview)
    LoadMoreListView mListView;

    @Bind(R.id.tips_view)
    LoadingDataTipsView tipsView;

    InformationAdapter adapter;

    public static void start(Context context, String vid) {
        Intent intent = new Intent(context, TechSecretActivity.class);
        intent.putExtra(EXTRA_VID, vid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_refreshable_list);
        ButterKnife.bind(this);

        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("秘籍传授");

        vid = getIntent().getStringExtra(EXTRA_VID);
        // Without a video id no request can be built, so the screen closes at once.
        if (TextUtils.isEmpty(vid)) {
            finish();
            return;
        }

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.blue_normal);
        mListView.setDivider(getResources().getDrawable(R.drawable.bg_light_line_with_white));
        mListView.setDividerHeight(DensityUtils2.dip2px(this, 2f));
        mListView.setShowLoadMore(true);
        mListView.setOnLoadMoreListener(this);

        adapter = new InformationAdapter(this, null);
        mListView.setAdapter(adapter);

        // The list starts hidden and the tips view shown; handleTopics swaps them when the first
        // page with data arrives.
        refreshLayout.setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);
        loadTopics(true);
    }

    @Override
    public void onRefresh() {
        loadTopics(true);
    }

    void loadTopics(final boolean refresh) {
        ApiRequests.addToRequestQueue(ApiRequests.getVideoTopics(vid, 20,
                refresh ? 0 : adapter.getCount(), CachePolicy.NETWORK_ELSE_CACHE, new ResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleTopics((ListResponse<Information>) response);
                    }

                    public void handleTopics(ListResponse<Information> response) {
                        if (response != null && response.getData() != null && response.getData().size() > 0) {
                            if (refresh) {
                                adapter.setContents(response.getData());
                            } else {
                                adapter.addAll(response.getData());
                            }
                            adapter.notifyDataSetChanged();
                            if (refreshLayout.getVisibility() != View.VISIBLE) {
                                refreshLayout.setVisibility(View.VISIBLE);
                                tipsView.hide();
                            }
                            mListView.onLoadMoreComplete();
                            // A page shorter than the page size means the end was reached: a page
                            // of 20 items keeps load-more on, and a page of 13 turns it off.
                            mListView.setHasMore(response.getData().size() >= 20);
                        } else {
                            // An empty load-more page only ends the list.
                            if (refresh) {
                                tipsView.showNoData("暂无秘籍");
                            }
                            mListView.onLoadMoreComplete();
                            mListView.setHasMore(false);
                        }
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Once the list is visible, a failed refresh or load-more keeps the items
                        // already shown instead of replacing them with the error view.
                        if (refreshLayout.getVisibility() != View.VISIBLE) {
                            tipsView.showNetError();
                        }
                        // The load-more footer and the refresh spinner are both reset on error, so
                        // either action can be tried again.
                        mListView.onLoadMoreComplete();
                        refreshLayout.setRefreshing(false);
                    }
                }), "getVideoTopics" + vid);
    }

    @Override
    public void onLoadMore() {
        loadTopics(false);
    }
}
