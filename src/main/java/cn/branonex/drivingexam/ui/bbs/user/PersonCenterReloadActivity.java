/*
 * Shows a user's profile page for the uid in the launching intent: a header card, a school and
 * coach row, and a two-tab pager of that user's topics and replies, plus a follow bar for other
 * users' pages. Data arrives in two halves from a lazily created presenter. Every reload path here
 * requests both halves. Each callback stores its half and calls refreshContent, which draws
 * nothing until both are present. Reloads come from EventBus events, from two broadcast actions
 * and from successful edit results. When the uid equals the stored user's uid, the page switches
 * to own-profile mode: first-person tab titles, a hidden follow bar and a visible edit menu item.
 */
package cn.branonex.drivingexam.ui.bbs.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.event.UserInfoRefreshEvent;
import cn.branonex.drivingexam.event.ZanChangedEvent;
import cn.branonex.drivingexam.event.FollowStatusEvent;
import cn.branonex.drivingexam.model.chelun.PersonCenterUserInfo;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.apply.SchoolDetailActivity;
import cn.branonex.drivingexam.ui.fragment.presenters.PersonCenterPresenter;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.LoginChecker;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.utils.StringUtils;
import cn.branonex.drivingexam.widget.PagerSlidingTabStrip;
import cn.branonex.drivingexam.widget.StickyLayout;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingexam.widget.UserCardView;
import cn.branonex.drivingexam.widget.CoachCardView;
import cn.branonex.supercoach.ui.SuperMyCoachActivity;
import cn.branonex.supercoach.ui.SuperVisitingCardActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonCenterReloadActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Serves fragments from the shared list to the pager. The page count comes from tabTitles, so
     * the list and the title array must stay the same length (two each after initViews).
     * getFragmentType returns 0 for every tab.
     */
    public class PersonCenterPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabTitleProvider {
        /**
         * The constructor replaces this initial list, so the adapter and the activity's fragments
         * field hold the same list. Writes in instantiateItem therefore also change what
         * refreshContent iterates.
         */
        private List<BaseUserTopicFragment> fragments = new ArrayList<>();
        ViewPager viewPager;

        @Override
        public Fragment getItem(int i) {
            return this.getFragment(i);
        }

        public PersonCenterPagerAdapter(FragmentManager fm, ViewPager viewPager,List<BaseUserTopicFragment> fragments) {
            super(fm);
            this.fragments = fragments;
            this.viewPager = viewPager;
        }

        /**
         * Called through the StickyLayout provider each time, so the sticky layout always acts on
         * the page that is showing now.
         */
        public RecyclerView getCurrentRecyclerView(){
            return getFragment(viewPager.getCurrentItem()).getRecyclerView();
        }

        public BaseUserTopicFragment getFragment(int i){
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A re-created page gets its tabs back from the fragment manager, not from getItem,
            // so the list takes the fragments that are shown.
            Object fragment = super.instantiateItem(container, position);
            // The cast needs every page fragment to be a BaseUserTopicFragment.
            fragments.set(position, (BaseUserTopicFragment) fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getFragmentType(int i) {
            return 0;
        }
    }

    /**
     * Key that start writes the uid under and initViews reads it back from.
     */
    private static final String EXTRA_UID = "extra_uid";

    LoadingDataTipsView loadingTips;

    View bottomNoticeView;

    TextView followButton;

    StickyLayout stickyLayout;

    ViewGroup cardContainer;

    ViewPager viewPager;

    PagerSlidingTabStrip tabLayout;

    /**
     * Base and extra halves of the profile. Null means that half has not arrived yet, and
     * refreshContent waits for both.
     */
    PersonCenterUserInfo baseUserInfo;

    PersonCenterUserInfo extraUserInfo;

    PersonCenterPagerAdapter pagerAdapter;

    private String uid;
    private String[] tabTitles;
    private final int REQUEST_CODE_PROFILE_EDIT = 10000;
    private final int REQUEST_CODE_SCHOOL_EDIT = 10001;
    private final int REQUEST_CODE_COACH_EDIT = 10002;

    /**
     * Creates the presenter on first use. onDestroy clears the field after destroying it, so a
     * later call would build a new one.
     */
    public PersonCenterPresenter getPresenter() {
        if(presenter==null){
            presenter=new PersonCenterPresenter(this);
        }
        return presenter;
    }

    private PersonCenterPresenter presenter;

    public ArrayList<BaseUserTopicFragment> fragments=new ArrayList<>();

    /**
     * Mirrors the follow button. onBaseInfoLoaded and the two style methods set it, and
     * toggleFollow reads it to choose between follow and unfollow.
     */
    boolean isFollowing=false;

    /**
     * An empty uid starts nothing and only shows an error toast.
     */
    public static void start(Context context, @NonNull String uid) {
        if (StringUtils.isNotEmpty(uid)) {
            Intent intent = new Intent(context, PersonCenterReloadActivity.class);
            intent.putExtra(EXTRA_UID, uid);
            context.startActivity(intent);
        } else {
            ToastUtils.showToast("参数异常");
        }
    }


    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        // Registers exactly the two actions that doReceive reacts to.
        filter.addAction("action_rebind_school");
        filter.addAction("ACTION_UNBIND_COACH");
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void zanChanged(ZanChangedEvent event) {
        PersonCenterPresenter presenter = getPresenter();
        presenter.loadBaseInfo(uid);
        presenter.loadExtraInfo(uid);
    }


    @Override
    protected void doReceive(Intent intent) {
        // Either action triggers a full reload. super.doReceive still runs for every intent.
        if ("action_rebind_school".equals(intent.getAction()) ||
                "ACTION_UNBIND_COACH".equals(intent.getAction())) {
            loadUserInfo(null);
        }
        super.doReceive(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: initViews assigns loadingTips and uid, so it must run before
        // showLoadingDialog and loadUserInfo, which use them.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_person_center_reload);

        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("个人主页");

        initViews();

        showLoadingDialog();
        loadUserInfo(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadUserInfo(@Nullable UserInfoRefreshEvent event) {
        getPresenter().loadBaseInfo(uid);
        getPresenter().loadExtraInfo(uid);
    }

    @Override
    public void showLoadingDialog(){
        loadingTips.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoadingDialog(){
        loadingTips.setVisibility(View.GONE);
    }

    public void resetLoadingTips() {
        loadingTips.reset();
    }

    public void showServerError() {
        loadingTips.showMessage("啊哦~服务器打瞌睡了");
    }

    public void onBaseInfoLoaded(@NonNull PersonCenterUserInfo info) {
        this.baseUserInfo = info;
        // Follow state changes only when base_info is present. An is_following of 1 counts as
        // following and any other value as not; for example, 0 gives the unfollowed style and sets
        // isFollowing to false.
        if(baseUserInfo.getBase_info()!=null) {
            isFollowing  = baseUserInfo.getBase_info().getIs_following() == 1;
            followButton.setText(baseUserInfo.getBase_info().getIs_following() == 1?"已关注":"关注");
            if(baseUserInfo.getBase_info().getIs_following() == 1){
                setFollowedStyle();
            }else {
                setUnfollowedStyle();
            }
        }
        refreshContent();
    }

    public void onExtraInfoLoaded(PersonCenterUserInfo info) {
        this.extraUserInfo = info;
        refreshContent();
    }

    public void refreshContent(){

        // Each reload replies twice. The first reply usually finds the previous other half still
        // stored, so content is drawn twice per reload unless both halves were cleared beforehand.
        if(extraUserInfo==null ||baseUserInfo==null){
            return;
        }
        // Clearing first keeps those repeated refreshes from stacking cards. A coach card is used
        // when coachCard has a non-empty cid, and a user card otherwise.
        cardContainer.removeAllViews();
        if (extraUserInfo.coachCard != null && !TextUtils.isEmpty(extraUserInfo.coachCard.cid)) {
            CoachCardView coachCardView = new CoachCardView(this);
            coachCardView.setBaseInfo(baseUserInfo);
            coachCardView.setExtraInfo(extraUserInfo);
            cardContainer.addView(coachCardView);
        } else {
            UserCardView userCardView = new UserCardView(this);
            userCardView.setBaseInfo(baseUserInfo);
            userCardView.setExtraInfo(extraUserInfo);
            cardContainer.addView(userCardView);
        }

        updateSchoolAndCoachViews();
        stickyLayout.setVisibility(View.VISIBLE);

        // Every fragment in the shared list, including ones the adapter swapped in, gets the extra
        // half.
        for (BaseUserTopicFragment f: fragments) {
            f.onUserInfoLoaded(extraUserInfo);
        }
    }

    public void initViews() {
        // init parameters

        uid = getIntent().getStringExtra(EXTRA_UID);
        loadingTips = findViewById(R.id.loading_progress);
        bottomNoticeView = findViewById(R.id.ll_bottom_notice);
        followButton = findViewById(R.id.tv_bottom_notice);
        // The follow bar is hidden only on the user's own page; a null uid counts as another
        // user's page.
        bottomNoticeView.setVisibility(uid != null
                && uid.equals(getUserPref().getUid()) ? View.GONE : View.VISIBLE);
        stickyLayout = findViewById(R.id.stick_layout);
        // Posting delays the margin fix until after layout, when measured heights exist. For
        // example, a toolbar container measured at 168 px gives a top margin of 168, and a 120 px
        // notice bar gives a bottom margin of 120 on another user's page (0 on one's own). The
        // dead-activity check covers the runnable firing after the activity has finished.
        stickyLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!isActivityDead()) {
                    int abHeight = findViewById(R.id.abs_toolbar_container).getMeasuredHeight();
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) stickyLayout.getLayoutParams();
                    params.topMargin = abHeight;
                    int bottomHeight = bottomNoticeView.getHeight();
                    params.bottomMargin = uid != null && uid.equals(getUserPref().getUid()) ? 0 : bottomHeight;
                    stickyLayout.setLayoutParams(params);
                }
            }
        });

        cardContainer = findViewById(R.id.fl_container);

        if(uid!=null && uid.equals(getUserPref().getUid())){
            tabTitles = new String[]{"我的话题", "我的回复"};
        }else{
            tabTitles = new String[]{"TA的话题", "TA的回复"};
        }

        viewPager = findViewById(R.id.view_pager);
        // Topic first, then reply, matching the order of tabTitles.
        FragmentUserTopic topicFragment = FragmentUserTopic.newInstance(uid);
        FragmentUserReply replyFragment = FragmentUserReply.newInstance(uid);
        fragments.add(topicFragment);
        fragments.add(replyFragment);
        pagerAdapter=new PersonCenterPagerAdapter(getSupportFragmentManager(),viewPager,fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setViewPager(viewPager);

        stickyLayout.setGetRecyclerViewListener(new StickyLayout.RecyclerViewProvider() {
            @Override
            public RecyclerView getRecyclerView() {
                return pagerAdapter.getCurrentRecyclerView();
            }
        });

        bottomNoticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });
    }

    public void toggleFollow(){
        // Logged-out users get a toast and the login screen, and no request is sent.
        if (!LoginChecker.isLoggedIn()) {
            showToasty("请先登录");
            LoginChecker.toLogin(this);
            return;
        }

        // The loading tips are shown here; nothing in this method hides them again.
        showLoadingDialog();
        if(isFollowing){
            AnalyticsUtils.onEvent(this,"520_personal_homepage", "取关");
            getPresenter().unfollow(uid);
        }else{
            AnalyticsUtils.onEvent(this, "520_personal_homepage", "关注");
            getPresenter().follow(uid);
        }
    }

    /**
     * Sets isFollowing together with the button look, so the next toggle unfollows.
     */
    public void setFollowedStyle(){
        isFollowing=true;
        followButton.setText("已关注");
        followButton.setTextColor(getResources().getColor(R.color.font_dark_title));
        bottomNoticeView.setBackground(getResources().getDrawable(R.drawable.selector_stroke_white_btn_bg2));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followStatusChanged(FollowStatusEvent event){
        // Only events for this page's uid trigger a reload; an empty or different uid is ignored.
        if (StringUtils.isNotEmpty(event.uid) && event.uid.equals(uid)) {
            PersonCenterPresenter presenter = getPresenter();
            presenter.loadBaseInfo(uid);
            presenter.loadExtraInfo(uid);
        }
    }
    /**
     * Sets isFollowing to false, so the next toggle sends a follow request.
     */
    public void setUnfollowedStyle(){
        isFollowing=false;
        followButton.setText("关注");
        followButton.setTextColor(getResources().getColor(R.color.white));
        bottomNoticeView.setBackgroundColor(getResources().getColor(R.color.app_blue));
    }

    public void updateSchoolAndCoachViews() {
        // A coach card already shows this information, so the whole school and coach row is
        // hidden.
        if (extraUserInfo != null && extraUserInfo.coachCard != null && !TextUtils.isEmpty(extraUserInfo.coachCard.cid)) {
            findViewById(R.id.ll_parent).setVisibility(View.GONE);
            return;
        } else {
            findViewById(R.id.ll_parent).setVisibility(View.VISIBLE);
        }
        // The school section shows only when the name is non-empty. A null school info hides both
        // this section and the center divider.
        if (extraUserInfo.getSchoolInfo() != null) {
            findViewById(R.id.ll_school_parent).setVisibility(TextUtils.isEmpty(extraUserInfo.getSchoolInfo().getName()) ? View.GONE : View.VISIBLE);
            ((TextView) findViewById(R.id.tv_school_name)).setText(!TextUtils.isEmpty(extraUserInfo.getSchoolInfo().getName()) ? extraUserInfo.getSchoolInfo().getName() : "暂未报名驾校");
            findViewById(R.id.ll_school_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.onEvent(v.getContext(),"520_personal_homepage", "驾校");
                    // The last argument tells the detail screen whether this is the user's own
                    // profile.
                    SchoolDetailActivity.launchWithPersonCenterFlag(v.getContext(), extraUserInfo.getSchoolInfo().getSchoolId(), "", "", "", uid.equals(getUserPref().getUid()));
                }
            });
        } else {
            ((TextView) findViewById(R.id.tv_school_name)).setText("暂未报名驾校");
            findViewById(R.id.ll_school_parent).setVisibility(View.GONE);
            findViewById(R.id.center_line).setVisibility(View.GONE);
        }

        // Follows the same rules as the school section: an empty name hides the section, and null
        // info also hides the divider.
        if (extraUserInfo.getCoachInfo() != null) {
            findViewById(R.id.ll_coach_parent).setVisibility(TextUtils.isEmpty(extraUserInfo.getCoachInfo().getName()) ? View.GONE : View.VISIBLE);
            ((TextView) findViewById(R.id.tv_coach_name)).setText(!TextUtils.isEmpty(extraUserInfo.getCoachInfo().getName()) ? extraUserInfo.getCoachInfo().getName() : "暂未关注教练");
            findViewById(R.id.ll_coach_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.onEvent(v.getContext(),"520_personal_homepage", "教练");
                    // On the user's own page this opens their own coach screen; on another user's
                    // page it opens the coach's card by coachId.
                    if (uid.equals(getUserPref().getUid())) {

                        SuperMyCoachActivity.entry(v.getContext(), 0);
                    } else {
                        SuperVisitingCardActivity.enter((Activity) v.getContext(), null, extraUserInfo.getCoachInfo().getCoachId());
                    }
                }
            });
        } else {
            ((TextView) findViewById(R.id.tv_coach_name)).setText("暂未关注教练");
            findViewById(R.id.ll_coach_parent).setVisibility(View.GONE);
            findViewById(R.id.center_line).setVisibility(View.GONE);
        }
        // Recomputes the row after both sections are set. For example, an empty school name and
        // null coach info leave both sections gone, so the parent row is hidden.
        if (findViewById(R.id.ll_school_parent).getVisibility() == View.GONE
                && findViewById(R.id.ll_coach_parent).getVisibility() == View.GONE) {
            findViewById(R.id.ll_parent).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_parent).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user, menu);
        MenuItem editItem = menu.findItem(R.id.menu_edit);
        // The edit item appears only on the user's own profile.
        editItem.setVisible(uid!=null && uid.equals(getUserPref().getUid()));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_edit) {
            // The edit action is refused until the base half has loaded.
            if(baseUserInfo==null){
                return false;
            }
            AnalyticsUtils.onEvent(this,"520_personal_homepage", "编辑");
            startActivityForResult(new Intent(this, PersonInfoEditActivity.class), REQUEST_CODE_PROFILE_EDIT);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        // Destroys the presenter, drops it and unsubscribes from EventBus, so no callbacks or
        // events reach this finished screen.
        PersonCenterPresenter presenter=getPresenter();
        presenter.destroy();
        this.presenter = null;

        EventBus.getDefault().unregister(this);
        this.presenter = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK reloads. After a profile edit both halves are cleared first, so
        // refreshContent waits for fresh data instead of pairing a new half with a stale one.
        // setResult passes the change on to whoever started this screen.
        if (requestCode == REQUEST_CODE_PROFILE_EDIT && resultCode == RESULT_OK) {
            baseUserInfo = null;
            extraUserInfo = null;
            loadUserInfo(null);
            setResult(RESULT_OK);
        } else if (requestCode == REQUEST_CODE_SCHOOL_EDIT && resultCode == RESULT_OK) {
            loadUserInfo(null);
            setResult(RESULT_OK);
        } else if (requestCode == REQUEST_CODE_COACH_EDIT && resultCode == RESULT_OK) {
            loadUserInfo(null);
            setResult(RESULT_OK);
        }
    }
    /**
     * Describes the pair of calls this screen makes on its tab fragments: handing over loaded user
     * info and returning the list view used for sticky scrolling.
     */
    public interface PersonCenterListener {
        void onUserInfoLoaded(PersonCenterUserInfo userInfo);
        RecyclerView getRecyclerView();
    }
}
