/*
 * Shows one school's training fields in a list fetched once from the network. A start overload
 * packs the school id, and optionally auth flags, phone numbers and coordinates, into the Intent.
 * onCreate reads them back, binds the views, configures the list with refresh and paging switched
 * off, hands the school data to the adapter and then calls loadFieldList. The request callback
 * either fills the adapter and reveals the list, or shows a no-data or network-error tip, and it
 * stops the refresh spinner in every branch. onDestroy releases the bound views.
 */
package cn.branonex.drivingexam.ui.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.FixedSwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.adapter.apply.FieldListAdapter;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.model.wrap.FieldListResponse;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.widget.LoadMoreListView;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;

import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ResponseListener;

import java.util.ArrayList;

/**
 * 训练场地列表
 *
 */
public class FieldListActivity extends BaseActionBarActivity {

    private static final String EXTRA_SELL_AT = "extra_sellat";
    private static final String EXTRA_SELL_LNG = "extra_sellng";
    private static final String EXTRA_SCHOOL_ID = "SCHOOLID";
    private static final String EXTRA_SCHOOL_IS_AUTH = "school_is_auth"; //是否认证
    private static final String EXTRA_SCHOOL_HAS_AUTH_COACH = "school_has_auth_coach";//是否认证教练
    private static final String EXTRA_SCHOOL_PHONE_NUMBERS = "school_phone_numbers";//驾校电话


    @Bind(R.id.swipe_refresh_layout)
    FixedSwipeRefreshLayout refreshLayout;

    @Bind(R.id.listview)
    LoadMoreListView mListView;

    @Bind(R.id.mTipsView)
    LoadingDataTipsView mTipsView;

    private FieldListAdapter adapter;

    /**
     * -1 means no coordinates were supplied; the value reaches the request unchanged when the
     * short start overload is used.
     */
    private double sellAt = -1;
    private double sellLng = -1;

    private int schoolIsAuth;//是否认证
    private int schoolHasAuthCoach;//是否认证教练
    private ArrayList<String> phoneNumbers;//驾校电话

    private String schoolId;

    /**
     * Short form: only the school id is sent, so onCreate falls back to -1 for both coordinates, 0
     * for both flags and a null phone list.
     */
    public static void start(Context context, String schoolId) {
        Intent intent = new Intent(context, FieldListActivity.class);
        intent.putExtra(EXTRA_SCHOOL_ID, schoolId);
        context.startActivity(intent);
    }

    /**
     * Every extra written here is read back in onCreate under the same key.
     */
    public static void start(Context context, String schoolId,int schoolIsAuth, int schoolHasAuthCoach, ArrayList<String> phoneNumbers,double sellAt,double sellLng) {
        Intent intent = new Intent(context, FieldListActivity.class);
        intent.putExtra(EXTRA_SCHOOL_ID, schoolId);
        intent.putExtra(EXTRA_SCHOOL_IS_AUTH, schoolIsAuth);
        intent.putExtra(EXTRA_SCHOOL_HAS_AUTH_COACH, schoolHasAuthCoach);
        intent.putStringArrayListExtra(EXTRA_SCHOOL_PHONE_NUMBERS, phoneNumbers);
        intent.putExtra(EXTRA_SELL_AT, sellAt);
        intent.putExtra(EXTRA_SELL_LNG, sellLng);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refreshable_list);
        ButterKnife.bind(FieldListActivity.this);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("训练场地");

        sellAt = getIntent().getDoubleExtra(EXTRA_SELL_AT, -1);
        sellLng = getIntent().getDoubleExtra(EXTRA_SELL_LNG, -1);
        schoolId = getIntent().getStringExtra(EXTRA_SCHOOL_ID);

        // A missing flag reads as 0, which is the same as not verified.
        schoolIsAuth = getIntent().getIntExtra(EXTRA_SCHOOL_IS_AUTH, 0);
        schoolHasAuthCoach = getIntent().getIntExtra(EXTRA_SCHOOL_HAS_AUTH_COACH, 0);
        phoneNumbers = getIntent().getStringArrayListExtra(EXTRA_SCHOOL_PHONE_NUMBERS);


        // The refresh gesture is disabled; the layout is used only for its visibility and spinner
        // state.
        refreshLayout.setEnabled(false);

        // Paging is not used: both load-more flags on the list are cleared.
        mListView.setHasMore(false);
        mListView.setShowNomore(false);
        // Removing the divider resets the divider height to 0, so the height has to be set
        // afterwards; the result is blank gaps of default_padding between rows.
        mListView.setDivider(null);
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.default_padding));
        adapter = new FieldListAdapter(this);
        // Values pass through as read, so phoneNumbers may be null when the short overload started
        // this screen.
        adapter.setSchoolInfo(schoolIsAuth,schoolHasAuthCoach,phoneNumbers,schoolId);
        mListView.setAdapter(adapter);

        loadFieldList();

    }

    private void loadFieldList() {
        // The request is queued under a tag made of getReqPrefix() plus "field_list", with the
        // NETWORK_ELSE_CACHE policy.
        ApiRequests.addToRequestQueue(ApiRequests.fieldList(schoolId, sellAt, sellLng, CachePolicy.NETWORK_ELSE_CACHE, new ResponseListener<FieldListResponse>() {
            @Override
            public void onResponse(FieldListResponse response) {
                showFields(response);
            }

            // A null response, null data and an empty list are all treated alike as no data.
            public void showFields(FieldListResponse response) {
                if (response == null || response.getData() == null || response.getData().size() <= 0) {
                    mTipsView.showNoData("暂无数据");
                } else {
                    adapter.setContents(response.getData());
                    // The tip is hidden only while the list is not yet visible, so the switch
                    // happens once; later successes only replace the adapter contents.
                    if (refreshLayout.getVisibility() != View.VISIBLE) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        mTipsView.hide();
                    }
                }

                // Reached on both branches, so the spinner never stays on after a response.
                refreshLayout.setRefreshing(false);

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error tip appears only if nothing was shown yet; data already on screen
                // stays visible after a failed load.
                if (refreshLayout.getVisibility() != View.VISIBLE) {
                    mTipsView.showNetError();
                }
                refreshLayout.setRefreshing(false);
            }
        }), getReqPrefix() + "field_list");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the three bound fields after the base teardown.
        ButterKnife.unbind(FieldListActivity.this);
    }
}
