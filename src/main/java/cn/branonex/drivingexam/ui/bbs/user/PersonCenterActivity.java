/*
 * Shows a forum user's profile page: the uid comes from the launch intent, then two independent
 * network requests fetch the basic profile and the school/coach data, and each response fills its
 * own part of the layout. The loading view stays up until both requests have answered, with
 * success or error, because each callback sets its own loaded flag and then calls
 * dismissLoadingDialog, which hides the view only when both flags are set. Button labels and click
 * actions depend on whether the shown uid equals the logged-in uid: the owner gets an
 * exchange-mall link and app sharing, and a visitor gets chat and a follow prompt. A chat tapped
 * while logged out is remembered in a flag and acted on when the login-success broadcast arrives.
 */
package cn.branonex.drivingexam.ui.bbs.user;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.app.AppUrls;
import cn.branonex.drivingexam.pref.PrefKeys;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.share.ShareContent;
import cn.branonex.drivingexam.share.ShareContentFactory;
import cn.branonex.drivingexam.share.ShareDelegate;
import cn.branonex.drivingexam.model.appointment.Coach;
import cn.branonex.drivingexam.model.chelun.PersonCenterSchoolInfo;
import cn.branonex.drivingexam.model.chelun.PersonCenterUserInfo;
import cn.branonex.drivingexam.model.chelun.ProfileResponse;
import cn.branonex.drivingexam.model.chelun.ReplyListResponse.ReplyListData;
import cn.branonex.drivingexam.model.chelun.ReplyMeMsgModel;
import cn.branonex.drivingexam.model.chelun.ReplyToMeModel;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;
import cn.branonex.drivingexam.model.forum.ImageModel;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.WebActivity;
import cn.branonex.drivingexam.ui.bbs.forum.ForumShowPhotoActivity;
import cn.branonex.drivingexam.ui.bbs.forum.RepliesListActivity;
import cn.branonex.drivingexam.ui.bbs.forum.TopicsListActivity;
import cn.branonex.drivingexam.utils.DensityUtils2;
import cn.branonex.drivingexam.utils.DisplayOptionsUtils;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.ImageLoader2;
import cn.branonex.drivingexam.utils.ImageUrlBuilder;
import cn.branonex.drivingexam.utils.LoginChecker;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.utils.StringUtils;
import cn.branonex.drivingexam.utils.HtmlTextUtils;
import cn.branonex.drivingexam.widget.BaseViewAdapter;
import cn.branonex.drivingexam.widget.text.ForumTextView;
import cn.branonex.drivingtest.utils.PackageUtils;
import cn.branonex.supercoach.ui.SuperVisitingCardActivity;

import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ResponseListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonCenterActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Request codes checked in onActivityResult. All three lead to the same reload of both
     * sections and the same RESULT_OK passed back to the caller.
     */
    private static final int REQUEST_REFRESH_FIRST = 10000;
    private static final int REQUEST_REFRESH_SECOND = 10001;
    private static final int REQUEST_REFRESH_THIRD = 10002;
    /**
     * Intent extra key for the uid whose profile is shown. The same key carries the uid when the
     * replies list is opened.
     */
    private static final String EXTRA_UID = "extra_uid";
    private int screenWidth;
    private PersonCenterUserInfo userInfo;
    private String userId;
    /**
     * Starts as 5 in dp. onCreate overwrites it with the pixel equivalent, so after onCreate it
     * holds pixels.
     */
    private int listPadding = 5;
    private DisplayImageOptions wallpaperOptions;
    private DisplayImageOptions placeholderOptions;
    private PersonCenterSchoolInfo schoolInfo;
    private Coach coachInfo;
    /**
     * Each request's success and error callbacks set its flag to true; dismissLoadingDialog needs
     * both flags before it hides the loading view.
     */
    private volatile boolean userInfoLoaded = false;
    private volatile boolean schoolInfoLoaded = false;
    /**
     * Set when chat is tapped while logged out and cleared on every resume, so it only survives
     * until the activity comes back to the foreground.
     */
    private boolean pendingChatOnLogin;
    private PersonCenterUserInfo.CoachCard coachCard;
    /**
     * True only when the coach card exists and has a non-empty cid. It decides whether the school
     * and coach rows show certification data or the followed school and coach names.
     */
    private boolean hasCoachAuth;
    /**
     * Public entry point. It hands off to PersonCenterReloadActivity instead of starting this
     * activity.
     */
    public static void start(Context context, String uid) {
        PersonCenterReloadActivity.start(context, uid);
    }

    @Deprecated
    public static void start(Context context) {
        Intent intent = new Intent(context, PersonCenterActivity.class);
        intent.putExtra(EXTRA_UID, "123");
        context.startActivity(intent);
    }

    ImageView avatarView;
    TextView nickNameView;
    TextView schoolView;
    TextView coachView;
    TextView cityView;
    View banView;

    ShareDelegate shareHelper;

    /**
     * Adapter over its own copy of a URL list; a null list gives an empty adapter. Each getView
     * call builds a new center-cropped ImageView without reusing convertView, and loads a sized
     * URL built by ImageUrlBuilder.
     */
    class ImageUrlAdapter extends BaseViewAdapter {

        List<String> items = new ArrayList<String>();

        ImageUrlAdapter(Context context, List<String> items) {
            super(context);
            if (items != null) {
                this.items.addAll(items);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public String getItemUrl(int position) {
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getItemUrl(position);
        }

        @Override
        public View getView(int position, View convertView) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader2.displayImage(ImageUrlBuilder.buildSizedUrl(4, getItemUrl(position)), imageView, true, true, null);
            return imageView;
        }
    }

    Button followButton;
    Button chatButton;
    private LayoutInflater inflater;
    private ImageView wallpaperView;
    private View loadingView;
    private LinearLayout replyLayout;
    private TextView replyTagView;
    private ForumTextView replyTitleView;
    private ForumTextView replyContentView;
    private LinearLayout topicLayout;
    private TextView topicTagView;
    private ForumTextView topicTitleView;
    private ForumTextView topicContentView;
    private ImageView topicImageView;
    private View coachCardView;


    /**
     * Null until the profile request returns code 1 with non-null data.
     */
    public final PersonCenterUserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The uid is read, possibly replaced by the settings flag, and then checked before any
        // view lookups. An empty uid therefore finishes the activity before any request is sent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);
        Toolbar toolBar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listPadding = DensityUtils2.dip2px(this, listPadding);
        userId = getIntent().getStringExtra(EXTRA_UID);

        // When the boolean setting under SETTINGS_PREFIX is on, the uid is replaced by a fixed
        // value and four extra buttons appear. Each button opens WebActivity on a URL that differs
        // only in its cl_jumptype parameter.
        if(UserManager.getInstance().getBoolean(PrefKeys.SETTINGS_PREFIX + "WebView测试模式", false)) {//测试网址入口
           userId = "123";
            findViewById(R.id.btn_all_web).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_last_web).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_all_activity).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_refresh).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_all_web).setOnClickListener(view -> openAllWebPage(view));
            findViewById(R.id.btn_last_web).setOnClickListener(view -> openLastWebPage(view));
            findViewById(R.id.btn_all_activity).setOnClickListener(view -> openAllActivityPage(view));
            findViewById(R.id.btn_refresh).setOnClickListener(view -> openRefreshWebPage(view));
        }

        // An empty or missing uid cannot be loaded, so the activity closes. Returning here also
        // skips all the view setup below.
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }
        inflater = LayoutInflater.from(this);
        // The wallpaper falls back to the default profile background both for an empty URL and for
        // a failed load. resetViewBeforeLoading(false) keeps the previous image on screen while a
        // new one loads.
        wallpaperOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.profile_user_center_bg).showImageOnFail(R.drawable.profile_user_center_bg).resetViewBeforeLoading(false).build();
        // Translucent white is used for the loading, empty and failed states. RGB_565 stores two
        // bytes per pixel instead of four for ARGB_8888, so decoded bitmaps take half the memory.
        placeholderOptions = new DisplayImageOptions.Builder().showImageOnLoading(new ColorDrawable(0x55FFFFFF)).showImageForEmptyUri(new ColorDrawable(0x55FFFFFF)).showImageOnFail(new ColorDrawable(0x55FFFFFF)).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        loadingView = findViewById(R.id.loading_view);
        wallpaperView = findViewById(R.id.user_wallpaper);
        avatarView = findViewById(R.id.user_avatar);
        nickNameView = findViewById(R.id.user_nick_name);
        cityView = findViewById(R.id.user_city);
        schoolView = findViewById(R.id.user_school);//驾校
        coachView = findViewById(R.id.user_coach);//教练
        banView = findViewById(R.id.user_isban);
        replyLayout = findViewById(R.id.row_reply_layout);
        replyTagView = findViewById(R.id.reply_tag);
        replyTitleView = findViewById(R.id.reply_title);
        replyContentView = findViewById(R.id.reply_content);
        topicLayout = findViewById(R.id.row_topic_layout);
        topicTagView = findViewById(R.id.topic_tag);
        topicTitleView = findViewById(R.id.topic_title);
        topicContentView = findViewById(R.id.topic_content);
        topicImageView = findViewById(R.id.topic_image);

        followButton = findViewById(R.id.user_follow);
        chatButton = findViewById(R.id.user_chat);
        chatButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        setTitle("个人主页");

        // The loading view is made visible both here and through showLoadingDialog. Both requests
        // then run in parallel, and each tries to hide the view when it finishes.
        loadingView.setVisibility(View.VISIBLE);
        showLoadingDialog();
        loadUserInfo(false);
        loadSchoolAndCoachInfo(false);
    }

    private void openAllWebPage(View view) {
        WebActivity.enter(this, "http://web-test.example/2019/testjump?cl_jumptype=2");
    }

    private void openLastWebPage(View view) {
        WebActivity.enter(this, "http://web-test.example/2019/testjump?cl_jumptype=1");
    }

    private void openAllActivityPage(View view) {
        WebActivity.enter(this, "http://web-test.example/2019/testjump?cl_jumptype=3");
    }

    private void openRefreshWebPage(View view) {
        WebActivity.enter(this, "http://web-test.example/2019/testjump?cl_jumptype=0");
    }

    @Override
    public void showLoadingDialog() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit item is visible only when the shown uid equals the logged-in uid from the user
        // prefs.
        getMenuInflater().inflate(R.menu.menu_user, menu);
        MenuItem item = menu.findItem(R.id.menu_edit);
        item.setVisible(userId != null && userId.equals(getUserPref().getUid()));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Once profile data exists, the edit item is consumed with an analytics event as its only
        // action. Before the data arrives it returns false.
        if(item.getItemId() == R.id.menu_edit){
            if (userInfo == null) {
                return false;
            } else {
                //用户轨迹统计
                AnalyticsUtils.onEvent(this, "520_personal_homepage", "编辑");
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any chat that was pending on login is dropped here. A login-success broadcast only opens
        // chat if it arrives before this resume.
        pendingChatOnLogin = false;
    }

    @Override
    public void dismissLoadingDialog() {
        // Called from all four request callbacks. For example, if the profile answers first, the
        // view stays until the school/coach request also answers. The flags are never cleared, so
        // reloads started from onActivityResult do not bring the loading view back.
        if (userInfoLoaded && schoolInfoLoaded) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void loadUserInfo(boolean needDialog) {
        // NETWORK_ONLY bypasses the cache. A code other than 1 shows the server message as a
        // toast. Code 1 with null data leaves the previous userInfo and views unchanged.
        ApiRequests.addToRequestQueue(ApiRequests.userInfo(userId, CachePolicy.NETWORK_ONLY, new ResponseListener<ProfileResponse>() {
            @Override
            public void onResponse(ProfileResponse response) {
                userInfoLoaded = true;
                dismissLoadingDialog();
                if (response.getCode() != 1) {
                    ToastUtils.show(PersonCenterActivity.this, response.getMsg());
                } else if (response.getData() != null) {
                    userInfo = response.getData();
                    bindUserInfo();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                userInfoLoaded = true;
                dismissLoadingDialog();
            }

        }), "get user info " + userId);
    }

    private void loadSchoolAndCoachInfo(boolean needDialog) {
        // Reuses the ProfileResponse type but reads only the school, coach and coach-card parts of
        // its data. hasCoachAuth is recomputed on each successful response before binding, so
        // bindSchoolAndCoachInfo always sees the latest card.
        ApiRequests.addToRequestQueue(ApiRequests.userSchoolAndCoachInfo(userId, new ResponseListener<ProfileResponse>() {
            @Override
            public void onResponse(ProfileResponse response) {
                schoolInfoLoaded = true;
                dismissLoadingDialog();
                if (response.getCode() != 1) {
                    ToastUtils.show(PersonCenterActivity.this, response.getMsg());
                } else if (response.getData() != null) {
                    schoolInfo = response.getData().getSchoolInfo();
                    coachInfo = response.getData().getCoachInfo();
                    //承接认证接口
                    coachCard = response.getData().coachCard;
                    // A missing card gives false, and so does a card whose cid is empty; any card
                    // with a non-empty cid gives true.
                    hasCoachAuth = coachCard != null && !TextUtils.isEmpty(coachCard.cid);
                    bindSchoolAndCoachInfo();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                schoolInfoLoaded = true;
                dismissLoadingDialog();
            }

        }), "get user school and coach info " + userId);
    }

    /***
     * 绑定头像、昵称....
     */
    private void bindUserInfo() {
        // Without base_info nothing is bound, and the page keeps whatever it showed before.
        if (userInfo == null || userInfo.getBase_info() == null) {
            return;
        }
        // A banned user (is_ban == 1) gets only the ban notice. The scroll content is hidden and
        // none of the fields below are filled.
        if (userInfo.getBase_info().getIs_ban() == 1) {
            banView.setVisibility(View.VISIBLE);
            findViewById(R.id.mScrollView).setVisibility(View.GONE);
        } else {
            findViewById(R.id.mScrollView).setVisibility(View.VISIBLE);
            final UserInfo baseInfo = userInfo.getBase_info();
            ImageLoader.getInstance().displayImage(baseInfo.getWallpaper(), wallpaperView, wallpaperOptions);
            ImageLoader2.displayImageWithDefault(baseInfo.getAvatar(), avatarView, true, true, R.drawable.exam_avatar_default, null);
            // The avatar URL is read from the captured base info when the avatar is tapped. A
            // non-empty URL opens the photo viewer with a one-image list; an empty one makes the
            // tap do nothing.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(baseInfo.getAvatar())) {
                        ArrayList<ImageModel> images = new ArrayList<>();
                        ImageModel image = new ImageModel();
                        image.setUrl(baseInfo.getAvatar());
                        images.add(image);
                        ForumShowPhotoActivity.launch(v.getContext(), images);
                    }
                }
            });
            // On your own page both buttons are relabeled, and onClick uses the same uid
            // comparison to give them the mall and share actions. On another user's page the
            // follow label shows the follow relationship.
            if (userId.equals(getUserPref().getUid())) {
                chatButton.setText("兑换商城");
                followButton.setText("分享应用");
            } else {
                updateFollowButton(baseInfo);
            }
            nickNameView.setText(userInfo.getBase_info().getNick());
            // If neither gender flag is set, no gender icon is applied.
            if (userInfo.getBase_info().isMan()) {
                nickNameView.setCompoundDrawablePadding(DensityUtils2.dip2px(this, 5));
                nickNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.person_generic_male_icon, 0);
            } else if (userInfo.getBase_info().isWoman()) {
                nickNameView.setCompoundDrawablePadding(DensityUtils2.dip2px(this, 5));
                nickNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.person_generic_female_icon, 0);
            }
            cityView.setText(userInfo.getBase_info().getCity_name());
            // The topic and post counts go through StringUtils.formatCount before they are put
            // into the tab labels.
            topicTagView.setText(StringUtils.formatLabel("话题", StringUtils.formatCount(userInfo.getBase_info().getTopics())));
            replyTagView.setText(StringUtils.formatLabel("回复", StringUtils.formatCount(userInfo.getBase_info().getPosts())));
            bindTopic(userInfo);
            bindReply(userInfo);
        }
    }

    /***
     * 绑定所报班校、教练信息
     */
    private void bindSchoolAndCoachInfo() {
        // The coach-card row and its label change together with hasCoachAuth. The click listener
        // is removed when the row is hidden, so the card branch in onClick is only reached through
        // a visible card.
        if(hasCoachAuth) {
            coachCardView = findViewById(R.id.rl_coach_card);
            coachCardView.setVisibility(View.VISIBLE);
            coachCardView.setOnClickListener(this);
            ((TextView) findViewById(R.id.tv_coach_name1)).setText("认证");
        }else {
            coachCardView = findViewById(R.id.rl_coach_card);
            coachCardView.setVisibility(View.GONE);
            coachCardView.setOnClickListener(null);
            ((TextView) findViewById(R.id.tv_coach_name1)).setText("教练");
        }
        //驾校认证
        if(hasCoachAuth){
            // With certification, the two rows show certification state and the card's school name
            // instead of the followed school and coach. Missing values use hints, so the text
            // itself is not set.
            if(coachCard != null){
                // auth is compared as the string "1"; any other value, including null, shows the
                // uncertified hint.
                if("1".equals(coachCard.auth)){
                    coachView.setText("已认证");
                }else {
                    coachView.setHint("未认证");
                }
                if(!TextUtils.isEmpty(coachCard.school_name)){
                    schoolView.setText(coachCard.school_name);
                }else {
                    schoolView.setHint("未认证");
                }
            }else{
                coachView.setHint("未认证");
                schoolView.setHint("未认证");
            }
            return;
        }else {

        // Without certification, each row shows the followed school or coach name. A null object
        // or an empty name shows the not-followed hint instead.
        if (schoolInfo != null) {
            if (!TextUtils.isEmpty(schoolInfo.getName())) {
                schoolView.setText(schoolInfo.getName());
            } else {
                schoolView.setHint("未关注");
            }

        } else {
            schoolView.setHint("未关注");
        }
        if (coachInfo != null) {
            if (!TextUtils.isEmpty(coachInfo.getName())) {
                coachView.setText(coachInfo.getName());
            } else {
                coachView.setHint("未关注");
            }
        } else {
            coachView.setHint("未关注");
        }
            return;
        }
    }

    /**
     * 绑定最新回复
     *
     * @param info
     */
    private void bindReply(PersonCenterUserInfo info) {
        // Only the first remind entry is shown. A null post, a null or empty list, or a null first
        // entry hides the reply row completely.
        final ReplyListData userPost = info.getPost();
        if (userPost == null || userPost.getRemind() == null
                || userPost.getRemind().size() == 0 ||
                userPost.getRemind().get(0) == null) {
            replyLayout.setVisibility(View.GONE);
            return;
        }
        final ReplyMeMsgModel replyMeMsgModel = userPost.getRemind().get(0);
        // Map from uid to user. It is used to name the author of a quoted post.
        final HashMap<String, UserInfo> userInfoMap = userPost.getUsers();
        replyLayout.setVisibility(View.VISIBLE);
        // The row opens the replies list for the shown uid, passed under the same EXTRA_UID key.
        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonCenterActivity.this, RepliesListActivity.class);
                intent.putExtra(EXTRA_UID, userId);
                startActivity(intent);
            }
        });
        // With a quote, the title is the reply prefix, then the quoted author's name and a colon,
        // then the quoted text and media markers. For example, a found author A, content "hi",
        // imgs "2" and no media give the prefix + "A：hi[图片]". A null or empty users map adds
        // neither name nor colon. imgs goes through Integer.parseInt, so it must be a numeric
        // string here.
        if (replyMeMsgModel.getQuote() != null) {
            String uid = replyMeMsgModel.getQuote().getUid();

            String text = "回复";
            if (userInfoMap != null && userInfoMap.size() > 0) {
                UserInfo quoteUser = userInfoMap.get(uid);
                if (quoteUser != null) {
                    text += quoteUser.getBeizName() + "：";
                } else {
                    text += "：";
                }
            }

            if (!TextUtils.isEmpty(replyMeMsgModel.getQuote().getContent())) {
                text += (replyMeMsgModel.getQuote().getContent());
            }
            if (Integer.parseInt(replyMeMsgModel.getQuote().getImgs()) > 0) {
                text += "[图片]";
            }
            if (replyMeMsgModel.getQuote().getMedia() != null) {
                text += "[语音]";
            }
            replyTitleView.setText(text);
        } else if (replyMeMsgModel.getTopic() != null){
            ForumTopicModel topicModel = replyMeMsgModel.getTopic();
            String topicTitle;
            // An empty or missing topic title falls back to the topic content converted to plain
            // text.
            if (!TextUtils.isEmpty(topicModel.getTitle())) {
                topicTitle = "回复话题：" + topicModel.getTitle();
            } else {
                topicTitle = "回复话题：" + HtmlTextUtils.toPlainText(topicModel.getContent());
            }
            replyTitleView.setText(topicTitle);
        }

            // The body shows the deleted message when the post is missing or its type is "1".
            // Otherwise it shows the post content, or if that is empty, markers for images and
            // voice; with neither attached, this is an empty string.
            ReplyToMeModel post = replyMeMsgModel.getPost();
            replyContentView.setVisibility(View.VISIBLE);
            if (replyMeMsgModel == null || post == null) {
                replyContentView.setText("此回复已被删除");
            } else {
                //被删除
                if ("1".equals(post.getType())) {
                    replyContentView.setText("此回复已被删除");
                }
                //未被删除
                else if (!TextUtils.isEmpty(post.getContent())) {
                    replyContentView.setText(post.getContent());
                } else {
                    //有图片
                    String text = "";
                    if (replyMeMsgModel.getPost().getImg() != null && replyMeMsgModel.getPost().getImg().size() > 0) {
                        text += "[图片]";
                    }
                    //语音
                    if (replyMeMsgModel.getPost().getMedia() != null) {
                        text += "[语音]";
                    }
                    replyContentView.setText(text);
                }
            }
    }

    /**
     * 绑定最新话题
     *
     * @param info
     */
    private void bindTopic(PersonCenterUserInfo info) {
        // A null topic hides the row. Otherwise a tap on the row opens the topic list for the
        // shown uid.
        final ForumTopicModel topic = info.getTopic();
        if (topic == null) {
            topicLayout.setVisibility(View.GONE);
        } else {
            topicLayout.setVisibility(View.VISIBLE);

            topicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicsListActivity.enter(PersonCenterActivity.this, userId);
                }
            });
            // Only the first image of the topic is previewed; with no images the preview is
            // hidden.
            if (topic.getImg() != null && topic.getImg().size() > 0) {
                ImageLoader.getInstance().displayImage(topic.getImg().get(0).getUrl(), topicImageView, DisplayOptionsUtils.getImageOptions());
                topicImageView.setVisibility(View.VISIBLE);
            } else {
                topicImageView.setVisibility(View.GONE);
            }

            topicContentView.setVisibility(View.VISIBLE);
            // Non-empty content is trimmed and then formatted. Empty content falls back to a voice
            // marker, and with no media the content view is hidden.
            if (!TextUtils.isEmpty(topic.getContent())) {
                topicContentView.setText(StringUtils.formatContent(topic.getContent().trim()));
            } else {
                StringBuilder sb = new StringBuilder();
                if (topic.getMedia() != null) {
                    sb.append("[语音]");
                }
                if (!TextUtils.isEmpty(sb)) {
                    topicContentView.setText(sb);
                } else {
                    topicContentView.setVisibility(View.GONE);
                }
            }


            // The type and good-answer decoration goes on the title when a title exists, and on
            // the content view otherwise.
            int good_answer = topic.getGood_answer();
            if (!TextUtils.isEmpty(topic.getTitle())) {
                topicTitleView.setVisibility(View.VISIBLE);
                topicTitleView.setText(topic.getTitle());
                topicTitleView.setTopicType(topic.getType(), good_answer);
            } else {
                topicTitleView.setVisibility(View.GONE);
                topicContentView.setTopicType(topic.getType(), good_answer);
            }
        }
    }

    /**
     * 跳转至外部客户端中该用户的主页
     *
     * @param tip 提示语
     */
    private void enterChelun(String tip) {
        // Builds the external profile link from a fixed scheme prefix plus the shown uid, and
        // passes the tip text along to PackageUtils.
        PackageUtils.enterChelunWithTip(this, tip, "exampleapp://user/center/" + userId);
    }

    private void updateFollowButton(UserInfo baseInfo) {
        // Both flags equal to 1 give the mutual label, and is_following alone gives the followed
        // label. Anything else, including is_follower alone, gives the plain follow label.
        if (baseInfo.getIs_following() == 1 && baseInfo.getIs_follower() == 1) {
            followButton.setText("互相关注");
        } else if (baseInfo.getIs_following() == 1) {
            followButton.setText("已关注");
        } else {
            followButton.setText("关注");
        }
    }


    @Override
    protected void doReceive(Intent intent) {
        // Chat opens with the profile's base info only when a login succeeded while a chat tap was
        // pending.
        String action = intent.getAction();

        if ("receiver_login_success".equals(action) && pendingChatOnLogin) {
            Intent chatIntent = new Intent(this, ChattingActivity.class);
            chatIntent.putExtra("extra_user", userInfo.getBase_info());
            startActivity(chatIntent);
        }
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        // Adds the login-success action to the filter the base activity passes in; doReceive
        // checks for this action.
        filter.addAction("receiver_login_success");
        return true;
    }

    @Override
    public void onClick(View v) {
        // Both buttons do nothing until profile data with base info exists.
        if (v == chatButton) {
            if (userInfo == null || userInfo.getBase_info() == null) {
                return;
            }
            if (userId.equals(getUserPref().getUid())) {
                //用户轨迹统计
                AnalyticsUtils.onEvent(this, "520_personal_homepage", "兑换商城");
                Intent intent = new Intent(PersonCenterActivity.this, WebActivity.class);
                // The mall URL carries the current access token as the ac_token query parameter.
                intent.putExtra("url", AppUrls.EXCHANGE_MALL
                        + "?ac_token=" + getUserPref().getAcToken());
                startActivity(intent);
                return;
            }

            // When checkLogin returns false, no chat opens and the tap is kept pending for
            // doReceive.
            if (LoginChecker.checkLogin(this)) {
                Intent intent = new Intent(this, ChattingActivity.class);
                intent.putExtra("extra_user", userInfo.getBase_info());
                startActivity(intent);
            } else {
                pendingChatOnLogin = true;
            }

        } else if (v == followButton) {
            if (userInfo == null || userInfo.getBase_info() == null) {
                return;
            }

            if (userId.equals(getUserPref().getUid())) {
                // The ShareDelegate is created on the first share and reused after that.
                if (shareHelper == null) {
                    shareHelper = new ShareDelegate(this);
                }
                ShareContent shareContent = ShareContentFactory.createShareContent("个人主页");
                shareHelper.share(null, null, null, null, shareContent, null, null);
                //用户轨迹统计
                AnalyticsUtils.onEvent(this, "520_personal_homepage", "分享应用");
                return;
            }
            // For another user's profile, following only sends the visitor to the external
            // client.
            enterChelun("想关注TA，请下载安装驾考社区社交版示例客户端，一切精彩尽在示例客户端！");
        }
        else if(v.getId() == R.id.rl_coach_card){
            // Re-checks the card and its cid before opening the visiting card with that cid.
            if(coachCard == null || TextUtils.isEmpty(coachCard.cid)) return;
            SuperVisitingCardActivity.enter(this, null, coachCard.cid);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each of the three request codes with RESULT_OK refetches both sections and sets this
        // activity's own result to OK, so the caller can refresh too. Other codes and results that
        // are not OK are ignored.
        if (requestCode == REQUEST_REFRESH_FIRST && resultCode == RESULT_OK) {
            loadUserInfo(false);
            loadSchoolAndCoachInfo(false);
            setResult(RESULT_OK);
        }
        if (requestCode == REQUEST_REFRESH_SECOND && resultCode == RESULT_OK) {
            loadUserInfo(false);
            loadSchoolAndCoachInfo(false);
            setResult(RESULT_OK);
        }

        if (requestCode == REQUEST_REFRESH_THIRD && resultCode == RESULT_OK) {
            loadUserInfo(false);
            loadSchoolAndCoachInfo(false);
            setResult(RESULT_OK);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
