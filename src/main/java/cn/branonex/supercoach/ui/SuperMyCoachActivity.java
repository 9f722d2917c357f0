/*
 * Shows the user's coach. The screen has a collapsible header (profile, scrolling notices, menu
 * grid, review warning, booking strip, welfare block) above two tabs of exam scores for subject
 * one and subject four. onCreate binds the views, builds a pager holding one score-list fragment
 * per tab, and calls getData. getData merges locally unsynced exam records with the server's score
 * lists and fills the header, while onResume fetches the notices. The header's scroll range is the
 * sum of five pixel-height fields; each loader updates its own field and then recomputes
 * setMaxScrollY. The bottom button either opens an exam for the current tab or starts a
 * SyncManager upload whose callbacks update both fragments, and the menu's unbind action confirms,
 * calls the server and finishes.
 */
package cn.branonex.supercoach.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.manager.SyncManager;
import cn.branonex.drivingexam.model.chelun.BaseResult;
import cn.branonex.drivingexam.model.coach.CoachNotification;
import cn.branonex.drivingexam.model.forum.ForumTag;
import cn.branonex.drivingexam.model.question.BisExamRecord;
import cn.branonex.drivingexam.model.response.ApiResponse;
import cn.branonex.drivingexam.model.response.ListResponse;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.fragment.BaseFragment;
import cn.branonex.drivingexam.ui.question.ExamGuideActivity;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.utils.DensityUtils2;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.ImageLoader2;
import cn.branonex.drivingexam.utils.PhoneUtils;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.utils.ViewStyleUtils;
import cn.branonex.drivingexam.widget.CoachWelfareView;
import cn.branonex.drivingexam.widget.PagerSlidingTabStrip;
import cn.branonex.drivingexam.widget.ReservationsCarView;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingexam.widget.coach.CoachGroupMenuView;
import cn.branonex.drivingexam.widget.coach.RollMessageView;
import cn.branonex.drivingexam.widget.roundimg.RoundedImageView;
import cn.branonex.supercoach.jsonbean.SuperCoachInfo;
import cn.branonex.supercoach.jsonbean.SuperMyCoach;
import cn.branonex.supercoach.jsonbean.SuperMyCoachInfo;

import com.android.volley.VolleyError;
import com.android.volley.extend.GsonHelper;
import com.android.volley.extend.ResponseListener;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.chelun.support.clutils.utils.DipUtils;

import java.util.ArrayList;
import java.util.List;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.ScrollableLayout;

public class SuperMyCoachActivity extends BaseActionBarActivity implements
        SyncManager.SyncListener,
        ISimpleDialogListener
{
    /**
     * Tab indices match the order in which ScoreViewPager adds its tags: 0 is subject one, 1 is
     * subject four.
     */
    private static final int TAB_COURSE1 = 0;
    private static final int TAB_COURSE4 = 1;
    /**
     * 取消关注教练的请求码
     */
    public final static int REQ_CANCEL = 1;
    /**
     * Intent extra key for the subject number, written by entry and read in onCreate. A value of 4
     * opens the second tab; anything else opens the first.
     */
    public static final String SUBJECT = "subject";


    @Bind(R.id.view_pager)
    ViewPager viewPager;
    @Bind(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @Bind(R.id.tips_view)
    LoadingDataTipsView tips_view;
    @Bind(R.id.activity_visiting_card_head)
    RoundedImageView activityVisitingCardHead;
    @Bind(R.id.activity_visiting_card_name)
    TextView activityVisitingCardName;
    @Bind(R.id.activity_visiting_card_school)
    TextView activityVisitingCardSchool;
    @Bind(R.id.activity_visiting_card_student_count)
    TextView activityVisitingCardStudentCount;
    // 拨打教练电话
    @Bind(R.id.coach_tel)
    TextView coachTel;
    @Bind(R.id.coach_top_info_root_view)
    LinearLayout coachTopInfo;
    //教练是否有v认证
    @Bind(R.id.iv_v_icon)
    ImageView ivAuthenticationIcon;
    @Bind(R.id.rating)
    RatingBar ratingBar;
    //开始同步按钮
    @Bind(R.id.tv_one_click_sync)
    TextView tvOneClickSync;
    @Bind(R.id.scrollable_layout)
    ScrollableLayout scrollableLayout;
    //点击跳转到教练卡片页
    @Bind(R.id.coach_top_info_upper_part)
    LinearLayout llGotoCoachCard;
    @Bind(R.id.roll_msg_view)
    RollMessageView rollMsgView;
    @Bind(R.id.menu_view)
    CoachGroupMenuView menuView;
    //已绑定的返回详情数据，未绑定或加入失败不显示
    @Bind(R.id.detail_view)
    View detail_view_layout;
    //教练认证成功，但在车上台审核中在悬浮提示条。
    @Bind(R.id.tv_warn)
    TextView mWaitCoachReviewHeightTxt;
    //预约练车或者约车时间的提示条.
    @Bind(R.id.reservationCarView)
    ReservationsCarView reservationsCarView;
    @Bind(R.id.coach_welfare_view)
    CoachWelfareView coachWelfareView;


    /**
     * The five height fields below, all in pixels, are summed for ScrollableLayout.setMaxScrollY.
     * The base height is fixed at 95dp, and the reservation height defaults to 60dp. The
     * roll-message and menu heights stay 0 until their data arrives, and the review-warning height
     * is either 0 or 40dp.
     */
    private int baseHeaderViewHeight;
    private int mRollMsgViewHeight;
    private int mMenuViewHeight;
    private int mWaitCoachReviewHeight;
    private int reservationCarViewHeight;


    //教练基本信息
    private SuperMyCoachInfo mSuperMyCoachInfo;
    private SuperCoachInfo coachBaseinfoEntity;

    /**
     * True only when fillCoachInfoData finds the coach checked in with cst_status 1. It decides
     * whether the score fragments and the bottom button offer syncing.
     */
    private boolean bindSuccess;
    /**
     * Starts as an empty string and receives the coach's cid in fillCoachInfoData. unBind sends
     * whatever value it holds at that moment.
     */
    private String coachId = "";
    ScoreViewPager adapter;

    /**
     * Holds the two score fragments in tab order. getItem and canScrollVertically in the adapter
     * index into it by page position.
     */
    private List<BaseFragment> datas = new ArrayList<>();
    private MyCoachScoreListFragment myCoachScoreListFragment1;
    private MyCoachScoreListFragment myCoachScoreListFragment2;
    /**
     * Both lists are appended to by getData: unsynced local records first, then server entries.
     * They are then handed to the fragments through setDatas, and setOneClickSyncIsVisible checks
     * their sizes. They are only emptied in doReceive.
     */
    ArrayList<SuperMyCoach.ScoreListEntity.ScoreEntity> course1ScoreEntityList = new ArrayList<>();
    ArrayList<SuperMyCoach.ScoreListEntity.ScoreEntity> course4ScoreEntityList = new ArrayList<>();

    /**
     * Set while an unbind request is in flight and reset by both of its callbacks. While it is
     * set, the menu refuses a second unbind.
     */
    boolean isUnbing;

    /**
     * Follows the page listener's selected position and starts on the first tab. Both the button's
     * label logic and the exam-subject choice read it.
     */
    private int mCurrentP = TAB_COURSE1;
    private int subject;

    /**
     * Passes the subject through the SUBJECT extra. onCreate falls back to 1 when the extra is
     * absent.
     */
    public static void entry(Context context, int subject) {
        Intent intent = new Intent(context, SuperMyCoachActivity.class);
        intent.putExtra(SUBJECT, subject);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dropping the support library's saved fragment state stops old fragments from being
        // restored. The adapter always builds fresh fragment instances and keeps references to
        // them in fields.
        if (savedInstanceState!=null) {
            savedInstanceState.remove("android:support:fragments");
        }
        // Fixed header heights are converted to pixels before the first max-scroll calculation
        // uses them.
        baseHeaderViewHeight = DipUtils.dip2px(95);
        reservationCarViewHeight = DipUtils.dip2px(60);
        setContentView(R.layout.activity_bind_mycoach);
        ButterKnife.bind(this);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("我的教练");
        subject=getIntent().getIntExtra(SUBJECT,1);

        // With only two pages, a limit of 4 keeps both fragments alive. setDatas can then reach a
        // fragment that is not on screen.
        viewPager.setOffscreenPageLimit(4);
        adapter = new ScoreViewPager(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);
        tabs.setTypeface(null, 0);

        // At this point the roll, menu and review heights are still 0, so the scroll range is 95dp
        // plus 60dp in pixels. Each loader widens it later.
        scrollableLayout.setMaxScrollY(baseHeaderViewHeight + mRollMsgViewHeight + mMenuViewHeight + mWaitCoachReviewHeight + reservationCarViewHeight);
        setSubmitEnable(false);
        getData();
        // On every tab change, the selected tab's list is pushed to its fragment, so data that
        // arrived while the page was hidden is shown. The button is then recomputed for the new
        // tab.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                mCurrentP = position;

                if (position == TAB_COURSE1) {

                    if (myCoachScoreListFragment1 != null)
                        myCoachScoreListFragment1.setDatas(course1ScoreEntityList, bindSuccess);
                }else if (position == TAB_COURSE4) {
                    if (myCoachScoreListFragment2 != null)
                        myCoachScoreListFragment2.setDatas(course4ScoreEntityList, bindSuccess);
                }else if(position ==TAB_COURSE4+1){

                }
                setOneClickSyncIsVisible();
                setAppointmentBtnIsVisible();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //一键同步/开始考试
        tvOneClickSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("开始考试".equals(tvOneClickSync.getText().toString())) {
                    AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "692_my_coach_click", "开始考试");
                    if (mCurrentP == TAB_COURSE1) {
                        Intent intent = new Intent(SuperMyCoachActivity.this, ExamGuideActivity.class);
                        intent.putExtra("subject", 1);
                        startActivity(intent);
                    } else if (mCurrentP == TAB_COURSE4) {
                        Intent intent = new Intent(SuperMyCoachActivity.this, ExamGuideActivity.class);
                        intent.putExtra("subject", 4);
                        startActivity(intent);
                    }
                    // The activity finishes after the exam is opened, whichever tab was active.
                    SuperMyCoachActivity.this.finish();
                } else {
                    AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "692_my_coach_click", "同步成绩");
                    // Registering here means SyncManager callbacks reach this activity only after
                    // the user has pressed sync. onDestroy removes the listener.
                    SyncManager.getInstance().addListener(SuperMyCoachActivity.this);
                    // sync is only requested when there is something to upload. With no unsynced
                    // records the click does nothing beyond the event and the registration.
                    if (SyncManager.getInstance().hasUnsyncedRecords()) {
                        SyncManager.getInstance().sync();
                    }
                }
            }
        });
        // Picks the starting tab from the extra. Subject 4 selects the second page; every other
        // value selects the first.
        if (subject == 4) {
            viewPager.setCurrentItem(TAB_COURSE4);
        } else {
            viewPager.setCurrentItem(TAB_COURSE1);
        }


        // The layout asks the visible fragment whether its content can still scroll in the given
        // direction. The adapter answers false for an index it does not hold.
        scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                return adapter.canScrollVertically(viewPager.getCurrentItem(), direction);
            }
        });

    }

    /**
     * Measures the booking strip laid out at full screen width. getData adds 10.5dp to this result
     * when the strip has data.
     */
    private int getReservationsCarViewHeight() {
        return ViewStyleUtils.measureHeight(reservationsCarView, DensityUtils2.getScreenWidth(this));
    }

    /**
     * Measures the welfare block the same way, at full screen width.
     */
    private int getCoachWelfareHeight() {
        return ViewStyleUtils.measureHeight(coachWelfareView, DensityUtils2.getScreenWidth(this));
    }

    /**
     * Runs on every onResume. A null response or an error is ignored, so the notice strip keeps
     * whatever it showed before. Only non-null data reaches fillRollMessageData.
     */
    private void getRollMessageData() {
        ApiRequests.addToRequestQueue(
                ApiRequests.getNotificationList(new ResponseListener<ListResponse<CoachNotification>>() {
                    @Override
                    public void onResponse(ListResponse<CoachNotification> response) {
                        if (response == null) {
                            return;
                        }
                        if (response.getData() != null) {
                            fillRollMessageData(response.getData());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        return;
                    }
                }),getReqPrefix()+"getNotificationList");
    }

    /**
     * Adds the exam-upload-success action to the filter that the base activity passes in.
     */
    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("cn.branonex.drivingexam.ACTION_EXAM_UPLOADED_SUCCESS");
        return true;
    }
    @Override
    protected void doReceive(Intent intent) {
        super.doReceive(intent);
        // getData appends to both lists, so they are emptied first. Otherwise a refresh would show
        // every entry twice.
        if (intent.getAction() == "cn.branonex.drivingexam.ACTION_EXAM_UPLOADED_SUCCESS") {
            course1ScoreEntityList.clear();
            course4ScoreEntityList.clear();
            getData();
        }
    }
    /**
     * The dialog carries REQ_CANCEL, and onPositiveButtonClicked turns that code into unBind.
     */
    void showCancelDialog() {
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage("取消关注教练？")
                .setPositiveButtonText(R.string.ok)
                .setNegativeButtonText(R.string.cancel)
                .setRequestCode(REQ_CANCEL)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_super_unbind, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_unbind) {
            AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "692_my_coach_click", "取消关注");
            //接口返回回数据后再进行解绑操作
            if (isUnbing) {
                ToastUtils.show("稍后再试...");
                return true;
            } else {
                showCancelDialog();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Shows the loading view and sets isUnbing before sending, and both callbacks clear it.
     * Callbacks are skipped once the activity is finishing. Code 1 broadcasts ACTION_UNBIND_COACH,
     * clears the stored coach info and finishes the activity. Any other code shows the server
     * message.
     */
    private void unBind() {
        tips_view.showLoading();
        isUnbing = true;
        ApiRequests.addToRequestQueue(
                ApiRequests.superUnBindCoach(getUserPref().getUserId(),String.valueOf(coachId), new ResponseListener<BaseResult>() {

                    @Override
                    public void onResponse(BaseResult response) {
                        if (isFinishing()) {
                            return;
                        }
                        tips_view.hide();
                        isUnbing = false;
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (localBroadcastManager != null) {
                                    localBroadcastManager.sendBroadcast(new Intent("ACTION_UNBIND_COACH"));
                                }
                                ToastUtils.showIn(mContext, "解绑成功!");
                                //从本地删除教练信息
                                UserManager.getInstance().clearCoachInfo();
                                finish();
                            } else {
                                ToastUtils.show(response.getMsg());
                            }
                        } else {
                            ToastUtils.show("获取数据失败");
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (isFinishing()) {
                            return;
                        }
                        isUnbing = false;
                        ToastUtils.showNetworkError();
                        // On a network error the tips view switches to its error state instead of
                        // being hidden.
                        tips_view.showNetError();
                    }
                }),getReqPrefix()+"superbindcoach");
    }

    /**
     * Adds every unsynced local exam record, flagged needSyn, before the server request goes out.
     * Course 1 goes to the subject-one list and course 3 to the subject-four list; other courses
     * are skipped. The create value is treated as seconds and multiplied by 1000, so 12 becomes
     * 12000 ms.
     */
    private void getData() {
        List<BisExamRecord> list = JiaKaoTongApplication.getInstance().getExamRecordDb().getUnsyncedRecords();
        if (list != null && list.size() > 0) {

            for (BisExamRecord record : list) {
                if (record.getCourse() == 1) {
                    SuperMyCoach.ScoreListEntity.ScoreEntity entity = new SuperMyCoach.ScoreListEntity.ScoreEntity();
                    entity.time = record.getUserdTime();
                    entity.addtime = Long.parseLong("" + record.getCreate()) * 1000;
                    entity.needSyn = true;
                    entity.score = record.getExam_score();
                    course1ScoreEntityList.add(entity);
                } else if (record.getCourse() == 3) {
                    SuperMyCoach.ScoreListEntity.ScoreEntity entity = new SuperMyCoach.ScoreListEntity.ScoreEntity();
                    entity.time = record.getUserdTime();
                    entity.needSyn = true;
                    entity.addtime = Long.parseLong("" + record.getCreate()) * 1000;
                    entity.score = record.getExam_score();
                    course4ScoreEntityList.add(entity);
                }
            }
        }

        // The request is keyed by the signed-in user's phone number, and the server's score
        // entries are appended after the local ones.
        ApiRequests.addToRequestQueue(
                ApiRequests.superMyCoach(UserManager.getInstance().getUserInfo().getPhone(), new ResponseListener<ApiResponse<SuperMyCoachInfo>>() {
            @Override
            public void onResponse(ApiResponse<SuperMyCoachInfo> response) {

                tips_view.hide();

                // The application-wide hot menu list is replaced by the response's list, or
                // emptied when that list is absent or empty. The try block keeps a failure here
                // from stopping the rest of the handler.
                try {
                    if(response!=null&&response.getData()!=null&&response.getData().hotMenuList!=null&&response.getData().hotMenuList.size()>0){
                        JiaKaoTongApplication.getInstance().hotMenuList.clear();
                        JiaKaoTongApplication.getInstance().hotMenuList.addAll(response.getData().hotMenuList);
                    }else{
                        JiaKaoTongApplication.getInstance().hotMenuList.clear();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Without data the handler stops after a toast. Header, lists and button keep
                // their earlier state.
                if (response == null || response.getData() == null) {

                    ToastUtils.show("获取数据失败");
                    return;
                }

                if (response.getCode() == 1) {
                    UserManager.getInstance().saveSuperMyCoachInfo(response.getData());
                    SuperMyCoachInfo.SuperMycoach coach = response.getData().coach;
                    if (coach != null) {

                        setOneClickSyncIsVisible();
                        // An empty exam value is stored as an empty string, so the key is always
                        // rewritten.
                        if (!TextUtils.isEmpty(response.getData().coach.exam)) {
                            UserManager.getInstance().putString("sc_bind_coachexam", response.getData().coach.exam);
                        } else {
                            UserManager.getInstance().putString("sc_bind_coachexam",  "");
                        }
                        //非绑定教练/待教练车上台审核，不显示同步按钮
                        if (response.getData().coach.cstinfo == null || response.getData().coach.cstinfo.cst_status == 2) {
                            mWaitCoachReviewHeightTxt.setVisibility(View.VISIBLE);
                            // The 40dp warning strip joins the header's scroll range.
                            mWaitCoachReviewHeight = DipUtils.dip2px(40);
                            tvOneClickSync.setVisibility(View.GONE);//待车上台审核中不显示同步按钮
                        } else {
                            mWaitCoachReviewHeightTxt.setVisibility(View.GONE);
                            mWaitCoachReviewHeight = 0;
                        }

                        // The booking strip gets real data only when start time, end time and date
                        // are all positive. Otherwise it is given null data and the default 60dp
                        // height.
                        if (response.getData().coach.dateCarInfo != null && response.getData().coach.dateCarInfo.starttime > 0 && response.getData().coach.dateCarInfo.endtime > 0 && response.getData().coach.dateCarInfo.schdate > 0) {
                            //预约练车、约时间的返回数据不为空才显示
                            String cid = response.getData().coach.baseinfo != null ? response.getData().coach.baseinfo.cid : "";
                            reservationsCarView.setData(cid, response.getData().coach.dateCarInfo);
                            // The strip's measured pixel height plus a 10.5dp margin. For example,
                            // a measured 150px plus 10.5dp gives the header's booking share.
                            reservationCarViewHeight = getReservationsCarViewHeight() + DipUtils.dip2px(10.5f);
                        } else {
                            reservationCarViewHeight = DipUtils.dip2px(60);
                            String cid = response.getData().coach.baseinfo != null ? response.getData().coach.baseinfo.cid : "";
                            reservationsCarView.setData(cid, null);
                        }

                        scrollableLayout.setMaxScrollY(baseHeaderViewHeight + mRollMsgViewHeight + mMenuViewHeight + mWaitCoachReviewHeight + reservationCarViewHeight);

                        // fillCoachInfoData must run before setDatas below, because it sets the
                        // bindSuccess value those calls pass on.
                        fillCoachInfoData(response.getData());
                        fillMenuData(response.getData());
                        // The server lists are appended, not swapped in, so the local unsynced
                        // entries added earlier stay at the front.
                        if (response.getData().coach.scorelist != null) {
                            if (response.getData().coach.scorelist.kemu1 != null)
                                course1ScoreEntityList.addAll(response.getData().coach.scorelist.kemu1);
                            if (response.getData().coach.scorelist.kemu4 != null)
                                course4ScoreEntityList.addAll(response.getData().coach.scorelist.kemu4);
                        }
                        if (myCoachScoreListFragment1 != null) {
                            myCoachScoreListFragment1.setDatas(course1ScoreEntityList, bindSuccess);

                        }
                        if (myCoachScoreListFragment2 != null) {
                            myCoachScoreListFragment2.setDatas(course4ScoreEntityList, bindSuccess);
                        }
                        if (mWaitCoachReviewHeight == 0) setOneClickSyncIsVisible();
                    } else {
                        // No coach in the response clears the stored exam value.
                        UserManager.getInstance().putString("sc_bind_coachexam", "");
                    }
                    // The welfare block is filled whether or not the response contains a coach.
                    if (response.getData().welfare_info != null) {
                        coachWelfareView.setData(response.getData().welfare_info, 1);
                    }
                } else {
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        ToastUtils.show(response.getMessage());
                    }
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {

                // Only hides the loading view and shows a toast. The lists keep any local records
                // already added.
                tips_view.hide();
                ToastUtils.show(getString(com.chelun.clface.R.string.network_error));
            }
        }),getReqPrefix()+"superbindcoach");
    }

    /**
     * 填充拨动文字信息
     *
     * @param datas
     */
    private void fillRollMessageData(List<CoachNotification> datas) {
        // An empty or null list leaves the 0 height and the old messages. A non-empty list
        // reserves 35dp and widens the scroll range before the view gets the messages.
        if (datas == null || datas.isEmpty()) {
            return;
        } else {
            mRollMsgViewHeight = DipUtils.dip2px(35);
            scrollableLayout.setMaxScrollY(baseHeaderViewHeight + mRollMsgViewHeight + mMenuViewHeight + mWaitCoachReviewHeight + reservationCarViewHeight);
            if (rollMsgView != null) {
                rollMsgView.setMessages(datas);
            }
        }
    }

    //成功绑定，返回对应的菜单列表
    private void fillMenuData(SuperMyCoachInfo info) {
        // Returns without changing the height when there is no coach or no menu entries, so the
        // menu share stays at its previous value.
        if (info == null || info.coach == null || info.menuList == null || info.menuList.isEmpty()) {
            return;
        } else {
            if (null != menuView) {
                // 每行 4 个菜单项，不足一行按一行计
                int lineCount = 0;
                lineCount = info.menuList.size() / 4;
                lineCount += info.menuList.size() % 4 > 0 ? 1 : 0;
                // For example, 6 items give 6 / 4 = 1 full row plus 1 for the remainder, which is
                // 2 rows and 2 × 80 + 10 = 170dp.
                mMenuViewHeight = DipUtils.dip2px(lineCount * 80 + 10);
                scrollableLayout.setMaxScrollY(baseHeaderViewHeight + mRollMsgViewHeight + mMenuViewHeight + mWaitCoachReviewHeight + reservationCarViewHeight);
                menuView.setMenuList(info.menuList);
            }

        }
    }


    /**
     * Needs baseinfo; without it the header stays as it was and coachId is unchanged. A coach that
     * is not checked in hides the details, rating and V icon and sets bindSuccess to false.
     * Otherwise a negative stars value hides the rating. bindSuccess becomes true only for
     * cst_status 1, and a missing cstinfo counts as 0.
     */
    private void fillCoachInfoData(SuperMyCoachInfo superMyCoach) {

        if (superMyCoach == null || superMyCoach.coach == null || superMyCoach.coach.baseinfo == null) {
            return;
        }
        mSuperMyCoachInfo = superMyCoach;

        coachTopInfo.setVisibility(View.VISIBLE);

        coachId = mSuperMyCoachInfo.coach.baseinfo.cid;
        coachBaseinfoEntity = mSuperMyCoachInfo.coach.baseinfo;
        activityVisitingCardName.setText(coachBaseinfoEntity.name);
        ImageLoader2.displayImage(coachBaseinfoEntity.avatar, activityVisitingCardHead, true, true, R.drawable.exam_avatar_default, null);

        if (!superMyCoach.isCheckIn()) {
            bindSuccess = false;
            detail_view_layout.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
            ivAuthenticationIcon.setVisibility(View.GONE);
        } else {
            detail_view_layout.setVisibility(View.VISIBLE);
            //评分
            if (coachBaseinfoEntity.stars >= 0) {
                ratingBar.setRating(coachBaseinfoEntity.stars);
                ratingBar.setVisibility(View.VISIBLE);
            } else {
                ratingBar.setVisibility(View.GONE);
            }
            //V认证
            ivAuthenticationIcon.setVisibility(coachBaseinfoEntity.auth == 1 ? View.VISIBLE : View.GONE);
            int cst_status = 0;
            if (superMyCoach.coach.cstinfo != null) {
                cst_status = superMyCoach.coach.cstinfo.cst_status;
            }

            activityVisitingCardSchool.setText(coachBaseinfoEntity.schoolname);
            activityVisitingCardStudentCount.setText(coachBaseinfoEntity.stuCount + "");
            bindSuccess = cst_status == 1;
        }
    }

    /**
     * Passes a sync status to both fragments. The callbacks below send 1 on start, 2 on success
     * and -1 on failure.
     */
    public void updateStatus(int status) {
        if (myCoachScoreListFragment1 != null) {
            myCoachScoreListFragment1.updateStatus(status);
        }
        if (myCoachScoreListFragment2 != null) {
            myCoachScoreListFragment2.updateStatus(status);
        }
    }

    /**
     * The constructor runs in onCreate before getData, so both fragments start from the JSON of
     * empty lists. Their real data arrives later through setDatas. Clearing datas first keeps the
     * two fragments at positions 0 and 1.
     */
    class ScoreViewPager extends FragmentPagerAdapter {
        List<ForumTag> mTags = new ArrayList<>();
        private SparseArrayCompat<MyCoachScoreListFragment> mScrollTabHolders = new SparseArrayCompat<>();

        public ScoreViewPager(FragmentManager fragmentManager) {
            super(fragmentManager);
            ForumTag tag1 = new ForumTag();
            tag1.setName("科目一");
            mTags.add(tag1);
            ForumTag tag4 = new ForumTag();
            tag4.setName("科目四");
            mTags.add(tag4);
            datas.clear();
            myCoachScoreListFragment1 = MyCoachScoreListFragment.newInstance(0, GsonHelper.getGsonInstance().toJson(course1ScoreEntityList));
            myCoachScoreListFragment2 = MyCoachScoreListFragment.newInstance(3, GsonHelper.getGsonInstance().toJson(course4ScoreEntityList));
            datas.add(myCoachScoreListFragment1);
            datas.add(myCoachScoreListFragment2);
        }

        /**
         * Returns the prebuilt instance instead of creating one, so the fields
         * myCoachScoreListFragment1 and myCoachScoreListFragment2 always point at the fragments
         * the pager shows.
         */
        @Override
        public BaseFragment getItem(int position) {
            return datas.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            mScrollTabHolders.remove(position);
        }

        /**
         * The count comes from the tag list, which is 2, and that matches the size of datas.
         */
        @Override
        public int getCount() {
            return mTags.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTags.get(position).getName();
        }

        /**
         * An index beyond the fragment list answers false, so the header takes the scroll.
         */
        boolean canScrollVertically(int index, int direction) {
            if (datas != null && datas.size() > index) {
                return datas.get(index).canScrollVertically(direction);
            }
            return false;
        }

        /**
         * POSITION_NONE makes every page count as changed, so a data-set change makes the pager
         * rebuild its pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    @Override
    public void bindCoachSuccess() {

    }

    /**
     * Only the unbind confirmation uses a request code, and only its positive button acts.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == REQ_CANCEL) {
            unBind();
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }


    public void setSubmitEnable(boolean enable) {

    }


    /**
     * Notices are fetched again on every resume, and scrolling starts. onPause stops it, so the
     * strip only rolls while the screen is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getRollMessageData();
        setOneClickSyncIsVisible();
        if (rollMsgView != null) {
            rollMsgView.startRoll();
        }
    }

    /**
     * Resets the button to hidden, disabled and gray, then picks its state for the current tab. If
     * bound and the tab has scores, it reads "一键同步成绩" but stays disabled. Otherwise it is an
     * enabled "开始考试". Unsynced records plus a confirmed binding always end as an enabled sync
     * button. While the coach's review is pending the button stays hidden.
     */
    private void setOneClickSyncIsVisible() {
        tvOneClickSync.setVisibility(View.GONE);
        tvOneClickSync.setEnabled(false);
        tvOneClickSync.setBackgroundResource(R.drawable.bg_gray);
        tvOneClickSync.setTextColor(getResources().getColor(R.color.font_gray));
        if (tvOneClickSync == null || mWaitCoachReviewHeight > 0 || !(mCurrentP == TAB_COURSE1 || mCurrentP == TAB_COURSE4)) {
            return;
        }
        tvOneClickSync.setVisibility(View.VISIBLE);
        if (mCurrentP == TAB_COURSE1) {
            // For example, when bound with 3 subject-one scores and nothing unsynced, the button
            // reads 一键同步成绩 but stays gray and disabled.
            if (course1ScoreEntityList != null && course1ScoreEntityList.size() > 0 && bindSuccess) {
                tvOneClickSync.setText("一键同步成绩");
            } else {
                tvOneClickSync.setEnabled(true);
                tvOneClickSync.setBackgroundResource(R.drawable.selector_rectanglebtn_blue);
                tvOneClickSync.setTextColor(Color.WHITE);
                tvOneClickSync.setText("开始考试");
            }
        } else if (mCurrentP == TAB_COURSE4) {
            if (course4ScoreEntityList != null && course4ScoreEntityList.size() > 0 && bindSuccess) {
                tvOneClickSync.setText("一键同步成绩");
            } else {
                tvOneClickSync.setEnabled(true);
                tvOneClickSync.setBackgroundResource(R.drawable.selector_rectanglebtn_blue);
                tvOneClickSync.setTextColor(Color.WHITE);
                tvOneClickSync.setText("开始考试");
            }
        }

        if (SyncManager.getInstance().hasUnsyncedRecords() && bindSuccess) {
            tvOneClickSync.setText("一键同步成绩");
            tvOneClickSync.setEnabled(true);
            tvOneClickSync.setBackgroundResource(R.drawable.selector_rectanglebtn_blue);
            tvOneClickSync.setTextColor(Color.WHITE);
        }
    }

    private void setAppointmentBtnIsVisible() {

    }

    /**
     * Does nothing until fillCoachInfoData has stored the coach's base info, then dials the
     * coach's real mobile number.
     */
    @OnClick(R.id.coach_tel)
    public void onClick() {
        if (coachBaseinfoEntity == null) {
            return;
        }
        PhoneUtils.call(this, coachBaseinfoEntity.getRealmobile());
        AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "692_my_coach_click", "打电话");
    }

    /**
     * Opens the coach card only when the coach info is loaded and checked in, and frozen is not 2.
     */
    @OnClick(R.id.coach_top_info_upper_part)
    public void onGoToCoachCard() {
        if (mSuperMyCoachInfo == null || !mSuperMyCoachInfo.isCheckIn()) {
            return;
        }
        if (coachBaseinfoEntity == null) {
            return;
        }
        if (coachBaseinfoEntity.frozen == 2) {
            return;
        }

        SuperVisitingCardActivity.enter(this, coachBaseinfoEntity.getRealmobile(), coachBaseinfoEntity);
        AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "692_my_coach_click", "教练信息栏");

    }


    /**
     * SyncManager callbacks, received only after the sync click registered this activity. Each one
     * drives the loading dialog and pushes a status to both fragments.
     */
    @Override
    public void startUpload() {
        showLoadingDialog();
        updateStatus(1);
    }

    @Override
    public void uploadSuccess() {
        dismissLoadingDialog();
        updateStatus(2);
        // After a successful upload the button is recomputed so it reflects the unsynced records
        // that remain.
        setOneClickSyncIsVisible();
        Toast.makeText(this, "同步成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void uploadError() {
        dismissLoadingDialog();
        updateStatus(-1);
        Toast.makeText(this, "同步失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Dismisses the dialog and removes the sync listener so a late SyncManager callback cannot
     * reach a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        SyncManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rollMsgView != null) {
            rollMsgView.stopRoll();
        }
    }



}
