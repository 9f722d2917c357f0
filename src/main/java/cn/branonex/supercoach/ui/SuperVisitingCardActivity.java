/*
 * Shows a coach's detail card. It reads a coach mobile or cid, the isSparring flag and a fallback
 * SuperCoachInfo JSON from the launch Intent, then requests the card from the server. doResponse
 * fills the header, rating, coupons, tags, classes, practice-partner section, photo pager and
 * training fields from the reply and stores it in mData. When the reply carries a cid, a second
 * request loads up to three learner comments. Clicks on classes, fields, photos, the head image
 * and the apply button open other screens, passing mData as JSON or parts of it.
 */
package cn.branonex.supercoach.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.share.ShareContentFactory;
import cn.branonex.drivingexam.share.ShareDelegate;
import cn.branonex.drivingexam.share.ShareItem;
import cn.branonex.drivingexam.model.ActivityBean;
import cn.branonex.drivingexam.model.apply.FieldInfo;
import cn.branonex.drivingexam.model.response.ApiResponse;
import cn.branonex.drivingexam.model.forum.ImageModel;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.WebActivity;
import cn.branonex.drivingexam.ui.apply.FieldPicsActivity;
import cn.branonex.drivingexam.ui.apply.MapActivity;
import cn.branonex.drivingexam.ui.bbs.forum.ForumShowPhotoActivity;
import cn.branonex.drivingexam.ui.coach.DirectConsultationCoachActivity;
import cn.branonex.drivingexam.utils.DensityUtils2;
import cn.branonex.drivingexam.utils.LogUtils2;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.ImageLoader2;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.utils.StringUtils;
import cn.branonex.drivingexam.utils.FeatureUtils;
import cn.branonex.drivingexam.utils.GlideHelper.GlideLoader;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingexam.widget.ActivityItemView;
import cn.branonex.drivingexam.widget.CouponItemView;
import cn.branonex.drivingexam.widget.mycoach.MyCoachCardCommentByLearnerView;
import cn.branonex.drivingexam.widget.roundimg.RoundedImageView;
import cn.branonex.supercoach.adapter.SuperVisitingCardClassAdapter;
import cn.branonex.supercoach.adapter.SuperVisitingCardFieldsAdapter;
import cn.branonex.supercoach.jsonbean.CoachCardInfo;
import cn.branonex.supercoach.jsonbean.LearnerNewComment;
import cn.branonex.supercoach.jsonbean.SuperCoachInfo;
import cn.branonex.supercoach.jsonbean.SuperJsonCoachInfoMain;
import cn.branonex.supercoach.widget.NoScrollListView;

import com.android.volley.VolleyError;
import com.android.volley.extend.GsonHelper;
import com.android.volley.extend.ResponseListener;
import com.chelun.clshare.callback.ShareCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handles clicks on the apply button, head image and license row through onClick; other views get
 * their own anonymous listeners in onCreate.
 */
public class SuperVisitingCardActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Intent extra keys. SUPERCOACHINFO carries a SuperCoachInfo serialized with Gson and is read
     * only when the server reply has no card. COACH_ID and AVGSTARS are written for
     * LearnerCommentCoachActivity.
     */
    public static final String SUPERCOACHINFO = "SuperCoachInfo";
    public static final String COACH_ID = "coach_id";
    public static final String COACH_MOBILE = "supercoachmobile";
    public static final String AVGSTARS = "avgstars";
    public static final String EXTRA_ISSPARRING = "extra_isparring";
    public static final String COACH_CID = "coach_cid";
    private boolean isSparring;
    private RelativeLayout mCoachEnter;
    private View mEnterSeparatedView;
    private TextView mSchool;
    private TextView mName;
    private TextView mStudentCount;
    private TextView mStudentDes;
    private TextView mPeriod;
    private TextView mPeriodDes;
    private RoundedImageView mHeadImage;
    /**
     * Holds the data from the last successful reply and stays null until doResponse runs, which is
     * why onClick and the share action check it before use.
     */
    private CoachCardInfo mData;
    private LinearLayout mPracticePartnerLayout;
    private View mVerdividerBanxingToPeilian;
    private PracticePartnerView mPartnerView;
    private LinearLayout mClassLayout;
    private NoScrollListView mClassList;
    private SuperVisitingCardClassAdapter mClassAdapter;
    private LinearLayout llRange;
    private TextView mRange;
    private LinearLayout mGroundLayout;
    private NoScrollListView mFieldList;
    private SuperVisitingCardFieldsAdapter mFieldsAdapter;
    private LoadingDataTipsView mLoadingView;
    private ScrollView mScrollView;
    private String mCoachMobile;
    private String mCoachCid;
    private View mViewLinePracticeDriving;
    private View applyView;
    private TextView apply_tv;
    private ImageView mHeadImageAreaDistrict;
    /**
     * Holds the big-image URL of each card photo, rebuilt in doResponse. It is shared with the
     * pager adapter and passed to the map screen when a training field is clicked.
     */
    private ArrayList<String> mUrls;

    /**
     * The generated ViewBinder fills these fields during ButterKnife.bind in onCreate, assigning
     * them directly, so they must stay non-private.
     */
    @Bind(R.id.coupons_container)
    LinearLayout couponsContainer;
    @Bind(R.id.coach_tags_view)
    LinearLayout coachTagsView;
    @Bind(R.id.ratingBar)
    RatingBar ratingBar;
    @Bind(R.id.activity_visiting_heard_frame)
    RelativeLayout frameLayout;
    @Bind(R.id.activity_visiting_view_pager)
    ViewPager viewPager;
    @Bind(R.id.tv_Pager)
    TextView tvPager;
    @Bind(R.id.card_coach_ll)
    LinearLayout coachCard;
    @Bind(R.id.coach_description_tags)
    LinearLayout coachTags;
    @Bind(R.id.view_line_range)
    View lineRange;
    @Bind(R.id.view_line_learnercomment)
    View lineLearnerComment;
    @Bind(R.id.view_divider_10dp_user_intro)
    View userIntroLine;
    @Bind(R.id.activity_visiting_card_user_intro_layout)
    LinearLayout userIntroLayout;
    @Bind(R.id.tvUserIntro)
    TextView tvUserIntro;
    @Bind(R.id.img_installment_icon)
    ImageView imgInstallment;

    private ImageViewPagerAdapter viewPagerAdapter;

    private RelativeLayout mRelativeLayoutLearnerComment;
    private RatingBar mRlLearnerCommentRatingBar;
    private MyCoachCardCommentByLearnerView mMyCoachCardCommentByLearnerView1;
    private MyCoachCardCommentByLearnerView mMyCoachCardCommentByLearnerView2;
    private MyCoachCardCommentByLearnerView mMyCoachCardCommentByLearnerView3;
    /**
     * Holds the three comment views in order so getCommentFromServer can index them by comment
     * position; its size of three is why at most three comments are shown.
     */
    private ArrayList<MyCoachCardCommentByLearnerView> myCoachCardCommentByLearnerViews = new ArrayList<>();
    private RelativeLayout mRlLearnerCommentCoachTotal;
    private TextView mTvLearnerCommentCoachTotal;
    /**
     * Set from mData.cid in doResponse. getCommentFromServer does nothing while it is empty, and
     * it is passed on to the all-comments screen.
     */
    private String mCoachId;
    LinearLayout linear_install;
    // 个人信息中 教练通行证
    private View mDriveLicenseLayout;
    private View mSuperCoachCardDivider;
    /**
     * Average star rating from the comment reply, 0 until that reply arrives; it is forwarded to
     * LearnerCommentCoachActivity under AVGSTARS.
     */
    private float avgstars;

    /**
     * Starts the card by coach mobile. A null caller falls back to the application's current
     * activity. If that is also null, the Intent is started from the application context, which
     * Android allows only with FLAG_ACTIVITY_NEW_TASK. FLAG_ACTIVITY_CLEAR_TOP clears any
     * activities above an existing instance of this screen in the task.
     */
    public static void enter(Activity context, String mobile, SuperCoachInfo info) {
        if (context == null) {
            context = JiaKaoTongApplication.getInstance().getCurrentActivity();
        }
        if (context == null) {
            Intent intent = new Intent(JiaKaoTongApplication.getInstance(), SuperVisitingCardActivity.class);
            intent.putExtra(COACH_MOBILE, mobile);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(SUPERCOACHINFO, GsonHelper.getGsonInstance().toJson(info));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JiaKaoTongApplication.getInstance().startActivity(intent);
        } else {
            Intent intent = new Intent(context, SuperVisitingCardActivity.class);
            intent.putExtra(COACH_MOBILE, mobile);
            intent.putExtra(SUPERCOACHINFO, GsonHelper.getGsonInstance().toJson(info));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Same as the mobile variant, but the coach is identified by cid under COACH_CID. updateData
     * accepts either the mobile or the cid being present.
     */
    public static void enter(Activity context, SuperCoachInfo info, String cid) {
        if (context == null) {
            context = JiaKaoTongApplication.getInstance().getCurrentActivity();
        }
        if (context == null) {
            Intent intent = new Intent(JiaKaoTongApplication.getInstance(), SuperVisitingCardActivity.class);
            intent.putExtra(COACH_CID, cid);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(SUPERCOACHINFO, GsonHelper.getGsonInstance().toJson(info));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JiaKaoTongApplication.getInstance().startActivity(intent);
        } else {
            Intent intent = new Intent(context, SuperVisitingCardActivity.class);
            intent.putExtra(COACH_CID, cid);
            intent.putExtra(SUPERCOACHINFO, GsonHelper.getGsonInstance().toJson(info));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Adds EXTRA_ISSPARRING, which onCreate reads to switch the screen into sparring mode. In the
     * application-context branch, no FLAG_ACTIVITY_CLEAR_TOP is added.
     */
    public static void enter(Activity context, String mobile, SuperCoachInfo info, boolean isSparring) {
        if (context == null) {
            context = JiaKaoTongApplication.getInstance().getCurrentActivity();
        }
        if (context == null) {
            Intent intent = new Intent(JiaKaoTongApplication.getInstance(), SuperVisitingCardActivity.class);
            intent.putExtra(COACH_MOBILE, mobile);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(SUPERCOACHINFO, GsonHelper.getGsonInstance().toJson(info));
            intent.putExtra(EXTRA_ISSPARRING, isSparring);
            JiaKaoTongApplication.getInstance().startActivity(intent);
        } else {
            Intent intent = new Intent(context, SuperVisitingCardActivity.class);
            intent.putExtra(COACH_MOBILE, mobile);
            intent.putExtra(SUPERCOACHINFO, GsonHelper.getGsonInstance().toJson(info));
            intent.putExtra(EXTRA_ISSPARRING, isSparring);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind and every findViewById below, since
        // both look up views in the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.super_activity_visiting_card);
        ButterKnife.bind(this);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("教练详情");
        // Counts visits to this screen in UserManager's store. It reads the stored value with a
        // default of 0 and writes it back plus one, so the first visit stores 1.
        int count = UserManager.getInstance().getInt("ENTERCOACHDETAILCOUNT", 0);
        UserManager.getInstance().putInt("ENTERCOACHDETAILCOUNT", count + 1);
        isSparring = getIntent().getBooleanExtra(EXTRA_ISSPARRING, false);

        mSuperCoachCardDivider = findViewById(R.id.super_coach_card_divider);
        mCoachMobile = getIntent().getStringExtra(COACH_MOBILE);
        mCoachCid = getIntent().getStringExtra(COACH_CID);
        mLoadingView = findViewById(R.id.loading_view);
        mScrollView = findViewById(R.id.scroll_view);
        mHeadImage = findViewById(R.id.activity_visiting_card_head);
        mHeadImageAreaDistrict = findViewById(R.id.activity_visiting_card_head_area_district);
        mName = findViewById(R.id.activity_visiting_card_name);
        mSchool = findViewById(R.id.activity_visiting_card_school);
        mStudentCount = findViewById(R.id.activity_visiting_card_student_count);
        mStudentDes = findViewById(R.id.activity_visiting_card_student_des);
        mPeriod = findViewById(R.id.activity_visiting_card_period);
        mPeriodDes = findViewById(R.id.activity_visiting_card_period_des);
        //个人信息中教练通行证
        mDriveLicenseLayout = findViewById(R.id.ll_license_layout);

        linear_install = findViewById(R.id.linear_install);
        // In sparring mode the period value and its label are hidden from the start; doResponse
        // hides them again after filling them.
        if (isSparring) {
            //两个隐藏字
            mPeriod.setVisibility(View.GONE);
            mPeriodDes.setVisibility(View.GONE);
        }
        mPracticePartnerLayout = findViewById(R.id.activity_visiting_card_practice_partner_latyout);
        mVerdividerBanxingToPeilian = findViewById(R.id.view_divider_10dp_banxing_peilian);
        mPartnerView = findViewById(R.id.activity_visiting_card_practice_partner_view);
        mClassLayout = findViewById(R.id.activity_visiting_card_class_layout);
        mClassList = findViewById(R.id.activity_visiting_card_class_list);
        llRange = findViewById(R.id.llRange);
        mRange = findViewById(R.id.activity_visiting_card_range);
        mGroundLayout = findViewById(R.id.activity_visiting_card_practice_driving_latyout);
        mFieldList = findViewById(R.id.activity_visiting_card_practice_driving);
        mViewLinePracticeDriving = findViewById(R.id.view_line_card_practice_driving);

        apply_tv = findViewById(R.id.apply_tv);
        applyView = findViewById(R.id.apply_ll);
        if (isSparring) {
            apply_tv.setText("我要咨询");
        }
        // The apply button, head image and license row share this activity's onClick, which
        // switches on the view id.
        findViewById(R.id.apply_ll_inner).setOnClickListener(this);
        mHeadImage.setOnClickListener(this);
        mDriveLicenseLayout.setOnClickListener(this);
        //教练评价页面
        mRelativeLayoutLearnerComment = findViewById(R.id.rl_learnercomment);
        mRlLearnerCommentRatingBar = findViewById(R.id.rating_rl_learnercomment);
        mMyCoachCardCommentByLearnerView1 = findViewById(R.id.coach_card_learner_comment_list1);
        mMyCoachCardCommentByLearnerView2 = findViewById(R.id.coach_card_learner_comment_list2);
        mMyCoachCardCommentByLearnerView3 = findViewById(R.id.coach_card_learner_comment_list3);
        myCoachCardCommentByLearnerViews.add(mMyCoachCardCommentByLearnerView1);
        myCoachCardCommentByLearnerViews.add(mMyCoachCardCommentByLearnerView2);
        myCoachCardCommentByLearnerViews.add(mMyCoachCardCommentByLearnerView3);
        //查看全部评价
        mRlLearnerCommentCoachTotal = findViewById(R.id.rl_learner_comment_coach_total);
        mTvLearnerCommentCoachTotal = findViewById(R.id.tv_learner_comment_coach_total);
        //孵化入驻
        mCoachEnter = findViewById(R.id.rl_coach_enter);
        mEnterSeparatedView = findViewById(R.id.view_coach_enter);
        mEnterSeparatedView.setVisibility(View.VISIBLE);

        // The join entry logs an analytics event and opens a web page; doResponse makes it visible
        // once data arrives.
        mCoachEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "670_coach_join", "教练入驻-详情");
                WebActivity.start(SuperVisitingCardActivity.this, "http://links.example/url/CDTzmU");
            }
        });

        // getCommentFromServer makes this link visible only when more than three comments exist,
        // so by then mCoachId is set and avgstars holds the reply's rating.
        mRlLearnerCommentCoachTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 去往教练评价
                Intent intent = new Intent(SuperVisitingCardActivity.this, LearnerCommentCoachActivity.class);
                intent.putExtra(COACH_ID, mCoachId);
                intent.putExtra(AVGSTARS, avgstars);
                startActivity(intent);
            }
        });
        // Sends the whole mData as JSON to the apply screen, together with the current sparring
        // flag.
        mPracticePartnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuperApplyActivity.enter(SuperVisitingCardActivity.this, GsonHelper.getGsonInstance().toJson(mData), 0, 2, isSparring);
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "664_super_coach_bm", "陪练");
            }
        });
        mClassAdapter = new SuperVisitingCardClassAdapter(this, true);
        mClassList.setAdapter(mClassAdapter);
        // The clicked row position goes to the apply screen as the class index, and the sparring
        // argument is passed as false whatever the mode.
        mClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                SuperApplyActivity.enter(SuperVisitingCardActivity.this, GsonHelper.getGsonInstance().toJson(mData), pos, 1, false);
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "664_super_coach_bm", "班型");
            }
        });

        mFieldsAdapter = new SuperVisitingCardFieldsAdapter(this);
        mFieldList.setAdapter(mFieldsAdapter);
        // Builds a FieldInfo for the map screen from the clicked field's coordinates and address,
        // plus all card photo URLs when there are any. doResponse sorts mData.fields in place
        // before passing it to the adapter, and pos is used as an index into that sorted list.
        mFieldList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                FieldInfo info = new FieldInfo();
                if (mData.fields != null) {
                    CoachCardInfo.FieldsEntity e = mData.fields.get(pos);
                    info.setLat(e.lat);
                    info.setLng(e.lng);
                    info.setAddress(e.address);
                    info.setName("训练场位置");
                }
                if (mUrls != null && mUrls.size() > 0) {
                    info.setPics(mUrls);
                }

                MapActivity.start(SuperVisitingCardActivity.this, info, false);
            }
        });

        // The adapter starts empty; doResponse later supplies the images and URLs.
        viewPagerAdapter = new ImageViewPagerAdapter(this);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page indices start at 0, and i + 1 is added as integers before the string join,
                // so page i = 1 of 5 shows "2/5". The counter is hidden when there is only one
                // page.
                tvPager.setVisibility(viewPagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
                if (viewPagerAdapter.getCount() > 1) {
                    tvPager.setText(i + 1 + "/" + (viewPagerAdapter.getCount()));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Runs last, after every listener and adapter above is in place, so the reply handler can
        // fill them.
        updateData();
    }

    /**
     * Loads learner comments for mCoachId and is called from doResponse once the card reply has a
     * cid. On code 1 it sets the comment rating and total, binds up to three comments into the
     * fixed views and shows the all-comments link only when the total exceeds 3. With no comments,
     * the section, its divider and the link are hidden. Other codes show the server message.
     */
    private void getCommentFromServer() {
        if (TextUtils.isEmpty(mCoachId)) {
            return;
        }

        ApiRequests.addToRequestQueue(ApiRequests.getCoachNewComment(this.mCoachId, new ResponseListener<ApiResponse<LearnerNewComment>>() {
            @Override
            public void onResponse(ApiResponse<LearnerNewComment> data) {
                if (data != null && data.getData() != null) {
                    LearnerNewComment mLearnerNewComment = null;
                    mLearnerNewComment = data.getData();
                    if (data.getCode() == 1) {
                        //评价的星星
                        float stars = mLearnerNewComment.getStars();
                        avgstars = stars;
                        mRlLearnerCommentRatingBar.setRating(stars);

                        int total = mLearnerNewComment.getTotal();
                        mTvLearnerCommentCoachTotal.setText("查看全部" + total + "条评价");

                        List<LearnerNewComment.InfolistBean> infolist = mLearnerNewComment.getInfolist();
                        if (infolist != null && infolist.size() > 0) {
                            mRelativeLayoutLearnerComment.setVisibility(View.VISIBLE);
                            lineLearnerComment.setVisibility(View.VISIBLE);
                            mSuperCoachCardDivider.setVisibility(View.VISIBLE);
                            // Caps the loop at the three views in
                            // myCoachCardCommentByLearnerViews. Five comments bind indices 0, 1
                            // and 2; two comments bind 0 and 1 and leave the third view as the
                            // layout had it.
                            int length = infolist.size();
                            if (length > 3) {
                                length = 3;
                            }
                            for (int i = 0; i < length; i++) {
                                LearnerNewComment.InfolistBean infolistBean = infolist.get(i);
                                myCoachCardCommentByLearnerViews.get(i).bindData(infolistBean);
                                myCoachCardCommentByLearnerViews.get(i).setVisibility(View.VISIBLE);
                            }
                            if (total > 3) {
                                mRlLearnerCommentCoachTotal.setVisibility(View.VISIBLE);
                            }
                        } else {
                            lineLearnerComment.setVisibility(View.GONE);
                            mRelativeLayoutLearnerComment.setVisibility(View.GONE);
                            mRlLearnerCommentCoachTotal.setVisibility(View.GONE);
                        }
                    } else {
                        if (!TextUtils.isEmpty(data.getMessage())) {
                            ToastUtils.show(data.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A comment failure only dismisses any toast; the comment section keeps whatever
                // state the layout gave it.
                if (isFinishing()) {
                    return;
                }
                ToastUtils.dismiss();
            }
        }), getReqPrefix() + "newComment");
    }

    /**
     * Chooses the card request. With neither a mobile nor a cid there is nothing to load, so the
     * screen closes. Sparring mode asks for sparring info by mobile only; otherwise the card is
     * requested by mobile and cid. Both paths end in doResponse, and each request is queued under
     * a tag built from getReqPrefix().
     */
    private void updateData() {
        if (TextUtils.isEmpty(mCoachMobile) && TextUtils.isEmpty(mCoachCid)) {
            finish();
            return;
        }

        if (isSparring) {
            ApiRequests.addToRequestQueue(ApiRequests.getSparringInfo(mCoachMobile, new ResponseListener<SuperJsonCoachInfoMain>() {
                @Override
                public void onResponse(SuperJsonCoachInfoMain response) {
                    doResponse(response);
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A failed card request closes the screen, since without data there is nothing
                    // to show.
                    if (isFinishing()) {
                        return;
                    }
                    ToastUtils.dismiss();
                    finish();
                }
            }), getReqPrefix() + "getSparringInfo");
        } else {
            ApiRequests.addToRequestQueue(ApiRequests.superCoachVisitingCard(mCoachMobile, mCoachCid, new ResponseListener<SuperJsonCoachInfoMain>() {
                @Override
                public void onResponse(SuperJsonCoachInfoMain response) {
                    doResponse(response);
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (isFinishing()) {
                        return;
                    }
                    ToastUtils.dismiss();
                    finish();
                }
            }), getReqPrefix() + "supercoachCard");
        }
    }

    /**
     * Renders a card reply. It returns early when the activity is finishing, because the request
     * may complete after the user has left. A null reply or null data shows an error toast and a
     * tip in the loading view and stops there. Otherwise mData is replaced, and each section is
     * shown or hidden according to the fields present.
     */
    public void doResponse(SuperJsonCoachInfoMain response) {
        if (isFinishing()) {
            return;
        }
        mLoadingView.hideLoading(); //告知加载成功

        if (response == null || response.data == null) {
            ToastUtils.show(response == null ? "获取数据失败" : response.getMessage());
            mLoadingView.showTip(response != null ? response.getMessage() : "获取数据失败");
            return;
        } else {
            mCoachEnter.setVisibility(View.VISIBLE);
            mData = response.data;
            // The installment icon needs both fenqi_msg_info and an enabled feature flag. Without
            // an icon_url the icon is hidden again, even though its click listener is still set
            // below.
            if (mData.fenqi_msg_info != null && FeatureUtils.isEnabled(3)) {
                imgInstallment.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mData.fenqi_msg_info.icon_url)) {
                    GlideLoader.getInstance().load(this, mData.fenqi_msg_info.icon_url, imgInstallment);
                } else {
                    imgInstallment.setVisibility(View.GONE);
                }
                imgInstallment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsUtils.onEvent(v.getContext(), "664_super_coach_fqxc", "点击分期学车");
                        WebActivity.start(v.getContext(), mData.fenqi_msg_info.url);
                    }
                });
            } else {
                imgInstallment.setVisibility(View.GONE);
            }

            // 教练通行证信息
            if (mData.rtmInfo != null) {
                // The license row and its divider show only when rtmInfo status is 1. When rtmInfo
                // is null, both keep their layout visibility.
                mDriveLicenseLayout.setVisibility(mData.rtmInfo.getStatus() == 1 ? View.VISIBLE : View.GONE);
                findViewById(R.id.line_divider3).setVisibility(mData.rtmInfo.getStatus() == 1 ? View.VISIBLE : View.GONE);
                if (!TextUtils.isEmpty(mData.rtmInfo.getIcon())) {
                    ImageView imgLicenseItell = findViewById(R.id.img_license_itell);
                    ImageLoader2.display(mData.rtmInfo.getIcon(), imgLicenseItell);
                }
            }

            // Setting mCoachId here is what lets getCommentFromServer run, so comments are
            // requested only after a card reply with a non-empty cid.
            if (!TextUtils.isEmpty(mData.cid)) {
                mCoachId = mData.cid;
                getCommentFromServer();
            }

            // When the server sends no card, a CardEntity is built from the SuperCoachInfo JSON
            // passed by enter, with the mobile taken from the Intent. If that extra is absent,
            // Gson returns null for a null string, the card stays null and the no-card tip is
            // shown below.
            if (mData.card == null) {
                if (getIntent() != null) {
                    Gson gson = GsonHelper.getGsonInstance();
                    String content = getIntent().getStringExtra(SUPERCOACHINFO);
                    SuperCoachInfo info = gson.fromJson(content, SuperCoachInfo.class);
                    if (info != null) {
                        mData.card = new CoachCardInfo.CardEntity();
                        mData.card.headimg = info.avatar;
                        mData.card.name = info.name;
                        mData.card.jx = info.schoolname;
                        mData.card.stuCount = info.stuCount;
                        mData.card.svip = info.svip;
                        mData.card.stars = info.stars;
                        mData.card.mobile = mCoachMobile;
                        if (applyView != null) {
                            applyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            if (mData.card != null) {
                if (mData.card.svip == 1) {
                    mHeadImageAreaDistrict.setVisibility(View.VISIBLE);
                } else {
                    mHeadImageAreaDistrict.setVisibility(View.GONE);
                }

                // A card makes the apply bar and the scroll content visible and logs an open
                // event.
                applyView.setVisibility(View.VISIBLE);
                mScrollView.setVisibility(View.VISIBLE);
                AnalyticsUtils.onEvent(this, "super_coach_advice_open");

                // Null text fields become empty strings so the image loader, setText and the
                // emptiness checks below never receive null; an empty srange then hides the range
                // row.
                if (mData.card.headimg == null) {
                    mData.card.headimg = "";
                }
                if (mData.card.name == null) {
                    mData.card.name = "";
                }
                if (mData.card.jx == null) {
                    mData.card.jx = "";
                }
                if (mData.card.srange == null) {
                    mData.card.srange = "";
                }
                if (mData.card.place == null) {
                    mData.card.place = "";
                }

                ImageLoader2.display(mData.card.headimg, mHeadImage, true, true, R.drawable.exam_avatar_default, null);

                //活动封面icon
                if (StringUtils.isNotEmpty(mData.card.activity_cover_icon)) {
                    //封面图标
                    ImageView imgActivityCoverIcon = findViewById(R.id.activity_visiting_card_head_cover);
                    ImageLoader2.display(mData.card.activity_cover_icon, imgActivityCoverIcon);
                    findViewById(R.id.activity_visiting_card_head_cover).setVisibility(View.VISIBLE);
                } else {
                    //封面图标
                    findViewById(R.id.activity_visiting_card_head_cover).setVisibility(View.GONE);
                }

                if (StringUtils.isNotEmpty(mData.card.name)) {
                    mName.setText(StringUtils.trim(mData.card.name));
                }
                mSchool.setText(mData.card.jx);
                // The student count and its label appear only for a non-zero count; at 0 they keep
                // their layout visibility.
                if (mData.card.stuCount != 0) {
                    mStudentDes.setVisibility(View.VISIBLE);
                    mStudentCount.setVisibility(View.VISIBLE);
                    mStudentCount.setText(String.valueOf(mData.card.stuCount));
                }
                // Both branches set a period text and hide the period and its label. A value of 0
                // is written as "--" and any other value as its decimal string.
                if (mData.card.avggradtime == 0) {
                    mPeriod.setText("--");
                    mPeriod.setVisibility(View.GONE);
                    mPeriodDes.setVisibility(View.GONE);
                } else {
                    String time = "" + mData.card.avggradtime;
                    mPeriod.setText(time);
                    mPeriod.setVisibility(View.GONE);
                    mPeriodDes.setVisibility(View.GONE);
                }

                if (isSparring) {
                    mPeriod.setVisibility(View.GONE);
                    mPeriodDes.setVisibility(View.GONE);
                }
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(mData.card.stars);
                if (mData != null && mData.card != null && !TextUtils.isEmpty(mData.card.srange)) {
                    llRange.setVisibility(View.VISIBLE);
                    mRange.setText(mData.card.srange);
                    lineRange.setVisibility(View.VISIBLE); //在服务范围分割线
                } else {
                    llRange.setVisibility(View.GONE);
                    lineRange.setVisibility(View.GONE);
                }

                // Rebuilds the activity rows from scratch. Items of type 3 become ActivityItemView
                // and all others CouponItemView, and the final index gets setLastItem. For types
                // [1, 3, 3], row 0 is a coupon, row 1 an activity with a divider and row 2 an
                // activity marked last.
                if (mData != null && mData.activity_list != null && mData.activity_list.size() > 0) {
                    couponsContainer.removeAllViews();
                    for (int i = 0; i < mData.activity_list.size(); i++) {
                        if (mData.activity_list.get(i).type != 3) {
                            CoachCardInfo.ActivityEntity activityEntity = mData.activity_list.get(i);

                            CouponItemView itemView = new CouponItemView(this);
                            itemView.setData(ActivityBean.buildActivityBean(activityEntity));
                            if (i == mData.activity_list.size() - 1) {
                                itemView.setLastItem();
                            }
                            couponsContainer.addView(itemView);

                        } else {

                            ActivityItemView itemView = new ActivityItemView(this);
                            itemView.setData(mData.activity_list.get(i), null);
                            couponsContainer.addView(itemView);

                            if (i == mData.activity_list.size() - 1) {
                                itemView.setLastItem();
                            } else {
                                itemView.showDivider();
                            }
                        }

                    }

                    couponsContainer.setVisibility(View.VISIBLE);
                    $(R.id.line_divider2).setVisibility(View.VISIBLE);
                } else {

                    couponsContainer.setVisibility(View.GONE);
                }
                // 教练标签
                if (!TextUtils.isEmpty(mData.card.specialvalue)) {
                    // specialvalue is an underscore-separated tag list. "a_b__c" splits into a, b,
                    // an empty string and c; the empty piece is skipped, so three tags are added.
                    // All tag views share one LayoutParams with an 8dp right margin.
                    String[] split = mData.card.specialvalue.split("_");

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = DensityUtils2.dp2px(this, 8.0);
                    layoutParams.gravity = Gravity.CENTER;
                    for (String string : split) {
                        if (StringUtils.isNotEmpty(string)) {
                            TextView textView = new TextView(this);
                            textView.setTextSize(13);
                            textView.setTextColor(getResources().getColor(R.color.font_gray_darker));
                            textView.setText(string);
                            textView.setSingleLine();
                            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_super_gray_circle_point, 0, 0, 0);
                            textView.setCompoundDrawablePadding(DensityUtils2.dp2px(this, 4.0F));

                            coachTags.addView(textView, layoutParams);
                        }
                    }
                    coachTags.setVisibility(View.VISIBLE);
                }

                // The intro section needs both a non-empty remark and sparring mode; in normal
                // mode it is always hidden.
                if (mData.card != null && !TextUtils.isEmpty(mData.card.remark) && isSparring) {
                    tvUserIntro.setText(mData.card.remark);
                    userIntroLayout.setVisibility(View.VISIBLE);
                    userIntroLine.setVisibility(View.VISIBLE);
                } else {
                    userIntroLayout.setVisibility(View.GONE);
                    userIntroLine.setVisibility(View.GONE);
                }
            } else {
                mLoadingView.showTip("该教练还没有制作名片！");
            }

            // The badge drawable at the end of the name appears only when authstatus is 1; passing
            // 0 removes any end drawable.
            mName.setCompoundDrawablesWithIntrinsicBounds(0, 0, mData.authstatus == 1 ? R.drawable.apply_coach_icon_vip : 0, 0);

            // 认证
            if (mData.authstatus == 1) {
                coachTagsView.setVisibility(View.VISIBLE);
            } else {
                // For coaches whose authstatus is not 1, the tag row stays visible, but its three
                // tags switch to gray backgrounds, text and icons, and the status label gets new
                // text.
                coachTagsView.setVisibility(View.VISIBLE);
                findViewById(R.id.coach_tag_ll1).setBackground(getResources().getDrawable(R.drawable.bg_gary_dark_stroke_rect));
                findViewById(R.id.coach_tag_ll2).setBackground(getResources().getDrawable(R.drawable.bg_gary_dark_stroke_rect));
                findViewById(R.id.coach_tag_ll3).setBackground(getResources().getDrawable(R.drawable.bg_gary_dark_stroke_rect));
                TextView iconTv01 = $(R.id.coach_tag_tv1);
                TextView iconTv02 = $(R.id.coach_tag_tv2);
                TextView iconTv03 = $(R.id.coach_tag_tv3);
                TextView status = $(R.id.coach_tag_status);
                iconTv01.setTextColor(getResources().getColor(R.color.font_gray_darker));
                iconTv02.setTextColor(getResources().getColor(R.color.font_gray_darker));
                iconTv03.setTextColor(getResources().getColor(R.color.font_gray_darker));
                status.setText("未实名认证：");
                ImageView iconImg01 = $(R.id.coach_tag_icon1);
                ImageView iconImg02 = $(R.id.coach_tag_icon2);
                ImageView iconImg03 = $(R.id.coach_tag_icon3);
                iconImg01.setImageResource(R.drawable.coachtagicon_gray);
                iconImg02.setImageResource(R.drawable.coachtagicon_gray);
                iconImg03.setImageResource(R.drawable.coachtagicon_gray);
                TextView coachEnter = $(R.id.tv_coach_enter);
                coachEnter.setTextColor(getResources().getColor(R.color.color_ff471b));
            }

            // && binds tighter than ||, so the class section shows when there is a positive bonus
            // or at least one class.
            if (mData.bonus != null && mData.bonus.bonusvalue > 0 || mData.classes != null && mData.classes.size() > 0) {
                mClassLayout.setVisibility(View.VISIBLE);
            } else {
                mClassLayout.setVisibility(View.GONE);
            }

            // The server's maxShowClassCount goes to setMaxVisibleItem before the class list is
            // set on the adapter.
            if (mData.classes != null && mData.classes.size() > 0) {
                LogUtils2.debug("maxShowClassCount = ", mData.maxShowClassCount + "");
                mClassAdapter.setMaxVisibleItem(mData.maxShowClassCount);
                mClassAdapter.setData(mData.classes);
            }

            if (mData.sparring != null) {
                mVerdividerBanxingToPeilian.setVisibility(View.VISIBLE);
                mPracticePartnerLayout.setVisibility(View.VISIBLE);
                mPartnerView.displayView(mData.sparring);
                mPartnerView.setCheckStatus(false);
            } else {
                mVerdividerBanxingToPeilian.setVisibility(View.GONE);
                mPracticePartnerLayout.setVisibility(View.GONE);
            }

            // Fills the photo pager and builds mUrls from each image's big URL. With no images,
            // the pager is hidden and the card gets a 12dp top margin instead.
            if (mData.images != null && mData.images.size() > 0) {

                viewPager.setVisibility(View.VISIBLE);
                viewPagerAdapter.setImagesEntities(mData.images);
                // The counter starts at "1/N" because the pager opens on page 0, and
                // onPageSelected updates it as pages change; it is hidden for a single image.
                tvPager.setText("1/" + mData.images.size());
                tvPager.setVisibility(View.VISIBLE);

                mUrls = new ArrayList<>();
                for (CoachCardInfo.ImagesEntity imagesEntity : mData.images) {
                    mUrls.add(imagesEntity.big);
                }
                viewPagerAdapter.setmUrls(mUrls);

                if (mData.images.size() <= 1) {
                    tvPager.setVisibility(View.GONE);
                }
            } else {
                viewPager.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coachCard.getLayoutParams();
                layoutParams.topMargin = DensityUtils2.dp2px(this, 12.0);
                coachCard.invalidate();
            }
            // 上课地点
            if (mData.fields != null && mData.fields.size() > 0) {
                // Fields are sorted in place with Collections.sort, which needs the entries to be
                // Comparable. In sparring mode the section is hidden, but the divider above it
                // stays visible.
                mGroundLayout.setVisibility(View.VISIBLE);
                mViewLinePracticeDriving.setVisibility(View.VISIBLE);

                if (mData.fields != null && mData.fields.size() > 0) {
                    mFieldList.setVisibility(View.VISIBLE);
                    Collections.sort(mData.fields);
                    mFieldsAdapter.setContents(mData.fields);
                } else {
                    mFieldList.setVisibility(View.GONE);
                }
                if (isSparring) {
                    mGroundLayout.setVisibility(View.GONE);
                }
            } else {
                mGroundLayout.setVisibility(View.GONE);
                mViewLinePracticeDriving.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Apply and head clicks do nothing before mData arrives. The license click always opens
        // the web screen and adds the url extra only when rtmInfo has one.
        switch (v.getId()) {

            case R.id.apply_ll_inner:
                if (mData == null) {
                    return;
                }
                // Sparring mode reuses the apply screen with the whole card as JSON. Otherwise it
                // opens direct consultation with the coach mobile and the server's
                // consultation_warn text.
                if (isSparring) {
                    SuperApplyActivity.enter(this, GsonHelper.getGsonInstance().toJson(mData), 0, 2, isSparring);
                    AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "664_super_coach_bm", "陪练详情咨询");
                } else {
                    String warn = mData.consultation_warn;
                    DirectConsultationCoachActivity.start(this, mCoachMobile, "教练详情", warn);
                    AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "664_super_coach_bm", "点击报名");
                }
                break;
            case R.id.ll_license_layout:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "超级教练路考仪");
                if (mData != null && mData.rtmInfo != null && !TextUtils.isEmpty(mData.rtmInfo.getInfo_url())) {
                    intent.putExtra("url", mData.rtmInfo.getInfo_url());
                }
                intent.putExtra("extra_show_share", true);
                startActivity(intent);
                break;
            case R.id.activity_visiting_card_head:
                // The head image opens the photo viewer with a one-item list, and only when a head
                // image URL exists. doResponse turns a null headimg into an empty string, so the
                // emptiness check covers both cases.
                if (mData != null && mData.card != null && !TextUtils.isEmpty(mData.card.headimg)) {
                    ArrayList<ImageModel> imageModels = new ArrayList<>();
                    ImageModel imageModel = new ImageModel();
                    imageModel.setUrl(mData.card.headimg);
                    imageModels.add(imageModel);
                    if (mContext != null && imageModels.size() > 0) {
                        ForumShowPhotoActivity.launch(mContext, imageModels);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pages through the card photos using a fixed pool of four ImageViews created up front.
     * instantiateItem picks the view at position % 4, loads that page's big image into it and adds
     * it to the container, so position 5 reuses view 1; destroyItem removes the view again.
     * Clicking a page opens the photo screen at that position with the URLs given through
     * setmUrls.
     */
    public static class ImageViewPagerAdapter extends PagerAdapter {
        private Context mContext;
        private ImageView[] imageViews;
        private List<CoachCardInfo.ImagesEntity> mImagesEntities;
        private ArrayList<String> mUrls;

        public void setmUrls(ArrayList<String> mUrls) {
            this.mUrls = mUrls;
        }

        public ImageViewPagerAdapter(Context context) {
            mContext = context;
            imageViews = new ImageView[4];
            for (int i = 0; i < imageViews.length; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageViews[i] = imageView;
            }
        }

        @Override
        public int getCount() {
            // There are zero pages until setImagesEntities supplies a list.
            return mImagesEntities == null ? 0 : mImagesEntities.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = imageViews[position % 4];
            GlideLoader.getInstance().load(mContext, mImagesEntities.get(position).big, imageView, R.drawable.default_school_cover);
            container.addView(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clicks are ignored before setmUrls is called or when its list is empty.
                    if (mUrls == null || mUrls.size() == 0) {
                        return;
                    }

                    FieldInfo fieldInfo = new FieldInfo();
                    if (mUrls != null && mUrls.size() > 0) {
                        fieldInfo.setPics(mUrls);
                    }
                    FieldPicsActivity.start(mContext, fieldInfo, position, false);
                }
            });
            return imageView;
        }

        /**
         * notifyDataSetChanged makes the ViewPager query getCount again and rebuild its pages.
         */
        public void setImagesEntities(List<CoachCardInfo.ImagesEntity> imagesEntities) {
            mImagesEntities = imagesEntities;
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share menu is inflated only outside sparring mode, so menu_share never appears
        // there.
        if (isSparring) {

        } else {
            getMenuInflater().inflate(R.menu.menu_share2, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            shareCoachH5ToWechat();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shares the coach through ShareDelegate. With hasTinyOffice 1 and an encrypt_cid, it shares
     * that id along with tinyCard. Otherwise, given a non-empty tinyCard and a card, it shares
     * tinyCard alone. In every other case, and always in sparring mode or before data loads, it
     * shows a toast. The first photo's big URL is used as the image when there is one.
     */
    public void shareCoachH5ToWechat() {
        if (mData == null || isSparring) {
            showToasty("教练很懒，还没有开通微官网");
            return;
        }

        if (mData.hasTinyOffice == 1 && StringUtils.isNotEmpty(mData.encrypt_cid)) {
            // card may be null on this path, so the name and school passed to the share content
            // fall back to null.
            String title = StringUtils.join("这是", mData.card != null ? mData.card.name : null, "教练的微官网，点击查看");

            String urlCid = mData.encrypt_cid;
            String desc = mData.card != null ? mData.card.jx : null;
            String imageUrl = mData.images != null && !mData.images.isEmpty() ? mData.images.get(0).big : null;

            ShareDelegate.share(this, ShareItem.Wechat, ShareContentFactory.create(urlCid, title, desc, imageUrl, mData.tinyCard), new ShareCallback() {
                @Override
                public void onComplete(Bundle values) {
                    LogUtils2.log("onComplete = ");
                }

                @Override
                public void onCancel() {
                    LogUtils2.log("onCancel");
                }

                @Override
                public void onError(int errCode, String msg) {
                    LogUtils2.log("onError = " + msg);

                }
            });
        } else if (StringUtils.isNotEmpty(mData.tinyCard) && mData.card != null) {
            String title = StringUtils.join("这是", mData.card.name, "教练的微名片，点击查看");
            String desc = mData.card.jx;
            String imageUrl = mData.images != null && !mData.images.isEmpty() ? mData.images.get(0).big : null;

            ShareDelegate.share(this, ShareItem.Wechat, ShareContentFactory.create(mData.tinyCard, title, desc, imageUrl), new ShareCallback() {
                @Override
                public void onComplete(Bundle values) {
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(int errCode, String msg) {
                }
            });
        } else {
            showToasty("教练很懒，还没有开通微官网");
        }
    }

}
