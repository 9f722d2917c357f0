/*
 * Shows one forum's screen: a header with logo, member and topic counts, description and pinned
 * topics, above a tab strip and a pager of topic lists, one list per tag. onCreate resolves the
 * forum id and name, either from the intent or, for id "0", from stored city preferences.
 * refreshHeaderAndData then issues two cached-then-network requests whose responses fill the
 * header, build the pager adapter and re-measure the header. As the current list scrolls, the
 * header is translated upward until only the tab strip shows, and that offset is handed to the
 * selected page and its neighbours so their lists line up. Pull-to-refresh is delegated to the
 * current page, which stops the spinner through onRefreshDone.
 */
package cn.branonex.drivingexam.ui.bbs.forum;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.SparseArrayCompat;
import androidx.core.widget.FixedSwipeRefreshLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.model.chelun.ForumInfoResponse;
import cn.branonex.drivingexam.model.forum.ForumModel;
import cn.branonex.drivingexam.model.forum.ForumTag;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;
import cn.branonex.drivingexam.model.forum.ForumTopPinsResponse;
import cn.branonex.drivingexam.model.forum.ImageModel;
import cn.branonex.drivingexam.model.setting.ForumCityModel;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.ActionHelper;
import cn.branonex.drivingexam.ui.fragment.CityListFragment;
import cn.branonex.drivingexam.ui.fragment.ForumTopicsFragment;
import cn.branonex.drivingexam.ui.fragment.ScrollableFragment;
import cn.branonex.drivingexam.utils.ImageLoader2;
import cn.branonex.drivingexam.utils.CircleImageProcessor;
import cn.branonex.drivingexam.utils.LoginChecker;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.utils.StringUtils;
import cn.branonex.drivingexam.utils.HtmlTextUtils;
import cn.branonex.drivingexam.widget.FlingFrameLayout;
import cn.branonex.drivingexam.widget.LoadingView;
import cn.branonex.drivingexam.widget.PagerSlidingTabStrip;
import cn.branonex.drivingexam.widget.SlidingUpPanelLayout;
import cn.branonex.drivingexam.widget.dialog.DismissDialog;
import cn.branonex.drivingexam.widget.dialog.PostPermissionChecker;
import cn.branonex.drivingexam.widget.text.ForumTextView;

import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ResponseListener;
import com.chelun.support.clutils.utils.NetworkUtils;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity passes itself to every page as the scroll listener (through setScrollListener) and
 * acts as the city list's change listener. The city list is only added when the forum id is
 * resolved through loadSameCityInfo.
 */
public class ForumMainAreaActivity extends BaseActionBarActivity implements View.OnClickListener,
        FixedSwipeRefreshLayout.OnRefreshListener, ViewPager.OnPageChangeListener,
        ForumTopicsFragment.OnRefreshDoneListener, CityListFragment.CityChangeListener, ScrollableFragment {

    public static final String PREF_FUEL_OIL_PERCENT = "fuel_oil_fuel_percenter";
    public static final String PREF_FUEL_OIL_CAN = "fuel_oil_can";

    /**
     * Forum id that makes onCreate look up the city forum from preferences instead of using the id
     * from the intent.
     */
    public static final String DEFAULT_FORUM_ID = "0";

    public static final String EXTRA_TOPIC_TYPE_RESULT_KEY = "topic_type_result";
    public static final String EXTRA_TOPIC_TYPE_RESULT = "topic_type_result";
    public static final String EXTRA_TAG_FORUM_MODEL = "tag_forum_model_main";

    String forumId;
    String forumName;

    private ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;

    View headerView;
    ImageView logoView;
    TextView membersView;
    TextView topicsCountView;
    TextView descView;
    LinearLayout topTopicsContainer;
    TextView titleView;
    LoadingView loadingView;

    ForumPagerAdapter pagerAdapter;
    FlingFrameLayout flingLayout;
    FixedSwipeRefreshLayout swipeRefresh;
    ForumModel forumModel;
    /**
     * Set only by loadSameCityInfo. It must be true before onCreate reaches the title setup, which
     * is why that lookup runs first.
     */
    boolean isSameCity = false;
    SlidingUpPanelLayout slidingLayout;
    boolean isPaused;
    private DismissDialog dismissDialog;
    /**
     * Limits the toast from failed requests to one per activity instance, even when both requests
     * fail.
     */
    boolean networkErrorShown = false;
    /**
     * Measured header height in pixels, read after layout.
     */
    int headerHeight;
    /**
     * Most negative header translation, which leaves only the tab strip visible. Example: a header
     * of 600 and tabs of 100 give -500.
     */
    int maxScrollOffset;
    /**
     * Page selected before the latest selection, so that page can be told it is hidden.
     */
    int currentPageIndex;
    /**
     * Set when the header moves; cleared once the offset has been pushed to the neighbouring pages
     * in onPageScrollStateChanged.
     */
    boolean scrollPending = false;
    /**
     * Header translation last applied, always between maxScrollOffset and 0.
     */
    int currentScrollY = 0;

    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        // Broadcast actions for a finished topic post and a finished reply; doReceive reacts to
        // both.
        intentFilter.addAction("action_send_topics_end");
        intentFilter.addAction("action_send_reply_end");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        // Broadcasts that arrive while paused are dropped, so only a visible screen reacts to a
        // finished post.
        if (!isPaused) {
            if ("action_send_topics_end".equals(intent.getAction())
                    || "action_send_reply_end".equals(intent.getAction())) {
                if (PostPermissionChecker.check(getApplicationContext(), 1)) {
                    ActionHelper.handleAction(1, PostPermissionChecker.getMessage(1));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_main_area);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitleEnable(true);
        // The forum id is read from the extra named for a forum model, and the name from the topic
        // type result extra; both are plain strings here.
        forumId = getIntent().getStringExtra(EXTRA_TAG_FORUM_MODEL);
        forumName = getIntent().getStringExtra(EXTRA_TOPIC_TYPE_RESULT);

        // Must run before the isSameCity branch below, because it sets that flag and replaces the
        // id and name.
        if (DEFAULT_FORUM_ID.equals(forumId)) {
            loadSameCityInfo();
        }

        dismissDialog = new DismissDialog(this);
        dismissDialog.setDismissListener(new DismissDialog.DismissListener() {
            @Override
            public void handDismiss() {
                finish();
            }
        });

        slidingLayout = findViewById(R.id.sliding_layout);

        viewPager = findViewById(R.id.forum_view_pager);
        tabStrip = findViewById(R.id.forum_tabs);
        headerView = findViewById(R.id.forum_header);
        logoView = findViewById(R.id.forum_logo);
        membersView = findViewById(R.id.forum_title_men);
        topicsCountView = findViewById(R.id.forum_title_topics);
        descView = findViewById(R.id.forum_desc);
        topTopicsContainer = findViewById(R.id.forum_top_topics_container);
        titleView = findViewById(R.id.abs_title);
        loadingView = findViewById(R.id.loading_view);
        flingLayout = findViewById(R.id.fling_frame);
        swipeRefresh = findViewById(R.id.forum_main_swipe_container);

        swipeRefresh.setColorSchemeResources(R.color.blue_normal);
        swipeRefresh.setOnRefreshListener(this);

        // Starts with no tabs; the real tabs arrive with the adapter built from the forum info
        // response.
        tabStrip.setTabs(null, 0);

        // Dragging is off, so the city panel opens and closes only through title clicks handled in
        // onClick.
        slidingLayout.setTouchEnabled(false);
        int textSize = getResources().getDimensionPixelSize(R.dimen.font_size_medium2);
        tabStrip.setTextSize(textSize);
        tabStrip.setActiveTextSize(getResources().getDimensionPixelSize(R.dimen.font_size_medium));


        // Views report zero height before layout, so the heights are read in a runnable posted
        // after the first layout pass.
        headerView.post(new Runnable() {
            @Override
            public void run() {
                headerHeight = headerView.getHeight();
                maxScrollOffset = -headerHeight + tabStrip.getHeight();
            }
        });

        if (isSameCity) {
            titleView.setOnClickListener(this);
            titleView.setEnabled(true);
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_white_down, 0);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.forum_citylist, CityListFragment.newInstance()).commit();
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        refreshHeaderAndData();
    }

     /**
      * Sets the title right away from the known name, then fires both requests. They run
      * independently, and each hides the loading view when it answers.
      */
     void refreshHeaderAndData(){
        titleView.setText(isSameCity ? getString(R.string.same_city_circle) + "·" + forumName : forumName);
        // 获取论坛信息
        loadForumInfo();
        // 置顶帖子
        loadTopPins();
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(this, "网络异常");
        }
    }

    void showNetworkError() {
        if (!networkErrorShown) {
            ToastUtils.show(this, "网络异常");
            networkErrorShown = true;
        }
    }

    @Override
    public void onClick(View v) {
        // A title click toggles the city panel, and any state other than collapsed counts as open.
        if (v.getId() == R.id.abs_title) {
            if (slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else {
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        }
    }

    /**
     * Called after header content changes. It re-measures after layout, and because
     * getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager treat every page
     * as changed.
     */
    void updateHeaderLayout() {
        headerView.post(new Runnable() {
            @Override
            public void run() {
                headerHeight = headerView.getHeight();
                maxScrollOffset = -headerHeight + tabStrip.getHeight();
                if (pagerAdapter != null) {
                    try {
                        pagerAdapter.notifyDataSetChanged();
                    } catch (Exception e) {

                    }

                }
            }
        });
    }

    /**
     * Tries the same-city forum, then the city forum, then the province forum, stopping at the
     * first fid that is non-empty and not "0". The name always comes from the same level as the
     * id. The province level is not checked, so forumId can still end up null or "0".
     */
    void loadSameCityInfo() {
        isSameCity = true;
        forumName = getCommonPref().getString("prefs_same_city_name", null);
        forumId = getCommonPref().getString("prefs_same_city_fid", null);
        if (TextUtils.isEmpty(forumId) || "0".equals(forumId)) {
            forumName = getCommonPref().getString("prefs_city_name", null);
            forumId = getCommonPref().getString("prefs_city_fid", null);
            if (TextUtils.isEmpty(forumId) || "0".equals(forumId)) {
                forumName = getCommonPref().getString("prefs_province_name", null);
                forumId = getCommonPref().getString("prefs_province_fid", null);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_forum, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // When the user is not logged in or has no bound phone, the item is consumed without
        // posting. An empty forumId returns false; any other item goes to super.
        if (id == R.id.menu_create_topic) {
            if (!LoginChecker.isLoggedIn(this)) {
                return true;
            }
            if (!LoginChecker.isPhoneBound(this)) {
                return true;
            }

            if (!TextUtils.isEmpty(forumId)) {
                ForumSendTopicActivity.launch(this, forumId, null, -1, -1);
            } else {
                return false;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onListScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int inListPosition) {
        // Only the list on the current page moves the header; scrolls reported by other pages are
        // ignored.
        if (viewPager.getCurrentItem() == inListPosition) {
            // Clamps the header between fully shown and tabs only. Example: with maxScrollOffset
            // -500, a scroll distance of 300 gives -300, and 800 gives max(-800, -500) = -500.
            int newOffset = Math.max(-getScrollDistance(view), maxScrollOffset);
            if (newOffset != currentScrollY) {
                ViewHelper.setTranslationY(headerView, newOffset);

                currentScrollY = newOffset;
                scrollPending = true;
            }
            // The fling frame floats only when the header is fully collapsed. Swipe refresh is
            // enabled only when the header is fully shown, so a pull doesn't compete with the
            // header scroll.
            flingLayout.setHeightFloating(newOffset == maxScrollOffset);
            swipeRefresh.setEnabled(newOffset == 0);
        }
    }

    @Override
    public ListView getListView() {
        return null;
    }

    /**
     * Estimates the pixels scrolled from the first visible child, counting every row above it as
     * having that child's height. Once row 0 is off screen, the header height is added. An empty
     * list gives 0. Example: at position 0 with top -40 the result is 40. At position 2, with a
     * row height of 100, top -30 and headerHeight 600, it is 30 + 200 + 600 = 830.
     */
    public int getScrollDistance(AbsListView absListView) {
        View child = absListView.getChildAt(0);
        if (child == null) {
            return 0;
        }
        int firstVisiblePosition = absListView.getFirstVisiblePosition();
        int top = child.getTop();
        int headerHeight = firstVisiblePosition >= 1 ? this.headerHeight : 0;
        return -top + firstVisiblePosition * child.getHeight() + headerHeight;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // nothing todo
    }

    @Override
    public void onPageSelected(final int newPosition) {
        SparseArrayCompat<ForumTopicsFragment> fs = pagerAdapter.getFragments();

        // Tells the selected page how much header is still visible, its height plus the negative
        // translation (600 + (-200) = 400), so its list starts right under the header.
        ScrollableFragment currentFragment = fs.get(newPosition);
        if (currentFragment != null && headerView != null) {
            currentFragment.onHeaderOffsetChanged(
                    (int) (headerView.getHeight() + ViewHelper.getTranslationY(headerView)));
        }

        // The page being left is told it is hidden, and any refresh spinner stops because that
        // refresh belonged to the old page.
        if (newPosition != currentPageIndex) {
            ForumTopicsFragment oldFragment = fs.get(currentPageIndex);
            if (oldFragment != null) {
                oldFragment.onPageHidden();
            }
            swipeRefresh.setRefreshing(false);
            currentPageIndex = newPosition;
        }
    }

    @Override
    public void onHeaderOffsetChanged(int offset) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // pass the moved header offset on to the neighbouring pages
        if (scrollPending) {
            // The visible header height is sent to the pages just left and right of the current
            // one, because the pager keeps them and they must not jump when swiped into view.
            int expectedOffset = headerView.getHeight() + currentScrollY;

            SparseArrayCompat<ForumTopicsFragment> fs = pagerAdapter.getFragments();
            // Runs from current-1 to current+1, skipping -1, the current page itself and any index
            // at or beyond the count. Example: current page 0 of 3 reaches only page 1.
            for (int j = viewPager.getCurrentItem() - 1;
                    j < pagerAdapter.getCount() && j <= viewPager.getCurrentItem() + 1; j++) {
                if (j >= 0 && j != viewPager.getCurrentItem()) {
                    if (fs.get(j) != null) {
                        fs.get(j).onHeaderOffsetChanged(expectedOffset);
                    }
                }
            }
            // Cleared only after notifying, so later state changes skip the loop until the header
            // moves again.
            scrollPending = false;
        }
    }

    /**
     * Pages are, in order, a "newest" tag with no id set here, a "精华" tag with id "-1", then the
     * forum's own tags, so index 1 is always the "精华" tab. The adapter keeps a map of live
     * fragments by position, updated in getItem, instantiateItem and destroyItem, which lets the
     * activity reach the current page and its neighbours.
     */
    class ForumPagerAdapter extends FragmentPagerAdapter {

        private SparseArrayCompat<ForumTopicsFragment> fragments = new SparseArrayCompat<>();

        List<ForumTag> tags = new ArrayList<ForumTag>();

        public ForumPagerAdapter(FragmentManager fm, List<ForumTag> tags) {
            super(fm);
            ForumTag nTag = new ForumTag();
            nTag.setName(getString(R.string.newest));
            this.tags.add(nTag);

            ForumTag fTag = new ForumTag();
            fTag.setName("精华");
            fTag.setId("-1");
            this.tags.add(fTag);
            if (tags != null) {
                this.tags.addAll(tags);
            }
        }

        private ScrollableFragment fragmentScrollListener;

        public void setScrollListener(ScrollableFragment fragmentScrollListener) {
            this.fragmentScrollListener = fragmentScrollListener;
        }

        public SparseArrayCompat<ForumTopicsFragment> getFragments() {
            return fragments;
        }

        @Override
        public Fragment getItem(int position) {
            ForumTopicsFragment fragment = ForumTopicsFragment.newInstance(forumId, tags.get(position).getId(), position);
            fragments.put(position, fragment);
            // The listener and header height are passed only once a listener is set; loadForumInfo
            // sets it right after constructing the adapter, before the pager is given the adapter.
            if (fragmentScrollListener != null) {
                fragment.setScrollListener(fragmentScrollListener);
                fragment.setHeaderHeight(headerHeight);
            }
            // The header offset is always passed, so a new page starts aligned with the current
            // header translation.
            fragment.onHeaderOffsetChanged(
                    (int) (headerView.getHeight() + ViewHelper.getTranslationY(headerView)));
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page kept by the fragment manager comes back without getItem, so it is put back here.
            Object fragment = super.instantiateItem(container, position);
            fragments.put(position, (ForumTopicsFragment) fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Removed so the map holds only attached pages; every caller null-checks the lookup.
            fragments.remove(position);
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).getName();
        }

        @Override
        public int getItemPosition(Object object) {
            // Lets notifyDataSetChanged in updateHeaderLayout treat all pages as changed instead
            // of keeping their positions.
            return POSITION_NONE;
        }
    }

    void loadForumInfo() {
        // Every successful response replaces forumModel and builds a new adapter, so the pages
        // follow the latest tag list. A failure only shows the toast; the loading view stays
        // unless the pinned-topics request hides it.
        ApiRequests.addToRequestQueue(
                ApiRequests.forumInfo(forumId, CachePolicy.CACHE_THEN_NETWORK, new ResponseListener<ForumInfoResponse>() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        showNetworkError();
                    }

                    @Override
                    public void onResponse(ForumInfoResponse response) {
                        // Hidden even when the response carries no data.
                        loadingView.setVisibility(View.GONE);

                        if (response != null && response.getData() != null) {
                            forumModel = response.getData();

                            ImageLoader2.display(forumModel.getPicture(), logoView, true,
                                    true, R.drawable.shape_img_default_bg, new CircleImageProcessor(mContext, Color.TRANSPARENT));
                            // In same-city mode the stored city name is kept instead of the
                            // forum's own name.
                            titleView.setText(isSameCity ? getString(R.string.same_city_circle) + "·" + forumName : forumModel.getName());
                            String members = forumModel.getMembers();
                            forumModel.getTopics();

                            SpannableString spannableString = new SpannableString("考友" + StringUtils.formatCount(members));
                            ForegroundColorSpan colorSpan =
                                    new ForegroundColorSpan(getResources().getColor(R.color.font_red_light));
                            // The span starts at index 2 so that only the count after the
                            // two-character label is coloured.
                            spannableString.setSpan(colorSpan, 2, spannableString.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            membersView.setText(spannableString);

                            spannableString = new SpannableString("话题" + StringUtils.formatCount(forumModel.getAll_posts()));
                            ForegroundColorSpan colorSpan2 =
                                    new ForegroundColorSpan(getResources().getColor(R.color.font_red_light));
                            spannableString.setSpan(colorSpan2, 2, spannableString.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            topicsCountView.setText(spannableString);

                            descView.setText(forumModel.getIntro());
                            pagerAdapter = new ForumPagerAdapter(getSupportFragmentManager(), forumModel.getTags());
                            pagerAdapter.setScrollListener(ForumMainAreaActivity.this);
                            viewPager.setAdapter(pagerAdapter);
                            // For fid "1456" the pager stays on the newest tab; otherwise it opens
                            // index 1, the "精华" tab.
                            if ("1456".equals(forumModel.getFid()) || pagerAdapter.getCount() < 2) {

                            } else {
                                viewPager.setCurrentItem(1);
                            }
                            // Bound after the adapter is set so the strip can read the page
                            // titles. The activity receives page changes through the strip, so
                            // onPageSelected only runs once pagerAdapter exists.
                            tabStrip.setViewPager(viewPager);
                            tabStrip.setOnPageChangeListener(ForumMainAreaActivity.this);

                            // The new description and tabs change the header height, so it is
                            // re-measured.
                            updateHeaderLayout();
                        }
                    }
                }), "get forum info " + forumId);
    }

    void loadTopPins() {
        // Each response rebuilds the pinned list from scratch and then re-measures the header,
        // because its height depends on the number of rows. An error hides the loading view and
        // shows the toast.
        ApiRequests.addToRequestQueue(ApiRequests.forumTopPins(forumId, CachePolicy.CACHE_THEN_NETWORK_2,
                new ResponseListener<ForumTopPinsResponse>() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loadingView.setVisibility(View.GONE);
                        showNetworkError();
                    }

                    @Override
                    public void onResponse(ForumTopPinsResponse response) {
                        loadingView.setVisibility(View.GONE);
                        if (response != null && response.getData() != null && response.getData().getTopic() != null) {
                            topTopicsContainer.removeAllViews();
                            List<ForumTopicModel> topicModels = response.getData().getTopic();
                            for (int i = 0; i < topicModels.size(); i++) {
                                ForumTopicModel topic = topicModels.get(i);
                                // Topics with isglobal equal to 1 are left out of this forum's
                                // pinned list.
                                if (topic.getIsglobal() == 1) {
                                    continue;
                                }
                                ForumTextView topicView = createTopicView(topic);
                                if (topicView != null) {
                                    topTopicsContainer.addView(topicView);
                                }
                            }
                            updateHeaderLayout();
                        }
                    }
                }), "get top pin " + forumId);
    }

    /**
     * Returns null for a null topic. The row text is the trimmed title, or the content with HTML
     * stripped when the title is empty.
     */
    public ForumTextView createTopicView(final ForumTopicModel topic) {
        if (topic == null) {
            return null;
        }
        ForumTextView child = (ForumTextView) LayoutInflater.from(this)
                .inflate(R.layout.widget_forum_zd_tiezi_tv, null);

        if (TextUtils.isEmpty(topic.getTitle())) {
            child.setText(HtmlTextUtils.stripHtml(topic.getContent()).trim());
        } else {
            child.setText(topic.getTitle().trim());
        }

        child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);

        child.setIncludeFontPadding(false);
        // image flag
        List<ImageModel> imgs = topic.getImg();
        if (imgs != null && imgs.size() > 0) {
            child.showImageIndicator();
        }
        // tag
        child.setTagLabel(topic.getTagcolor(), topic.getTag());
        // type mark
        int mark = HtmlTextUtils.getTypeFlags(topic.getType()) & ~1
                & 8;
        // After the mask, only the flag bit with value 8 can remain, so the type mark shows only
        // when getTypeFlags sets that bit.
        if (mark > 0) {
            child.showTypeMark();
        }

        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), ForumSingleActivity.class);
                // The detail screen receives the topic id under "tag_tiezi_id".
                intent.putExtra("tag_tiezi_id", topic.getTid());
                startActivity(intent);
            }
        });
        return child;
    }

    @Override
    public void onCityChanged(ForumCityModel oldCity, ForumCityModel newCity) {
        ForumCityModel city;
        if (newCity != null && (!TextUtils.isEmpty(newCity.getFid()) && !"0".equals(newCity.getFid()))) {
            city = newCity;
        } else if (oldCity != null) {
            city = oldCity;
        } else {
            city = null;
        }
        if (city != null) {
            getCommonPref().putString("prefs_same_city_id", city.getId());
            getCommonPref().putString("prefs_same_city_fid", city.getFid());
            getCommonPref().putString("prefs_same_city_name", city.getName());
            forumId = city.getFid();
            forumName = city.getName();
        }
        onClick(titleView);
        refreshHeaderAndData();
    }


    @Override
    public void onRefresh() {
        // main FMA refreshing, delegate refresh msg to child fragments
        if (pagerAdapter != null && pagerAdapter.getFragments() != null) {
            SparseArrayCompat<ForumTopicsFragment> fragments = pagerAdapter.getFragments();
            if (fragments.get(viewPager.getCurrentItem()) != null) {
                fragments.get(viewPager.getCurrentItem()).refreshData();
            }
        }
    }

    @Override
    public void onRefreshDone() {
        // Called by the page once its refresh finishes.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        // Set before super so that broadcasts arriving during the pause are already ignored.
        isPaused = true;
        super.onPause();
    }
}
