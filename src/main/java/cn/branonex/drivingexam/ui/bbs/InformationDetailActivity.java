/*
 * Shows one information article together with the forum topic it is attached to and that topic's
 * replies, and handles the actions on them: admiring, rating as useful, favouriting, sharing,
 * replying and moderating. Loading runs as a chain, and the order matters. First the article is
 * fetched by infoId, or an id is looked up from infoTid, or loadKjzDetail is used for new-style
 * items. The article's tid then drives loadCachedTopic and loadSingleTopic, and the first topic
 * that arrives triggers loadReplyPage(1). The article HTML goes into a WebView placed in the list
 * header, and the replies fill a ForumReplyAdapter below it. Shared fields such as information,
 * topic, topicDetail, postCount and the paging cursors are read and updated by the click handlers,
 * the network callbacks and the broadcasts received in doReceive.
 */
package cn.branonex.drivingexam.ui.bbs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.adapter.SelectedCommentsAdapter;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.api.ChatApi;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.share.ShareContent;
import cn.branonex.drivingexam.share.ShareContentFactory;
import cn.branonex.drivingexam.share.ShareDelegate;
import cn.branonex.drivingexam.share.ShareItem;
import cn.branonex.drivingexam.share.OnShareItemClickListener;
import cn.branonex.drivingexam.model.Information;
import cn.branonex.drivingexam.model.ShareConfig;
import cn.branonex.drivingexam.model.chelun.ReplyToMeModel;
import cn.branonex.drivingexam.model.chelun.SysMsgModel;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.chelun.ReplyListModel;
import cn.branonex.drivingexam.model.chelun.ReplyListResponse;
import cn.branonex.drivingexam.model.chelun.BaseResult;
import cn.branonex.drivingexam.model.chelun.ApiResponse;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;
import cn.branonex.drivingexam.model.forum.ImageModel;
import cn.branonex.drivingexam.model.forum.InformationDetailResponse;
import cn.branonex.drivingexam.model.forum.InformationIdResponse;
import cn.branonex.drivingexam.model.forum.ForumTopicResponse;
import cn.branonex.drivingexam.player.util.KVHelper;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.WebActivity;
import cn.branonex.drivingexam.ui.bbs.forum.ForumConstants;
import cn.branonex.drivingexam.ui.bbs.forum.ForumShowPhotoActivity;
import cn.branonex.drivingexam.ui.bbs.forum.ForumSingleActivity;
import cn.branonex.drivingexam.ui.bbs.forum.SendTopicDialogActivity;
import cn.branonex.drivingexam.ui.bbs.forum.adapter.ForumReplyAdapter;
import cn.branonex.drivingexam.ui.bbs.forum.adapter.ReplyItemProvider;
import cn.branonex.drivingexam.ui.bbs.forum.util.ReplyNameHelper;
import cn.branonex.drivingexam.ui.bbs.forum.helper.CacheKeys;
import cn.branonex.drivingexam.ui.bbs.helper.ManageDialogFactory;
import cn.branonex.drivingexam.ui.bbs.helper.ReplyPageHandler;
import cn.branonex.drivingexam.ui.bbs.user.PersonCenterActivity;
import cn.branonex.drivingexam.ui.fragment.presenters.InformationSupportPresenter;
import cn.branonex.drivingexam.utils.DialogUtil;
import cn.branonex.drivingexam.utils.DensityUtils2;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.LogUtils2;
import cn.branonex.drivingexam.utils.LoginChecker;
import cn.branonex.drivingexam.utils.ManagerPermissions;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.utils.StringUtils;
import cn.branonex.drivingexam.utils.InformationContentLoader;
import cn.branonex.drivingexam.utils.HtmlTextUtils;
import cn.branonex.drivingexam.widget.Conflic.WebImageAware;
import cn.branonex.drivingexam.widget.Conflic.WebImageLoadingListener;
import cn.branonex.drivingexam.widget.HotRecommendView;
import cn.branonex.drivingexam.widget.LoadMoreListView;
import cn.branonex.drivingexam.widget.PersonHeadImageView;
import cn.branonex.drivingexam.widget.SelectedCommentsView;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingexam.widget.bbs.LoadingFooterView;
import cn.branonex.drivingexam.widget.dialog.DismissDialog;
import cn.branonex.drivingexam.widget.dialog.ActionDialog;
import cn.branonex.drivingexam.widget.newvideo.ClVideoPlayerView;
import cn.branonex.drivingexam.widget.newvideo.VideoAgentListener;
import cn.branonex.drivingexam.widget.newvideo.VideoPlayerHelper;
import cn.branonex.wzsearch.api.ApiChelunBranonexCn;
import cn.branonex.wzsearch.model.forum.Floors;
import cn.branonex.wzsearch.utils.Utils;

import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.GsonHelper;
import com.android.volley.extend.ResponseListener;
import com.bumptech.glide.Glide;
import com.c.a.a.a.c_2;
import com.chelun.clshare.callback.ShareCallback;
import com.chelun.support.clad.AdConstant;
import com.chelun.support.cldata.CLData;
import com.chelun.support.clutils.utils.AndroidUtils;
import com.chelun.support.clutils.utils.NetworkUtils;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class InformationDetailActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * onActivityResult compares the result code with REQUEST_PHOTO_TAGS (2) and then copies the
     * returned image tags into selectedReply.
     */
    public static int REQUEST_FIRST = 1;
    public static int REQUEST_PHOTO_TAGS = 2;
    /**
     * These are the intent extra keys written by the start overloads and read back once in
     * onCreate. If the video-time or is-new extra is absent, the value defaults to 0 or false.
     */
    private static final String EXTRA_INFO_ID = "info_id";
    private static final String EXTRA_INFO_TID = "info_tid";
    private ClVideoPlayerView videoPlayer;
    private static final String EXTRA_VIDEO_TIME = "video_time";
    private static final String EXTRA_IS_NEW_INFO = "is_new_info";
    private WebView webView;
    private LoadingDataTipsView dataTipsView;
    private View headerView;
    /**
     * At least one of infoId and infoTid must be non-null, or onCreate finishes at once.
     * loadKjzDetail and loadInformationByTid may later overwrite infoId with an id that was
     * resolved.
     */
    private String infoId;
    private String infoTid;
    private int videoTime;
    private TextView titleView;
    private TextView sourceView;
    /**
     * This flag starts from the intent and is rewritten by loadKjzDetail from detail_type. It
     * chooses between the old and new header layouts and the content built for sharing. It also
     * decides whether reportShareStats sends anything and whether the selected-comments and
     * hot-recommend views get loaded.
     */
    private boolean isNewInfo;
    private LinearLayout titleLayout;
    private RelativeLayout coachLayout;
    private ImageView coachHeadView;
    private TextView nickNameView;
    private TextView schoolView;
    private ImageView coachTagView;
    private Button followButton;
    private LoadMoreListView replyListView;
    private TextView sendInputView;
    private ImageView sendUserHeadView;
    private ImageView zanIconImageView;
    private Context activityContext;
    private LinearLayout contentLayout;
    private Information information;
    /**
     * Set in loadCachedTopic from the article's tid and later handed to
     * selectedCommentsView.bindTopic.
     */
    private String currentTid;
    private String replyToTopic;
    private boolean isReplyToTopic = false;
    private int actionType = 0;
    /**
     * Running reply count for the topic. It is seeded from the topic's posts string in
     * updateTopicState and doReceive, and each successful delete lowers it by one.
     */
    private int postCount = 0;
    private int scrollOffset;
    /**
     * These are the reply-loading modes. loadReplyPage also takes the plain literals 1 (first
     * load), 2 and 6. Modes 1, 2, 3 and 5 reset paging to the first page. Mode 4 continues from
     * the saved cursor.
     */
    private final int MODE_RELOAD = 3;
    private final int MODE_LOAD_MORE = 4;
    private final int MODE_LOCATE = 5;
    private final int maxAvatarCount = 4;

    /**
     * Starts the screen with only the two ids, so the video starts at 0 and the old layout is used
     * until a response says otherwise.
     */
    public static void start(Context context, String infoId, String infoTid) {
        Intent intent = new Intent(context, InformationDetailActivity.class);
        intent.putExtra(EXTRA_INFO_TID, infoTid);
        intent.putExtra(EXTRA_INFO_ID, infoId);
        context.startActivity(intent);
    }

    /**
     * Same as the two-id start, but the player resumes at videoTime when the article has a video.
     */
    public static void start(Context context, String infoId, String infoTid, int videoTime) {
        Intent intent = new Intent(context, InformationDetailActivity.class);
        intent.putExtra(EXTRA_INFO_TID, infoTid);
        intent.putExtra(EXTRA_INFO_ID, infoId);
        intent.putExtra(EXTRA_VIDEO_TIME, videoTime);
        context.startActivity(intent);
    }

    /**
     * Passes isNew, which makes onCreate use loadKjzDetail instead of the id or tid lookup.
     */
    public static void start(Context context, String infoId, String infoTid, boolean isNew) {
        Intent intent = new Intent(context, InformationDetailActivity.class);
        intent.putExtra(EXTRA_INFO_TID, infoTid);
        intent.putExtra(EXTRA_INFO_ID, infoId);
        intent.putExtra(EXTRA_IS_NEW_INFO, isNew);
        context.startActivity(intent);
    }

    /**
     * Combines the start time with the isNew flag. Either of the two ids may be null, but not
     * both.
     */
    public static void start(Context context, String infoId, String infoTid, int videoTime, boolean isNew) {
        Intent intent = new Intent(context, InformationDetailActivity.class);
        intent.putExtra(EXTRA_INFO_TID, infoTid);
        intent.putExtra(EXTRA_INFO_ID, infoId);
        intent.putExtra(EXTRA_IS_NEW_INFO, isNew);
        intent.putExtra(EXTRA_VIDEO_TIME, videoTime);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_detail);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        infoId = getIntent().getStringExtra(EXTRA_INFO_ID);
        infoTid = getIntent().getStringExtra(EXTRA_INFO_TID);
        videoTime = getIntent().getIntExtra(EXTRA_VIDEO_TIME, 0);
        isNewInfo = getIntent().getBooleanExtra(EXTRA_IS_NEW_INFO, false);
        // With neither id there is nothing to load. Returning here leaves every view field null,
        // and onDestroy's try block absorbs the failures that follow.
        if (infoId == null && infoTid == null) {
            finish();
            return;
        }
        this.activityContext = this;

        shareHelper = new ShareDelegate(this);
        videoPlayer = findViewById(R.id.main_video_player);
        // The player is sized to the full screen width at 16:9. For example, a width of 1080 gives
        // 1080 / 16 * 9 = 607.5, which the cast truncates to a height of 607. The player stays
        // hidden until showInformation finds a video.
        int w = AndroidUtils.getDeviceWHPixels(this).first;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoPlayer.getLayoutParams();
        int h = (int) (w / 16f * 9);
        layoutParams.width = w;
        layoutParams.height = h;
        videoPlayer.setLayoutParams(layoutParams);
        videoPlayer.setVisibility(View.GONE);
        videoPlayer.setAgentListener(new VideoAgentListener() {
            @Override
            public void onFullScreen() {
                VideoPlayerHelper.handleFullScreen(videoPlayer);
            }

            @Override
            public void onBack() {
                VideoPlayerHelper.handleBack(InformationDetailActivity.this);
            }

            @Override
            public void onQuit() {
                VideoPlayerHelper.handleQuit(InformationDetailActivity.this);
            }
        });

        contentLayout = findViewById(R.id.llContain);
        replyListView = findViewById(R.id.information_reply_listview);
        dataTipsView = findViewById(R.id.no_data_tip);
        // The header is inflated without a parent because it is attached through
        // replyListView.addHeaderView. The WebView, the counters, the share buttons and the coach
        // block all live inside it.
        headerView = getLayoutInflater().inflate(R.layout.information_content_head_view, null);
        oldGoodLayout = headerView.findViewById(R.id.old_good_layout);
        newGoodLayout = headerView.findViewById(R.id.new_good_layout);
        readCountView = headerView.findViewById(R.id.tv_read_count);
        zanNewView = headerView.findViewById(R.id.zan_tv_new);
        usefulView = headerView.findViewById(R.id.tv_useful);
        noUsefulView = headerView.findViewById(R.id.tv_no_useful);
        allCommentsCountView = headerView.findViewById(R.id.tvAllCommentsCount);
        hotRecommendView = headerView.findViewById(R.id.hotRecommendView);
        selectedCommentsView = headerView.findViewById(R.id.selectedComments);
        titleLayout = headerView.findViewById(R.id.title_layout);
        titleView = headerView.findViewById(R.id.tv_title);
        sourceView = headerView.findViewById(R.id.tv_source);
        coachLayout = headerView.findViewById(R.id.coach_layout);
        coachHeadView = headerView.findViewById(R.id.iv_coach_head);
        nickNameView = headerView.findViewById(R.id.tv_nickname);
        coachTagView = headerView.findViewById(R.id.iv_coach_tag);
        schoolView = headerView.findViewById(R.id.tv_school);
        followButton = headerView.findViewById(R.id.btn_follow);
        webView = headerView.findViewById(R.id.information_detail_webview);
        lockLayout = findViewById(R.id.lock_layout);
        replyTextView = headerView.findViewById(R.id.reply_tv);
        zanTextView = headerView.findViewById(R.id.zan_tv);

        wxView = headerView.findViewById(R.id.wx_view);
        wxCircleView = headerView.findViewById(R.id.wx_circle_view);

        wxFavView = headerView.findViewById(R.id.wx_fav_view);
        favouriteView = headerView.findViewById(R.id.tvFavourite);
        qqView = headerView.findViewById(R.id.qq_view);

        // The activity is the shared click handler for the rating, admire and share views. onClick
        // tells them apart by view id.
        zanNewView.setOnClickListener(this);
        usefulView.setOnClickListener(this);
        noUsefulView.setOnClickListener(this);

        zanTextView.setOnClickListener(this);
        wxView.setOnClickListener(this);
        wxCircleView.setOnClickListener(this);
        wxFavView.setOnClickListener(this);
        qqView.setOnClickListener(this);

        // The reply bar has to be bound before any response arrives, because updateTopicState and
        // updateFavouriteState write into its views.
        initReplyBar();

        setupWebView(webView);

        replyAdapter = new ForumReplyAdapter(this);
        footerView = new LoadingFooterView(this);
        footerView.setBackgroundColor(Color.WHITE);
        replyAdapter.setOnReplyClickListener(replyListener);
        // The header is added before setAdapter, which older ListView versions require. Reply rows
        // then appear below the article body.
        replyListView.addHeaderView(headerView);
        replyListView.setAdapter(replyAdapter);

        // Scrolling to the end asks for the next page in MODE_LOAD_MORE. loadReplyPage ignores
        // this until topic has been set.
        replyListView.setOnLoadMoreListener(
                new LoadMoreListView.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        loadReplyPage(MODE_LOAD_MORE);
                    }
                }
        );

        // Dismissing tipDialog closes the whole screen while activityContext is set. That covers
        // dialogs raised by error paths such as a failed article load.
        tipDialog.setDismissListener(new DismissDialog.DismissListener() {
            @Override
            public void handDismiss() {
                if (activityContext != null) {
                    finish();
                }
            }
        });

        // The header's reply counter doubles as a button that opens a top-level reply, or sends an
        // anonymous user to login.
        replyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginChecker.isLogin()) {
                    openReplyDialog(null, "回复", 0);
                } else {
                    LoginChecker.checkLogin(InformationDetailActivity.this);
                }
            }
        });

        // Everything stays hidden behind the loading tip until a response arrives and makes
        // contentLayout visible.
        contentLayout.setVisibility(View.GONE);
        footerView.showMore();
        dataTipsView.showLoading();
        // New-style items go through loadKjzDetail. The others use infoId directly, or else
        // resolve it from infoTid first.
        if (isNewInfo) {
            oldGoodLayout.setVisibility(View.GONE);
            newGoodLayout.setVisibility(View.VISIBLE);
            loadKjzDetail();
        } else {
            oldGoodLayout.setVisibility(View.VISIBLE);
            newGoodLayout.setVisibility(View.GONE);
            if (infoId != null) {
                startLoadingInfo();
            } else if (infoTid != null) {
                loadInformationByTid(infoTid);
            }
        }

        setTitle(R.string.information_detail);
    }

    private InformationSupportPresenter presenter;

    /**
     * The presenter is created on first use and cleared in onDestroy after detach.
     */
    private InformationSupportPresenter getPresenter() {
        if (presenter == null) {
            presenter = new InformationSupportPresenter(this);
        }
        return presenter;
    }

    /**
     * Maps a finished rating request to one of three support states. When isSupport is true, the
     * state always clears to "0" and both buttons go neutral. Otherwise a true success gives "2",
     * which highlights the useful button, and a false one gives "1", which highlights the
     * not-useful button. The chosen value is written back into information.support, where onClick
     * reads it on the next tap.
     */
    public void updateSupportButtons(boolean success, boolean isSupport) {
        if (success) {
            if (isSupport) {
                information.support = "0";
                usefulView.setTextColor(getResources().getColor(R.color.font_dark_title));
                usefulView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_like_normal, 0, 0, 0);
                noUsefulView.setTextColor(getResources().getColor(R.color.font_dark_title));
                noUsefulView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_unlike_normal, 0, 0, 0);
            } else {
                information.support = "2";
                usefulView.setTextColor(getResources().getColor(R.color.app_blue));
                usefulView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_like_selected, 0, 0, 0);
                noUsefulView.setTextColor(getResources().getColor(R.color.font_dark_title));
                noUsefulView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_unlike_normal, 0, 0, 0);
            }
        } else {
            if (isSupport) {
                information.support = "0";
                usefulView.setTextColor(getResources().getColor(R.color.font_dark_title));
                usefulView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_like_normal, 0, 0, 0);
                noUsefulView.setTextColor(getResources().getColor(R.color.font_dark_title));
                noUsefulView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_unlike_normal, 0, 0, 0);
            } else {
                information.support = "1";
                usefulView.setTextColor(getResources().getColor(R.color.font_dark_title));
                usefulView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_like_normal, 0, 0, 0);
                noUsefulView.setTextColor(getResources().getColor(R.color.color_FF3030));
                noUsefulView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_unlike_selected, 0, 0, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wx_view) {
            share("微信", 4, ShareItem.Wechat);
        } else if (v.getId() == R.id.wx_circle_view) {
            share("朋友圈", 8, ShareItem.WechatCircle);
        } else if (v.getId() == R.id.tv_useful) {
            if (information != null) {
                if (!"2".equals(information.support)) {
                    getPresenter().changeSupport(information.articleid, true, false);
                } else {
                    getPresenter().changeSupport(information.articleid, true, true);
                }
            }
        } else if (v.getId() == R.id.tv_no_useful) {
            if (information != null) {
                if (!"1".equals(information.support)) {
                    getPresenter().changeSupport(information.articleid, false, false);
                } else {
                    getPresenter().changeSupport(information.articleid, false, true);
                }
            }

        } else if (v.getId() == R.id.wx_fav_view) {
            // The visible label is the favourite state: the text "收藏" means not yet favourited.
            // updateFavouriteState keeps the label in step. Logged-in users go through the server,
            // and anonymous users use the local favourite manager.
            if ("收藏".equals(favouriteView.getText().toString().trim())) {
                if (LoginChecker.isLogin()) {
                    if (topic != null) {
                        favoriteTopic(topic.getTid());
                    }
                } else {
                    // Favouriting locally needs topic, topicDetail and its user all present.
                    // Success is shown only when addFavorite returns true.
                    if (topicDetail != null && topicDetail.getUser() != null && topic != null
                            && JiaKaoTongApplication.getFavoriteManager().addFavorite(topic, information, topicDetail.getUser(), infoId)) {
                        ToastUtils.showTip("收藏成功");
                        updateFavouriteState(true);
                        broadcastFavoriteSuccess();
                    }
                }
            } else if (LoginChecker.isLogin()) {
                if (topic != null) {
                    unfavoriteTopic(topic.getTid());
                }
            } else if (topic != null) {
                JiaKaoTongApplication.getFavoriteManager().removeFavorite(topic.getTid());
                UserManager.getInstance().removeFavoriteTid(topic.getTid());
                ToastUtils.showTip("已取消收藏");
                // The local unfavourite sends the same cancel broadcast as the server path in
                // unfavoriteTopic, so listeners see one event shape either way.
                Intent intent = new Intent("ACTION_CANCEL_MY_FAVORITE");
                intent.putExtra("extra_info", buildFavoriteMessage());
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                updateFavouriteState(false);
            }
        } else if (v.getId() == R.id.qq_view) {
            share("QQ", 1, ShareItem.QQ);
        } else if (v.getId() == R.id.zan_tv || v.getId() == R.id.zan_tv_new) {
            //检测网络状况
            if (topic == null)
                return;
            // Admiring needs a loaded topic, a connection and a logged-in user. Each check returns
            // silently after its own prompt.
            if (!NetworkUtils.isConnected(this)) {
                ToastUtils.showNetworkError();
                return;
            }
            if (!LoginChecker.checkLogin(this))
                return;
            // The local count changes only when the scale animation ends. The network request
            // below starts at once, based on the state before the flip.
            Animation anim = AnimationUtils.loadAnimation(v.getContext(), R.anim.forum_zan_scale_fade_anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The flip happens only while the animation is still attached to the view. If
                    // the same view was animated again, clearAnimation here keeps the change from
                    // running twice.
                    if (v.getAnimation() != null) {
                        if (topic.getIs_admire() == 1) {
                            topic.setIs_admire(0);
                            //同步状态
                            int cur = HtmlTextUtils.toInt(topic.getAdmires());
                            // The count never drops below zero. For example, "5" becomes "4",
                            // while "0" stays unchanged when an admire is removed.
                            if (cur != 0) {
                                topic.setAdmires(String.valueOf(cur - 1));
                            }
                        } else {
                            topic.setIs_admire(1);
                            int cur = HtmlTextUtils.toInt(topic.getAdmires());
                            topic.setAdmires(String.valueOf(cur + 1));
                        }
                        updateZanState(HtmlTextUtils.toInt(topic.getAdmires()), topic.getIs_admire() == 1);
                        v.clearAnimation();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            v.startAnimation(anim);
            // Which request is sent depends on is_admire before the animation flips it, so a topic
            // that is already admired sends cancelTopicPraise.
            if (topic != null) {
                if (topic.getIs_admire() == 1) {
                    cancelTopicPraise();
                } else {
                    praiseTopic();
                }
            }
        }

    }

    /**
     * Shares straight to one channel from the header buttons. A configured ShareInfo is chosen for
     * the channel, and then the content is built from it or from the article. Nothing is shared
     * before information has loaded.
     */
    void share(String type, int platform, ShareItem item) {
        AnalyticsUtils.onEvent(JiaKaoTongApplication.getContext(), "704_share_scene", "帖子 点击");
        if (information == null) return;
        ToastUtils.show("分享跳转中..");

        // The share configuration is parsed once from key-value storage and then kept in the
        // field. If the stored JSON is missing, shareConfig stays null and the article-based
        // content is used.
        if (shareConfig == null) {
            String jsonString = KVHelper.getInstance().getStringValue("share_info_tag", "");
            shareConfig = GsonHelper.jsonToType(jsonString, ShareConfig.class);
        }

        ShareConfig.ShareInfo model = null;
        boolean isWeibo = false;
        // Each channel prefers its own ShareInfo and falls back to the generic share_info. Wechat
        // is the exception: a type "3" entry is dropped when it has no mini_pro_path, and a
        // fallback entry of type "3" is always dropped.
        switch (item) {
            case Wechat:
                if (shareConfig != null && shareConfig.plate_post_scene != null) {
                    if (shareConfig.plate_post_scene.wechat_share_info != null) {
                        model = shareConfig.plate_post_scene.wechat_share_info;
                        if (model != null && "3".equals(model.type) && TextUtils.isEmpty(model.mini_pro_path)) {
                            model = null;
                        }
                    } else if (shareConfig.plate_post_scene.share_info != null) {
                        model = shareConfig.plate_post_scene.share_info;
                        if (model != null && "3".equals(model.type)) {
                            model = null;
                        }
                    }
                }
                break;
            case WechatCircle:
                if (shareConfig != null && shareConfig.plate_post_scene != null) {
                    if (shareConfig.plate_post_scene.timeline_share_info != null) {
                        model = shareConfig.plate_post_scene.timeline_share_info;
                    } else if (shareConfig.plate_post_scene.share_info != null) {
                        model = shareConfig.plate_post_scene.share_info;
                    }
                }
                break;
            case WechatFavorite:
                if (shareConfig != null && shareConfig.plate_post_scene != null) {
                    if (shareConfig.plate_post_scene.timeline_share_info != null) {
                        model = shareConfig.plate_post_scene.timeline_share_info;
                    } else if (shareConfig.plate_post_scene.share_info != null) {
                        model = shareConfig.plate_post_scene.share_info;
                    }
                }
                break;
            case QQ:
                if (shareConfig != null && shareConfig.plate_post_scene != null) {
                    if (shareConfig.plate_post_scene.qq_share_info != null) {
                        model = shareConfig.plate_post_scene.qq_share_info;
                    } else if (shareConfig.plate_post_scene.share_info != null) {
                        model = shareConfig.plate_post_scene.share_info;
                    }
                }
                break;
            case QZone:
                if (shareConfig != null && shareConfig.plate_post_scene != null) {
                    if (shareConfig.plate_post_scene.qzone_share_info != null) {
                        model = shareConfig.plate_post_scene.qzone_share_info;
                    } else if (shareConfig.plate_post_scene.share_info != null) {
                        model = shareConfig.plate_post_scene.share_info;
                    }
                }
                break;
            case Weibo:
                if (shareConfig != null && shareConfig.plate_post_scene != null) {
                    if (shareConfig.plate_post_scene.sina_share_info != null) {
                        model = shareConfig.plate_post_scene.sina_share_info;
                    } else if (shareConfig.plate_post_scene.share_info != null) {
                        model = shareConfig.plate_post_scene.share_info;
                    }
                }
                // Only Weibo sets isWeibo, which is passed on to the content factory.
                isWeibo = true;
                break;
            default:
                break;
        }

        ShareContent shareContent;
        // A model of type "2" whose image_type is not "0" is shared as article content and logged
        // under the channel analytics events. Every other model goes through buildShareContent.
        if (model != null) {
            switch (model.type) {
                case "2":
                    switch (model.image_type) {
                        case "0":
                            shareContent = buildShareContent(item, "", isWeibo);
                            break;
                        default:
                            shareContent = ShareContentFactory.fromInformation(information, isNewInfo, topic);
                            AnalyticsUtils.onEvent(this, "ShareChannel", type);
                            AnalyticsUtils.onEvent(this, "530_info_share", type);
                            break;
                    }
                    break;
                default:
                    shareContent = buildShareContent(item, "", isWeibo);
                    break;
            }
        } else {
            shareContent = ShareContentFactory.fromInformation(information, isNewInfo, topic);
            AnalyticsUtils.onEvent(this, "ShareChannel", type);
            AnalyticsUtils.onEvent(this, "530_info_share", type);
        }

        // On completion the toast and success analytics fire, and the item's channel name is
        // forwarded to reportShareStats.
        ShareDelegate.share(this, item, shareContent, new ShareCallback() {
            @Override
            public void onComplete(Bundle shareInfo) {
                ToastUtils.show("分享成功");
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getContext(), "704_share_scene", "帖子 分享成功");
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getContext(), "704_share_scene_success", "帖子 " + item.channelName);

                if (item != null) {
                    reportShareStats(item.channelName);
                }
            }

            @Override
            public void onError(int code, String message) {
                Toast.makeText(activityContext, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // 转发内容
    private String shareText;
    /**
     * shareHelper draws the share sheet in openShareSheet. shareConfig is the lazily parsed
     * configuration used by both share paths.
     */
    private ShareDelegate shareHelper;
    private ShareConfig shareConfig;
    /**
     * Set when the sheet's chosen channel name contains "QQ". onResume then reports the share once
     * and clears the flag.
     */
    private boolean qqShareFlag = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            openShareSheet();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the share sheet, using article-based content as the default. The item listener may
     * take over with configured content through shareByPlatform. The completion callback reports
     * stats with whichever channel was picked last.
     */
    private void openShareSheet() {
        AnalyticsUtils.onEvent(JiaKaoTongApplication.getContext(), "704_share_scene", "帖子 展示");
        if (information == null)
            return;
        ShareContent mShareContent = ShareContentFactory.fromInformation(information, isNewInfo, topic);

        if (mShareContent != null) {
            shareHelper.showShareDialog(null, null, null, null, mShareContent, new ShareCallback() {
                @Override
                public void onComplete(Bundle shareInfo) {
                    ToastUtils.show(JiaKaoTongApplication.getContext(), "分享成功");
                    if (shareChannel != null) {
                        reportShareStats(shareChannel.channelName);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    ToastUtils.show(JiaKaoTongApplication.getContext(), "分享失败");
                }

                @Override
                public void onCancel() {
                }
            }, new OnShareItemClickListener() {
                @Override
                public boolean onShareItemClick(View view, int index, final ShareItem item) {
                    // The picked channel is remembered so that the sheet's completion callback and
                    // onResume can report it.
                    shareChannel = item;

                    AnalyticsUtils.onEvent(JiaKaoTongApplication.getContext(), "704_share_scene", "帖子 展示");
                    AnalyticsUtils.onEvent(JiaKaoTongApplication.getContext(), "704_share_scene_channel", "帖子 " + item.channelName);

                    if (shareConfig == null) {
                        String jsonString = KVHelper.getInstance().getStringValue("share_info_tag", "");
                        shareConfig = GsonHelper.jsonToType(jsonString, ShareConfig.class);
                    }

                    if (shareChannel.channelName.contains("QQ")) {
                        qqShareFlag = true;
                    }

                    ShareConfig.ShareInfo model = null;
                    boolean isWeibo = false;
                    switch (item) {
                        case Wechat:
                            if (shareConfig != null && shareConfig.plate_post_scene != null) {
                                if (shareConfig.plate_post_scene.wechat_share_info != null) {
                                    model = shareConfig.plate_post_scene.wechat_share_info;
                                    if (model != null && "3".equals(model.type) && TextUtils.isEmpty(model.mini_pro_path)) {
                                        model = null;
                                    }
                                } else if (shareConfig.plate_post_scene.share_info != null) {
                                    model = shareConfig.plate_post_scene.share_info;
                                    if (model != null && "3".equals(model.type)) {
                                        model = null;
                                    }
                                }
                            }
                            break;
                        case WechatCircle:
                            if (shareConfig != null && shareConfig.plate_post_scene != null) {
                                if (shareConfig.plate_post_scene.timeline_share_info != null) {
                                    model = shareConfig.plate_post_scene.timeline_share_info;
                                } else if (shareConfig.plate_post_scene.share_info != null) {
                                    model = shareConfig.plate_post_scene.share_info;
                                }
                            }
                            break;
                        case WechatFavorite:
                            if (shareConfig != null && shareConfig.plate_post_scene != null) {
                                if (shareConfig.plate_post_scene.timeline_share_info != null) {
                                    model = shareConfig.plate_post_scene.timeline_share_info;
                                } else if (shareConfig.plate_post_scene.share_info != null) {
                                    model = shareConfig.plate_post_scene.share_info;
                                }
                            }
                            break;
                        case QQ:
                            if (shareConfig != null && shareConfig.plate_post_scene != null) {
                                if (shareConfig.plate_post_scene.qq_share_info != null) {
                                    model = shareConfig.plate_post_scene.qq_share_info;
                                } else if (shareConfig.plate_post_scene.share_info != null) {
                                    model = shareConfig.plate_post_scene.share_info;
                                }
                            }
                            break;
                        case QZone:
                            if (shareConfig != null && shareConfig.plate_post_scene != null) {
                                if (shareConfig.plate_post_scene.qzone_share_info != null) {
                                    model = shareConfig.plate_post_scene.qzone_share_info;
                                } else if (shareConfig.plate_post_scene.share_info != null) {
                                    model = shareConfig.plate_post_scene.share_info;
                                }
                            }
                            break;
                        case Weibo:
                            if (shareConfig != null && shareConfig.plate_post_scene != null) {
                                if (shareConfig.plate_post_scene.sina_share_info != null) {
                                    model = shareConfig.plate_post_scene.sina_share_info;
                                } else if (shareConfig.plate_post_scene.share_info != null) {
                                    model = shareConfig.plate_post_scene.share_info;
                                }
                            }
                            isWeibo = true;
                            break;
                        default:
                            break;
                    }
                    // The result tells the sheet whether the click was handled here. It returns
                    // shareByPlatform's result for type "2" with image_type "0" and for any other
                    // type. It returns false for type "2" with another image type, and false when
                    // no model was found.
                    if (model != null) {
                        LogUtils2.log("model.type = " + model.type);
                        LogUtils2.log("model.image_type = " + model.image_type);
                        switch (model.type) {
                            case "2":
                                switch (model.image_type) {
                                    case "0":
                                        return shareByPlatform(item, isWeibo);
                                    default:
                                        return false;
                                }
                            default:
                                return shareByPlatform(item, isWeibo);
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Builds content from the channel's configured ShareInfo, then from generic share_info, and
     * finally from the article when neither exists or shareConfig is absent. WechatCircle and
     * WechatFavorite share the timeline entry. The text argument is not read; shareText is passed
     * instead.
     */
    private ShareContent buildShareContent(ShareItem item, String text, boolean isWeibo) {
        ShareContent shareContent = null;
        if (shareConfig != null && shareConfig.plate_post_scene != null) {
            switch (item) {
                case Wechat:
                    if (shareConfig.plate_post_scene.wechat_share_info != null) {
                        shareContent = ShareContentFactory.fromShareInfo(shareConfig.plate_post_scene.wechat_share_info, shareText, null, isWeibo);
                    } else if (shareConfig.plate_post_scene.share_info != null) {
                        shareContent = ShareContentFactory.fromShareInfo(shareConfig.plate_post_scene.share_info, shareText, null, isWeibo);
                    } else {
                        shareContent = ShareContentFactory.fromInformation(information, isNewInfo, topic);
                    }
                    break;
                case WechatCircle:
                case WechatFavorite:
                    if (shareConfig.plate_post_scene.timeline_share_info != null) {
                        shareContent = ShareContentFactory.fromShareInfo(shareConfig.plate_post_scene.timeline_share_info, shareText, null, isWeibo);
                    } else if (shareConfig.plate_post_scene.share_info != null) {
                        shareContent = ShareContentFactory.fromShareInfo(shareConfig.plate_post_scene.share_info, shareText, null, isWeibo);
                    } else {
                        shareContent = ShareContentFactory.fromInformation(information, isNewInfo, topic);
                    }
                    break;
                case QQ:
                    if (shareConfig.plate_post_scene.qq_share_info != null) {
                        shareContent = ShareContentFactory.fromShareInfo(shareConfig.plate_post_scene.qq_share_info, shareText, null, isWeibo);
                    } else if (shareConfig.plate_post_scene.share_info != null) {
                        shareContent = ShareContentFactory.fromShareInfo(shareConfig.plate_post_scene.share_info, shareText, null, isWeibo);
                    } else {
                        shareContent = ShareContentFactory.fromInformation(information, isNewInfo, topic);
                    }
                    break;
                case QZone:
                    if (shareConfig.plate_post_scene.qzone_share_info != null) {
                        shareContent = ShareContentFactory.fromShareInfo(shareConfig.plate_post_scene.qzone_share_info, shareText, null, isWeibo);
                    } else if (shareConfig.plate_post_scene.share_info != null) {
                        shareContent = ShareContentFactory.fromShareInfo(shareConfig.plate_post_scene.share_info, shareText, null, isWeibo);
                    } else {
                        shareContent = ShareContentFactory.fromInformation(information, isNewInfo, topic);
                    }
                    break;
                case Weibo:
                    if (shareConfig.plate_post_scene.sina_share_info != null) {
                        shareContent = ShareContentFactory.fromShareInfo(shareConfig.plate_post_scene.sina_share_info, shareText, null, isWeibo);
                    } else if (shareConfig.plate_post_scene.share_info != null) {
                        shareContent = ShareContentFactory.fromShareInfo(shareConfig.plate_post_scene.share_info, shareText, null, isWeibo);
                    } else {
                        shareContent = ShareContentFactory.fromInformation(information, isNewInfo, topic);
                    }
                    break;
                default:
                    if (shareConfig.plate_post_scene.wechat_share_info != null) {
                        shareContent = ShareContentFactory.fromShareInfo(shareConfig.plate_post_scene.wechat_share_info, shareText, null, isWeibo);
                    } else if (shareConfig.plate_post_scene.share_info != null) {
                        shareContent = ShareContentFactory.fromShareInfo(shareConfig.plate_post_scene.share_info, shareText, null, isWeibo);
                    } else {
                        shareContent = ShareContentFactory.fromInformation(information, isNewInfo, topic);
                    }
                    break;
            }
        } else {
            shareContent = ShareContentFactory.fromInformation(information, isNewInfo, topic);
        }
        return shareContent;
    }

    /**
     * Shares immediately with configured content and returns true. It returns false without
     * sharing when shareConfig has nothing for the channel, so the caller can fall back.
     */
    private boolean shareByPlatform(ShareItem item, boolean isWeibo) {
        if (shareConfig != null && shareConfig.plate_post_scene != null) {
            ShareContent shareContent = null;
            switch (item) {
                case Wechat:
                    if (shareConfig.plate_post_scene.wechat_share_info != null) {
                        shareContent = ShareContentFactory.fromShareInfo(shareConfig.plate_post_scene.wechat_share_info, shareText, null, isWeibo);
                    } else if (shareConfig.plate_post_scene.share_info != null) {
                        shareContent = ShareContentFactory.fromShareInfo(shareConfig.plate_post_scene.share_info, shareText, null, isWeibo);
                    } else {
                        return false;
                    }
                    break;
                case WechatCircle:
                case WechatFavorite:
                    if (shareConfig.plate_post_scene.timeline_share_info != null) {
                        shareContent = ShareContentFactory.fromShareInfo(shareConfig.plate_post_scene.timeline_share_info, shareText, null, isWeibo);
                    } else if (shareConfig.plate_post_scene.share_info != null) {
                        shareContent = ShareContentFactory.fromShareInfo(shareConfig.plate_post_scene.share_info, shareText, null, isWeibo);
                    } else {
                        return false;
                    }
                    break;
                case QQ:
                    if (shareConfig.plate_post_scene.qq_share_info != null) {
                        shareContent = ShareContentFactory.fromShareInfo(shareConfig.plate_post_scene.qq_share_info, shareText, null, isWeibo);
                    } else if (shareConfig.plate_post_scene.share_info != null) {
                        shareContent = ShareContentFactory.fromShareInfo(shareConfig.plate_post_scene.share_info, shareText, null, isWeibo);
                    } else {
                        return false;
                    }
                    break;
                case QZone:
                    if (shareConfig.plate_post_scene.qzone_share_info != null) {
                        shareContent = ShareContentFactory.fromShareInfo(shareConfig.plate_post_scene.qzone_share_info, shareText, null, isWeibo);
                    } else if (shareConfig.plate_post_scene.share_info != null) {
                        shareContent = ShareContentFactory.fromShareInfo(shareConfig.plate_post_scene.share_info, shareText, null, isWeibo);
                    } else {
                        return false;
                    }
                    break;
                case Weibo:
                    if (shareConfig.plate_post_scene.sina_share_info != null) {
                        shareContent = ShareContentFactory.fromShareInfo(shareConfig.plate_post_scene.sina_share_info, shareText, null, isWeibo);
                    } else if (shareConfig.plate_post_scene.share_info != null) {
                        shareContent = ShareContentFactory.fromShareInfo(shareConfig.plate_post_scene.share_info, shareText, null, isWeibo);
                    } else {
                        return false;
                    }
                    break;
                default:
                    if (shareConfig.plate_post_scene.wechat_share_info != null) {
                        shareContent = ShareContentFactory.fromShareInfo(shareConfig.plate_post_scene.wechat_share_info, shareText, null, isWeibo);
                    } else if (shareConfig.plate_post_scene.share_info != null) {
                        shareContent = ShareContentFactory.fromShareInfo(shareConfig.plate_post_scene.share_info, shareText, null, isWeibo);
                    } else {
                        return false;
                    }
                    break;
            }

            ShareDelegate.share(this, item, shareContent, new ShareCallback() {
                @Override
                public void onComplete(Bundle shareInfo) {
                    AnalyticsUtils.onEvent(JiaKaoTongApplication.getContext(), "704_share_scene", "帖子 分享成功");
                    AnalyticsUtils.onEvent(JiaKaoTongApplication.getContext(), "704_share_scene_success", "帖子 " + item.channelName);

                    if (item != null) {
                        reportShareStats(item.channelName);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    Toast.makeText(activityContext, "分享失败", Toast.LENGTH_SHORT).show();
                    LogUtils2.log("分享失败 " + message);
                }

                @Override
                public void onCancel() {

                }
            });
            // shareText is cleared after each configured share, so later shares start with empty
            // text.
            shareText = "";
            return true;
        }
        return false;
    }

    /*
     * 分享上报
     * */
    private void reportShareStats(String name) {
        // Only new-style items are reported. A null article sends an empty id rather than skipping
        // the request.
        if (isNewInfo) {
            ApiRequests.addToRequestQueue(
                    ApiRequests.shareStats(information != null ? information.articleid : "", name, null),
                    " shareStats ");
        }
    }

    private TextView zanTextView;
    private TextView zanNewView;

    private TextView usefulView;

    private TextView readCountView;
    private TextView noUsefulView;
    private HotRecommendView hotRecommendView;
    private SelectedCommentsView selectedCommentsView;
    private TextView allCommentsCountView;
    private RelativeLayout oldGoodLayout;
    private LinearLayout newGoodLayout;

    /**
     * Configures the header WebView that shows article HTML. It turns off caching, allows script,
     * geolocation and mixed content, and tags the user agent with the app version. It exposes
     * JsObject to the page, sends every navigation to WebActivity, and fixes image heights once
     * the page has finished.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(WebView webView) {
        webView.setVerticalScrollbarOverlay(true);
        // The content comes from loadDataWithBaseURL and is never reused, so both caches are
        // turned off.
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_ALWAYS_ALLOW lets the page load http images inside other content. The
            // mode exists only from Lollipop onward, hence the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        String ua = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(ua + " ExampleApp/" + AndroidUtils.getAppVersionName(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes the bridge object registered under that name on these platform versions, so
            // page script cannot reach it.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        // Page script reaches JsObject.showImg through the InformationBridge name.
        webView.addJavascriptInterface(new JsObject(), "InformationBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                LogUtils2.log("onLoadResource: " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils2.log("shouldOverrideUrlLoading:" + url);
                Intent i = new Intent(InformationDetailActivity.this, WebActivity.class);
                i.putExtra("url", url);
                startActivity(i);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs once the page has loaded, so the img elements exist. Each image is resized
                // to the width and height ratio given in its model. The images list comes from the
                // current contentLoader.
                ArrayList<ImageModel> imageList = contentLoader.getImages();
                if (imageList != null && imageList.size() > 0) {
                    for (ImageModel image : imageList) {
                        String widthStr = image.getWidth();
                        String heightStr = image.getHeight();
                        int width = HtmlTextUtils.toInt(widthStr);
                        int imageHeight = HtmlTextUtils.toInt(heightStr);
                        // Height divided by width. For example, 400 and 600 give 0.6667. A width
                        // of 0 makes the float division yield Infinity, or NaN when the height is
                        // also 0.
                        float scale = imageHeight * 1f / width;
                        loadImageScale(image.getWebviewImgTagId(), scale);
                    }
                }
            }

            // 按原图宽高比修正网页中图片的高度
            private void loadImageScale(String id, float scale) {
                // The script compares the wanted ratio with the element's current ratio and resets
                // the height only when they differ by more than 0.5. For example, an element drawn
                // 300 wide and 30 tall has ratio 0.1, and with a wanted ratio of 0.6667 its height
                // becomes 200.
                webView.loadUrl("javascript:(function(){var img = document.getElementById('" + id + "');var s =" + scale + "; var s1 = img.height / img.width; var cz =Math.abs(s - s1);  if(cz > 0.5){  var h = img.width * s;img.height = h;}   })()");
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // Each geolocation request from the page asks the user. The third argument of
                // invoke is false, so the answer is not retained for later requests.
                DialogUtil.builder(InformationDetailActivity.this)
                        .setMessage("是否允许获取您的位置信息？")
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        }).show();
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Downloads are handed to whichever activity handles ACTION_VIEW for the URL.
                // resolveActivity is checked first, because startActivity with no handler would
                // throw.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    // 启动该方法之前对是否有可用浏览器做判断
                    Toast.makeText(InformationDetailActivity.this, "你的浏览器不支持下载",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cleanup order matters here. The presenter and the content loader are stopped first, so
        // their callbacks no longer touch the views.
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
        if (contentLoader != null) {
            contentLoader.cancel();
        }
        // This block runs even if onCreate returned early, when videoPlayer and webView are null.
        // Any exception is swallowed, so super.onDestroy always runs.
        try {
            videoPlayer.stop();
            videoPlayer.release();
            for (WebImageAware imageTask : imageTasks) {
                ImageLoader.getInstance().cancelDisplayTask(imageTask);
                imageTask.release();
            }
            // Loading a blank page before destroy stops the current content. Setting webView to
            // null makes the content loader's late callbacks return early.
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
            webView = null;
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Loads the article only once infoId is known. It is also the continuation after
     * loadInformationByTid resolves an id.
     */
    private void startLoadingInfo() {
        if (infoId != null) {
            loadInformationDetail();
        }
    }

    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("receiver_type_reply");
        intentFilter.addAction("receiver_login_success");
        /*发表回复后*/
        intentFilter.addAction("action_send_reply_end");
        intentFilter.addAction("action_topic_remove");
        intentFilter.addAction("action_update_topic");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        if (intent.getAction() == "receiver_login_success") {
            //刷新评论...
            loadSingleTopic();
        } else if (intent.getAction() == "action_send_reply_end") {
            // The broadcast carries the new reply, the updated topic, a uid-to-user map and an
            // optional quoted reply, each as a JSON string.
            ReplyToMeModel model = GsonHelper.getGsonInstance().fromJson(intent.getStringExtra("topics_model"), ReplyToMeModel.class);
            ForumTopicModel topicModel = GsonHelper.getGsonInstance().fromJson(intent.getStringExtra("reply_topic_model"), ForumTopicModel.class);
            Map<String, UserInfo> userModel = GsonHelper.getGsonInstance().fromJson(intent.getStringExtra("reply_user_model"), new TypeToken<Map<String, UserInfo>>() {
            }.getType());
            ReplyToMeModel quoteModel = GsonHelper.getGsonInstance().fromJson(intent.getStringExtra("reply_quote_model"), ReplyToMeModel.class);
            // Replies to other topics are ignored. When the reply carries an updated topic, its
            // posts count refreshes postCount and the counters.
            if (topic != null && topic.getTid().equals(model.getTid())) {
                if (topicModel != null) {
                    postCount = HtmlTextUtils.toInt(topicModel.getPosts(), 0);
                    updatePostCount(postCount);
                    replyTextView.setText(HtmlTextUtils.formatCount(topicModel.getPosts()));
                    updateCommentCount(postCount);
                }
                // Locally added replies are remembered so that a later load-more can remove them
                // before the server page is added, keeping them from showing twice.
                if (sentReplies == null) {
                    sentReplies = new ArrayList<>();
                }
                sentReplies.add(model);
                // When pageNumber is 0, the reply is appended as a new row. Otherwise it is nested
                // under the row whose pid equals its quote pid. If no row matches, it goes to the
                // top of the list instead.
                if (pageNumber == 0) {
                    //回复
                    replyAdapter.addItem(model);
                } else {
                    //回复别人
                    boolean hasFind = false;
                    for (ReplyToMeModel cacheModel : replyAdapter.getItems()) {
                        if (cacheModel.getPid().equals(model.getQuote_pid())) {
                            hasFind = true;
                            if (cacheModel.floors == null) {
                                cacheModel.floors = new Floors();
                            }
                            if (cacheModel.floors.list_real_data == null) {
                                cacheModel.floors.list_real_data = new ArrayList<ReplyToMeModel>();
                            }
                            cacheModel.floors.list_real_data.add(model);
                            replyAdapter.notifyDataSetChanged();
                        }
                    }
                    if (!hasFind) {
                        replyAdapter.getItems().add(0, model);
                    }
                }
                if (quoteModel != null) {
                    replyAdapter.putQuote(model.getQuote_pid(), quoteModel);
                }
                if (userModel != null) {
                    replyAdapter.putUsers(userModel);
                }
                replyAdapter.notifyDataSetChanged();
            }
        } else if ("action_topic_remove".equals(intent.getAction())) {
            finish();
        } else if ("action_update_topic".equals(intent.getAction())) {
            loadSingleTopic();
        }
    }

    private ForumTopicModel topic;
    private List<ReplyToMeModel> sentReplies;
    private ForumTopicResponse.ForumTopicData topicDetail;

    /**
     * Shows "全部评论(n)" only for a positive count. For example, 0 hides the view and 3 shows
     * 全部评论(3).
     */
    private void updateCommentCount(int count) {
        String value = String.format("全部评论(%s)", count);
        if (allCommentsCountView != null) {
            allCommentsCountView.setText(value);
            if (count > 0) {
                allCommentsCountView.setVisibility(View.VISIBLE);
            } else {
                allCommentsCountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Renders an article that has loaded. Type 2 opened without a tid goes to the forum topic
     * screen, and type 3 opens its source URL in WebActivity. Either way this screen finishes.
     * Otherwise an optional video is set up, and the HTML is fetched through a fresh
     * InformationContentLoader into the WebView.
     */
    private void showInformation(Information infomation) {
        if (infomation == null) {
            return;
        }
        int type = HtmlTextUtils.toInt(infomation.getType());
        if (type == 2 && TextUtils.isEmpty(infoTid)) {
            ForumSingleActivity.launch(this, infomation.getTid(), null);
            finish();
            return;
        }
        if (type == 3) {
            //跳转到外部网页，有url则跳转H5
            Intent i = new Intent(this, WebActivity.class);
            i.putExtra("url", infomation.getSrc_url());
            startActivity(i);
            finish();
        }

        List<String> videos = infomation.getVideo();
        List<String> images = this.information.getImgs();
        // Only the first video is played, with the first image as its cover when there is one. The
        // toolbar container is hidden while the player is shown.
        if (videos != null && !videos.isEmpty() && Utils.getVideoVisibly()) {
            String imageUrl = images != null && !images.isEmpty() ? images.get(0) : null;
            findViewById(R.id.abs_toolbar_container).setVisibility(View.GONE);
            videoPlayer.reset();
            videoPlayer.setUp(videos.get(0), this.information.getTitle(), imageUrl, videoTime, false);
            videoPlayer.setVisibility(View.VISIBLE);
        }
        // A loader that is already running is cancelled, so its callback cannot write stale HTML
        // after a reload.
        if (contentLoader != null) {
            contentLoader.cancel();
        }
        contentLoader = new InformationContentLoader(this, infomation, new InformationContentLoader.Callback() {
            @Override
            public void onSuccess(String content) {
                if (webView == null) {
                    return;
                }
                dataTipsView.hide();
                // The HTML is loaded with a null base URL. The image loading below then downloads
                // only the images that are missing from the disk cache.
                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                ArrayList<ImageModel> imageList = contentLoader.getImages();
                if (imageList != null) {
                    DisplayImageOptions display = new DisplayImageOptions.Builder()
                            .cacheOnDisk(true)
                            .build();
                    // The images are visited from last to first. Each missing image gets a
                    // WebImageAware task, kept in imageTasks so that onDestroy can cancel it, and
                    // a listener that updates the matching img tag in the page.
                    for (int i = imageList.size() - 1; i >= 0; i--) {
                        ImageModel image = imageList.get(i);
                        String imagePath = image.getThumb();
                        File file = ImageLoader.getInstance().getDiskCache().get(imagePath);
                        if (!file.exists() || !file.isFile()) {
                            WebImageAware task = new WebImageAware(image);
                            imageTasks.add(task);
                            ImageLoader.getInstance().displayImage(imagePath, task, display, new WebImageLoadingListener(webView, image.getWebviewImgTagId()));
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                // A null webView means onDestroy has already run, so the failure is dropped.
                if (tipDialog == null || webView == null) {
                    return;
                }
                dataTipsView.hide();
                ToastUtils.show("加载资讯失败");
            }
        });
        contentLoader.load();
    }

    /**
     * Applies a loaded topic. It sets the favourite state, from the server flag when logged in or
     * the local manager otherwise, and stores topic. It refreshes the admire views, binds the
     * selected comments and hot recommendations for new-style items, and updates the reply counts
     * and input lock.
     */
    private void showTopicDetail(ForumTopicResponse.ForumTopicData replys) {
        this.topicDetail = replys;
        if (replys != null && replys.getTopic() != null) {
            if (LoginChecker.isLogin()) {
                if (replys.getTopic().getIs_favorited() == 1) {
                    //已收藏
                    updateFavouriteState(true);
                } else {
                    updateFavouriteState(false);
                }
            } else {
                updateFavouriteState(JiaKaoTongApplication.getFavoriteManager().isFavorite(replys.getTopic().getTid()));
            }

            topic = replys.getTopic();
            updateTopicZanIcon();
            if (selectedCommentsView != null
                    && replys != null && isNewInfo) {
                selectedCommentsView.bindTopic(replys.getTopic(), currentTid);
                if (selectedCommentsView.getAdapter() != null) {
                    selectedCommentsView.getAdapter().setOnCommentClickListener(new SelectedCommentsAdapter.OnCommentClickListener() {
                        @Override
                        public void onPraiseClick(View view, ReplyToMeModel model) {
                            toggleReplyPraise(view, model, true);
                        }

                        @Override
                        public void onDeleteClick(View view, ReplyToMeModel model, UserInfo user) {
                            confirmDeleteReply(model);
                        }

                        @Override
                        public void onManageClick(View view, ReplyToMeModel model, UserInfo user) {
                            showReplyActions(view, model, user);
                        }
                    });
                }
            }
            if (hotRecommendView != null && isNewInfo) {
                hotRecommendView.load(infoId);
            }
            replyAdapter.setTopic(replys.getTopic());

            // The admire count and flag drive both header counters through updateZanState. The
            // posts string becomes the reply counter text.
            updateZanState(HtmlTextUtils.toInt(topic.getAdmires()), topic.getIs_admire() == 1);
            replyTextView.setText(HtmlTextUtils.formatCount(topic.getPosts()));

            // An empty posts string counts as "0". A non-numeric one fails parseInt, and the
            // comment count is then left as it was.
            String postCount = "0";
            if (!TextUtils.isEmpty(replys.getTopic().getPosts())) {
                postCount = replys.getTopic().getPosts();
            }
            try {
                updateCommentCount(Integer.parseInt(postCount));
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateTopicState();
        }
    }

    /**
     * Loads a new-style article. The first response decides isNewInfo from detail_type and starts
     * topic loading. Every response then re-renders the article and switches the header between
     * the new layout, with title, coach and rating buttons, and the old layout.
     */
    private void loadKjzDetail() {
        // The tid is used in place of an empty id, or of an id of "0" when the tid is real. For
        // example, infoId "0" and infoTid "123" request "123", while "0" and "0" keep "0".
        if (TextUtils.isEmpty(infoId) || ("0".equals(infoId) && !TextUtils.isEmpty(infoTid) && !"0".equals(infoTid)))
            infoId = infoTid;
        ApiRequests.addToRequestQueue(
                ApiRequests.getKJZInformationDetail(infoId, CachePolicy.NETWORK_ELSE_CACHE, new ResponseListener<InformationDetailResponse>() {
                    @Override
                    public void onResponse(InformationDetailResponse responseData) {
                        if (responseData.getCode() == 1) {
                            if (responseData.getData() != null && responseData.getData().getInfo() != null) {
                                // Topic loading starts only for the first article, so a later
                                // response, such as a second delivery for the same request, does
                                // not trigger loadCachedTopic again.
                                if (information == null) {
                                    information = responseData.getData().getInfo();
                                    isNewInfo = information != null && information.detail_type == 1;
                                    loadCachedTopic(information.getTid());
                                }
                                information = responseData.getData().getInfo();
                                showInformation(information);
                                contentLayout.setVisibility(View.VISIBLE);
                                try {
                                    if (information != null && information.detail_type == 1) {
                                        isNewInfo = true;
                                        oldGoodLayout.setVisibility(View.GONE);
                                        newGoodLayout.setVisibility(View.VISIBLE);

                                        // title_type 1 shows the native title and source line. Any
                                        // other value hides it.
                                        if (titleLayout != null && information != null && information.title_type == 1) {
                                            titleLayout.setVisibility(View.VISIBLE);
                                            titleView.setText(information.title);
                                            sourceView.setText(information.src_name);
                                        } else if (titleLayout != null) {
                                            titleLayout.setVisibility(View.GONE);
                                        }
                                        // The coach block is shown only when source_type is 1 and
                                        // coach_info is present.
                                        if (coachLayout != null && information != null && information.coach_info != null && information.source_type == 1) {
                                            coachLayout.setVisibility(View.VISIBLE);
                                            bindCoach(information.coach_info);
                                        } else if (coachLayout != null) {
                                            coachLayout.setVisibility(View.GONE);
                                        }
                                        if (readCountView != null) {
                                            readCountView.setText("阅读 " + information.view_count);
                                        }
                                        // "2" highlights the useful button, "1" highlights the
                                        // not-useful one, and any other value leaves both neutral.
                                        // These are the same values that updateSupportButtons
                                        // writes.
                                        String support = information.support;
                                        usefulView.setVisibility(View.VISIBLE);
                                        noUsefulView.setVisibility(View.VISIBLE);
                                        if ("2".equals(support)) {
                                            usefulView.setTextColor(getResources().getColor(R.color.app_blue));
                                            usefulView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_like_selected, 0, 0, 0);
                                            noUsefulView.setTextColor(getResources().getColor(R.color.font_dark_title));
                                            noUsefulView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_unlike_normal, 0, 0, 0);
                                        } else if ("1".equals(support)) {
                                            usefulView.setTextColor(getResources().getColor(R.color.font_dark_title));
                                            usefulView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_like_normal, 0, 0, 0);
                                            noUsefulView.setTextColor(getResources().getColor(R.color.color_FF3030));
                                            noUsefulView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_unlike_selected, 0, 0, 0);
                                        } else {
                                            usefulView.setTextColor(getResources().getColor(R.color.font_dark_title));
                                            usefulView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_like_normal, 0, 0, 0);
                                            noUsefulView.setTextColor(getResources().getColor(R.color.font_dark_title));
                                            noUsefulView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_unlike_normal, 0, 0, 0);
                                        }
                                    } else {
                                        oldGoodLayout.setVisibility(View.VISIBLE);
                                        newGoodLayout.setVisibility(View.GONE);

                                        titleLayout.setVisibility(View.GONE);
                                        coachLayout.setVisibility(View.GONE);
                                        isNewInfo = false;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Both failure messages go through tipDialog, whose dismissal
                                // finishes the activity.
                                tipDialog.showMessage("资讯加载失败", true);
                            }
                        } else {
                            tipDialog.showMessage(responseData.getMsg(), true);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error is shown only when nothing has loaded yet. Once an
                        // article is shown, a later error leaves the content in place.
                        if (information == null) {
                            dataTipsView.showNetError();
                        }
                    }
                })
                , "get information ");
    }

    private void bindCoach(final Information.CoachInfo coach) {
        if (coach == null) {
            return;
        }
        if (!TextUtils.isEmpty(coach.avatar)) {
            // The avatar bypasses the memory cache and is set into coachHeadView only if that view
            // exists when the bitmap arrives.
            Glide.with(this).load(coach.avatar).asBitmap().skipMemoryCache(true).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null && coachHeadView != null) {
                        coachHeadView.setImageBitmap(resource);
                    }
                }
            });
        }
        if (nickNameView != null) {
            nickNameView.setText(coach.nick);
        }
        if (schoolView != null) {
            schoolView.setText(coach.school_name);
        }
        if (coachTagView != null) {
            // The tag icon is shown only when auth equals 1.
            if (coach.auth == 1) {
                coachTagView.setVisibility(View.VISIBLE);
            } else {
                coachTagView.setVisibility(View.GONE);
            }
        }
        if (followButton != null) {
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonCenterActivity.start(InformationDetailActivity.this, coach.coach_id);
                }
            });
        }
        if (coachLayout != null) {
            coachLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonCenterActivity.start(InformationDetailActivity.this, coach.coach_id);
                }
            });
        }
    }

    /**
     * Fetches an article by infoId and renders it. As in loadKjzDetail, only the first article
     * triggers topic loading through its tid.
     */
    private void loadInformationDetail() {
        ApiRequests.addToRequestQueue(ApiRequests.getInformationDetail(infoId, CachePolicy.NETWORK_ELSE_CACHE, new ResponseListener<InformationDetailResponse>() {
            @Override
            public void onResponse(InformationDetailResponse responseData) {
                if (responseData.getCode() == 1) {
                    if (responseData.getData() != null && responseData.getData().getInfo() != null) {
                        if (information == null) {
                            information = responseData.getData().getInfo();
                            loadCachedTopic(information.getTid());
                        }
                        information = responseData.getData().getInfo();
                        showInformation(information);
                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.show("加载资讯失败");
                    }
                } else {
                    ToastUtils.show(responseData.getMsg());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (information == null) {
                    dataTipsView.showNetError();
                }
            }
        }), "get information ");
    }

    /**
     * Resolves an id from the tid. The "info_tid" entry of the response map becomes infoId, and
     * the article load then continues. A missing entry shows "数据不存在".
     */
    private void loadInformationByTid(String infoTid) {
        ApiRequests.addToRequestQueue(ApiRequests.getInformationIdByTid(infoTid, CachePolicy.NETWORK_ELSE_CACHE, new ResponseListener<InformationIdResponse>() {
            @Override
            public void onResponse(InformationIdResponse responseData) {
                if (responseData.getCode() == 1) {
                    if (responseData.getData() != null) {
                        infoId = (String) responseData.getData().get("info_tid");
                        if (infoId != null) {
                            startLoadingInfo();
                            return;
                        }
                    }
                    ToastUtils.show("数据不存在");
                } else {
                    ToastUtils.show(responseData.getMsg());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                tipDialog.showNetError();
            }
        }), "get information by tid");
    }

    /**
     * Shows a topic from the local cache, if the cache check passes, so that the header and first
     * reply page appear before the network answers. loadSingleTopic then always runs for fresh
     * data.
     */
    private void loadCachedTopic(final String tid) {
        currentTid = tid;
        c_2 cache = ChatApi.getCache(ForumTopicResponse.class, CacheKeys.topicKey(tid), 1L);
        if (cache.b()) {
            topicDetail = ((ForumTopicResponse) cache.c()).getData();
            if (topicDetail != null) {
                showTopicDetail(topicDetail);
                if (topicDetail.getTopic() != null) {
                    topic = topicDetail.getTopic();
                    loadReplyPage(1);
                }
            }
        }
        // This runs whether or not the cache branch was taken. If the cache already set topic,
        // loadSingleTopic will not start a second first-page load.
        loadSingleTopic();
    }

    /**
     * Needs the article's tid, so it returns before the article has loaded. It is also called
     * after login, after topic-update broadcasts and after ban changes to refresh the topic state.
     */
    private void loadSingleTopic() {
        if (information == null) {
            return;
        }
        ApiRequests.addToRequestQueue(ApiRequests.getSingleTieModel(information.getTid(), 0, 1, CachePolicy.NETWORK_ELSE_CACHE, new ResponseListener<ForumTopicResponse>() {
            @Override
            public void onResponse(ForumTopicResponse responseData) {
                if (responseData.getCode() == 1 && responseData.getData() != null) {
                    // Only the first topic to arrive starts the first reply page. Later refreshes
                    // just update the header through showTopicDetail.
                    if (topic == null) {
                        topic = responseData.getData().getTopic();
                        loadReplyPage(1);
                    }
                    showTopicDetail(responseData.getData());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }), "get single topic");
    }

    private void reloadReplies(int mode) {
        loadReplyPage(mode);
    }

    /**
     * This is the single entry point for reply paging, and it does nothing until topic is set. It
     * resets the cursors for refresh modes and works out a row offset for mode 6. It then uses
     * loadReplies when detailType is 2, and loadDoubleDeck for any other value.
     */
    private void loadReplyPage(int mode) {
        if (topic == null) {
            return;
        }

        // Modes 5 and 6 show the full-screen loading tip. Their callbacks hide it again.
        if (mode == MODE_LOCATE || mode == 6) {
            dataTipsView.showLoading();
        }

        if (mode == 1 || mode == 2 || mode == MODE_RELOAD || mode == MODE_LOCATE) {
            // 刷新
            pageNo = 1;
            replyPos = null;
            replyCursor = null;
        }
        int topage = 0;
        // Mode 6 turns pageNo into a row offset. For example, pageNo 3 with a PAGE_SIZE of 20
        // gives topage 40.
        if (mode == 6) {
            replyPos = null;
            topage = (pageNo - 1) * PAGE_SIZE;
        }

        if (detailType == 2) {
            loadReplies(detailType, mode, topage);
        } else {
            loadDoubleDeck(mode);
        }
    }

    /**
     * pageNumber is sent to the server and checked by doReceive. pageNo is the counter that
     * loadReplies advances and mode 6 reads.
     */
    private int pageNumber = 1;
    private final int PAGE_SIZE = 20;
    /**
     * The server's position token for the next double-deck page. A null value asks for the first
     * page, and an empty value returned ends paging.
     */
    String replyCursor = null;

    /**
     * Loads one page of replies with their nested sub-replies. It rebuilds the nesting with
     * extractReplies, tags the third row for an ad unless ads are filtered, clears the adapter on
     * a reload, appends the rows, and saves the next cursor.
     */
    private void loadDoubleDeck(final int mode) {
        CLData.create(ApiChelunBranonexCn.class)
                .getDoubleDeck(topic.getTid(), pageNumber, PAGE_SIZE, replyCursor)
                .enqueue(new retrofit2.Callback<ReplyListResponse>() {
                    @Override
                    public void onResponse(@NonNull retrofit2.Call<ReplyListResponse> call, @NonNull Response<ReplyListResponse> response) {
                        ReplyListResponse responseData = response.body();
                        // An empty body is sent to onFailure, so the footer stops loading and no
                        // further pages are requested.
                        if (responseData == null) {
                            onFailure(call, new retrofit2.HttpException(response));
                            return;
                        }
                        if (responseData.getCode() == 1) {
                            replyListView.onLoadComplete();
                            List<ReplyToMeModel> replys = extractReplies(responseData);
                            if (replys != null) {
                                // With at least three rows, the row at index 2 carries the ad
                                // fields, unless the ad filter is on.
                                if (replys.size() >= 3) {//楼中楼广告
                                    if (!AdConstant.getInstance().filterAllAd()) {
                                        ReplyToMeModel replyToMeModel = replys.get(2);
                                        replyToMeModel.adType = -1000;
                                        replyToMeModel.adId = "1412";
                                        replyToMeModel.isAdNew = 1;
                                    }
                                }
                                // A short page ends paging. For example, 12 rows against a
                                // PAGE_SIZE of 20 means there is no more, and exactly 20 asks for
                                // more.
                                if (replys.size() < PAGE_SIZE) {
                                    // 加载完成
                                    replyListView.setHasMore(false);
                                } else {
                                    // 加载更多
                                    replyListView.setHasMore(true);
                                }

                                // Only modes 3 and 1 clear the list. Load-more appends to what is
                                // already there.
                                if (mode == MODE_RELOAD || mode == 1) {
                                    replyAdapter.clear();
                                }
                                if (responseData.getData().getUser() != null) {
                                    replyAdapter.putUsers(responseData.getData().getUser());
                                }
                                if (replys.size() > 0) {
                                    replyAdapter.addItems(replys);
                                }
                            } else {
                                // 加载完成
                                replyListView.setHasMore(false);
                            }
                            if (responseData.getData() != null) {
                                //设置下一次起始位置
                                replyCursor = responseData.getData().getPos();
                                // An empty cursor also ends paging, even when the page was full.
                                if (TextUtils.isEmpty(replyCursor)) {
                                    replyListView.setHasMore(false);
                                }
                                if (mode == 1) {
                                    dataTipsView.hide();
                                }
                            } else {
                                replyListView.setHasMore(false);
                            }
                        } else {
                            // Only mode 2 also toasts the server message. Every mode reports it
                            // through tipDialog and stops paging.
                            if (mode == 2) {
                                ToastUtils.show(InformationDetailActivity.this, responseData.getMsg());
                            }
                            tipDialog.showFail(responseData.getMsg());
                            replyListView.setHasMore(false);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull retrofit2.Call<ReplyListResponse> call, Throwable t) {
                        replyListView.onLoadComplete();
                        replyListView.setHasMore(false);
                    }
                });
    }

    /**
     * Rebuilds the top-level rows from the page. For each floor, in floor order, the post whose
     * pid equals the floor's ground becomes a row with its sub-replies attached. Posts that are
     * not named as a ground are left out of the top level. For example, floors [{ground p1, list
     * [p3]}] with posts [p1, p2, p3] return [p1] holding [p3]. Missing floors or posts return
     * null.
     */
    private List<ReplyToMeModel> extractReplies(ReplyListResponse responseData) {
        if (responseData == null
                || responseData.getData() == null
                || responseData.getData().getFloors() == null
                || responseData.getData().getPost() == null) {
            return null;
        }
        List<ReplyToMeModel> replys = new ArrayList<>();
        List<Floors> floors = responseData.getData().getFloors();
        List<ReplyToMeModel> details = responseData.getData().getPost();
        for (int i = 0; i < floors.size(); i++) {
            for (ReplyToMeModel detail : details) {
                if (floors.get(i).getGround().equals(detail.getPid())) {
                    Floors floor = floors.get(i);
                    floor.list_real_data = collectFloorReplies(floor.getList(), details);
                    detail.floors = floor;
                    replys.add(detail);
                }
            }
        }
        return replys;
    }

    /**
     * Collects, in pid-list order, every post whose pid matches. A null or empty pid list returns
     * null rather than an empty list. A pid with no matching post is skipped.
     */
    private List<ReplyToMeModel> collectFloorReplies(List<String> pids, List<ReplyToMeModel> replys) {
        if (pids == null || pids.size() <= 0) {
            return null;
        }
        List<ReplyToMeModel> floorReplys = new ArrayList<>();

        for (int i = 0; i < pids.size(); i++) {
            for (int j = 0; j < replys.size(); j++) {
                if (pids.get(i).equals(replys.get(j).getPid())) {
                    floorReplys.add(replys.get(j));
                }
            }
        }
        return floorReplys;
    }

    /**
     * Loads one page of flat replies through ReplyPageHandler. onSuccessData fills the adapter,
     * and onFinishTask applies the paging state the handler reports and saves the next replyPos.
     */
    private void loadReplies(final int detailType, final int mode, int topage) {
        ChatApi.getTopicReplies(
                this,
                null,
                topic.getTid(),
                topage,
                PAGE_SIZE,
                replyPos,
                pageNumber,
                replyToTopic,
                new ReplyPageHandler(PAGE_SIZE) {
                    @Override
                    public void onSuccessCode200(BaseResult data) {
                        onSuccessData((ReplyListModel) data);
                    }

                    @Override
                    public void onFinish(int stateCode, BaseResult data) {
                        onFinishTask(stateCode, (ReplyListModel) data);
                    }

                    @Override
                    public void onFailure(int stateCode, Header[] headers, String responseString, Throwable throwable) {
                        if (mode == 2) {
                            tipDialog.showNetError();
                        }
                    }

                    public void onSuccessData(ReplyListModel responseData) {
                        if (responseData.getCode() == 1) {
                            if (responseData.getData() != null) {
                                // Reloads clear the list, and the third post of the new page is
                                // tagged for the ad as in loadDoubleDeck.
                                if (mode == MODE_RELOAD || mode == 1) {
                                    replyAdapter.clear();
                                    //设置楼中楼广告位置
                                    List<ReplyToMeModel> post = responseData.getData().getPost();
                                    if (post != null && post.size() > 0) {
                                        if (!AdConstant.getInstance().filterAllAd() && post.size() >= 3) {
                                            ReplyToMeModel replyToMeModel = post.get(2);
                                            replyToMeModel.adType = -1000;
                                            replyToMeModel.adId = "1412";
                                            replyToMeModel.isAdNew = 1;
                                        }
                                    }
                                }
                                // Replies added locally by doReceive are removed before the server
                                // page is appended, because the server now returns them too.
                                if (mode == MODE_LOAD_MORE && sentReplies != null) {
                                    for (ReplyToMeModel model : sentReplies) {
                                        replyAdapter.getItems().remove(model);
                                    }
                                }
                                if (responseData.getData().getUser() != null) {
                                    replyAdapter.putUsers(responseData.getData().getUser());
                                }
                                if (responseData.getData().getPost() != null) {
                                    List<ReplyToMeModel> posts = responseData.getData().getPost();
                                    if (posts.size() > 0) {
                                        // The first post's good-answer flag is copied onto the
                                        // topic, which toggleReplyPraise uses to decide whether
                                        // adoption is still possible.
                                        int ga = posts.get(0).getGood_answer();
                                        if (topic != null) {
                                            topic.setGood_answer(ga);
                                        }
                                    }
                                    replyAdapter.addItems(posts);
                                }
                                if (responseData.getData().getQuote() != null) {
                                    replyAdapter.putQuotes(responseData.getData().getQuote());
                                }
                                if (mode == 1) {
                                    replyListView.setVisibility(View.VISIBLE);
                                    dataTipsView.hide();
                                }
                                if (mode == 2 || mode == MODE_LOCATE || mode == 6) {
                                    //跳到指定位置
                                    replyListView.setSelection(2);
                                }

                            }
                        } else {
                            if (mode == 2) {
                                ToastUtils.show(InformationDetailActivity.this, responseData.getMsg());
                            }
                            tipDialog.showFail(responseData.getMsg());
                        }
                    }

                    // STATE_LAST_PAGE removes the footer, STATE_MORE advances pageNo, and
                    // STATE_REFUSED and STATE_FAILED stop paging with a footer message. Modes 2, 5
                    // and 6 hide the loading tip afterwards.
                    public void onFinishTask(int stateCode, ReplyListModel responseData) {
                        replyListView.onLoadComplete();
                        switch (stateCode) {
                            case STATE_LAST_PAGE:
                                replyListView.removeFooterView(footerView);
                                footerView.setVisibility(View.GONE);
                                replyListView.setHasMore(false);
                                break;
                            case STATE_MORE:
                                footerView.showMore();
                                replyListView.setHasMore(true);
                                pageNo += 1;
                                break;
                            case STATE_REFUSED:
                                footerView.showNoData();
                                replyListView.setHasMore(false);
                                break;
                            case STATE_FAILED:
                                // 无网络
                                replyListView.setHasMore(false);
                                footerView.showNetError();
                                break;
                        }

                        if (mode == 6 || mode == MODE_LOCATE) {
                            dataTipsView.hide();
                        }
                        if (mode == 2) {
                            dataTipsView.hide();
                        }

                        // The next request continues from this position token. The refresh modes
                        // reset it in loadReplyPage.
                        if (responseData != null && responseData.getData() != null) {
                            //设置下一次起始位置
                            replyPos = responseData.getData().getPos();
                        }
                    }
                }
                , detailType);
    }

    private ForumReplyAdapter replyAdapter;
    private String replyPos;

    /**
     * Counts pages reported as having more. loadReplyPage resets it to 1 for the refresh modes.
     */
    private int pageNo;

    private LoadingFooterView footerView;

    private TextView replyTextView;

    /**
     * 初始化底部回复框
     */
    private void initReplyBar() {

        // Binds the bottom reply bar. Tapping the input opens a top-level reply, the avatar shows
        // the current user or a default image, and the two icons toggle favourite and topic
        // admire.
        sendUserHeadView = findViewById(R.id.send_user_head);
        zanIconView = findViewById(R.id.zan_icon);
        sendView = findViewById(R.id.send_view);
        zanIconImageView = findViewById(R.id.zan_icon_iv);

        sendInputView = findViewById(R.id.send_input_et);
        sendInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginChecker.isLogin()) {
                    openReplyDialog(null, "回复", 0);
                } else {
                    LoginChecker.checkLogin(InformationDetailActivity.this);
                }
            }
        });

        // getUserInfo is read without a null check, so this assumes UserManager always returns a
        // user object, even when logged out.
        if (sendUserHeadView != null) {
            UserInfo user = UserManager.getInstance().getUserInfo();
            if (!TextUtils.isEmpty(user.getAvatar())) {
                cn.branonex.drivingexam.utils.GlideHelper.GlideLoader.getInstance().loadAvatar(this, user.getAvatar(), sendUserHeadView);
            } else {
                cn.branonex.drivingexam.utils.GlideHelper.GlideLoader.getInstance().loadAvatar(this, R.drawable.exam_avatar_default, sendUserHeadView);
            }
        }

        // This icon goes through toggleFavourite. updateFavouriteState swaps its drawable.
        zanIconImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                toggleFavourite();
            }
        });


        zanIconView.setOnClickListener((@NonNull final View view) -> {
            toggleTopicZan(view);
        });
    }

    private ImageView zanIconView;

    /**
     * Any is_admire value other than 1 is normalised to 0, so later toggles can compare with 1
     * alone.
     */
    private void updateTopicZanIcon() {
        if (topic.getIs_admire() == 1) {
            zanIconView.setImageResource(R.drawable.topic_zan_on);
        } else {
            topic.setIs_admire(0);
            zanIconView.setImageResource(R.drawable.topic_zan_off);
        }
    }

    /**
     * Toggles the admire from the reply bar. Unlike the header counter, it flips the flag and icon
     * at once and leaves the count alone.
     */
    private void toggleTopicZan(@NonNull View view) {
        if (topic == null)
            return;
        if (!LoginChecker.isLogin()) {
            LoginChecker.checkLogin(this);
            return;
        }
        if (topic.getIs_admire() == 1) {
            topic.setIs_admire(0);
            cancelTopicPraise();
            if (zanIconView != null) {
                zanIconView.setImageResource(R.drawable.topic_zan_off);
            }
        } else {
            topic.setIs_admire(1);
            praiseTopic();
            if (zanIconView != null) {
                zanIconView.setImageResource(R.drawable.topic_zan_on);
            }
        }
    }

    /**
     * Applies the topic's type bits and counts. Bit 0x20 locks the reply input and shows the lock
     * layout. For example, type "32" locks and type "2" does not. The favourite label and
     * postCount are refreshed from the topic.
     */
    private void updateTopicState() {
        if (topic == null)
            return;

        if ((HtmlTextUtils.toInt(topic.getType()) & 0x20) > 0) {
            // 禁言
            sendInputView.setEnabled(false);
            lockLayout.setVisibility(View.VISIBLE);
            sendView.setVisibility(View.VISIBLE);
        } else {
            sendInputView.setEnabled(true);
            lockLayout.setVisibility(View.GONE);
            sendView.setVisibility(View.VISIBLE);
        }

        updateFavouriteState(isTopicFavorited());
        postCount = HtmlTextUtils.toInt(topic.getPosts(), 0);
        updatePostCount(postCount);
    }

    /**
     * Request code that opens SendTopicDialogActivity. The result is matched in onActivityResult.
     */
    private int REQUEST_REPLY = 101;

    private ReplyItemProvider.OnReplyClickListener replyListener = new ReplyItemProvider.OnReplyClickListener() {
        @Override
        public void onBind(final ReplyToMeModel model, ReplyItemProvider.ViewHolder holder) {
            // Each bound row registers its author's uid with the adapter, and the row's reply view
            // is wired to onReplyClick for that model.
            replyAdapter.addUid(model.getUid());
            holder.replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InformationDetailActivity.this.replyListener.onReplyClick(view, model);
                }
            });
        }

        @Override
        public void onReplyClick(View view, ReplyToMeModel model) {
            // selectedReply records the row being answered. openReplyDialog sets isReplyToTopic
            // again from whether a pid is given.
            isReplyToTopic = false;
            selectedReply = model;
            if (UserManager.getInstance().isLogin()) {
                openReplyDialog(model.getPid(), ReplyNameHelper.getReplyName(model, detailType), 0);
            } else {
                LoginChecker.checkLogin(InformationDetailActivity.this);
            }
        }

        @Override
        public void onPraiseClick(View view, ReplyToMeModel model) {
            toggleReplyPraise(view, model, false);
        }

        @Override
        public void onDeleteClick(View view, ReplyToMeModel model, UserInfo user) {
            confirmDeleteReply(model);
        }

        @Override
        public void onImageClick(int index, ReplyItemProvider.ViewHolder holder, ReplyToMeModel model) {
            // The row is remembered so that an image-tag result in onActivityResult can update its
            // images.
            selectedReply = model;
            Intent intent = ForumShowPhotoActivity.createIntent(InformationDetailActivity.this, model.getImg(), index);
            InformationDetailActivity.this.startActivityForResult(intent, ForumConstants.REQUEST_SHOW_PHOTO);
        }

        @Override
        public void onManageClick(View view, ReplyToMeModel model, UserInfo user) {
            showReplyActions(view, model, user);
        }
    };

    /**
     * Needs topicDetail, because the dialog is keyed by the topic's tid. A given replyId answers
     * that reply with "回复" plus the name. A null replyId answers the topic itself. The forum name
     * falls back to a fixed string when the forum is missing.
     */
    private void openReplyDialog(String replyId, String reply, int entrance) {
        if (topicDetail == null) return;
        String name = "此车轮会不存在";
        if (topicDetail.getForum() != null) {
            name = topicDetail.getForum().getName();
        }

        if (replyId != null) {
            SendTopicDialogActivity.startForResult(this, topicDetail.getTopic().getTid(), name, replyId, "回复"
                    + reply, entrance, REQUEST_REPLY);
            isReplyToTopic = false;
        } else {
            isReplyToTopic = true;
            SendTopicDialogActivity.startForResult(this, topicDetail.getTopic().getTid(), name, null, "回复", entrance,
                    REQUEST_REPLY);
        }
    }

    /**
     * Image tasks started in showInformation are kept here so that onDestroy can cancel and
     * release each one.
     */
    private List<WebImageAware> imageTasks = new ArrayList<>();

    /**
     * Sends the admire for the current topic. Callers have already updated the UI, so only a
     * non-success code or a failure is reported.
     */
    private void praiseTopic() {
        if (topic == null) {
            return;
        }
        ChatApi.admireTopic(this, topic.getTid(), new com.c.a.a.b.c_2<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse content) {
                if (content.getCode() != 1) {
                    ToastUtils.showTip(content.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                ToastUtils.show(InformationDetailActivity.this, "网络异常");
                tipDialog.showNetError();
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * The cancelling counterpart of praiseTopic. A failure shows the network error but leaves the
     * local state unchanged.
     */
    private void cancelTopicPraise() {
        if (topic == null) {
            return;
        }
        ChatApi.cancelAdmireTopic(this, topic.getTid(), new com.c.a.a.b.c_2<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse content) {
                if (content.getCode() != 1) {
                    ToastUtils.showTip(content.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                tipDialog.showNetError();
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Only RESULT_OK is handled. Image tags returned for REQUEST_PHOTO_TAGS replace
     * selectedReply's images. A reply result puts its content, as plain text, into the bottom
     * input.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (REQUEST_PHOTO_TAGS == requestCode) {
                List<ImageModel> image_list = GsonHelper.getGsonInstance().fromJson(data.getStringExtra("tag_need_photo_model_list"), new TypeToken<ArrayList<ImageModel>>() {
                }.getType());
                selectedReply.setImg(image_list);
                replyAdapter.notifyDataSetChanged();
            } else if (REQUEST_REPLY == requestCode && data != null) {
                String replyTagJson = data.getStringExtra("result_tag_content");
                sendInputView.setText(StringUtils.toPlainText(replyTagJson));
            }
        }
    }


    /**
     * Both header counters show the same count. The admired state picks one of two fixed ARGB text
     * colours and the liked or unliked icon.
     */
    public void updateZanState(int zanCount, boolean isZan) {
        zanTextView.setText(String.valueOf(zanCount));
        zanNewView.setText(String.valueOf(zanCount));
        if (isZan) {
            zanTextView.setTextColor(0xff72c843);
            zanNewView.setTextColor(0xff72c843);
            zanTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon_liked, 0, 0, 0);
            zanNewView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon_liked, 0, 0, 0);
        } else {
            zanTextView.setTextColor(0xff808080);
            zanTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon_like, 0, 0, 0);
            zanNewView.setTextColor(0xff808080);
            zanNewView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon_like, 0, 0, 0);
        }
    }

    /**
     * Chooses the paging API in loadReplyPage, where 2 means loadReplies and other values mean
     * loadDoubleDeck. It is also passed to ReplyNameHelper.
     */
    private int detailType = 1;
    // 回复 发言框
    View sendView;
    View lockLayout;
    /**
     * 第一个“分享”
     */
    View wxView;
    View wxCircleView;

    View wxFavView;
    View qqView;
    TextView favouriteView;

    /**
     * Logged-in users follow the server flag on the topic. Anonymous users follow the local
     * favourite manager. Both give false while topic is null.
     */
    private boolean isTopicFavorited() {
        boolean res = false;
        if (LoginChecker.isLogin()) {
            if (topic != null && topic.getIs_favorited() == 1) {
                res = true;
            }
        } else {
            if (topic != null && JiaKaoTongApplication.getFavoriteManager().isFavorite(topic.getTid())) {
                res = true;
            }
        }
        return res;
    }

    /**
     * Same flow as the header's favourite branch in onClick, plus an analytics event for each
     * direction. The label text decides whether to add or remove.
     */
    private void toggleFavourite() {
        if (favouriteView == null)
            return;

        if ("收藏".equals(favouriteView.getText().toString().trim())) {
            AnalyticsUtils.onEvent(JiaKaoTongApplication.getContext(), "702_plate_post_detail", "收藏");
            if (LoginChecker.isLogin()) {
                if (topic != null) {
                    favoriteTopic(topic.getTid());
                }
            } else {
                if (topicDetail != null && topicDetail.getUser() != null && topic != null) {
                    if (JiaKaoTongApplication.getFavoriteManager().addFavorite(topic, information, topicDetail.getUser(), infoId)) {
                        ToastUtils.showTip("收藏成功");
                        updateFavouriteState(true);
                        broadcastFavoriteSuccess();
                    }
                }
            }
        } else {
            AnalyticsUtils.onEvent(JiaKaoTongApplication.getContext(), "702_plate_post_detail", "取消收藏");
            if (LoginChecker.isLogin()) {
                if (topic != null) {
                    unfavoriteTopic(topic.getTid());
                }
            } else {
                if (topic != null) {
                    JiaKaoTongApplication.getFavoriteManager().removeFavorite(topic.getTid());
                    UserManager.getInstance().removeFavoriteTid(topic.getTid());
                    ToastUtils.showTip("已取消收藏");
                    Intent intent = new Intent("ACTION_CANCEL_MY_FAVORITE");
                    intent.putExtra("extra_info", buildFavoriteMessage());
                    LocalBroadcastManager.getInstance(InformationDetailActivity.this).sendBroadcast(intent);
                    updateFavouriteState(false);
                }
            }
        }
    }

    /**
     * Builds a square avatar with an 8dp right margin. It returns null when there is no user or no
     * avatar URL, so callers must skip null.
     */
    public View createAvatarView(UserInfo user, int size) {
        if (user == null || TextUtils.isEmpty(user.getAvatar())) {
            return null;
        }
        PersonHeadImageView headImageView = new PersonHeadImageView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.rightMargin = DensityUtils2.dip2px(this, 8.0F);
        headImageView.setLayoutParams(lp);
        headImageView.setAvatar(user.getAvatar(), user.getAuth() == 1);
        return headImageView;
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, so the result is the view's natural width.
     */
    public int measureWidth(View view) {
        view.measure(0, 0);
        return view.getMeasuredWidth();
    }

    private ActionDialog actionDialog;

    /**
     * Opens the moderation menu for a reply, for logged-in users only. Topic managers and forum
     * managers get the full dialog with power 0. Others get the menu that the topic's
     * son_manager_power allows.
     */
    private void showReplyActions(final View v, final ReplyToMeModel model, final UserInfo user) {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        if (topicDetail.getTopic() == null)
            return;

        if (topicDetail.getTopic().getIs_manager() == 1 || ManagerPermissions.isForumManager(this)) {
            actionDialog = ManageDialogFactory.createManageDialog(v.getContext(), user.getIs_ban(), 0);
        } else {
            actionDialog = ManageDialogFactory.createManageDialog(v.getContext(), user.getIs_ban(), topicDetail.getTopic().getSon_manager_power());
        }
        actionDialog.setOnActionClickListener(new ActionDialog.OnActionClickListener() {
            @Override
            public void onClickPb(int which) {
                // Action 1 deletes and action 2 bans. The author's own reply needs only a
                // yes-or-no confirmation, while anyone else's needs a reason chosen in a second
                // dialog.
                int action = actionDialog.getAction(which);
                switch (action) {
                    // 删除回复
                    case 1:
                        if (model.getUid().equals(UserManager.getInstance().getUid())) {
                            DialogUtil.builder(InformationDetailActivity.this)
                                    .setTitle("确定删除吗？")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            deleteReplyOrBan(model, 0, user, null);
                                        }
                                    }).show();
                        } else {
                            final ActionDialog reasonDialog = ManageDialogFactory.createReasonDialog(InformationDetailActivity.this);
                            reasonDialog.setOnActionClickListener(new ActionDialog.OnActionClickListener() {
                                @Override
                                public void onClickPb(int which) {
                                    String ban_reason = reasonDialog.getReason(which);
                                    deleteReplyOrBan(model, 0, user, ban_reason);
                                    reasonDialog.dismiss();
                                }
                            });
                            reasonDialog.setTitleText("请选择删除的原因");
                            reasonDialog.show();
                        }
                        break;
                    // 关小黑屋
                    case 2:
                        // For a user who is already banned, the same action lifts the ban through
                        // liftUserBan instead of banning again.
                        if (model.getUid().equals(UserManager.getInstance().getUid())) {
                            String msg = "确定删除且关小黑屋？";
                            if (user.getIs_ban() == 1) {
                                msg = "取消关闭小黑屋";
                            }
                            DialogUtil.builder(InformationDetailActivity.this)
                                    .setMessage(msg)
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (user.getIs_ban() == 1) {
                                                liftUserBan(model, user);
                                            } else {
                                                deleteReplyOrBan(model, 1, user, null);
                                            }
                                        }
                                    }).show();
                        } else {
                            if (user.getIs_ban() == 1) {
                                liftUserBan(model, user);
                            } else {
                                final ActionDialog reasonDialog = ManageDialogFactory.createReasonDialog(InformationDetailActivity.this);
                                reasonDialog.setOnActionClickListener(new ActionDialog.OnActionClickListener() {
                                    @Override
                                    public void onClickPb(int which) {
                                        String ban_reason = reasonDialog.getReason(which);
                                        deleteReplyOrBan(model, 1, user, ban_reason);
                                        reasonDialog.dismiss();
                                    }
                                });
                                reasonDialog.setTitleText("请选择关小黑屋原因");
                                reasonDialog.show();
                            }
                        }
                        break;
                }
                // The menu is dismissed after any choice, while the confirmation or reason dialogs
                // it opened stay up.
                actionDialog.dismiss();
            }
        });
        actionDialog.show();
    }

    /**
     * Toggles the admire on a reply with the same deferred animation pattern as the topic admire.
     * In a Q&A topic without an accepted answer, the author tapping someone else's reply adopts it
     * as the answer instead. isFirst is true from the selected-comments list, which then refreshes
     * the main list. False comes from the main list, which then refreshes the selected comments.
     */
    private void toggleReplyPraise(final View v, final ReplyToMeModel model, final boolean isFirst) {
        actionType = 4;
        selectedReply = model;
        if (!LoginChecker.isLogin()) {
            LoginChecker.checkLogin(this);
            return;
        }
        if (topic == null) {
            return;
        }
        // Integer.valueOf throws on a non-numeric type, and a null type counts as 0. For example,
        // "288" has bit 0x100 set, so the topic is treated as a Q&A topic.
        String t = topic.getType();
        int qa = t == null ? 0 : Integer.valueOf(t);
        // 问答帖：楼主点赞他人回复即为采纳
        boolean isQATopic = (qa & 0x100) > 0;
        // Adoption needs all of the following: a Q&A topic, a good_answer of 0, the current user
        // as the topic author, and a reply written by someone else.
        if (isQATopic && topic.getGood_answer() == 0 && topic.getUid() != null
                && topic.getUid().equals(UserManager.getInstance().getUid())) {
            if (!topic.getUid().equals(model.getUid())) {
                adoptAnswer(model.getPid(), topic.getTid());
                return;
            }
        }
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.forum_zan_scale_fade_anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // As with the topic admire, the count changes only when the animation ends while
                // still attached. The stored count never goes below zero.
                if (v.getAnimation() != null) {
                    if (model.getAdmired() == 1) {
                        selectedReply.setAdmired(0);
                        int count = Integer.parseInt(selectedReply.getAdmires());
                        if (count != 0) {
                            selectedReply.setAdmires(String.valueOf(count - 1));
                        }
                        if (isFirst) {
                            replyAdapter.notifyDataSetChanged();
                        } else {
                            refreshSelectedComments();
                        }
                        if (v != null && v instanceof TextView) {
                            ((TextView) v).setText(String.valueOf(count - 1));
                            ((TextView) v)
                                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_main_area_no_good_gray_chelun, 0, 0, 0);
                        }
                    } else {
                        selectedReply.setAdmired(1);
                        int count = Integer.parseInt(selectedReply.getAdmires());
                        selectedReply.setAdmires(String.valueOf(count + 1));
                        if (isFirst) {
                            replyAdapter.notifyDataSetChanged();
                        } else {
                            refreshSelectedComments();
                        }
                        if (v != null && v instanceof TextView) {
                            ((TextView) v).setText(String.valueOf(count + 1));
                            ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_zan, 0, 0,
                                    0);
                        }
                    }
                    v.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(anim);
        // The request depends on the admired flag before the animation flips it.
        if (model.getAdmired() == 1) {
            cancelReplyPraise(model.getPid(), topic.getTid());
        } else {
            praiseReply(model.getPid(), topic.getTid());
        }
    }

    /**
     * Deleting your own reply needs only a confirmation and is available to logged-in users only.
     */
    private void confirmDeleteReply(final ReplyToMeModel model) {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        DialogUtil.builder(this)
                .setTitle("确定删除吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteReply(model);
                    }
                }).show();
    }

    /**
     * Refreshes only a selected-comments view that exists, has an adapter and is visible.
     */
    private void refreshSelectedComments() {
        if (selectedCommentsView == null ||
                selectedCommentsView.getAdapter() == null || selectedCommentsView.getVisibility() != View.VISIBLE)
            return;
        selectedCommentsView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Marks the reply as the accepted answer on the server. On success, the topic's flag is set,
     * the reply is flagged and moved to the top, and the adapter is given the updated topic.
     */
    private void adoptAnswer(String pid, String tid) {
        ChatApi.setGoodAnswer(this, pid, tid, new com.c.a.a.b.c_2<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode() == 1) {
                    // 修改采纳状态
                    topic.setGood_answer(1);
                    List<ReplyToMeModel> replyToMeList = replyAdapter.getItems();
                    // 修改第一条指定数据
                    selectedReply.setGood_answer(1);
                    // 移位到第一条
                    if (replyToMeList.size() > 1) {
                        // The move is done by removing the reply and inserting it again at index
                        // 0. For example, [a, b, c] with c selected becomes [c, a, b].
                        replyToMeList.remove(selectedReply);
                        replyToMeList.add(0, selectedReply);
                    }
                    replyAdapter.setTopic(topic);
                    // 刷新列表
                    replyAdapter.notifyDataSetChanged();
                    tipDialog.showSuccess("采纳成功");
                } else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            public void onStart() {
                tipDialog.showLoading("努力加载中...");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                tipDialog.showNetError();
            }
        });
    }

    private ReplyToMeModel selectedReply = null;

    /**
     * Moderator delete. isBan 1 also bans the author, keeps the row with replaced text and reloads
     * the topic. isBan 0 removes the row. Either outcome lowers postCount and the counters.
     */
    private void deleteReplyOrBan(final ReplyToMeModel m, final int isBan, final UserInfo user, String ban_reason) {
        if (m == null) {
            return;
        }
        ChatApi.deleteReply(this, m.getTid(), m.getPid(), isBan, ban_reason, new com.c.a.a.b.c_2<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode() == 1) {
                    m.setType("1");
                    if (isBan == 1) {
                        m.setContent("此用户被关小黑屋中");
                        user.setIs_ban(1);
                        loadSingleTopic();
                    } else {
                        m.setType("1");
                        replyAdapter.getItems().remove(m);
                        m.setContent("此回复已被删除");
                    }
                    replyAdapter.notifyDataSetChanged();
                    tipDialog.showSuccess("操作成功");
                    // postCount goes down by one with each delete. For example, 10 shows 9, and a
                    // second delete 8.
                    int count = --postCount;
                    updatePostCount(count);
                    updateCommentCount(count);
                    replyTextView.setText(HtmlTextUtils.formatCount(String.valueOf(count)));

                } else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            public void onStart() {
                tipDialog.showLoading("正在删除...");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                tipDialog.showNetError();
            }
        });
    }

    /**
     * Deletes your own reply. On success the row is removed from the main list, and also from the
     * selected-comments list when that list is visible and not empty, and the counters are
     * lowered.
     */
    public void deleteReply(ReplyToMeModel m) {
        ChatApi.deleteOwnReply(this, m.getTid(), m.getPid(), new com.c.a.a.b.c_2<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode() == 1) {
                    m.setType("1");
                    m.setContent("此回复已被删除");
                    replyAdapter.getItems().remove(m);
                    replyAdapter.notifyDataSetChanged();
                    if (selectedCommentsView != null && selectedCommentsView.getVisibility() == View.VISIBLE
                            && selectedCommentsView.getAdapter() != null && selectedCommentsView.getAdapter().getComments() != null
                            && selectedCommentsView.getAdapter().getComments().size() > 0) {
                        selectedCommentsView.getAdapter().getComments().remove(m);
                    }
                    refreshSelectedComments();

                    tipDialog.showSuccess("操作成功");
                    int count = --postCount;
                    updatePostCount(count);
                    updateCommentCount(count);
                    replyTextView.setText(HtmlTextUtils.formatCount(String.valueOf(count)));
                } else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            public void onStart() {
                tipDialog.showLoading("正在提交...");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                tipDialog.showNetError();
            }
        });
    }

    /**
     * Undoes nothing locally on failure. Response code 18 only redraws both lists, and any other
     * non-success code shows the server message.
     */
    private void praiseReply(String replyId, String tid) {
        ChatApi.admireReply(this, replyId, tid, new com.c.a.a.b.c_2<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode() != 1) {
                    if (response.getCode() == 18) {
                        replyAdapter.notifyDataSetChanged();
                        refreshSelectedComments();
                    } else {
                        tipDialog.showFail(response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                tipDialog.showNetError();
            }
        });
    }

    /**
     * A non-success code shows the server message. The local state changed by toggleReplyPraise is
     * left as it is.
     */
    private void cancelReplyPraise(String replyId, String tid) {
        ChatApi.cancelAdmireReply(this, replyId, tid, new com.c.a.a.b.c_2<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode() != 1) {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                tipDialog.showNetError();
            }
        });
    }

    /**
     * Lifts a ban in the topic's forum. On success the row and user flags are reset and the topic
     * is reloaded, so the moderation menu shows the new ban state.
     */
    public void liftUserBan(final ReplyToMeModel model, final UserInfo user) {
        if (user == null) {
            ToastUtils.show(this, "无法操作");
        }
        ChatApi.unbanUser(this, user.getUid(), topicDetail.getTopic().getFid(), "前台操作", new com.c.a.a.b.c_2<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode() == 1) {
                    if (model != null) {
                        model.setType("1");
                        replyAdapter.notifyDataSetChanged();
                    }
                    user.setIs_ban(0);
                    tipDialog.showSuccess("操作成功");
                    loadSingleTopic();
                } else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            public void onStart() {
                tipDialog.showLoading("正在提交...");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                tipDialog.showNetError();
            }
        });
    }

    /**
     * Server favourite for logged-in users. The tid used is the current topic's own, not the
     * argument. On success, topicDetail's topic flag and the label both change and the success
     * broadcast goes out.
     */
    private void favoriteTopic(String tid) {
        actionType = 1;

        if (!UserManager.getInstance().isLogin()) {
            return;
        }

        if (topic == null) {
            return;
        }

        ChatApi.favorite(UserManager.getInstance().getToken(), 1, topic.getTid(),
                new com.c.a.a.b.c_2<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        if (response.getCode() == 1) {
                            topicDetail.getTopic().setIs_favorited(1);
                            updateFavouriteState(true);
                            tipDialog.showSuccess("收藏成功");
                            broadcastFavoriteSuccess();
                        } else {
                            tipDialog.showFail(response.getMsg());
                        }
                    }

                    @Override
                    public void onStart() {
                        if (tipDialog != null) {
                            tipDialog.showLoading("正在努力收藏中...");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        tipDialog.showNetError();
                    }
                });

    }

    /**
     * Builds the payload for favourite broadcasts. An article's json supplies name and logo.
     * Without it, the topic author's id, nick and avatar are used. The content is the title,
     * falling back to the body, with a creation time in seconds.
     */
    private SysMsgModel buildFavoriteMessage() {
        SysMsgModel msg = new SysMsgModel();
        if (topic != null) {
            msg.tid = topic.getTid();
            if (information != null && information.getJson() != null) {
                Object infoName = information.getJson().get("info_name");
                if (infoName != null) {
                    msg.setAdmin_name((String) infoName);
                }
                Object iconUrl = information.getJson().get("info_logo");
                if (iconUrl != null) {
                    msg.setAdmin_avatar((String) iconUrl);
                }
            } else {
                msg.setAdmin_id(topic.getUid());
                if (topicDetail != null && topicDetail.getUser() != null) {
                    msg.setAdmin_name(topicDetail.getUser().getNick());
                    msg.setAdmin_avatar(topicDetail.getUser().getAvatar());
                }
            }
            msg.setContent(!TextUtils.isEmpty(topic.getTitle()) ? topic.getTitle() : topic.getContent());
            msg.setCreated(System.currentTimeMillis() / 1000 + "");
            String jump_url;
            // Topic type "256" and type "1024" each get their own deep-link prefix, and any other
            // type gets the plain topic prefix. For "1024" the article's info_tid is preferred
            // over the topic's tid when it is set.
            if ("256".equals(topic.getType())) {
                jump_url = "driving://ask/topic/open/" + topic.getTid();
            } else {
                if ("1024".equals(topic.getType())) {
                    String jumpStr = topic.getTid();
                    if (information != null && !TextUtils.isEmpty(information.getInfo_tid())) {
                        jumpStr = information.getInfo_tid();
                    }
                    jump_url = "exampleapp://info/topic/open/" + jumpStr;
                } else {
                    jump_url = "exampleapp://topic/open/" + topic.getTid();
                }
            }
            msg.setJump_url(jump_url);

        }
        return msg;
    }

    /**
     * Needs a non-null topic. It records the tid, time in seconds and title (or body) in
     * UserManager before sending ACTION_ADD_FAVORITE_SUCCESS with the favourite payload.
     */
    private void broadcastFavoriteSuccess() {
        UserManager.getInstance().setFavoriteTid(topic.getTid());
        UserManager.getInstance().setFavoriteTime(System.currentTimeMillis() / 1000);
        String summary = topic.getTitle();
        if (TextUtils.isEmpty(summary)) {
            summary = topic.getContent();
        }
        UserManager.getInstance().setFavoriteTitle(summary);

        Intent intent = new Intent("ACTION_ADD_FAVORITE_SUCCESS");
        intent.putExtra("extra_info", buildFavoriteMessage());
        LocalBroadcastManager.getInstance(InformationDetailActivity.this).sendBroadcast(intent);
    }

    /**
     * Server unfavourite. On success it clears the stored tid and sends ACTION_CANCEL_MY_FAVORITE,
     * the same as the anonymous path in toggleFavourite.
     */
    private void unfavoriteTopic(String tid) {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        ChatApi.unfavorite(UserManager.getInstance().getToken(), 1, tid, new com.c.a.a.b.c_2<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode() == 1) {
                    topicDetail.getTopic().setIs_favorited(0);
                    updateFavouriteState(false);
                    tipDialog.showSuccess("已取消收藏");
                    UserManager.getInstance().removeFavoriteTid(topic.getTid());
                    Intent intent = new Intent("ACTION_CANCEL_MY_FAVORITE");
                    intent.putExtra("extra_info", buildFavoriteMessage());
                    LocalBroadcastManager.getInstance(InformationDetailActivity.this).sendBroadcast(intent);
                } else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            public void onStart() {
                if (tipDialog != null) {
                    tipDialog.showLoading("取消收藏中...");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                tipDialog.showNetError();
            }
        });
    }

    /**
     * Writes the state into the label text and the bar icon. Because onClick and toggleFavourite
     * read the label back to choose the next action, every state change must go through here.
     */
    private void updateFavouriteState(boolean isFavourited) {
        if (isFavourited) {
            if (favouriteView != null) {
                favouriteView.setText("已收藏");
            }
            if (zanIconImageView != null) {
                zanIconImageView.setImageResource(R.drawable.cl_plate_pub_faved);
            }
        } else {
            if (favouriteView != null) {
                favouriteView.setText("收藏");
            }
            if (zanIconImageView != null) {
                zanIconImageView.setImageResource(R.drawable.cl_plate_pub_fav);
            }
        }
    }

    @Override
    protected void onResume() {
        // When a QQ share was started from the sheet, the share is reported once on return, and
        // the flag is cleared so later resumes do not report it again.
        if (qqShareFlag) {
            qqShareFlag = false;
            if (shareChannel != null) {
                reportShareStats(shareChannel.channelName);
            }
        }
        // Playback resumes only when videos are enabled, which is the same condition
        // showInformation uses to show the player.
        if (Utils.getVideoVisibly()) {
            videoPlayer.resumePlay();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        videoPlayer.pausePlay();
        super.onPause();
    }

    /**
     * After the player has adjusted itself to the new orientation, the toolbar and send bar are
     * hidden or shown to match.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        videoPlayer.handleConfigurationChanged(newConfig);
        // Landscape hides the toolbar and the send bar. Portrait brings back both.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getToolbar().setVisibility(View.GONE);
            sendView.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getToolbar().setVisibility(View.VISIBLE);
            sendView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Exposed to page script as InformationBridge. showImg opens the photo viewer at the tapped
     * image's index. WebView calls it on its own bridge thread, not the main thread.
     */
    public class JsObject {
        @JavascriptInterface
        public void showImg(final int pos) {
            ArrayList<ImageModel> imageList = contentLoader.getImages();
            if (imageList != null && imageList.size() > 0) {
                ForumShowPhotoActivity.launchAt(InformationDetailActivity.this, imageList, pos);
            }
        }
    }

    /**
     * The channel picked last in the share sheet, read by the sheet's completion callback and by
     * onResume.
     */
    private ShareItem shareChannel;

    private void updatePostCount(int postCount) {
    }

    /**
     * The loader for the current article, replaced by each showInformation call. Its images list
     * is read by onPageFinished and by JsObject.
     */
    private InformationContentLoader contentLoader;

    /**
     * Supplies this screen's fixed label through the overridden hook.
     */
    @Override
    public String getSencenShotScreenUmengKey() {
        return "帖子";
    }
}
