/*
 * Screen for booking driving practice: a coach header, a horizontal strip of schedule dates and a
 * vertical list of time slots for the chosen date, or a StateGifView status panel when booking
 * isn't possible. onCreate sets up both lists and calls loadDateCarInfo, whose result goes to
 * refreshCoachState. That method picks a state from the bind status in UserManager and the coach's
 * ifopen flag, and in the open state selects the first date and calls loadDateCarList. Tapping a
 * date, or receiving an appointment success or cancel broadcast, reloads the slots through
 * selectedDate. When no coach is bound, loadFollowCoach checks for a coach following the student
 * and calls refreshCoachState(null) again to show it.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.adapter.DateAdapter;
import cn.branonex.drivingexam.adapter.TimeSlotAdapter;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.DateCarInfo;
import cn.branonex.drivingexam.model.DateCarList;
import cn.branonex.drivingexam.model.IsFollowCoachModel;
import cn.branonex.drivingexam.model.chelun.BaseResult;
import cn.branonex.drivingexam.model.coach.BadgeMessage;
import cn.branonex.drivingexam.model.response.ApiResponse;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.CoachFollowMeActivity;
import cn.branonex.drivingexam.ui.MyAppointmentActivity;
import cn.branonex.drivingexam.ui.fragment.home.CLUserFragment;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.ImageLoader2;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.widget.roundimg.RoundedImageView;
import cn.branonex.supercoach.ui.SuperMyCoachActivity;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;

public class BookingTrainActivity extends BaseActionBarActivity{

    /**
     * Intent extra key for the coach id. launch writes it and onCreate reads it into coachId,
     * which refreshCoachState may later replace with the stored bound-coach id.
     */
    public static final String EXTRA_COACH_ID = "extra_coachId";

    @Bind(R.id.stageGifView)
    StateGifView stateGifView;

    @Bind(R.id.coach_layout)
    RelativeLayout coachLayout;

    @Bind(R.id.content_layout)
    LinearLayout contentLayout;

    @Bind(R.id.iv_coach_head)
    RoundedImageView ivCoachHead;

    @Bind(R.id.tv_coach_name)
    TextView tvCoachName;

    @Bind(R.id.tv_has_course)
    TextView tvHasCourse;

    @Bind(R.id.dateRecyclerView)
    RecyclerView dateRecyclerView;

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    @Bind(R.id.iv_red_point)
    ImageView ivRedPoint;

    /**
     * Set only by loadFollowCoach's response. Together with followCoachId, it makes
     * refreshCoachState show the follow panel instead of calling loadFollowCoach again, so the two
     * methods don't call each other without end.
     */
    private boolean followingCoach = false;
    private String followCoachId = "";
    private String coachId;
    private TimeSlotAdapter timeSlotAdapter;
    private DateAdapter dateAdapter;

    /**
     * Date last passed to loadDateCarList, kept so that doReceive can reload the same day. It is
     * null until the first load, and until then broadcasts cause no reload.
     */
    private String selectedDate;

    /**
     * Starts the screen for the given coach id; refreshCoachState may overwrite this id with the
     * bound coach's id.
     */
    public static void launch(Context context, String coachId) {
        Intent intent = new Intent(context, BookingTrainActivity.class);
        intent.putExtra(EXTRA_COACH_ID, coachId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookingtrain);
        // Must come after setContentView, because the binder looks up views in the layout just
        // inflated; every @Bind field is null before this call.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("预约练车");

        // Null when the extra is missing. It stays that way unless the bound branch of
        // refreshCoachState replaces it, and inviteCoach sends whatever is held here.
        coachId = getIntent().getStringExtra(EXTRA_COACH_ID);
        //时间设置
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecyclerView.setLayoutManager(linearLayoutManager);
        dateAdapter = new DateAdapter(this);
        dateRecyclerView.setAdapter(dateAdapter);
        // A date tap loads that day's slots. The + "" turns schdate into the string that
        // loadDateCarList and the request take.
        dateAdapter.setOnItemClickListener(new DateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DateCarInfo.DatecarschsEntity datecarschs, int position) {
                loadDateCarList(datecarschs.getSchdate() + "");
            }
        });

        //约车设置
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager1);
        timeSlotAdapter = new TimeSlotAdapter(this);
        recyclerView.setAdapter(timeSlotAdapter);

        // First request of the screen; the loading dialog stays up until its response or error
        // arrives.
        loadDateCarInfo();

        // Shows ivRedPoint when any badge message has mtype 1 and show_badge 1. The null checks
        // skip the scan when the application or its list isn't set. onOptionsItemSelected resets
        // the same flags.
        if (JiaKaoTongApplication.getApp() != null
                && JiaKaoTongApplication.getApp().badgeMessages != null
                && JiaKaoTongApplication.getApp().badgeMessages.size() > 0) {
            for (BadgeMessage badge : JiaKaoTongApplication.getApp().badgeMessages) {
                if (badge != null && badge.show_badge == 1&&badge.mtype==1) {
                    ivRedPoint.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Fetches the coach's schedule overview. A null response or null data is still passed on as
     * null, which sends refreshCoachState into its not-bound branch even for a bound user. On
     * error only the dialog is dismissed and the parent listener handles the error; no panel is
     * set.
     */
    private void loadDateCarInfo() {
        showLoadingDialog();
        ApiRequests.addToRequestQueue(ApiRequests.getDatecarinfo(new ResponseListener<ApiResponse<DateCarInfo>>() {
            @Override
            public void onResponse(ApiResponse<DateCarInfo> response) {
                dismissLoadingDialog();
                if (response == null || response.getData() == null) {
                    refreshCoachState(null);
                } else {
                    refreshCoachState(response.getData());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                super.onErrorResponse(error);
            }
        }), "getDatecarinfo");
    }

    /*
        DateCarInfo为null或者不为空，绑定成功或者未绑定
     */
    public void refreshCoachState(DateCarInfo dateCarInfo) {
        // The states: bound with data and bind status 2 shows WAIT_COACH_AGREE with header and
        // lists hidden. Bound with ifopen 0 shows NO_OPEN_APPOINT_CAR with only the header. Any
        // other bound case shows header and lists and loads the first date. Everything else shows
        // GO_TO_BIND, or the follow panel once loadFollowCoach has found a coach.
        if (UserManager.getInstance().isBindCoach() && dateCarInfo != null) {  //绑定

            if (dateCarInfo != null) {
                // Replaces the launch id with the id saved under sc_bind_coachid, so that
                // inviteCoach targets the bound coach. A missing key yields an empty string.
                coachId = UserManager.getInstance().getString("sc_bind_coachid", "");

                if (tvCoachName != null&&!TextUtils.isEmpty(dateCarInfo.getCoachname())) {
                    tvCoachName.setText(dateCarInfo.getCoachname());
                }
                if (ivCoachHead != null&&!TextUtils.isEmpty(dateCarInfo.getCoachface())) {
                    ImageLoader2.displayImage(dateCarInfo.getCoachface(), ivCoachHead, true, true, R.drawable.exam_avatar_default, null);
                }
                if (tvHasCourse != null) {
                    tvHasCourse.setText("最近发布了" + dateCarInfo.getTotal_periods() + "节课程");
                }

                // The date strip is refilled only when the list has entries; a null or empty list
                // leaves whatever the adapter already holds.
                if (dateCarInfo.getDatecarschs() != null
                        && dateCarInfo.getDatecarschs().size() > 0) {
                    dateAdapter.setData(dateCarInfo.getDatecarschs());
                }
            }

            // Bind status 2 takes priority over ifopen. The adapter was already filled above, but
            // header and both lists are hidden, and the panel button leads to
            // SuperMyCoachActivity.
            if (UserManager.getInstance().getInt("sc_bind_status", 0) == 2) {
                if (stateGifView != null) {
                    stateGifView.setType(StateGifView.StateType.WAIT_COACH_AGREE);
                    stateGifView.setVisibility(View.VISIBLE);
                    if (stateGifView.getBtnView() != null) {
                        stateGifView.getBtnView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsUtils.onEvent(JiaKaoTongApplication.getApp(), "718_cartain_order_course", "去看看-待教练同意");
                                Intent intent = new Intent(BookingTrainActivity.this, SuperMyCoachActivity.class);
                                intent.putExtra("subject", 0);
                                // CLEAR_TOP with SINGLE_TOP reuses an existing
                                // SuperMyCoachActivity in the task and drops the activities above
                                // it, rather than stacking a new copy.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                BookingTrainActivity.this.startActivity(intent);
                            }
                        });
                    }
                }

                if (coachLayout != null) {
                    coachLayout.setVisibility(View.GONE);
                }
                if (dateRecyclerView != null) {
                    dateRecyclerView.setVisibility(View.GONE);
                }
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                }

            } else {
                //绑定成功，判断当前教练是否开通预约车辆功能，0未开通，1开通,1开通就加载数据
                if (dateCarInfo != null && dateCarInfo.getIfopen() == 0) {
                    // Reached only with non-null data because of the outer condition. ifopen 0
                    // keeps the coach header visible while both lists stay hidden.
                    if (stateGifView != null) {
                        stateGifView.setType(StateGifView.StateType.NO_OPEN_APPOINT_CAR);
                        stateGifView.setVisibility(View.VISIBLE);
                        if (stateGifView.getBtnView() != null) {
                            stateGifView.getBtnView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AnalyticsUtils.onEvent(JiaKaoTongApplication.getApp(), "718_cartain_order_course", "邀请教练开通");
                                    // Sends the invite for whatever coachId holds, which at this
                                    // point is the id stored under sc_bind_coachid.
                                    inviteCoach();
                                }
                            });
                        }
                    }

                    if (coachLayout != null) {
                        coachLayout.setVisibility(View.VISIBLE);
                    }
                    if (dateRecyclerView != null) {
                        dateRecyclerView.setVisibility(View.GONE);
                    }
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {

                    // Every ifopen value other than 0 lands here and shows the header and both
                    // lists.
                    if (stateGifView != null) {
                        stateGifView.setVisibility(View.GONE);
                    }
                    if (coachLayout != null) {
                        coachLayout.setVisibility(View.VISIBLE);
                    }
                    if (dateRecyclerView != null) {
                        dateRecyclerView.setVisibility(View.VISIBLE);
                    }
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    // Highlights the first date by setting the adapter's position directly, then
                    // loads that date's slots. With no dates, the lists are shown but nothing is
                    // requested.
                    if (dateCarInfo.getDatecarschs() != null
                            && dateCarInfo.getDatecarschs().size() > 0) {
                        dateAdapter.selectedPosition = 0;
                        dateAdapter.notifyDataSetChanged();
                        loadDateCarList(dateCarInfo.getDatecarschs().get(0).getSchdate() + "");
                    }

                }
            }
        } else {  //未绑定

            // Not bound, or no data. The bind prompt is set first and may be replaced just below
            // by the follow panel.
            if (stateGifView != null) {
                stateGifView.setType(StateGifView.StateType.GO_TO_BIND);
                stateGifView.setVisibility(View.VISIBLE);
                if (stateGifView.getBtnView() != null) {
                    stateGifView.getBtnView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnalyticsUtils.onEvent(JiaKaoTongApplication.getApp(), "718_cartain_order_course", "去绑定");
                            CLUserFragment.toBindCoach(BookingTrainActivity.this);
                        }
                    });
                }
            }

            // Once loadFollowCoach has stored a following coach, this branch avoids a second
            // request. Otherwise the request goes out and, if it finds a coach, calls back into
            // this method.
            if (followingCoach && !TextUtils.isEmpty(followCoachId)) {

                if (stateGifView != null) {
                    stateGifView.setType(StateGifView.StateType.COACH_FOLLOW_YOU_WAIT_YOU_AGREE);
                    stateGifView.setVisibility(View.VISIBLE);
                    if (stateGifView.getBtnView() != null) {
                        stateGifView.getBtnView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsUtils.onEvent(JiaKaoTongApplication.getApp(), "718_cartain_order_course", "去看看-待学员同意");
                                CoachFollowMeActivity.start(BookingTrainActivity.this, followCoachId);
                            }
                        });
                    }
                }
            } else {
                loadFollowCoach();
            }
            // Whichever panel is shown, the header and both lists are hidden in this branch.
            if (coachLayout != null) {
                coachLayout.setVisibility(View.GONE);
            }
            if (dateRecyclerView != null) {
                dateRecyclerView.setVisibility(View.GONE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets followingCoach before reading the answer, so only a non-empty coach id with the user
     * still unbound turns it on. In that case it stores followCoachId and redraws through
     * refreshCoachState(null). It shows no loading dialog, and an empty answer leaves the bind
     * prompt as it is.
     */
    private void loadFollowCoach() {
        ApiRequests.addToRequestQueue(ApiRequests.getIsFollowCoach(new ResponseListener<ApiResponse<IsFollowCoachModel>>() {
            @Override
            public void onResponse(ApiResponse<IsFollowCoachModel> response) {
                followingCoach = false;
                if (response != null && response.getData() != null) {
                    IsFollowCoachModel.CoachInfo coachInfo = response.getData().getCoach_info();
                    if (coachInfo != null
                            && !TextUtils.isEmpty(coachInfo.getId())
                            && !UserManager.getInstance().isBindCoach()) {
                        followCoachId = coachInfo.getId();
                        followingCoach = true;

                        refreshCoachState(null);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                followingCoach = false;
                super.onErrorResponse(error);
            }
        }), " getIsFollowCoach ");
    }

    /**
     * Records schdate before sending, so doReceive reloads the last requested day even if its
     * response is still pending. Missing or empty periods clear the slots and show NO_ARRANGE in
     * their place. Otherwise the periods replace the adapter data and the panel is hidden. Only
     * the slot list changes visibility; the date strip stays usable.
     */
    private void loadDateCarList(String schdate) {
        selectedDate = schdate;
        showLoadingDialog();
        ApiRequests.addToRequestQueue(ApiRequests.getDateCarListV2(schdate, new ResponseListener<ApiResponse<DateCarList>>() {
            @Override
            public void onResponse(ApiResponse<DateCarList> response) {
                dismissLoadingDialog();
                if (response == null || response.getData() == null
                        || response.getData().getDatecarconfigperiods() == null
                        || response.getData().getDatecarconfigperiods().size() <= 0) {

                    if (timeSlotAdapter != null) {
                        timeSlotAdapter.clear();
                    }
                    if (stateGifView != null) {
                        stateGifView.setType(StateGifView.StateType.NO_ARRANGE);
                        stateGifView.setVisibility(View.VISIBLE);
                    }
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    if (timeSlotAdapter != null) {
                        timeSlotAdapter.setData(response.getData().getDatecarconfigperiods());
                    }
                    if (stateGifView != null) {
                        stateGifView.setVisibility(View.GONE);
                    }
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                super.onErrorResponse(error);
            }
        }), " getDateCarListV2 ");
    }

    /**
     * Asks the server to invite coachId to open booking. A code of 1 counts as success; a null
     * response or any other code counts as failure.
     */
    private void inviteCoach() {
        showLoadingDialog();
        ApiRequests.addToRequestQueue(ApiRequests.inviteCoachOpenAppointment(coachId, new ResponseListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult response) {
                dismissLoadingDialog();
                if (response != null && response.getCode() == 1) {
                    ToastUtils.showShort("邀请成功");
                } else {
                    ToastUtils.showShort("邀请失败");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Here the parent handles the error before the dialog is dismissed and the network
                // message is shown.
                super.onErrorResponse(error);
                dismissLoadingDialog();
                ToastUtils.showShort("网络异常");
            }
        }), " inviteCoachOpenAppointment ");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_myappoint, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hides the red point and sets show_badge to 0 on every mtype 1 badge, the same ones
        // onCreate checks, so onCreate won't show the point for them again. Then it opens the
        // appointment list.
        if (item.getItemId() == R.id.item_appointment) {
            AnalyticsUtils.onEvent(JiaKaoTongApplication.getApp(), "718_cartain_order_course", "我的预约");
            ivRedPoint.setVisibility(View.GONE);
            if (JiaKaoTongApplication.getApp() != null
                    && JiaKaoTongApplication.getApp().badgeMessages != null
                    && JiaKaoTongApplication.getApp().badgeMessages.size() > 0) {
                for (int i = 0; i < JiaKaoTongApplication.getApp().badgeMessages.size(); i++) {
                    BadgeMessage badge = JiaKaoTongApplication.getApp().badgeMessages.get(i);
                    if (badge != null && badge.mtype == 1) {
                        JiaKaoTongApplication.getApp().badgeMessages.get(i).show_badge = 0;
                    }
                }
            }
            MyAppointmentActivity.start(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Unbinds before the parent teardown, which nulls the view fields. Callbacks that arrive
        // afterwards rely on the null checks around those fields.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * Adds the appointment success and cancel actions to the filter passed in by the base class
     * and returns true; doReceive handles both actions.
     */
    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        filter.addAction("INTENT_APPOINT_SUCCESS");
        filter.addAction("ACTION_CANCEL_APPOINTMENT_REFRESH");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        // Reloads the last requested day when either action arrives. Before any date has loaded,
        // selectedDate is null and nothing happens. Every intent is still passed to the parent.
        if (intent != null && selectedDate != null && ("INTENT_APPOINT_SUCCESS".equals(intent.getAction()) ||"ACTION_CANCEL_APPOINTMENT_REFRESH".equals(intent.getAction()))) {
            loadDateCarList(selectedDate);
        }

        super.doReceive(intent);
    }
}
