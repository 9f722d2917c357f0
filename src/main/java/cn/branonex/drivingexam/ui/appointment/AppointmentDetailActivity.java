/*
 * Shows one driving-lesson appointment and the action currently available for it: sign in, cancel,
 * review, or a finished state. The appointment arrives either as JSON in the launching intent or
 * is fetched by id. renderDetail is the single place that turns the appointment fields into view
 * state, and every change goes back through it: the network responses, the cancel result, local
 * broadcasts from other screens and the red packet payment. Training tips are fetched once per
 * activity and control whether the cancel button appears. Cancelling goes through a confirmation
 * dialog, whose result comes back through the dialog listener callbacks.
 */
package cn.branonex.drivingexam.ui.appointment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.model.appointment.Appointment;
import cn.branonex.drivingexam.model.appointment.AppointmentStatusHolder;
import cn.branonex.drivingexam.model.appointment.FlowLink;
import cn.branonex.drivingexam.model.appointment.Redpack;
import cn.branonex.drivingexam.model.Subject;
import cn.branonex.drivingexam.model.chelun.ApiResponse;
import cn.branonex.drivingexam.model.forum.ImageModel;
import cn.branonex.drivingexam.model.wrap.AppointmentDetailResponse;
import cn.branonex.drivingexam.model.wrap.CourseTipsResponse;
import cn.branonex.drivingexam.model.wrap.TrainingTipsResponse;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.ContinuousCaptureActivity;
import cn.branonex.drivingexam.ui.WebActivity;
import cn.branonex.drivingexam.ui.bbs.forum.ForumShowPhotoActivity;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.DateFormatUtils;
import cn.branonex.drivingexam.utils.ImageLoader2;
import cn.branonex.drivingexam.utils.ImageUrlBuilder;
import cn.branonex.drivingexam.utils.PhoneUtils;
import cn.branonex.drivingexam.utils.StringUtils;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.utils.ViewStyleUtils;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingexam.widget.dialog.RedpackDialogFragment;

import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.GsonHelper;
import com.android.volley.extend.ResponseListener;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Implements ISimpleDialogListener to receive the cancel-confirmation result and RedpackListener
 * to hear back from the red packet dialog.
 */
public class AppointmentDetailActivity extends BaseActionBarActivity implements ISimpleDialogListener, RedpackListener {

    /**
     * A launch carries either the appointment id extra or the serialized appointment extra.
     * loadIntent closes the screen when neither is present.
     */
    private static final String EXTRA_APPOINTMENT_ID = "extra_appointment_id";
    private static final String EXTRA_APPOINTMENT = "extra_appointment";
    private static final String EXTRA_REFRESH = "extra_refresh";
    private static final String EXTRA_SHOW_COMPLETE = "extra_show_complete";

    @Bind(R.id.appoint_detail_avatar)
    ImageView avatar;
    @Bind(R.id.appoint_detail_name)
    TextView name;
    @Bind(R.id.appoint_detail_subject)
    TextView subject;
    @Bind(R.id.appoint_detail_date)
    TextView tv_date;

    @Bind(R.id.appoint_detail_time)
    TextView time;
    @Bind(R.id.appoint_detail_address)
    TextView address;
    @Bind(R.id.appoint_detail_route)
    TextView route;
    @Bind(R.id.appoint_detail_address_container)
    View addressContainer;
    @Bind(R.id.appoint_detail_score_container)
    View scoreContainer;
    @Bind(R.id.appoint_detail_score)
    TextView score;
    @Bind(R.id.appoint_detail_car_container)
    View busViewContainer;
    @Bind(R.id.appoint_detail_car)
    View busView;
    @Bind(R.id.appoint_detail_warning)
    TextView warning;

    @Bind(R.id.appoint_detail_comment)
    View commmentView;
    @Bind(R.id.appoint_detail_comment_rating)
    RatingBar commentRating;
    @Bind(R.id.appoint_detail_comment_content)
    TextView commentContent;

    @Bind(R.id.appoint_detail_action_warning)
    TextView actionWarning;
    @Bind(R.id.appoint_detail_action)
    Button action;
    @Bind(R.id.appoint_detail_redpack)
    Button redpackView;

    @Bind(R.id.appoint_detail_header)
    View headerView;
    @Bind(R.id.appoint_detail_info_container)
    View infoContainer;
    @Bind(R.id.appoint_detail_content)
    View contentView;
    @Bind(R.id.appoint_detail_subject_container)
    View subjectContainer;
    @Bind(R.id.appoint_detail_tips_view)
    LoadingDataTipsView tipsView;
    /**
     * appointment is replaced by each detail response and patched in place by broadcasts and by
     * cancellation. appointmentId is set only when the screen is launched by id.
     */
    Appointment appointment;
    String appointmentId;
    private String appointmentJson;

    /**
     * refresh asks for a network fetch even when appointment data came with the intent.
     * showComplete turns the action button into a plain close button. tipsRequested stops training
     * tips from being requested more than once.
     */
    boolean refresh = false;
    boolean showComplete = false;
    boolean tipsRequested = false;

    private static final int REQUEST_CODE_SIGN = 23;
    /**
     * Passed to the confirmation dialog and checked in onPositiveButtonClicked, so only that
     * dialog's OK triggers a cancellation.
     */
    private static final int REQUEST_CODE_CANCEL = 22;


    /**
     * Stays null until the tips response arrives. While it is null, the status 0 branch of
     * renderDetail hides the cancel button.
     */
    TrainingTipsResponse.TrainingTips trainingTips;
    AppointmentStatusHolder.CourseBindStatus statusInfo;

    /**
     * Launches by id only, so loadIntent fetches both the detail and the tips from the network.
     * showComplete makes the action button simply close the screen.
     */
    public static void startWithId(Context context, String appointmentId, boolean showComplete) {
        Intent intent = new Intent(context, AppointmentDetailActivity.class);
        intent.putExtra(EXTRA_APPOINTMENT_ID, appointmentId);
        intent.putExtra(EXTRA_SHOW_COMPLETE, showComplete);
        context.startActivity(intent);
    }

    /**
     * The appointment is sent as Gson JSON and rendered at once on arrival. Passing refresh=true
     * also re-fetches it from the network.
     */
    public static void startWithAppointment(Context context, Appointment appointment, boolean refresh) {
        Intent intent = new Intent(context, AppointmentDetailActivity.class);
        intent.putExtra(EXTRA_APPOINTMENT, GsonHelper.getGsonInstance().toJson(appointment));
        intent.putExtra(EXTRA_REFRESH, refresh);
        context.startActivity(intent);
    }

    /**
     * Same as startWithAppointment but with caller-chosen intent flags. Flags that reuse a running
     * instance deliver the intent to onNewIntent instead of onCreate.
     */
    public static void startWithAppointmentFlags(Context context, Appointment appointment, boolean refresh, int flags) {
        Intent intent = new Intent(context, AppointmentDetailActivity.class);
        intent.putExtra(EXTRA_APPOINTMENT, GsonHelper.getGsonInstance().toJson(appointment));
        intent.putExtra(EXTRA_REFRESH, refresh);
        intent.setFlags(flags);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_detail);
        // The views must be bound before loadIntent, because loadIntent immediately hides
        // contentView and shows the loading state on tipsView.
        ButterKnife.bind(this);

        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("预约详情");

        loadIntent(getIntent());
    }

    /**
     * Puts the screen back into a loading state and reads the intent fresh, so it serves both
     * onCreate and onNewIntent. tipsRequested is not reset here, so a second intent does not
     * request tips again.
     */
    void loadIntent(Intent intent) {
        contentView.setVisibility(View.GONE);
        tipsView.showLoading();

        appointmentId = intent.getStringExtra(EXTRA_APPOINTMENT_ID);
        appointmentJson = intent.getStringExtra(EXTRA_APPOINTMENT);
        // Gson returns null for a null JSON string, so a launch by id leaves appointment null and
        // takes the fetch path below.
        appointment = GsonHelper.getGsonInstance().fromJson(appointmentJson, Appointment.class);
        refresh = intent.getBooleanExtra(EXTRA_REFRESH, false);
        showComplete = intent.getBooleanExtra(EXTRA_SHOW_COMPLETE, false);

        if (TextUtils.isEmpty(appointmentId) && appointment == null) {
            finish();
        } else {
            // With only an id, nothing can be shown until fetchDetail answers. The loading state
            // stays up until the response calls renderDetail.
            if (appointment == null) {
                fetchDetail(appointmentId);
                fetchTrainingTips(appointmentId);
            } else {
                // Shows the intent's copy immediately. When refresh is set, the network copy
                // replaces it and is rendered again once it arrives.
                renderDetail();
                if (refresh) {
                    fetchDetail(appointment.getId());
                }
                fetchTrainingTips(appointment.getId());
            }
        }
    }

    /**
     * A reused instance reloads from the new intent, so the screen switches to that intent's
     * appointment.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIntent(intent);
    }

    /**
     * Uses NETWORK_ELSE_CACHE, so a cached copy is used when the network request fails. A null
     * response or null data is ignored and whatever is on screen stays. The tag combines the
     * activity prefix with a label.
     */
    void fetchDetail(String id) {
        ApiRequests.addToRequestQueue(ApiRequests.appointmentDetail(id, CachePolicy.NETWORK_ELSE_CACHE, new ResponseListener<AppointmentDetailResponse>() {
            @Override
            public void onResponse(AppointmentDetailResponse data) {
                if (data != null && data.getData() != null) {
                    appointment = data.getData();
                    renderDetail();
                }
            }
        }), getReqPrefix() + " appointment detail");
    }

    /**
     * Can be called any number of times. It first resets the views shared between statuses, then
     * each status branch sets its own views, and the bus and content checks at the end apply to
     * every status. It does nothing while there is no appointment.
     */
    private void renderDetail() {
        if (appointment == null) {
            return;
        }

        String name = null;
        String subject = null;

        // A leader takes precedence over the coach for the avatar and the name shown.
        if (appointment.getLeader() != null) {
            ImageLoader2.displayImage(ImageUrlBuilder.build(4, appointment.getLeader().getAvatar()), avatar, true, true, null);
            name = appointment.getLeader().getName();
        } else {
            ImageLoader2.displayImage(ImageUrlBuilder.build(4, appointment.getCoachAvatar()), avatar, true, true, null);
            name = appointment.getCoachName();
            // The car number is appended only when it is a valid plate, the coach type is not 1,
            // and the name is not empty. For example, name "A" becomes "A·" followed by the plate.
            if (!StringUtils.isValidCarNumber(appointment.getCarNumber()) || appointment.getCoachType() == 1 || TextUtils.isEmpty(name)) {
            } else {
                name += "·" + appointment.getCarNumber();
            }
        }

        // The coach id is parsed as an integer, so "0" hides the header in the same way as an
        // empty id.
        if (TextUtils.isEmpty(appointment.getCoachId()) || Integer.valueOf(appointment.getCoachId()) == 0) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
        }

        this.name.setText(name);

        // The subject label is the course name from Subject.fromValue followed by the course type
        // text.
        subject = Subject.fromValue(appointment.getCourse()).getName() + appointment.getCourseTypeString();
        this.subject.setText(subject);
        tv_date.setText(DateFormatUtils.format(appointment.getStartTime(), "yyyy-MM-dd"));
        time.setText(String.format("%s-%s", DateFormatUtils.format(appointment.getStartTime(), "HH:mm"), DateFormatUtils.format(appointment.getEndTime(), "HH:mm")));
        address.setText(appointment.getAddress());

        if (!TextUtils.isEmpty(appointment.getPath())) {
            route.setText("(" + appointment.getPath() + ")");
        }

        // Resets the views that only some statuses show, so that a re-render after a status change
        // does not leave stale parts visible.
        scoreContainer.setVisibility(View.GONE);
        redpackView.setVisibility(View.GONE);
        subjectContainer.setVisibility(View.VISIBLE);
        addressContainer.setVisibility(View.VISIBLE);

        // Opens the red packet dialog once and clears the flag, so later re-renders from the tips
        // or detail responses do not reopen it.
        if (appointment.isShowRedPacket()) {
            showRedpack();
            appointment.setShowRedPacket(false);
        }


        // Status 0 shows the bus area and a per-course notice. The action button is chosen in this
        // order: showComplete first, then sign-in, then cancel.
        if (appointment.getStatus() == 0) {
            busViewContainer.setVisibility(View.VISIBLE);
            warning.setVisibility(View.VISIBLE);
            commmentView.setVisibility(View.GONE);
            actionWarning.setVisibility(View.GONE);
            // The notice comes from application-level course tips, looked up by a key built from
            // the course and course type. With no entry, the notice is cleared.
            CourseTipsResponse.CourseTips warningTips = JiaKaoTongApplication.getInstance().getCourseTips(FlowLink.getKey(appointment.getCourse(), appointment.getCourseType()));
            if (warningTips != null) {
                warning.setText(warningTips.getReadme());
            } else {
                warning.setText(null);
            }

            if (showComplete) {
                action.setVisibility(View.VISIBLE);
                action.setText(R.string.complete);
                ViewStyleUtils.setBackgroundResource(action, R.drawable.selector_btn_normal_blue);
                action.setTextColor(getResources().getColor(R.color.white));
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                // When canSign is positive, the sign-in action replaces the cancel action.
                if (appointment.getCanSign() > 0) {
                    showSignInAction();
                } else {
                    // start time is in seconds
                    if (trainingTips != null && appointment.getStartTime() > System.currentTimeMillis() / 1000) {
                        action.setVisibility(View.VISIBLE);

                        ViewStyleUtils.setBackgroundResource(action, R.drawable.bg_white_with_top_line);
                        action.setTextColor(getResources().getColor(R.color.font_gray));
                        action.setText("取消预约");

                        String message = null;

                        // For course type 1, the confirmation text depends on the counts.
                        // leftTimes 0 with cancelTimes 0 uses a fixed string. leftTimes 1 quotes
                        // the cancel count and the total, so cancelTimes 2 gives 2 and 3.
                        // Otherwise a non-zero cancelTimes is quoted alone. Any other combination
                        // leaves the message null.
                        if (appointment.getCourseType() == 1) {
                            if (trainingTips.getLeftTimes() == 0 && trainingTips.getCancelTimes() == 0) {
                                message = getString(R.string.cancel_appointment_practice_warning);
                            } else if (trainingTips.getLeftTimes() == 1) {
                                message = String.format("您已取消练车%s次，累计%s次及以上将自动取消已预约课程，并且未来两周不可预约，是否确认取消？", trainingTips.getCancelTimes(), trainingTips.getCancelTimes() + trainingTips.getLeftTimes());
                            } else if (trainingTips.getCancelTimes() != 0) {
                                message = String.format("您已取消练车%s次，累计两次及以上将自动取消已预约课程，并且未来一周不可预约，是否确认取消？", trainingTips.getCancelTimes());
                            }

                            // For course type 1, canCancel alone decides whether the button shows,
                            // even though it was made visible above.
                            action.setVisibility(appointment.getCanCancel() > 0 ? View.VISIBLE : View.GONE);
                        } else if (appointment.getCourseType() == 2) {
                            // For course type 2, the button is hidden when no cancellations are
                            // left. The message stays null, so a tap goes straight to the cancel
                            // screen.
                            if(trainingTips.getLeftTimes() == 0) {
                                action.setVisibility(View.GONE);
                            }
                        } else if (appointment.getCourseType() != 4) {
                            appointment.getCourseType();
                        }

                        // A listener is only attached to a visible button. A non-empty message
                        // shows a confirmation dialog, whose OK reaches onPositiveButtonClicked
                        // through REQUEST_CODE_CANCEL. Without a message, the tap opens
                        // AppointmentCancelActivity directly.
                        if (action.getVisibility() == View.VISIBLE) {
                            final String finalMessage = message;
                            action.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!TextUtils.isEmpty(finalMessage)) {
                                        SimpleDialogFragment.createBuilder(AppointmentDetailActivity.this, getSupportFragmentManager())
                                                .setMessage(finalMessage)
                                                .setTitle(R.string.cancel_appointment)
                                                .setPositiveButtonText(R.string.ok)
                                                .setNegativeButtonText("暂不取消")
                                                .setRequestCode(REQUEST_CODE_CANCEL).show();
                                    }
                                    else {
                                        AppointmentCancelActivity.start(AppointmentDetailActivity.this, appointment);
                                    }
                                }
                            });
                        }
                    } else {
                        action.setVisibility(View.GONE);
                    }
                }
            }

        } else if (appointment.getStatus() == 1) {

            busViewContainer.setVisibility(View.GONE);
            warning.setVisibility(View.VISIBLE);
            commmentView.setVisibility(View.GONE);
            actionWarning.setVisibility(View.GONE);
            action.setVisibility(View.GONE);

            // The padding and centering are applied only in this branch. The other branches keep
            // whatever the notice already has.
            int padding = getResources().getDimensionPixelOffset(R.dimen.default_padding);
            warning.setPadding(padding, padding, padding, padding);
            warning.setGravity(Gravity.CENTER);
            warning.setText(String.format("取消时间：%s", DateFormatUtils.format(appointment.getCancelTime(), "yyyy-MM-dd HH:mm")));

        } else if (appointment.getStatus() == 2) {

            busViewContainer.setVisibility(View.GONE);
            warning.setVisibility(View.GONE);
            commmentView.setVisibility(View.GONE);

            // Status 2 offers only sign-in, and only when canSign is positive. Otherwise both the
            // action and its notice are hidden.
            if (appointment.getCanSign() > 0) {
                showSignInAction();
            } else {
                action.setVisibility(View.GONE);
                actionWarning.setVisibility(View.GONE);
            }

        } else if (appointment.getStatus() == 3) {

            busViewContainer.setVisibility(View.GONE);
            warning.setVisibility(View.GONE);
            commmentView.setVisibility(View.GONE);
            actionWarning.setVisibility(View.GONE);
            // Status 3 shows a fixed-label button. Its listener is removed, so tapping it does
            // nothing.
            action.setVisibility(View.VISIBLE);

            action.setText("已签到");
            ViewStyleUtils.setBackgroundResource(action, R.drawable.bg_white_with_top_line);
            action.setTextColor(getResources().getColor(R.color.font_gray));
            action.setOnClickListener(null);

        } else if (appointment.getStatus() == 4) {

            busViewContainer.setVisibility(View.GONE);
            warning.setVisibility(View.GONE);
            commmentView.setVisibility(View.GONE);
            // Status 4 shows a red notice naming the course type, and a fixed-label button that
            // has no click action.
            actionWarning.setVisibility(View.VISIBLE);

            actionWarning.setText("已违约：未按时参加本次" + appointment.getCourseTypeString());
            actionWarning.setGravity(Gravity.CENTER);
            actionWarning.setTextColor(getResources().getColor(R.color.red_normal));

            action.setVisibility(View.VISIBLE);

            action.setText("未签到");
            ViewStyleUtils.setBackgroundResource(action, R.drawable.bg_white_with_top_line);
            action.setTextColor(getResources().getColor(R.color.font_gray));
            action.setOnClickListener(null);

        } else if (appointment.getStatus() == 5) {
            busViewContainer.setVisibility(View.GONE);
            warning.setVisibility(View.GONE);
            commmentView.setVisibility(View.GONE);
            actionWarning.setVisibility(View.GONE);
            action.setVisibility(View.VISIBLE);

            action.setText(R.string.i_can_appraise);
            ViewStyleUtils.setBackgroundResource(action, R.drawable.selector_btn_normal_blue);
            action.setTextColor(getResources().getColor(R.color.white));
            // Status 5 makes the button open the comment screen. A posted comment comes back
            // through the comment broadcast, which re-renders the screen.
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppointCommentActivity.start(AppointmentDetailActivity.this, appointment);
                }
            });
        } else if (appointment.getStatus() == 6) {
            actionWarning.setVisibility(View.GONE);
            action.setVisibility(View.GONE);
            busViewContainer.setVisibility(View.GONE);
            warning.setVisibility(View.GONE);
            // Status 6 shows the saved comment when there is one. The post lets the line count be
            // read after layout, so text longer than one line is left-aligned and a single line
            // stays centered.
            if (appointment.getComment() != null) {
                commmentView.setVisibility(View.VISIBLE);
                commentRating.setRating(appointment.getComment().getStars());
                commentContent.setText(appointment.getComment().getContent());
                commentContent.post(new Runnable() {
                    @Override
                    public void run() {
                        commentContent.setGravity(commentContent.getLineCount() > 1 ? Gravity.LEFT : Gravity.CENTER);
                    }
                });

                ViewStyleUtils.setBackgroundColor(contentView, getResources().getColor(R.color.white));
                ViewStyleUtils.setBackgroundColor(infoContainer, getResources().getColor(R.color.white));
                updateCommentLayout(false);
            }
            // The result row appears only when pass is non-zero: course type 3 shows the score in
            // points, and course type 2 shows pass for a positive value and fail for a negative
            // one.
            if(appointment.getCourseType() == 3 && appointment.getPass() != 0) {
                score.setText(appointment.getScore() + "分");
                scoreContainer.setVisibility(View.VISIBLE);
            } else if(appointment.getCourseType() == 2 && appointment.getPass() != 0) {
                score.setText(appointment.getPass() > 0 ? "合格" : "不合格");
                scoreContainer.setVisibility(View.VISIBLE);
            } else {
                scoreContainer.setVisibility(View.GONE);
            }

            if (appointment.getHasRedpack() > 0 && appointment.getRedpack() != null) {
                final Redpack redpack = appointment.getRedpack();
                // Red packet status 0 shows an enabled button with text chosen by type, and status
                // 1 shows a disabled button with the amount paid. Any other status hides it.
                if (redpack.getStatus() == 0) {
                    if (redpack.getType() == 1) {
                        redpackView.setText("平台出钱 金额随机");
                    } else if (redpack.getType() == 2) {
                        redpackView.setText("金额随机");
                    }
                    redpackView.setEnabled(true);
                    redpackView.setVisibility(View.VISIBLE);

                } else if (redpack.getStatus() == 1) {
                    redpackView.setVisibility(View.VISIBLE);
                    redpackView.setEnabled(false);
                    // The "0.##" pattern drops trailing zeros and keeps at most two decimals: 10.0
                    // prints "10", 12.5 prints "12.5", and 3.456 prints "3.46".
                    redpackView.setText(String.format("已给教练%s元感谢费", new DecimalFormat("0.##").format(redpack.getAmount())));
                } else {
                    redpackView.setVisibility(View.GONE);
                }
            } else {
                redpackView.setVisibility(View.GONE);
            }
        }

        // Runs after every status branch, so missing bus data hides the bus area even where status
        // 0 made it visible.
        if (appointment.getHasBus() <= 0 || TextUtils.isEmpty(appointment.getBusUrl())) {
            busViewContainer.setVisibility(View.GONE);
        }

        // The content is shown and the loading state hidden only at the end, after every view has
        // its final state.
        contentView.setVisibility(View.VISIBLE);
        tipsView.hide();
    }


    void updateCommentLayout(boolean isReply) {
    }

    /**
     * Requested at most once. The flag is set when the request is queued, not when it succeeds. A
     * null id leaves the flag unset, so a later call can still request the tips.
     */
    void fetchTrainingTips(String appointmentId) {
        if (tipsRequested) {
            return;
        }

        if (appointmentId != null) {
            ApiRequests.addToRequestQueue(ApiRequests.cancelTrainingTips(appointmentId, CachePolicy.NETWORK_ELSE_CACHE, new ResponseListener<TrainingTipsResponse>() {
                @Override
                public void onResponse(TrainingTipsResponse data) {
                    // The tips are stored even when the wrapped data is null. The re-render then
                    // keeps the cancel button hidden.
                    if (data != null) {
                        trainingTips = data.getData();
                        renderDetail();
                    }
                }
            }), getReqPrefix() + " cancelTrainingTips");

            tipsRequested = true;
        }
    }


    /**
     * Logs an analytics event on every tap, and opens the bus page only once an appointment is
     * loaded.
     */
    @OnClick({R.id.appoint_detail_car_container, R.id.appoint_detail_car})
    void viewBus() {
        AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "610_bus_clicks", "预约详情");

        if (appointment != null) {
            WebActivity.start(this, appointment.getBusUrl());
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Only the cancel confirmation uses a request code here, so any other code is ignored.
        if (requestCode == REQUEST_CODE_CANCEL) {
            cancelAppointment();
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * Does nothing without an appointment. A response code of 1 counts as success. Any other code
     * shows the server message, or a generic failure message when the response is null.
     */
    void cancelAppointment() {
        if (appointment != null) {
            ApiRequests.addToRequestQueue(ApiRequests.cancelAppointment(appointment.getId(), null, new ResponseListener<ApiResponse>() {
                @Override
                public void onResponse(ApiResponse data) {
                    if (data != null && data.getCode() == 1) {
                        ToastUtils.show("取消成功");
                        // The appointment is updated locally, with the cancel time in seconds to
                        // match the other timestamps. It becomes status 1 and is re-rendered
                        // without another fetch.
                        appointment.setCancelTime(System.currentTimeMillis() / 1000);
                        appointment.setStatus(1);
                        appointment.setStatusName("已取消");
                        renderDetail();

                        // Broadcasts the updated appointment as JSON so that other screens
                        // listening for this action can update their copy.
                        Intent intent = new Intent("cn.branonex.drivingexam.ACTION_APPOINT_ITEM_STATUS_CHANGED");
                        intent.putExtra("appointment",
                                GsonHelper.getGsonInstance().toJson(appointment));
                        sendLocalBroadcast(intent);
                    } else {
                        ToastUtils.show(data == null ? "操作失败" : data.getMsg());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtils.showNetworkError();
                }
            }), getReqPrefix() + " cancelAppointment");
        }
    }

    /**
     * Opens the photo viewer only for a leader's avatar. A coach avatar is not clickable in
     * effect.
     */
    @OnClick(R.id.appoint_detail_avatar)
    void omImageClick() {
        if (appointment != null && appointment.getLeader() != null && !TextUtils.isEmpty(appointment.getLeader().getAvatar())) {
            ArrayList<ImageModel> photos = new ArrayList<ImageModel>();

            ImageModel temp = new ImageModel();
            temp.setUrl(appointment.getLeader().getAvatar());
            photos.add(temp);

            ForumShowPhotoActivity.start(this, photos);
        }
    }

    @OnClick(R.id.appoint_detail_phone)
    void dial() {

        if (appointment != null) {
            PhoneUtils.call(this, appointment.getLeader() != null ? appointment.getLeader().getTel() : appointment.getCoachTel());
        }

        AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "660_bm_consult_clicks", "预约详情");
    }

    /**
     * Used by status 0 and status 2 when signing in is allowed. It sets the notice and a button
     * that opens the QR scanner for the coach's sign-in code.
     */
    void showSignInAction() {
        actionWarning.setVisibility(View.VISIBLE);
        action.setVisibility(View.VISIBLE);
        actionWarning.setText("注意：上车后扫描教练二维码签到，未签到视为违约，会影响下次预约哦~");
        actionWarning.setTextColor(getResources().getColor(R.color.blue_normal));
        // Posted so that the line count is read after the notice has been laid out.
        actionWarning.post(new Runnable() {
            @Override
            public void run() {
                if (actionWarning.getLineCount() > 1) {
                    actionWarning.setGravity(Gravity.LEFT);
                } else {
                    actionWarning.setGravity(Gravity.CENTER);
                }
            }
        });

        action.setText("签到");
        ViewStyleUtils.setBackgroundResource(action, R.drawable.selector_btn_normal_blue);
        action.setTextColor(getResources().getColor(R.color.white));
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContinuousCaptureActivity.start(AppointmentDetailActivity.this, appointment, true, "请扫描教练的签到二维码");
            }
        });
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        filter.addAction("cn.branonex.drivingexam.ACTION_APPOINT_ITEM_STATUS_CHANGED");
        filter.addAction("cn.branonex.drivingexam.ACTION_APPOINT_COMMENT");
        filter.addAction("cn.branonex.drivingexam.ACTION_REDPACK_PAYED");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        super.doReceive(intent);
        if (intent != null) {
            if ("cn.branonex.drivingexam.ACTION_APPOINT_ITEM_STATUS_CHANGED".equals(intent.getAction())) {
                Appointment temp = GsonHelper.getGsonInstance().fromJson(intent.getStringExtra("appointment"), Appointment.class);
                if (appointment != null && appointment.equals(temp)) {
                    appointment.setStatus(temp.getStatus());
                    appointment.setCancelTime(temp.getCancelTime());
                    appointment.setStatusName(temp.getStatusName());
                    appointment.setCanSign(temp.getCanSign());
                    renderDetail();
                }
            } else if ("cn.branonex.drivingexam.ACTION_APPOINT_COMMENT".equals(intent.getAction())) {
                Appointment temp = GsonHelper.getGsonInstance().fromJson(intent.getStringExtra("appointment"), Appointment.class);
                if (appointment != null && appointment.equals(temp)) {
                    appointment.setComment(temp.getComment());
                    appointment.setHasComment(temp.getHasComment());
                    appointment.setStatus(temp.getStatus());
                    appointment.setStatusName(temp.getStatusName());
                    renderDetail();
                }
            } else if ("cn.branonex.drivingexam.ACTION_REDPACK_PAYED".equals(intent.getAction())) {
                // A completed payment closes the open red packet dialog. It then stores the paid
                // packet and marks the appointment as having one, so status 6 shows the paid
                // amount.
                if(redpackDialog != null && redpackDialog.isVisible()) {
                    redpackDialog.dismissAllowingStateLoss();
                }

                Redpack redpack = intent.getParcelableExtra("redpack");

                if(redpack != null && appointment != null) {
                    appointment.setRedpack(redpack);
                    appointment.setHasRedpack(1);
                    renderDetail();
                }
            }
        }
    }

    /**
     * Created on first use with the appointment's red packet at that time. Later calls show the
     * same instance again.
     */
    RedpackDialogFragment redpackDialog;

    @OnClick(R.id.appoint_detail_redpack)
    void showRedpack() {
        if (appointment != null && appointment.getHasRedpack() > 0 && appointment.getRedpack() != null) {
            if(redpackDialog == null) {
                redpackDialog = RedpackDialogFragment.newInstance(appointment.getRedpack());
            }
            redpackDialog.show(getSupportFragmentManager(), "red packet");
        }
    }

    @Override
    public void onRedpackReceived(Redpack redpack) {
        if(redpackDialog != null && redpackDialog.isVisible()) {
            redpackDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onRedpackShared(Redpack redpack) {

    }

    @Override
    public void onRedpackSelected(Redpack redpack) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_appoint_detail_more, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The two menu items call the adviser and the service line. Both consume the event even when
     * no appointment is loaded yet.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_appoint_call_bd) {
            if (appointment != null) {
                PhoneUtils.call(this, appointment.getAdviserTel());
            }
            return true;
        } else if(item.getItemId() == R.id.menu_appoint_call_back) {
            if (appointment != null) {
                PhoneUtils.call(this, appointment.getServiceTel());
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
