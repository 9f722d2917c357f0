/*
 * Shows a paged list of coaches for the current city, filtered by a sort choice and a
 * special-service tag that the user picks from two popup windows opened from the top bar. Request
 * parameters live in mHashMap, and updateCoachData sends them together with mType and mPageIndex.
 * Each window reports back through one of the onWindowDismiss overloads, which resets paging to
 * page 1, updates the map and the tab styling, and triggers a reload. Page 1 replaces the adapter
 * data and later pages append to it, and mPageIndex advances after each successful response.
 * Scrolling to the end calls loadData(false), which stops once the server marks the last page.
 * onResume can also show a coach-choosing dialog, limited by counters kept in preferences.
 */
package cn.branonex.supercoach.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.manager.LocationInfo;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.InfoListItem;
import cn.branonex.drivingexam.model.apply.CityInfo;
import cn.branonex.drivingexam.model.wrap.AreaSelectItem;
import cn.branonex.drivingexam.model.wrap.DistrictListItem;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.WebActivity;
import cn.branonex.drivingexam.utils.DateUtils;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.widget.LoadMoreListView;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingexam.widget.dialog.ChooseCoachDialog;
import cn.branonex.supercoach.adapter.SuperCoachListAdapter;
import cn.branonex.supercoach.jsonbean.SuperJsonAllCoachListMain;
import cn.branonex.supercoach.jsonbean.SuperJsonCoachInfo;
import cn.branonex.supercoach.superinterface.OnPopUpWindowChangeListener;
import cn.branonex.supercoach.widget.SortTypeWindow;
import cn.branonex.supercoach.widget.SpecialServiceWindow;

import com.android.volley.VolleyError;
import com.android.volley.extend.GsonHelper;
import com.android.volley.extend.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 教练列表
 */
public class SuperCoachListActivity extends BaseActionBarActivity implements View.OnClickListener, OnPopUpWindowChangeListener {
    /**
     * These type constants identify the two top tabs and their windows in selectTopItem and
     * dismissWindow, and the special-service constant is also the type value that
     * onWindowDismiss(int, HashMap) checks.
     */
    private static final int TYPE_SORT_TYPE = 0;
    private static final int TYPE_SPECIAL_SERVICE = 1;

    /**
     * Reset to 1 on every filter change and incremented after each successful response, so it is
     * always the number of the next page to request.
     */
    private int mPageIndex = 1;
    /**
     * Request parameters read by updateCoachData: "sorttype", "tag", "cityid" and "district_id".
     * Entries persist between requests until they are overwritten.
     */
    private HashMap<String,String> mHashMap = new HashMap<>();
    private String mTitle;
    private String mCityId = "";
    private String mCityName = "";
    /**
     * When this is non-empty it is sent as the type in place of the map's sorttype. It starts as
     * the intent's class_type, and every window dismissal clears it.
     */
    private String mType;
    private int mPrice;

    private LoadMoreListView mListView;
    private SuperCoachListAdapter mAdapter;
    private LoadingDataTipsView mLoading;
    private SuperJsonCoachInfo mData;

    private LinearLayout mLLTop, mLLSortType, mLLService;
    private View mTopSeparator;
    private TextView mTvSortType;
    @Bind(R.id.service_tab_tv)
    TextView serviceTabTv;

    private SortTypeWindow mSortTypeWindow;
    private int mSortTypeSelectIndex = 0; //推荐教练
    /**
     * Holds -1 when no area or district is chosen. Otherwise it holds the district index reported
     * by the area selection and handed back to SortTypeWindow when the window reopens.
     */
    private int mSortTypeAreaDistrictSelectIndex = -1; //区域排序类型
    /**
     * Passed to SpecialServiceWindow on each open, and cleared whenever a sort or area choice is
     * made.
     */
    private List<Integer> mSpecialServiceSelectedIndex = new ArrayList<>();
    private SpecialServiceWindow mSpecialServiceWindow;
    ChooseCoachDialog helpMeChooseCoachDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.super_activity_coach_list);
        ButterKnife.bind(this);
        AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "664_super_coach_list", "查看全部教练");


        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("教练列表");

        mLLTop = findViewById(R.id.ll_top);
        mTopSeparator = findViewById(R.id.view_separator);
        mLLSortType = findViewById(R.id.ll_all_coach);
        mTvSortType = findViewById(R.id.tv_all_coach);
        mTvSortType.setText("推荐教练");

        // The default request is sorttype "all" with the current city. cityid is added only when
        // the application reports a non-empty city id.
        mHashMap.clear();
        mHashMap.put("sorttype", "all");
        LocationInfo loc = UserManager.getLocationInfo();
        if (JiaKaoTongApplication.getInstance() != null && JiaKaoTongApplication.getInstance().getCurrentCity() != null){
            mCityId = JiaKaoTongApplication.getInstance().getCurrentCity().getCityId();
        }
        mCityName = loc.getCityName();
        if(!TextUtils.isEmpty(mCityId)) {
            mHashMap.put("cityid", mCityId);
        }
        mType = getIntent().getStringExtra("class_type");
        mPrice = getIntent().getIntExtra("class_price", -1);

        // When a class type arrives through the intent, the whole filter bar is hidden and the
        // list is fixed to that type until a window dismissal clears mType.
        if (!TextUtils.isEmpty(mType)) {
            mLLTop.setVisibility(View.GONE);
        } else {
            mLLTop.setVisibility(View.VISIBLE);
        }

        mLLService = findViewById(R.id.ll_service);

        mLLSortType.setOnClickListener(this);
        mLLService.setOnClickListener(this);

        mListView = findViewById(R.id.activity_coach_listview);
        mLoading = findViewById(R.id.loading_view);

        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });

        // Passing true skips the last-page check, because no response has been received yet and
        // mData is still null.
        loadData(true);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.ll_all_coach){
            // A tap while either window is showing only closes the windows. dismissAllWindow nulls
            // both references, so the next tap opens a new window.
            if(hasWindowPopuped()){
                dismissAllWindow();
            }else {
                unSelectAllTopItem();
                selectTopItem(TYPE_SORT_TYPE);
                initSortTypeWindow();
            }
        }else if(id == R.id.ll_service){
            if(hasWindowPopuped()){
                dismissAllWindow();
            }else {
                unSelectAllTopItem();
                selectTopItem(TYPE_SPECIAL_SERVICE);
                initSpecialServiceWindow();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissAllWindow();
    }

    @Override
    public void onWindowShow() {

    }

    private void selectTopItem(int type){
        switch (type) {
            case TYPE_SORT_TYPE:
                mLLSortType.setSelected(true);
                mLLService.setSelected(false);
                break;
            case TYPE_SPECIAL_SERVICE:
                mLLSortType.setSelected(false);
                mLLService.setSelected(true);
                break;
        }
    }

    private void unSelectAllTopItem(){
        mLLSortType.setSelected(false);
        mLLService.setSelected(false);
    }

    /**
     * Returns true if either window exists and is currently showing. A window closed by back press
     * keeps its reference but reports false here.
     */
    private boolean hasWindowPopuped(){
        boolean hasPopuped = false;
        if(mSortTypeWindow != null && mSortTypeWindow.isShowing()){
            hasPopuped = true;
        }else if(mSpecialServiceWindow != null && mSpecialServiceWindow.isShowing()){
            hasPopuped = true;
        }
        return hasPopuped;
    }

    /**
     * Dismissing also drops the reference, so each opening builds a new window from the current
     * selection indices.
     */
    private void dismissWindow(int type){
        switch (type) {
            case TYPE_SORT_TYPE:
                if(mSortTypeWindow != null) {
                    mSortTypeWindow.dismiss();
                    mSortTypeWindow = null;
                }
                break;
            case TYPE_SPECIAL_SERVICE:
                if(mSpecialServiceWindow != null) {
                    mSpecialServiceWindow.dismiss();
                    mSpecialServiceWindow = null;
                }
                break;
        }
    }

    private void dismissAllWindow(){
        dismissWindow(TYPE_SORT_TYPE);
        dismissWindow(TYPE_SPECIAL_SERVICE);
    }

    private void initSortTypeWindow(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // The popup fills the screen below the filter bar. For example, 1920 - 120 (bar) - 1
        // (separator) - 168 (toolbar) - 72 (status bar) = 1559 px. It relies on measured heights,
        // so it is correct only after layout.
        int height = dm.heightPixels - mLLTop.getMeasuredHeight() - 1 - getToolbar().getMeasuredHeight() - getStatusBarHeight(this);
        mSortTypeWindow = new SortTypeWindow(mContext, width, height, mSortTypeSelectIndex, mSortTypeAreaDistrictSelectIndex);
        mSortTypeWindow.setWindowChangeListener(this);
        // Whether the window closes through a choice, a back press or an outside tap, the tab
        // highlight is cleared.
        mSortTypeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mLLSortType.setSelected(false);
            }
        });
        // The window is anchored to the separator view so that it opens directly under the top
        // bar.
        mSortTypeWindow.showPopupWindow(mTopSeparator);
    }

    private void initSpecialServiceWindow(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels - mLLTop.getMeasuredHeight() - 1 - getToolbar().getMeasuredHeight() - getStatusBarHeight(this);
        mSpecialServiceWindow = new SpecialServiceWindow(SuperCoachListActivity.this, width, height, mSpecialServiceSelectedIndex);
        mSpecialServiceWindow.setWindowChangeListener(this);
        mSpecialServiceWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mLLService.setSelected(false);
            }
        });
        mSpecialServiceWindow.showPopupWindow(mTopSeparator);
    }

    @Override
    public void onWindowDismiss(int type, HashMap<String, String> map) {
        mType = "";
        mPageIndex = 1;
        if(type == TYPE_SPECIAL_SERVICE){
            if(map.get("tag") != null) {
                // A "not_selected" tag clears the filter and greys the tab. Any other tag is sent
                // as-is and turns the tab blue.
                if ("not_selected".equals(map.get("tag"))) {
                    serviceTabTv.setTextColor(ContextCompat.getColor(this, R.color.font_gray_darker));
                    mHashMap.put("tag", "");
                } else {
                    serviceTabTv.setTextColor(ContextCompat.getColor(this, R.color.blue_normal));
                    mHashMap.put("tag", "" + map.get("tag"));
                }
                // Choosing a service resets sorting to "all", so changeSortTypeTitle sets the
                // title back to the first sort entry with index 0.
                mHashMap.put("sorttype", "all");
                mSortTypeSelectIndex = 0;
                mSortTypeAreaDistrictSelectIndex = -1;
                changeSortTypeTitle(mHashMap);
            }
        }
        showLoadingDialog();
        updateCoachData(mHashMap);
    }

    @Override
    public void onWindowDismiss(InfoListItem vo, int index) {
        if(vo == null){
            return;
        }
        mType = "";
        mPageIndex = 1;
        mHashMap.put("sorttype", ""+vo.getSorttype());
        mHashMap.put("tag", "");
        mTvSortType.setText(vo.getTitle());
        // The window reports a position one higher than the index it expects back. For example,
        // index 1 is stored as 0 and passed into the next SortTypeWindow.
        mSortTypeSelectIndex = index - 1;
        mSortTypeAreaDistrictSelectIndex = -1;
        // A sort choice clears the service filter, both in the request ("tag" empty) and in the
        // tab color.
        mSpecialServiceSelectedIndex.clear();
        serviceTabTv.setTextColor(ContextCompat.getColor(this, R.color.font_gray_darker));
        showLoadingDialog();
        updateCoachData(mHashMap);
        if (mListView != null) {
            // Scrolls back to the top so that the new page 1 is not shown from the old scroll
            // position.
            mListView.setSelection(0);
        }
    }

    @Override
    public void onWindowDismiss(AreaSelectItem parentVo, DistrictListItem vo, int index) {
        if(vo == null || parentVo == null){
            return;
        }
        mType = "";
        mPageIndex = 1;
        mSortTypeSelectIndex = -1;
        mSortTypeAreaDistrictSelectIndex = index;
        mHashMap.put("sorttype", ""+parentVo.getSorttype());
        mHashMap.put("tag", "");
        // district_id is set only here and is never removed from the map, so later requests keep
        // sending the last chosen district.
        mHashMap.put("district_id", vo.getDistrict_id());
        mTvSortType.setText(parentVo.getTitle());
        mSpecialServiceSelectedIndex.clear();
        serviceTabTv.setTextColor(ContextCompat.getColor(this, R.color.font_gray_darker));
        showLoadingDialog();
        updateCoachData(mHashMap);
        if (mListView != null) {
            mListView.setSelection(0);
        }
    }

    /**
     * Called with false by the list's load-more callback. When the last response carried lastpage,
     * this shows a toast instead of sending a request.
     */
    private void loadData(boolean loadHeader) {
        if (mData != null && mData.lastpage && !loadHeader) {
            mListView.setHasMore(false);
            // The 50 ms delay lets the load-more footer finish its current state before
            // onLoadComplete resets it.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.onLoadComplete();
                    ToastUtils.show("已经是最后一页了");
                }
            }, 50);
        } else {
            mListView.setHasMore(true);
            updateCoachData(mHashMap);
        }
    }

    /**
     * Maps the "sorttype" string to a title and sort index, "all"→0, "auth"→1, "num"→2, "bonus"→3.
     * Any other value falls back to the same result as "all".
     */
    private void changeSortTypeTitle(HashMap<String,String> map){
        String sortType = map.get("sorttype");
        int type = -1;
        switch (sortType){
            case "all":
                type = 0;
                break;
            case "auth":
                type = 1;
                break;
            case "num":
                type = 2;
                break;
            case "bonus":
                type = 3;
                break;
        }
        switch (type) {
            case 0:
                mTvSortType.setText("推荐教练");
                mSortTypeSelectIndex = 0;
                break;
            case 1:
                mTvSortType.setText("认证教练");
                mSortTypeSelectIndex = 1;
                break;
            case 2:
                mTvSortType.setText("学员数(从多到少)");
                mSortTypeSelectIndex = 2;
                break;
            case 3:
                mTvSortType.setText("学车优惠券");
                mSortTypeSelectIndex = 3;
                break;
            default:
                mTvSortType.setText("推荐教练");
                mSortTypeSelectIndex = 0;
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_coachenter_btn, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_coach_enter_btr){
            AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "670_coach_join", "教练入驻-列表");
            WebActivity.start(this, "http://coach-join.example/url/CDTzmU");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup, whose listener clears the tab highlight. It leaves the
        // activity only when no popup is showing.
        if(mSortTypeWindow != null && mSortTypeWindow.isShowing()){
            mSortTypeWindow.dismiss();
        }else if(mSpecialServiceWindow != null && mSpecialServiceWindow.isShowing()){
            mSpecialServiceWindow.dismiss();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Empty or missing map values are sent as "". mType takes the sorttype only when no type is
     * already set, so an intent's class_type wins until a window dismissal clears it.
     */
    private void updateCoachData(final HashMap<String, String> map) {
        String tempSort = map.get("sorttype");
        String tempTag = map.get("tag");
        String cityId = map.get("cityid");
        String districtId = map.get("district_id");
        districtId = TextUtils.isEmpty(districtId) ? "" : districtId;
        tempSort = TextUtils.isEmpty(tempSort) ? "" : tempSort;
        tempTag = TextUtils.isEmpty(tempTag) ? "" : tempTag;
        cityId = TextUtils.isEmpty(cityId) ? "" : cityId;
        if (TextUtils.isEmpty(mType)){
            mType = tempSort;
        }

        ResponseListener<SuperJsonAllCoachListMain> listener = new ResponseListener<SuperJsonAllCoachListMain>() {
            @Override
            public void onResponse(SuperJsonAllCoachListMain response) {
                // Responses can arrive after the activity is finishing, and these guards keep the
                // callbacks from updating its views.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                mLoading.hide();
                mListView.onLoadComplete();

                if (response == null || response.data == null) {
                    mLoading.showMessage("获取数据失败");
                    return;
                }

                mData = response.data;

                // A full page of 20, the page size sent with the request, means more may follow.
                // This check runs before the recommendation row is inserted, so that row does not
                // affect it.
                if( mData.infolist != null && mData.infolist.size() >= 20 ){
                    mListView.setHasMore(true);
                } else {
                    mListView.setHasMore(false);
                }

                // 第一页并且加了定制数据
                if (mPageIndex == 1){
                    // 插入指定推荐
                    String info = UserManager.getPreference().getString("KEY_CITYINFO", "");
                    // On page 1, a placeholder entry with viewType 1 is inserted at the position
                    // stored in the cached city info. For example, with a value of 5 and 20
                    // coaches, it goes in at index 5 and the list grows to 21. This is skipped
                    // when the value is 0 or less, or when the list is not longer than that
                    // position.
                    if (!TextUtils.isEmpty(info)){
                        CityInfo cityInfo = GsonHelper.getGsonInstance().fromJson(info, CityInfo.class);
                        if (mData.infolist != null && cityInfo != null && cityInfo.getCoach_list_recommend() > 0
                                && mData.infolist.size() > cityInfo.getCoach_list_recommend()){

                            SuperJsonCoachInfo.InfolistEntity entity = new SuperJsonCoachInfo.InfolistEntity();
                            entity.viewType = 1;
                            mData.infolist.add(cityInfo.getCoach_list_recommend(), entity);
                        }
                    }
                }

                // The first response creates and attaches the adapter. After that, page 1 replaces
                // the data, for example after a filter change, and later pages append to it.
                if(mAdapter == null){
                    mAdapter = new SuperCoachListAdapter(mContext, "全部教练");
                    mAdapter.setData(mData.infolist);
                    mListView.setAdapter(mAdapter);
                }else{
                    if(mPageIndex == 1){
                        mAdapter.setData(mData.infolist);
                    }else{
                        mAdapter.addData(mData.infolist);
                    }
                }

                mPageIndex += 1;

                // The count includes the inserted placeholder row. Fewer than 6 rows hides the
                // load-more footer.
                if(mAdapter == null || mAdapter.getCount() == 0){
                    mLoading.showMessage("没有教练", R.drawable.alert_no_content);
                    mListView.setVisibility(View.GONE);
                }else{
                    mLoading.hide();
                    mListView.setVisibility(View.VISIBLE);
                    if(mAdapter.getCount() <6){
                        mListView.hideFooter();
                    }
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                mListView.onLoadComplete();
                // Any toast still on screen is cancelled, and the loading view switches to its
                // error state in place of the list.
                ToastUtils.cancel();
                mLoading.showError();
            }
        };
        // Page size 20 matches the hasMore threshold above. The request is queued under a tag
        // built from getReqPrefix().
        ApiRequests.addToRequestQueue(ApiRequests.superCoachTypeList(
                districtId,getUserPref().getUser().getUid(), mType, tempTag, cityId,
                20, mPageIndex, listener), getReqPrefix() + "supercoachtypelist");

    }

    @Override
    protected void onResume() {
        super.onResume();
        int checkCount = UserManager.getPreference().getInt("ENTERCOACHDETAILCOUNT", 0);
        // The dialog is considered only when no consult information has been committed and coach
        // details were entered at least 3 times. It is shown when it was never shown before
        // (stored time 0), or when at least a day has passed and it was shown fewer than 3 times.
        if (!UserManager.getPreference().getBoolean("KEY_ISCOMMITONESHOTCONSULTINFORMATION_COACH",false) && checkCount >= 3){
            // 获取缓存的检测次数
            int check = getCommonPref().getInt("key_check_coachdetal_count", 0);
            // Times are stored in seconds, and the same unit is passed to DateUtils.daysBetween.
            long currentTime = System.currentTimeMillis()/1000;
            long time = UserManager.getPreference().getLong("KEY_COACHLISTONESHOTCONSULTDIALOG", 0L);
            int day = DateUtils.daysBetween(time, currentTime);
            if ( time == 0 || (time > 0 && day >= 1 && check < 3 )){
                showHelpMeChooseSchoolDialog();
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "664_super_coach_list","帮我选教练展示");
                // After showing, the show count goes up by one, the detail-entry counter returns
                // to 0 and the time is stored. For example, check 0 becomes 1, and 3 more detail
                // entries plus a day are needed before the next show.
                getCommonPref().putInt("key_check_coachdetal_count",check + 1);
                UserManager.getPreference().putInt("ENTERCOACHDETAILCOUNT", 0);
                UserManager.getPreference().putLong("KEY_COACHLISTONESHOTCONSULTDIALOG", currentTime);
            }
        }
    }

    private void showHelpMeChooseSchoolDialog() {
        // One dialog instance is kept for reuse. The isAdded check keeps it from being shown
        // twice, and isFinishing keeps it from showing while the activity is closing.
        if (helpMeChooseCoachDialog == null){
            helpMeChooseCoachDialog = ChooseCoachDialog.newInstance();
        }

        if (!helpMeChooseCoachDialog.isAdded() && !isFinishing()){
            helpMeChooseCoachDialog.show(getSupportFragmentManager(), "helpMeChooseCoach dialog");
        }
    }
}
