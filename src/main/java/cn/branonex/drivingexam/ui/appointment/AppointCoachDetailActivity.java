/*
 * Shows one coach's details for a course, 2 or 3, and lets the user bind to that coach. The coach
 * passed in the intent is rendered at once into a list header. A detail request then replaces it
 * and, on success, loads the first page of comments, which further pages extend as the list
 * scrolls. The course's bind status comes from the application-wide user info and decides whether
 * the bind bar shows. A confirmed bind updates that shared status in place, reloads and closes the
 * screen, and a status-change broadcast either closes the screen or reloads the detail.
 */
package cn.branonex.drivingexam.ui.appointment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.adapter.appointment.CoachCommentAdapter;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.model.apply.FieldInfo;
import cn.branonex.drivingexam.model.appointment.AppointDetail;
import cn.branonex.drivingexam.model.appointment.AppointmentStatusHolder;
import cn.branonex.drivingexam.model.appointment.AppointUserInfo;
import cn.branonex.drivingexam.model.appointment.Coach;
import cn.branonex.drivingexam.model.chelun.ApiResponse;
import cn.branonex.drivingexam.model.forum.ImageModel;
import cn.branonex.drivingexam.model.wrap.CoachCommentWrap;
import cn.branonex.drivingexam.model.wrap.CoachDetailWrap;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.WebActivity;
import cn.branonex.drivingexam.ui.apply.FieldPicsActivity;
import cn.branonex.drivingexam.ui.apply.MapActivity;
import cn.branonex.drivingexam.ui.bbs.forum.ForumShowPhotoActivity;
import cn.branonex.drivingexam.utils.LocationManager;
import cn.branonex.drivingexam.utils.ImageLoader2;
import cn.branonex.drivingexam.utils.ImageUrlBuilder;
import cn.branonex.drivingexam.utils.PhoneUtils;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.utils.StringUtils;
import cn.branonex.drivingexam.utils.ErrorHandler;
import cn.branonex.drivingexam.widget.LoadMoreListView;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ObjectRequest;
import com.android.volley.extend.ResponseListener;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AppointCoachDetailActivity extends BaseActionBarActivity implements LoadMoreListView.OnLoadMoreListener, ISimpleDialogListener {
    /**
     * Intent extra keys written by start and read in onCreate; the coach travels as a Parcelable.
     */
    private static final String EXTRA_COACH = "extra_AppointCoachDetailActivity_coach";
    private static final String EXTRA_COURSE = "extra_course";
    @Bind(R.id.appoint_coach_info)
    TextView appointInfo;
    @Bind(R.id.appoint_coach_submit)
    TextView submit;
    @Bind(R.id.appoint_coach_submit_container)
    View container;
    /**
     * Course number from the intent, 2 when absent; only 2 and 3 map to a bind status.
     */
    int course;
    /**
     * Holds the loaded comments. Its count is both the offset for the next page and the test for
     * showing the comment title.
     */
    CoachCommentAdapter commentAdapter;
    /**
     * Starts as the intent coach and is replaced by each successful detail response. Several
     * handlers check it for null before using it.
     */
    Coach coach;
    HeaderHolder headerHolder;
    DecimalFormat scoreFormat = new DecimalFormat("0.#");
    @Bind(R.id.lmlv_list)
    LoadMoreListView mListView;
    @Bind(R.id.content_view)
    View contentView;
    @Bind(R.id.loading_data_tipsview)
    LoadingDataTipsView loadingDataTipsView;
    /**
     * Bind status for this course from the shared user info. It stays null when there is no user
     * info, no bound-coach holder, or the course is neither 2 nor 3, and then canBindNow is false
     * and the bind bar stays hidden. bindCoach may create and fill it.
     */
    AppointmentStatusHolder.CourseBindStatus bindStatus = null;
    AppointDetail appointDetail;
    int courseFlag;
    /**
     * Request codes that let onPositiveButtonClicked tell the bind dialog from the call dialog.
     */
    private static final int REQUEST_CODE_BIND = 24;
    private static final int REQUEST_CODE_CALL = 25;

    /**
     * Sets both extras under the keys onCreate reads, so callers should launch the screen through
     * this method.
     */
    public static void start(Context context, Coach coach, int course) {
        Intent intent = new Intent(context, AppointCoachDetailActivity.class);
        intent.putExtra(EXTRA_COACH, coach);
        intent.putExtra(EXTRA_COURSE, course);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_coach);
        // Binding must come before any use of the annotated fields below; the header views are
        // bound separately by HeaderHolder.
        ButterKnife.bind(this);
        Toolbar mABToolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(mABToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("教练详情");
        // The intent coach is shown right away so the header has content while the detail request
        // runs.
        coach = getIntent().getParcelableExtra(EXTRA_COACH);
        course = getIntent().getIntExtra(EXTRA_COURSE, 2);
        if (JiaKaoTongApplication.getInstance().getAppointUserInfo() != null) {
            AppointmentStatusHolder bindCoach = JiaKaoTongApplication.getInstance().getAppointUserInfo().getBindCoach();
            if (bindCoach != null) {
                if (course == 2) {
                    bindStatus = bindCoach.getCourse2Status();
                } else if (course == 3) {
                    bindStatus = bindCoach.getCourse3Status();
                }
            }
        }
        // The header is inflated without a parent and added to the list before the adapter is set,
        // so it scrolls above the comments.
        View headerView = View.inflate(this, R.layout.layout_appoint_coach_header, null);
        headerHolder = new HeaderHolder(headerView);
        mListView.addHeaderView(headerView);
        mListView.setDivider(null);
        mListView.setShowLoadMore(true);
        mListView.setOnLoadMoreListener(this);
        commentAdapter = new CoachCommentAdapter(this);
        mListView.setAdapter(commentAdapter);
        // Renders the intent coach first, then requests the full detail, which renders again and
        // starts the comment load.
        bindCoachInfo();
        loadData();
    }

    void loadData() {
        loadCoachDetail();
    }

    /**
     * Called once with the intent coach and again after each detail response. Every branch
     * therefore sets both the shown and the hidden state instead of relying on the layout
     * defaults.
     */
    void bindCoachInfo() {
        if (coach == null) {
            return;
        }
        ImageLoader2.displayImage(ImageUrlBuilder.build(4, coach.getAvatar()), headerHolder.coachAvatar, true, true, null);
        if (StringUtils.isNotEmpty(coach.getCarNumber())) {
            headerHolder.coachCert.setText(coach.getCarNumber());
        } else {
            headerHolder.coachCert.setText(null);
        }
        headerHolder.coachName.setText(coach.getName());
        headerHolder.ratingContainer.setVisibility(View.VISIBLE);
        headerHolder.coachRatingBar.setRating(coach.getStars());
        headerHolder.coachComments.setText(coach.getComments() + "评价");
        // The parts are joined only when present. For example, age "30", teaching age "8" and 120
        // study hours give "30岁  8年教龄  累计培训120学时".
        String descStr = "";
        if (StringUtils.isNotEmpty(coach.getAge())) {
            descStr = coach.getAge() + "岁  ";
        }
        if (StringUtils.isNotEmpty(coach.getTeachAge())) {
            descStr = descStr + coach.getTeachAge() + "年教龄  ";
        }
        if (coach.getStudyTotal() > 0) {
            descStr = descStr + "累计培训" + coach.getStudyTotal() + "学时";
        }
        headerHolder.coachDesc.setText(descStr);
        headerHolder.coachDesc.setVisibility(View.GONE);

        headerHolder.coachLeft.setText(coach.getCarNumber());
        headerHolder.coachLeft.setVisibility(View.GONE);

        // A bound coach takes precedence: with both counts above zero, only the binding label
        // shows.
        if (coach.getHasBind() > 0) {
            headerHolder.used.setImageResource(R.drawable.label_binding);
            headerHolder.used.setVisibility(View.VISIBLE);
        } else if (coach.getIsAppointment() > 0) {
            headerHolder.used.setImageResource(R.drawable.label_used);
            headerHolder.used.setVisibility(View.VISIBLE);
        } else {
            headerHolder.used.setVisibility(View.GONE);
        }
        // The adapter is still empty on the first render, so the title starts hidden; loadComments
        // updates it once rows arrive.
        headerHolder.commentTitle.setVisibility(commentAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        headerHolder.commentTitle.setText("学员评价 （" + coach.getComments() + "）");

        String teach_number = getResources().getString(R.string.teach_student_number);
        teach_number = teach_number + " " + coach.getStudentTotal();

        String study_number = getResources().getString(R.string.teach_study_number);
        study_number = study_number + " " + coach.getStudyTotal();
        headerHolder.teachStudent.setText(teach_number);
        headerHolder.teachStudy.setText(study_number);

        // Without a field the whole place block is hidden, and with a field that has no pictures
        // only the image row is hidden.
        if (coach.getField() != null) {
            FieldInfo field = coach.getField();
            headerHolder.place.setVisibility(View.VISIBLE);
            headerHolder.placeDistrict.setText(field.getDistrict());
            headerHolder.placeName.setText(field.getName() + " " + LocationManager.formatDistance(field.getDistance()));
            if (field.getPics() == null || field.getPics().size() == 0) {
                headerHolder.placeItem.setVisibility(View.GONE);
            } else {
                headerHolder.placeItem.setVisibility(View.VISIBLE);
                List<String> pictures = field.getPics();
                // All four thumbnails are reset first because the same header is re-rendered, then
                // one is shown per picture, up to four. With three pictures, images 1 to 3 show
                // and the fourth keeps its space but stays blank; pictures beyond the fourth are
                // not shown.
                headerHolder.placeImg1.setVisibility(View.INVISIBLE);
                headerHolder.placeImg2.setVisibility(View.INVISIBLE);
                headerHolder.placeImg3.setVisibility(View.INVISIBLE);
                headerHolder.placeImg4.setVisibility(View.INVISIBLE);

                if (pictures.size() > 0) {
                    ImageLoader2.displayImage(ImageUrlBuilder.build(4, pictures.get(0)), headerHolder.placeImg1, true, true, null);
                    headerHolder.placeImg1.setVisibility(View.VISIBLE);
                }
                if (pictures.size() > 1) {
                    ImageLoader2.displayImage(ImageUrlBuilder.build(4, pictures.get(1)), headerHolder.placeImg2, true, true, null);
                    headerHolder.placeImg2.setVisibility(View.VISIBLE);
                }
                if (pictures.size() > 2) {
                    ImageLoader2.displayImage(ImageUrlBuilder.build(4, pictures.get(2)), headerHolder.placeImg3, true, true, null);
                    headerHolder.placeImg3.setVisibility(View.VISIBLE);
                }
                if (pictures.size() > 3) {
                    ImageLoader2.displayImage(ImageUrlBuilder.build(4, pictures.get(3)), headerHolder.placeImg4, true, true, null);
                    headerHolder.placeImg4.setVisibility(View.VISIBLE);
                }
            }

        } else {
            headerHolder.place.setVisibility(View.GONE);
        }

        // The count is coloured by spanning from index 1 to length minus 3, skipping the leading
        // character and the three trailing ones. For 3 the text "剩3个名额" has length 5, so [1,2)
        // covers "3"; for 12 the span [1,3) covers "12".
        if (coach.getLeftBindAmount() > 0) {
            String amount = String.format("剩%s个名额", coach.getLeftBindAmount());
            SpannableString spannableString = new SpannableString(amount);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_normal));
            spannableString.setSpan(colorSpan, 1, spannableString.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            appointInfo.setText(spannableString);
            submit.setEnabled(true);
        } else {
            appointInfo.setText("已满");
            submit.setEnabled(false);
        }
        // The bottom bar needs both a permitted bind and a free slot. With no slots left it is
        // hidden, even though appointInfo was set above.
        if (canBindNow() && coach.getLeftBindAmount() > 0) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
        // The listener is replaced on each render. showBindDialog reads bindStatus, which is
        // non-null whenever the container is visible, because canBindNow requires it.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBindDialog();
            }
        });
    }


    @Override
    public void onLoadMore() {
        loadComments(false);
    }

    /**
     * A refresh asks for 5 rows from offset 0 and replaces the list, while load-more asks for 10
     * rows from the current count and appends. For example, a refresh returning 5 of 12 leaves
     * more pages; the next call asks from offset 5 and, after 7 more rows, holds 12 of 12.
     */
    void loadComments(boolean refresh) {
        if (coach == null) {
            return;
        }
        Request request = ApiRequests.coachCommentList(coach.getCoachId(),
                refresh ? 0 : commentAdapter.getCount(),
                refresh ? 5 : 10,
                CachePolicy.NETWORK_ELSE_CACHE,
                new ResponseListener<CoachCommentWrap>() {
                    @Override
                    public void onResponse(CoachCommentWrap response) {
                        // The load-more indicator is cleared first, so it stops on every outcome,
                        // including an empty page.
                        mListView.loadMoreComplete();
                        boolean hasMore = false;
                        // A missing or empty page leaves the adapter untouched, and hasMore stays
                        // false.
                        if (response != null && response.getData() != null && response.getData().getRows() != null && response.getData().getRows().size() > 0) {
                            if (refresh) {
                                commentAdapter.setContents(response.getData().getRows());
                            } else {
                                commentAdapter.addAll(response.getData().getRows());
                            }
                            commentAdapter.notifyDataSetChanged();
                            // More pages remain while fewer rows are held than the server total:
                            // 15 of 20 keeps paging, 20 of 20 stops.
                            hasMore = commentAdapter.getCount() < response.getData().getTotal();
                        }
                        mListView.setHasMore(hasMore);
                        headerHolder.commentTitle.setVisibility(commentAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListView.loadMoreComplete();
                        headerHolder.commentTitle.setVisibility(commentAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                    }
                });
        // The request is queued under a tag built from the activity's request prefix.
        ApiRequests.addToRequestQueue(request, getReqPrefix() + "get groupon");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Requests full details for this course and coach. On success, the response coach replaces the
     * current one, the header re-renders, comments reload from offset 0, the content is revealed
     * and the menu is rebuilt. A null body shows a message and keeps the previous coach.
     */
    void loadCoachDetail() {
        Request request = ApiRequests.coachDetail(course, coach.getCoachId(),
                CachePolicy.NETWORK_ELSE_CACHE,
                new ResponseListener<CoachDetailWrap>() {
                    @Override
                    public void onResponse(CoachDetailWrap response) {
                        if (response == null || response.getData() == null) {
                            loadingDataTipsView.showMessage("获取数据失败");
                            return;
                        }
                        coach = response.getData();
                        bindCoachInfo();
                        loadComments(true);
                        contentView.setVisibility(View.VISIBLE);
                        loadingDataTipsView.hide();
                        invalidateOptionsMenu();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDataTipsView.showNetworkError();
                    }
                }
        );
        ApiRequests.addToRequestQueue(request, getReqPrefix() + " coach detail");
    }

    /**
     * Bind is offered when the course's status either requires a bind or permits one; either flag
     * above zero is enough.
     */
    boolean canBindNow() {
        return bindStatus != null
                && ((bindStatus.getNeedBind() > 0) || bindStatus.getCanBind() > 0);
    }

    /**
     * True only when the status requires a bind, a narrower test than canBindNow.
     */
    boolean needsBinding() {
        return bindStatus != null
                && bindStatus.getNeedBind() > 0;
    }

    /**
     * Runs again after invalidateOptionsMenu in loadCoachDetail, so the title follows the latest
     * coach: unbind when already bound, otherwise bind, or a full label when no slots remain.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_appoint_coach, menu);
        MenuItem item = menu.findItem(R.id.menu_appoint_action);
        if (coach == null) {
            item.setVisible(false);
        } else if (coach.getHasBind() > 0) {
            item.setTitle(R.string.binding_remove);
            item.setVisible(true);
        } else if (!canBindNow()) {
            item.setVisible(false);
        } else {
            item.setTitle(coach.getLeftBindAmount() > 0 ? getString(R.string.binding_confirm) : "已绑满");
            item.setVisible(true);
        }
        // the menu action is always hidden in the end
        item.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Unbind takes precedence when the coach is already bound, and a full coach does nothing. The
     * item is consumed either way.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_appoint_action) {
            if (coach != null) {
                if (coach.getHasBind() > 0) {
                    showUnbindDialog();
                } else if (coach.getLeftBindAmount() > 0) {
                    showBindDialog();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The message comes from the course's bind status. Confirming returns REQUEST_CODE_BIND to
     * onPositiveButtonClicked.
     */
    void showBindDialog() {
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage(bindStatus.getBindMsg())
                .setTitle(R.string.warm_tips)
                .setPositiveButtonText(R.string.binding_confirm_bind)
                .setNegativeButtonText(R.string.binding_cancel)
                .setRequestCode(REQUEST_CODE_BIND)
                .show();
    }

    /**
     * No unbind request is sent here; confirming dials the school's phone through
     * REQUEST_CODE_CALL.
     */
    void showUnbindDialog() {
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage("取消绑定后已预约的课程将自动取消，是否拨打驾校工作人员电话取消绑定?")
                .setTitle(R.string.warm_tips)
                .setPositiveButtonText("拨打")
                .setNegativeButtonText(R.string.cancel)
                .setRequestCode(REQUEST_CODE_CALL)
                .show();
    }

    /**
     * Dispatches on the request code of the dialog that was shown; other codes are ignored.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == REQUEST_CODE_BIND) {
            bindCoach();
        } else if (requestCode == REQUEST_CODE_CALL) {
            if (coach != null) {
                PhoneUtils.call(this, coach.getSchoolTel());
            }
        }

    }

    /**
     * Sends the bind request. The loading dialog is shown before the request is queued, and both
     * callbacks dismiss it.
     */
    void bindCoach() {
        if (coach == null) {
            return;
        }
        ObjectRequest request = ApiRequests.setBindCoach(
                coach.getCoachId(),
                course,
                new ResponseListener<ApiResponse>() {

                    @Override
                    public void onResponse(ApiResponse response) {
                        dismissLoadingDialog();
                        // Success is code 1 in the body; any other code shows the server's
                        // message, and a null body shows a generic failure.
                        if (response != null && response.getCode() == 1) {
                            ToastUtils.show("绑定成功");
                            // The shared user info is patched in place so other readers see the
                            // bind before the refresh below completes. The holder and the status
                            // are created when missing, then the status is marked as bound to this
                            // coach with no bind still required, and stored under course 2 or 3.
                            AppointUserInfo userInfo = JiaKaoTongApplication.getInstance().getAppointUserInfo();
                            if (userInfo != null) {
                                AppointmentStatusHolder bindCoach = userInfo.getBindCoach();
                                if (bindCoach == null) {
                                    bindCoach = new AppointmentStatusHolder();
                                    userInfo.setBindCoach(bindCoach);
                                }
                                if (bindStatus == null) {
                                    bindStatus = new AppointmentStatusHolder.CourseBindStatus();
                                }
                                bindStatus.setHasBind(1);
                                bindStatus.setCoachId(coach.getCoachId());
                                bindStatus.setNeedBind(0);
                                if (course == 2) {
                                    bindCoach.setCourse2Status(bindStatus);
                                } else if (course == 3) {
                                    bindCoach.setCourse3Status(bindStatus);
                                }
                            }
                            // After the local update, the detail is reloaded, the shared user info
                            // is refreshed from the server, and the screen closes.
                            loadCoachDetail();
                            JiaKaoTongApplication.getInstance().refreshAppointUserInfo();
                            finish();
                        } else {
                            ToastUtils.show(response == null ? "绑定失败" : response.getMessage());
                        }
                    }
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        ErrorHandler.handle(error);
                    }
                }
        );
        showLoadingDialog();
        ApiRequests.addToRequestQueue(request, getReqPrefix() + "bind coach");
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * Adds the appointment status change action to the filter supplied by the base activity, so
     * doReceive gets that broadcast.
     */
    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        filter.addAction("cn.branonex.drivingexam.ACTION_APPOINT_STATUS_CHANGED");
        return true;
    }

    /**
     * When the shared user info reports class type 13 the screen closes; otherwise the coach
     * detail is reloaded and re-rendered.
     */
    @Override
    protected void doReceive(Intent intent) {
        super.doReceive(intent);
        if (intent != null && "cn.branonex.drivingexam.ACTION_APPOINT_STATUS_CHANGED".equals(intent.getAction())) {
            AppointUserInfo userInfo = JiaKaoTongApplication.getInstance().getAppointUserInfo();
            if (userInfo != null && userInfo.getClassType() == 13) {
                finish();
            } else {
                loadCoachDetail();
            }
        }
    }

    /**
     * Holds the list-header views. As an inner class, its handlers read the activity's current
     * coach, so clicks act on the latest detail rather than on the coach present when the header
     * was inflated.
     */
    class HeaderHolder {
        @Bind(R.id.coach_item_avatar)
        ImageView coachAvatar;
        @Bind(R.id.coach_item_name)
        TextView coachName;
        @Bind(R.id.coach_item_cert)
        TextView coachCert;
        @Bind(R.id.coach_item_rating)
        RatingBar coachRatingBar;
        @Bind(R.id.coach_item_comments_count)
        TextView coachComments;
        @Bind(R.id.coach_item_desc)
        TextView coachDesc;
        @Bind(R.id.coach_item_left)
        TextView coachLeft;
        @Bind(R.id.coach_item_used)
        ImageView used;
        @Bind(R.id.appoint_coach_comments)
        TextView commentTitle;
        @Bind(R.id.coach_item_rating_container)
        View ratingContainer;
        @Bind(R.id.coach_item_binding)
        TextView bind;

        @Bind(R.id.appoint_coach_teach_student)
        TextView teachStudent;
        @Bind(R.id.appoint_coach_teach_study)
        TextView teachStudy;

        @Bind(R.id.appoint_coach_place)
        View place;
        @Bind(R.id.apply_place_item_district)
        TextView placeDistrict;
        @Bind(R.id.apply_place_item_name)
        TextView placeName;
        @Bind(R.id.apply_place_item_imgs)
        View placeItem;
        @Bind(R.id.apply_place_item_img_1)
        ImageView placeImg1;
        @Bind(R.id.apply_place_item_img_2)
        ImageView placeImg2;
        @Bind(R.id.apply_place_item_img_3)
        ImageView placeImg3;
        @Bind(R.id.apply_place_item_img_4)
        ImageView placeImg4;

        public HeaderHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Opens the photo viewer with a one-item list holding the avatar value as stored, not the
         * sized URL built for the thumbnail.
         */
        @OnClick(R.id.coach_item_avatar)
        void omImageClick() {
            ArrayList<ImageModel> tmpdata = new ArrayList<>();
            ImageModel imgmod = new ImageModel();
            imgmod.setUrl(coach.getAvatar());
            tmpdata.add(imgmod);
            ForumShowPhotoActivity.launch(AppointCoachDetailActivity.this, tmpdata);
        }

        /**
         * Maps each thumbnail to its picture index, 0 to 3; any other id leaves the index at 0.
         */
        @OnClick({R.id.apply_place_item_img_1,
                R.id.apply_place_item_img_2,
                R.id.apply_place_item_img_3,
                R.id.apply_place_item_img_4,})
        void onImageClick(View v) {
            int idx = 0;
            switch (v.getId()) {
                case R.id.apply_place_item_img_1:
                    idx = 0;
                    break;
                case R.id.apply_place_item_img_2:
                    idx = 1;
                    break;
                case R.id.apply_place_item_img_3:
                    idx = 2;
                    break;
                case R.id.apply_place_item_img_4:
                    idx = 3;
                    break;
            }
            openFieldPics(idx);
        }

        /**
         * Does nothing when the coach has no field; otherwise the picture screen opens at the
         * given index.
         */
        void openFieldPics(int index) {
            if (coach.getField() != null) {
                FieldPicsActivity.start(AppointCoachDetailActivity.this, coach.getField(), index);
            }
        }

        /**
         * Opens the rules page in the in-app web screen.
         */
        @OnClick(R.id.appoint_coach_rule)
        void viewRules() {
            WebActivity.openUrl(AppointCoachDetailActivity.this, "http://shortlink.example/url/BU72ar", false);
        }

        /**
         * Opens the map for the coach's field; does nothing without a coach or field.
         */
        @OnClick(R.id.apply_place_item_container)
        public void onPlaceClick() {
            if (coach != null && coach.getField() != null) {
                FieldInfo field = coach.getField();
                MapActivity.start(AppointCoachDetailActivity.this, field);
            }
        }
    }
}
