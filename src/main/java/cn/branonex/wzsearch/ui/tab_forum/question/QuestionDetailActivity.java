/*
 * Shows one forum post or question together with its paged replies, and runs the reader, author
 * and moderator actions on them. onCreate reads the intent extras and inflates either the topic
 * header stub or the question header stub. It then wires the send bar, head view, footer and list
 * before reqSingleTieModel loads the post, and that load's success path fills the header and calls
 * reqReplyList. reqReplyList picks one of three reply loaders from fromStudyCarQA and reqType: the
 * Retrofit loader fills NewReplyAdapter with floors and a reply map, and the two callback loaders
 * fill TieAdapter with a flat reply list. Fields such as data, currentTopicModel,
 * currentReplyModel, the two cursors and currentPage carry state between dialogs, network
 * callbacks, the EventBus subscriber and doReceive, which patches the list after a reply is sent
 * or resumes a click once login succeeds.
 */
package cn.branonex.wzsearch.ui.tab_forum.question;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.adapter.topic.NewReplyAdapter;
import cn.branonex.drivingexam.adapter.topic.ReplyEvents;
import cn.branonex.drivingexam.adapter.topic.TieAdapter;
import cn.branonex.drivingexam.adapter.topic.TieEvents;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.api.ChatApi;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.event.TopicRemovedEvent;
import cn.branonex.drivingexam.event.ZanChangedEvent;
import cn.branonex.drivingexam.model.GoodAnswerData;
import cn.branonex.drivingexam.model.ShareConfig;
import cn.branonex.drivingexam.model.chelun.ApiResponse;
import cn.branonex.drivingexam.model.chelun.ReplyListResponse;
import cn.branonex.drivingexam.model.chelun.ReplyToMeModel;
import cn.branonex.drivingexam.model.chelun.SysMsgModel;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.forum.ForumModel;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;
import cn.branonex.drivingexam.model.forum.ForumTopicResponse;
import cn.branonex.drivingexam.model.forum.ImageModel;
import cn.branonex.drivingexam.model.response.DataResponse;
import cn.branonex.drivingexam.player.util.KVHelper;
import cn.branonex.drivingexam.share.ShareContent;
import cn.branonex.drivingexam.share.ShareContentFactory;
import cn.branonex.drivingexam.share.ShareDelegate;
import cn.branonex.drivingexam.share.ShareItem;
import cn.branonex.drivingexam.ui.ActionHelper;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.bbs.InformationDetailActivity;
import cn.branonex.drivingexam.ui.bbs.forum.ForumSendTopicActivity;
import cn.branonex.drivingexam.ui.bbs.forum.ForumShowPhotoActivity;
import cn.branonex.drivingexam.ui.bbs.forum.ForumTopicFragment;
import cn.branonex.drivingexam.ui.bbs.forum.SendTopicDialogActivity;
import cn.branonex.drivingexam.ui.bbs.forum.helper.CacheKeys;
import cn.branonex.drivingexam.ui.bbs.forum.helper.TopicActionHelper;
import cn.branonex.drivingexam.ui.bbs.helper.ForumDialogs;
import cn.branonex.drivingexam.ui.bbs.helper.PageCallback;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.DialogUtil;
import cn.branonex.drivingexam.utils.GlideHelper;
import cn.branonex.drivingexam.utils.HtmlTextUtils;
import cn.branonex.drivingexam.utils.ImpressionTracker;
import cn.branonex.drivingexam.utils.LoginChecker;
import cn.branonex.drivingexam.utils.ManagerPermissions;
import cn.branonex.drivingexam.utils.StringUtils;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.utils.ViewStyleUtils;
import cn.branonex.drivingexam.widget.DialogShower;
import cn.branonex.drivingexam.widget.PagingDialog;
import cn.branonex.drivingexam.widget.TextBottomContain;
import cn.branonex.drivingexam.widget.TopicHeadView;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingexam.widget.bbs.ResizeLinearLayout;
import cn.branonex.drivingexam.widget.dialog.DismissDialog;
import cn.branonex.drivingexam.widget.dialog.OptionDialog;
import cn.branonex.drivingexam.widget.dialog.PanelDialog;
import cn.branonex.drivingexam.widget.dialog.PostPermissionChecker;
import cn.branonex.wzsearch.api.ApiChelunBranonexCn;
import cn.branonex.wzsearch.model.forum.Floors;
import cn.branonex.wzsearch.model.forum.TopicTagsModel;

import com.android.volley.VolleyError;
import com.android.volley.extend.GsonHelper;
import com.android.volley.extend.ResponseListener;
import com.c.a.a.t;
import com.chelun.clshare.listener.ShareCallback;
import com.chelun.libraries.clui.widget.footer.LoadMoreFooterView;
import com.chelun.support.clad.AdConstant;
import com.chelun.support.cldata.CLData;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class QuestionDetailActivity extends BaseActionBarActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Request codes compared in onActivityResult: a result for code 1 adds the returned photos to
	 * the head view, and a result for code 2 replaces the images of currentReplyModel and redraws
	 * both adapters.
	 */
	public static int REQ_ACTIVITY_SHOW_PHOTO_CODE = 1;
	public static int REQ_ACTIVITY_SHOW_PHOTO_ROW_CODE = 2;

	/**
	 * Intent extra keys written by the enter overloads and read back in initIntent; the caller
	 * must use the same constants, because initIntent looks each value up only under these exact
	 * keys.
	 */
	public static final String TAG_FORUM_ID = "tag_forum_id";
	public static final String TAG_LC_ID = "tag_lc_id";
	public static final String TAG_REPLY_ID = "tag_reply_id";
	public static final String TAG_TIEZI_ID = "tag_tiezi_id";
	public static final String TAG_ISPOSITION = "tag_isposition";
	/**
	 * Boolean extra checked in onBackPressed; when true, the question home screen is opened before
	 * this activity is popped.
	 */
	public static final String ISNEEDBACKTOQUESTIONHOME = "isBackToQuestionHome";

	public static final String TAG_ISSTUDYCARQA = "";
	private ResizeLinearLayout mainView;
	private String              tid;
	private String				fid;
	private String				lcId;
	private String 				replyId;
	private String				text;
	private boolean				isPosition;

	private LoadingDataTipsView	noDataView;
	private RecyclerView            mListView;
	private TopicHeadView			headView;
	private SwipeRefreshLayout		refreshLayout;

	private TieAdapter tieAdapter;
	private NewReplyAdapter newReplyAdapter;
	private LoadMoreFooterView footView;
	private ReplyToMeModel			nullModel;
	private Floors nullFloors;
	private ForumTopicResponse.ForumTopicData		data;

	/**
	 * Which replies to load: 1 loads all of them through the floor-based new request, 2 loads the
	 * author-only list through useOldRequest. The AuthorOnly share item switches it, and every
	 * later reqReplyList call passes it on.
	 */
	private int					reqType	= 1;

	/**
	 * Page size for every reply request. The new loader also compares a page's floor count against
	 * it: a page of fewer than 20 floors is treated as the last page.
	 */
	private static final int	limit	= 20;

	/**
	 * Paging cursor for the two callback-based loaders (getReplyPage and getReplyPageV2).
	 * reqReplyList sets it to null for codes 1, 2, 3, 5 and 6, and each successful page replaces
	 * it with the response's getPos value. An empty cursor marks a first page, where the empty
	 * placeholder may be added.
	 */
	private String				tempPos;
	/**
	 * Paging cursor for the Retrofit floor loader, set from getPos after each page. The sort
	 * listeners and reqReplyList set it to null so that the next request starts from the top.
	 */
	private String				nowPos;

	/**
	 * One-based page number for the callback loaders. It goes up on STATE_MORE, is set back to 1
	 * on refresh and fresh loads, and is set by the paging dialog before a code 6 request, where
	 * it gives the offset.
	 */
	private int currentPage = 1;

	private PagingDialog		pagingDialog;

	/**
	 * True when the pending reply targets the post itself and false when it targets a reply.
	 * doReceive reads it after login to decide which reply screen to reopen.
	 */
	private boolean				isLz	= true;

	private TopicActionHelper topicUtil;
	private ForumModel			forumModel;

	private OptionDialog		managerDialog;

	private OptionDialog		deleteDialog;

	private PanelDialog			panelDialog;

	protected DismissDialog tipDialog;

	private static String TAG_ISHUATI = "tag_ishuati";
	private boolean				isTopic;
	private TextView			inputEt;
	private ImageView sendUserHead;
	private View sendView;

	private ImageView zanIcon;

	/**
	 * Reply order sent to the servers, either 0 or 1; the Order share item flips it. doReceive
	 * also reads it: with 0 a newly sent reply goes to the end of the list, otherwise it goes to
	 * the front.
	 */
	private int					sort	= 1;

	/**
	 * Handle returned by the callback-based page requests. reqReplyList calls a(true) on it before
	 * it starts the next request.
	 */
	private t requestHandle;

	/**
	 * Reply count shown in the head view. initSendView seeds it from the post's getPosts, a
	 * deleted reply lowers it by one, and a received reply resets it to the broadcast topic's
	 * posts plus one.
	 */
	private int					currentReplyCount;

	private ClipboardManager cmb;

	/**
	 * Replies that were inserted locally after a send broadcast. On a load-more (code 4) the
	 * loaders remove these entries first, so that the server page does not show them a second
	 * time.
	 */
	private List<ReplyToMeModel> insertReplyList;

	/**
	 * Index into NewReplyAdapter's floors, worked out as adapter position minus one because the
	 * head view takes position 0. A value of -1 means the next sent reply becomes a new floor; any
	 * other value appends it inside that floor.
	 */
	private int currentReplyIndex = -1;

	/**
	 * Image URL handed to ShareContentFactory when a platform share is built; share() sets it to
	 * an empty string after every share.
	 */
	private String imgUrl;

	ImageView topicZan;

	private ShareConfig shareAllModel;

	private ReplyToMeModel currentReplyModel;

	private Floors currentFloor;

	/**
	 * clickType value that marks a pending reply like. After login, doReceive sees it and sends
	 * zanReply for currentReplyModel.
	 */
	private final int CLICK_ZAN_REPLY_TO_LOGIN = 4;

	private OptionDialog delTopicActivityDialog;

	/**
	 * Remembers the last action that may require login; doReceive checks it for values 4 and 5
	 * when the login-success broadcast arrives.
	 */
	private int clickType = 0;

	private ForumTopicModel currentTopicModel;

	/**
	 * Ordering used by useNewRequest: 1 calls getDoubleDeck with the current sort, and any other
	 * value calls getDoubleZanDeck. The head view's sort listener sets it.
	 */
	private int mNewType = 1;

	/**
	 * Cleared after the first reply page arrives, so the delayed message 101 that flushes
	 * impressions is posted only once per activity.
	 */
	private boolean mIsFirstLoading = true;

	/**
	 * This is the only overload that writes TAG_ISHUATI, so every other overload opens the
	 * question layout with isTopic false.
	 */
	public static void enter(Context context, String tid, boolean isTopic) {
		Intent intent = new Intent(context, QuestionDetailActivity.class);
		intent.putExtra(TAG_TIEZI_ID, tid);
		intent.putExtra(TAG_ISSTUDYCARQA, false);
		intent.putExtra(TAG_ISHUATI, isTopic);
		context.startActivity(intent);
	}

	/**
	 * Opens a post for a given forum and floor; lcId is passed later as lruuid on the first reply
	 * load, and replyId is the pid the list scrolls to.
	 */
	public static void enter(Activity context, String tid, String fid, String lcId, String replyId, boolean isPosition) {
		Intent intent = new Intent(context, QuestionDetailActivity.class);
		intent.putExtra(TAG_TIEZI_ID, tid);
		intent.putExtra(TAG_FORUM_ID, fid);
		intent.putExtra(TAG_LC_ID, lcId);
		intent.putExtra(TAG_REPLY_ID, replyId);
		intent.putExtra(TAG_ISPOSITION, isPosition);
		intent.putExtra(TAG_ISSTUDYCARQA, false);
		context.startActivity(intent);
	}

	/**
	 * Same as the overload above, plus isStudyQA, which makes reqReplyList use getRequest2 and the
	 * flat TieAdapter.
	 */
	public static void enter(Activity context, boolean isStudyQA, String tid, String fid, String lcId, String replyId, boolean isPosition) {
		Intent intent = new Intent(context, QuestionDetailActivity.class);
		intent.putExtra(TAG_TIEZI_ID, tid);
		intent.putExtra(TAG_FORUM_ID, fid);
		intent.putExtra(TAG_LC_ID, lcId);
		intent.putExtra(TAG_REPLY_ID, replyId);
		intent.putExtra(TAG_ISPOSITION, isPosition);
		intent.putExtra(TAG_ISSTUDYCARQA, isStudyQA);
		context.startActivity(intent);
	}

	/**
	 * Adds the back-navigation flag that onBackPressed reads.
	 */
	public static void enter(Activity context, String tid, String fid, String lcId, String replyId, boolean isPosition, boolean isBackToQuestionHome) {
		Intent intent = new Intent(context, QuestionDetailActivity.class);
		intent.putExtra(TAG_TIEZI_ID, tid);
		intent.putExtra(TAG_FORUM_ID, fid);
		intent.putExtra(TAG_LC_ID, lcId);
		intent.putExtra(TAG_REPLY_ID, replyId);
		intent.putExtra(TAG_ISPOSITION, isPosition);
		intent.putExtra(ISNEEDBACKTOQUESTIONHOME, isBackToQuestionHome);
		intent.putExtra(TAG_ISSTUDYCARQA, false);
		context.startActivity(intent);
	}

	/**
	 * The full form that combines the study flag with the back-to-home flag.
	 */
	public static void enter(Activity context, boolean isStudyQA, String tid, String fid, String lcId, String replyId, boolean isPosition, boolean isBackToQuestionHome) {
		Intent intent = new Intent(context, QuestionDetailActivity.class);
		intent.putExtra(TAG_TIEZI_ID, tid);
		intent.putExtra(TAG_FORUM_ID, fid);
		intent.putExtra(TAG_LC_ID, lcId);
		intent.putExtra(TAG_REPLY_ID, replyId);
		intent.putExtra(TAG_ISPOSITION, isPosition);
		intent.putExtra(ISNEEDBACKTOQUESTIONHOME, isBackToQuestionHome);
		intent.putExtra(TAG_ISSTUDYCARQA, isStudyQA);
		context.startActivity(intent);
	}

	/**
	 * EventBus registration comes first because onDestroy always unregisters. initIntent has to
	 * run before the stub choice and before init, since both read isTopic and tid.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_questiondetail);

		Toolbar toolbar = findViewById(R.id.abs_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initIntent();
		if (isTopic) {
			showTopic();
			text = "";
		} else {
			showQuestion();
			text = "";
		}
		init();
	}

	/**
	 * Inflates the topic header stub. This is the only place topicZan is assigned, so on the
	 * question layout it stays null and every use of it checks for null.
	 */
	private void showTopic() {
		setTitle("");
		((ViewStub) findViewById(R.id.topic_item)).inflate();
		topicZan = findViewById(R.id.zan_icon);
	}

	/**
	 * Inflates the question header stub and wires its ask button to open the compose screen with
	 * no preset, logging an analytics event.
	 */
	private void showQuestion() {
		setTitle("");
		((ViewStub) findViewById(R.id.question_item)).inflate();
		findViewById(R.id.mineAsk).setOnClickListener(view -> {
			ForumSendTopicActivity.startAsk(view.getContext(), null);
			AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "724_entrance_to_question", "问答详情-我要提问");
		});
	}

	/**
	 * The question home is started before super.onBackPressed finishes this screen, so the user
	 * lands there instead of on the previous screen in the stack.
	 */
	@Override
	public void onBackPressed() {
		if (getIntent().getBooleanExtra(ISNEEDBACKTOQUESTIONHOME, false)) {
			QuestionActivity.enterToTopic(this);
		}
		super.onBackPressed();
	}

	/**
	 * Copies the extras into fields. A missing string extra gives null and a missing boolean gives
	 * false, so a bare intent opens the question layout with no tid.
	 */
	private void initIntent() {
		tid = getIntent().getStringExtra(TAG_TIEZI_ID);
		fid = getIntent().getStringExtra(TAG_FORUM_ID);
		lcId = getIntent().getStringExtra(TAG_LC_ID);
		replyId = getIntent().getStringExtra(TAG_REPLY_ID);
		isPosition = getIntent().getBooleanExtra(TAG_ISPOSITION, false);
		fromStudyCarQA = getIntent().getBooleanExtra(TAG_ISSTUDYCARQA, false);
		isTopic = getIntent().getBooleanExtra(TAG_ISHUATI, false);
	}

	/**
	 * Set from the study extra; when true, reqReplyList always loads through getRequest2 and
	 * TieAdapter, whatever reqType is.
	 */
	boolean fromStudyCarQA;

	/**
	 * Builds dialogs and views in a fixed order and then starts the first load. tipDialog's finish
	 * listener closes the activity, which is how a missing post ends up leaving the screen.
	 */
	private void init() {
		tipDialog = new DismissDialog(this);
		tipDialog.setOnFinishListener(this::finish);
		cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		delTopicActivityDialog = ForumDialogs.createOptionDialog(this);
		// Moderator delete dialog for other users' posts. An option type of 2 becomes shouTie 1
		// and any other type becomes 0 in deleteTieZi; activity posts are left alone.
		delTopicActivityDialog.setOnSelectListener(selected -> {
            String reason = delTopicActivityDialog.getInputText(selected);
            int type;
            if (delTopicActivityDialog.getOptionType() == 2) {
                type = 1;
            } else {
                type = 0;
            }
            if (!isActivities()) {
                deleteTieZi(type, reason);
            }
            delTopicActivityDialog.dismiss();
        });
		// The paging dialog has to exist before any share menu can call pagingDialog.show or a
		// page callback can call setCurrentPage.
		preparePagingDialog();
		if (tid == null) {
			finish();
		}
		mainView = findViewById(R.id.mainView);
		noDataView = findViewById(R.id.no_data_tip);
		noDataView.showLoading();
		// Order matters: the send view is measured by the adapters, and the footer placeholders,
		// head view and footer view must all exist before prepareListView builds NewReplyAdapter
		// with them.
		prepareSendView();
		prepareListFootView();
		prepareListHeadView();
		prepareListView();

		mListView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
		// The first load runs only for a non-empty tid; until it succeeds, the list stays hidden
		// behind the loading tip view.
		if (!TextUtils.isEmpty(tid)) {
			firstReqData();
		} else {
			finish();
		}
	}

	/**
	 * Sets up pull-to-refresh, impression tracking, the layout manager and the load-more footer,
	 * and then builds the floor adapter.
	 */
	private void prepareListView() {
		refreshLayout = findViewById(R.id.fixedSwipeRefreshLayout);
		refreshLayout.setColorSchemeResources(R.color.blue_normal);
		refreshLayout.setOnRefreshListener(this);
		mListView = findViewById(R.id.tieba_single_listview);
		// The tracker reports adapter positions that become visible; recordPosition turns each one
		// into a reply impression.
		ImpressionTracker.getInstance().bind(mListView, position -> {
            Log.d("trace_positon_post", String.valueOf(position));
			recordPosition(position);
		});
		// Pending impressions are flushed only when scrolling stops, so a fling does not send a
		// burst of reports.
		mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					ImpressionTracker.getInstance().flush();
				}
			}
		});
		mListView.setFocusableInTouchMode(false);
		manager = new LinearLayoutManager(this);
		mListView.setLayoutManager(manager);
		footView = new LoadMoreFooterView(this, R.drawable.selector_transparent_tran_gray);
		// The footer's more action is a load-more, request code 4, with the current reqType.
		footView.setOnMoreListener(() -> reqReplyList(reqType, 4, null));
		footView.setListView(mListView);
		// Only constructs NewReplyAdapter; getRequest attaches it to the list once the first
		// reqType 1 load starts.
		useNewAdapter();
	}

	/**
	 * Maps a visible position to its reply and author, then records an impression. Any exception,
	 * such as a null item, is caught and logged so that tracking cannot break scrolling.
	 */
	private void recordPosition(int position) {
		try {
			RecyclerView.Adapter adapter = mListView.getAdapter();
			UserInfo user = null;
			ReplyToMeModel reply = null;
			if (adapter == newReplyAdapter) {
				// Items are told apart by simple class name: a Floors row is resolved through the
				// reply map using its ground pid, while header, footer and placeholder rows
				// produce no reply.
				if (newReplyAdapter.getItem(position).getClass().getSimpleName().equals("Floors")) {
					Floors floors = (Floors) newReplyAdapter.getItem(position);
					reply = newReplyAdapter.getReplyMap().get(floors.getGround());
					user = reply == null ? null : newReplyAdapter.getUserInfo(reply.getUid());
				}
			} else {
				if (tieAdapter.getItem(position).getClass().getSimpleName().equals("ReplyToMeModel")) {
					reply = (ReplyToMeModel) tieAdapter.getItem(position);
					user = tieAdapter.getUserInfo(reply.getUid());
				}
			}

			// When the author's UserInfo is known it supplies the uid; otherwise the reply's own
			// uid is used. When neither a user nor a reply exists, nothing is tracked.
			if (user != null) {
				String s;
				if (user.isCoach()) {
					s = String.format("", user.getUid(), reply.getPid());
				} else {
					s = String.format("", user.getUid(), reply.getPid());
				}
				ImpressionTracker.getInstance().trackImpression(s, "752_post_list_show");
			} else if (reply != null){
				String s = String.format("", reply.getUid(), reply.getPid());
				ImpressionTracker.getInstance().trackImpression(s, "752_post_list_show");
			}
		} catch (Exception e) {
			Log.d("trace", "" + e.getMessage());
		}
	}

	/**
	 * Click counterpart of recordPosition, with the same rule: use the author's uid when known,
	 * else the reply's uid, else skip.
	 */
	private void umengClickEvent(UserInfo user,ReplyToMeModel reply) {
		if (user != null) {
			if (user.isCoach()) {
				ImpressionTracker.getInstance().track("752_post_list_click", String.format("", user.getUid(), reply.getPid()));
			} else {
				ImpressionTracker.getInstance().track("752_post_list_click", String.format("", user.getUid(), reply.getPid()));
			}
		} else if (reply != null) {
			ImpressionTracker.getInstance().track("752_post_list_click", String.format("", reply.getUid(), reply.getPid()));
		}
	}

	/**
	 * Message 101 is posted one second after the first reply page arrives; handling it flushes the
	 * impressions gathered while the list first laid out.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 101) {
			ImpressionTracker.getInstance().flush();
		}
		return super.handleMessage(msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ImpressionTracker.getInstance().flush();
	}

	/**
	 * On every pause the page exposure is recorded and the gathered impressions are submitted.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		ImpressionTracker.getInstance().pageExposure("752_plate_list_show", true);
		ImpressionTracker.getInstance().submit();
	}

	/**
	 * The adapter receives the toolbar height and the measured send view height along with the
	 * shared head and footer views; the send view must already be found.
	 */
	private void useNewAdapter() {
		 newReplyAdapter = new NewReplyAdapter(this, (int) getResources().getDimension(R.dimen.g_tool_bar_height), ViewStyleUtils.measureHeight(sendView));
         newReplyAdapter.getConfig().setTopic(isTopic);
         newReplyAdapter.setEventListener(newEvent);
		newReplyAdapter.addHeader(headView);
		newReplyAdapter.setFooter(footView);
        // 关闭条目变更动画
		RecyclerView.ItemAnimator itemAnimator = mListView.getItemAnimator();
		if (itemAnimator instanceof SimpleItemAnimator) {
			((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
		} else {
			itemAnimator.setChangeDuration(0L);
		}
		// Position is an adapter position, so subtracting one skips the head view and gives the
		// floor index that doReceive later updates.
		newReplyAdapter.setItemClickListener(new ReplyEvents.ItemClickListener() {
            @Override
            public void onItemClick(ReplyToMeModel m, int position) {
                currentReplyIndex = position - 1;
                if (m == null) {
                    return;
                }
				UserInfo user = newReplyAdapter.getUserInfo(m.getUid());
                umengClickEvent(user,m);
				if (panelDialog == null) {
                    panelDialog = PanelDialog.newInstance();
                }
                // Panel positions: 4 opens the reply screen through the old listener, 3 reports
                // this reply, 1 copies its text to the clipboard; any other position just closes
                // the panel.
                panelDialog.setOnPanelClickListener((view, pos) -> {
                    switch (pos) {
                        case 4:
                            eventListener.onClickReply(view, m);
                            break;
                        case 3:
                            topicUtil.reportTopic(null, data.getTopic().getTid(), m.getPid());
                            break;
                        case 1:
                            ClipData clipData = ClipData.newPlainText(null, m.getContent());
                            cmb.setPrimaryClip(clipData);
                            if (cmb.getPrimaryClip() != null) {
                                cmb.getPrimaryClip().getItemAt(0).getText();
                            }
                            break;
                        default:
                            break;
                    }
                    panelDialog.dismiss();
                });
                DialogShower.show(getSupportFragmentManager(), panelDialog, PanelDialog.TAG);
            }
        });
	}

	/**
	 * Builds the flat-list adapter and attaches it to the list at once; it is called lazily the
	 * first time an author-only or study load needs it.
	 */
	private void useOldAdapter() {
		this.tieAdapter = new TieAdapter(this, (int) getResources()
				.getDimension(R.dimen.g_tool_bar_height), ViewStyleUtils.measureHeight(sendView));
        tieAdapter.getConfig().setTopic(isTopic);
		this.tieAdapter.setEventListener(eventListener);
		this.tieAdapter.addHeader(headView);
		this.tieAdapter.setFooter(footView);
		mListView.setAdapter(tieAdapter);
		// 关闭条目变更动画
		RecyclerView.ItemAnimator itemAnimator = mListView.getItemAnimator();
		if (itemAnimator instanceof SimpleItemAnimator) {
			((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
		} else {
			itemAnimator.setChangeDuration(0L);
		}
		// Same panel as the floor adapter, except the click carries no position, so
		// currentReplyIndex is left unchanged.
		tieAdapter.setItemClickListener(new TieEvents.ItemClickListener() {
            @Override
            public void onItemClick(ReplyToMeModel m) {
                if (m == null) {
                    return;
                }
				UserInfo user = tieAdapter.getUserInfo(m.getUid());
                umengClickEvent(user,m);
				if (panelDialog == null) {
                    panelDialog = PanelDialog.newInstance();
                }
                panelDialog.setOnPanelClickListener((view, pos) -> {
                    switch (pos) {
                        case 4:
                            eventListener.onClickReply(view, m);
                            break;
                        case 3:
                            topicUtil.reportTopic(null, data.getTopic().getTid(), m.getPid());
                            break;
                        case 1:
                            ClipData clipData = ClipData.newPlainText(null, m.getContent());
                            cmb.setPrimaryClip(clipData);
                            if (cmb.getPrimaryClip() != null) {
                                cmb.getPrimaryClip().getItemAt(0).getText();
                            }
                            break;
                        default:
                            break;
                    }
                    panelDialog.dismiss();
                });
                DialogShower.show(getSupportFragmentManager(), panelDialog, PanelDialog.TAG);
            }
        });
	}

	/**
	 * Placeholder rows shown when a list has no replies. Their pid and ground "-2" let the loaders
	 * remove and re-add the same instances by identity.
	 */
	private void prepareListFootView() {
		nullModel = new ReplyToMeModel();
		nullModel.setPid("-2");

		 nullFloors = new Floors();
		 nullFloors.setGround("-2");
	}

	/**
	 * The send bar stays invisible until initSendView runs after a successful post load. Tapping
	 * the input logs an event and opens the reply screen for the post itself, or asks for login
	 * first.
	 */
	private void prepareSendView() {
		sendView = findViewById(R.id.send_view);
		zanIcon = findViewById(R.id.zan_icon_iv);
		inputEt = findViewById(R.id.send_input_et);
		sendUserHead = findViewById(R.id.send_user_head);
		sendView.setVisibility(View.INVISIBLE);
		inputEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginChecker.isLogin()) {
					if (isTopic) {
						AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "702_plate_post_detail", "");
					} else {
						AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "724_question_detail", "");
					}
					prepareSendTopic(null, text);
				} else {
					LoginChecker.checkLogin(QuestionDetailActivity.this);
				}
			}
		});
	}

	/**
	 * Does nothing before the post has loaded. A non-null ground replies to that reply, passing co
	 * as the preset text; null replies to the post and resets currentReplyIndex so the result
	 * becomes a new floor. Both paths use request code 101.
	 */
	private void prepareSendTopic(String ground, String co) {
		if (data == null) {
			return;
		}
		String forumName;
		// A post without forum data still opens the compose screen, using a fixed fallback forum
		// name.
		if (data.getForum() == null) {
			forumName = "此车轮会不存在";
		} else {
			forumName = data.getForum().getName();
		}
		if (ground != null) {
			SendTopicDialogActivity.start(this, data.getTopic().getTid(),
					forumName, ground, "" + co, 0, 101);
			isLz = false;
		} else {
			isLz = true;
			currentReplyIndex = -1;
			SendTopicDialogActivity.start(this, data.getTopic().getTid(),
					forumName, null, text, 0, 101);
		}
	}

	/**
	 * Builds the head view and wires its manage button, like and reply callbacks, sort buttons and
	 * reply button. topicUtil is created here because later reply and report actions use it.
	 */
	private void prepareListHeadView() {
		this.topicUtil = new TopicActionHelper(this);
		this.headView = new TopicHeadView(this, isTopic);
		this.headView.bottomContain
				.getManagerView()
				.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!LoginChecker.checkBind(QuestionDetailActivity.this)) {
                            return;
                        }
						// ManagerPermissions chooses the action for the current topic: 1 and 4
						// show the manager dialog when one was built, 2 offers edit or delete
						// unless the post is an activity, and 3 reports the post.
						int action = ManagerPermissions
								.getTopicAction(QuestionDetailActivity.this,
                                        currentTopicModel);
                        switch (action) {
                            case 1:
                                if (managerDialog != null) {
                                    managerDialog.show();
                                }
                                break;
                            case 2:
                                if (!isActivities()) {
                                    canEditTopic(tid);
                                }
                                break;
                            case 3:
                                if (currentTopicModel != null) {
                                    topicUtil.reportTopic(null,
                                            currentTopicModel.getTid(), null);
                                }
                                break;
                            case 4:
                                if (managerDialog != null) {
                                    managerDialog.show();
                                }
                                break;
                        }
                    }
				});
		// The head view has finished a like change; the model's flag and count are synced and the
		// topic icon is switched when it exists.
		this.headView.bottomContain.setOnHeadViewListener(new TextBottomContain.HeadViewListener() {

			@Override
			public void zanOrCancelZan(boolean isZan, String admires) {
				currentTopicModel.setIs_admire(isZan ? 1 : 0);
				if (isZan) {
					currentTopicModel.setAdmires(admires);
					if (topicZan != null) {
						topicZan.setImageResource(R.drawable.topic_zan_on);
					}
				} else {
					currentTopicModel.setAdmires(admires);
					if (topicZan != null) {
						topicZan.setImageResource(R.drawable.topic_zan_off);
					}
				}
			}

			// Replying to the post needs a loaded topic, a login and a bound account, checked in
			// that order.
			@Override
			public void onReply() {
				if (currentTopicModel == null) {
					return;
				}
				if (!LoginChecker.checkLogin(QuestionDetailActivity.this)) {
					return;
				}
				if (!LoginChecker.checkBind(QuestionDetailActivity.this)) {
					return;
				}
				SendTopicDialogActivity.startReplyTopic(QuestionDetailActivity.this, currentTopicModel.getTid(),
						currentTopicModel.getForum_name(), text);
			}
		});
		// Both sort buttons clear the floor cursor and reload directly with code 1, which clears
		// the floors on success; this skips reqReplyList, so currentPage and tempPos are left as
		// they are.
		this.headView.setSortListener(new TopicHeadView.SortListener() {
			@Override
			public void clickZanSort() {
				nowPos = null;
				mNewType = 2;
				useNewRequest(1);
			}

			@Override
			public void clickNewSort() {
				nowPos = null;
				mNewType = 1;
				useNewRequest(1);
			}
		});
		// The reply button waits until the forum data has loaded, because parseType reads the
		// forum name.
		this.headView.replyButton.setOnClickListener(v -> {
            if (forumModel == null) {
                return;
            }
            clickEvent();
        });
	}

	/**
	 * Posts with a title use reply option type 1; posts without a title use type 2.
	 */
	private void clickEvent() {
		if (!TextUtils.isEmpty(currentTopicModel.getTitle())) {
			parseType(currentTopicModel, 1);
		} else {
			parseType(currentTopicModel, 2);
		}
	}

	private void parseType(ForumTopicModel model, int type) {
		topicUtil.showReplyOptions(model, type, forumModel.getName(), new TopicActionHelper.ReplyCallback() {

            @Override
            public void reply() {
                prepareSendTopic(null, "");
            }
        });

	}

	/**
	 * Option 0 asks the server whether editing is allowed and opens the editor with the loaded
	 * topic only when the response code is 1; option 1 confirms and deletes with shouTie 0.
	 */
	public void canEditTopic(final String tid) {
		OptionDialog dialog = ForumDialogs.createSelfEditDialog(QuestionDetailActivity.this, false);
		dialog.setOnItemClickListener(new OptionDialog.ClickListener() {
			@Override
			public void onClickPb(int pos) {
				switch (pos) {
				case 0:
					// 编辑
					ApiRequests.addToRequestQueue(ApiRequests.canEditTopic(
							tid, new ResponseListener<ApiResponse>() {

								@Override
								public void onResponse(ApiResponse baseResponse) {
									if (baseResponse != null && baseResponse.getCode() == 1) {
										// 权限允许 可编辑
										ForumSendTopicActivity.start(
												QuestionDetailActivity.this, data.getTopic());
									} else {
										// 不可编辑弹toast
										if (baseResponse != null) {
											ToastUtils.show(baseResponse.getMsg());
										}
									}
								}

								@Override
								public void onErrorResponse(VolleyError error) {
									super.onErrorResponse(error);
                                    ToastUtils.show("");
								}
							}), " canEditTopic ");
					break;
				case 1:
					// 删除
					ForumDialogs.createConfirmDialog(QuestionDetailActivity.this, "", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							deleteTieZi(0, null);
						}
					}).show();
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}


	/**
	 * Pull-to-refresh: with no post loaded yet it repeats the first load, otherwise it refreshes
	 * the post and reloads replies with code 3.
	 */
	@Override
	public void onRefresh() {
		currentPage = 1;
		if (data == null) {
			reqSingleTieModel(1);
		} else {
			reqSingleTieModel(2);
		}
	}

	/**
	 * 首次加载数据
	 */
	private void firstReqData() {
		reqSingleTieModel(1);
	}

	/**
	 * 请求帖子和用户基本信息
	 */
	private void reqSingleTieModel(final int handleType) {
		// handleType chooses the follow-up after the post arrives: 1 loads replies with code 1 and
		// lcId, 2 reloads them with code 3, and any other value (0 or 3) only refreshes the header
		// and stops the refresh spinner.
		ChatApi.getTopicDetail(this, tid, 0, 1, new com.c.a.a.b.c_2<ForumTopicResponse>() {
            @Override
            public void onSuccess(ForumTopicResponse forumResult) {
                if (forumResult == null) {
                    return;
                }
                // Only a code of 1 with data counts as success; any other result shows the server
                // message in tipDialog.
                if (forumResult.getCode() == 1 && forumResult.getData() != null) {
                    data = forumResult.getData();
					currentTopicModel = data.getTopic();
					if (currentTopicModel != null) {
						// Redirects come before any view binding. A type string of exactly "256"
						// on the topic layout reopens the post through an enter overload that
						// leaves isTopic false, so the new screen does not redirect again; a type
						// with bit 0x400 set opens InformationDetailActivity.
						int type = HtmlTextUtils.toInt(currentTopicModel.getType());
					    if ("256".equals(currentTopicModel.getType()) && isTopic) {
					        QuestionDetailActivity.enter(QuestionDetailActivity.this, tid, fid, "", "", false,false);
					        finish();
					        return;
                        } else if ((type & 0x400) > 0) {
					        InformationDetailActivity.start(QuestionDetailActivity.this,null,currentTopicModel.getTid());
					        finish();
					        return;
                        }
                        UserInfo author = data.getUser();
                        forumModel = data.getForum();
                        initHeadView(data.getTopic(), author, data.getForum());
                        initSendView();
                        // TieAdapter may not exist yet, so it is updated only when it has already
                        // been created.
                        if (tieAdapter != null) {
                            tieAdapter.setTopicInfo(data.getTopic().getFid(), author, data.getTopic());
                        }
                        if (newReplyAdapter != null) {
                            newReplyAdapter.setTopicInfo(data.getTopic().getFid(), author, data.getTopic());
                        }
                        // The reply request has to wait for this callback because the callback
                        // loaders read data.getTopic().getFid().
                        if (handleType == 2) {
                            reqReplyList(reqType, 3, null);
                        } else if (handleType == 1) {
                            reqReplyList(reqType, 1, String.valueOf(lcId));
                        } else {
                            refreshLayout.setRefreshing(false);
                        }
                        mListView.setVisibility(View.VISIBLE);
                        noDataView.showContent();
                        if ((type & 0x100) == 256) {
                            setTitle("");
                        }
                        noDataView.showContent();
                        mListView.setVisibility(View.VISIBLE);
                    } else {
                        refreshLayout.setRefreshing(false);
						tipDialog.showTip("该帖子不存在", true);
                    }
                } else {
                    refreshLayout.setRefreshing(false);
					tipDialog.showTip(forumResult.getMsg(), true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String result, Throwable throwable) {
                refreshLayout.setRefreshing(false);
                if (handleType == 1) {
                    com.c.a.a.a.c_2 cache = ChatApi.readCache(
                            ForumTopicResponse.class, CacheKeys.topicKey(tid), 1L);
                    if (cache.b()) {
                        data = ((ForumTopicResponse) cache.c()).getData();
                        if (data != null) {
                            currentTopicModel = data.getTopic();
                            initHeadView(data.getTopic(), data.getUser(), data.getForum());
                            if (tieAdapter != null) {
                                tieAdapter.setTopicInfo(data.getTopic().getFid(), data.getUser(), data.getTopic());
                            }
                            newReplyAdapter.setTopicInfo(data.getTopic().getFid(), data.getUser(), data.getTopic());
                            reqReplyList(reqType, 1, String.valueOf(lcId));
                        } else {
                            mListView.setVisibility(View.GONE);
                            noDataView.showError();
                        }
                    } else {
                        mListView.setVisibility(View.GONE);
                        noDataView.showError();
                    }
                }
            }
        });
	}

	/**
	 * Binds the header for a loaded topic. It rebuilds the manager dialog, loads the signed-in
	 * user's avatar into the send bar, and wires the topic like icon.
	 */
	private void initHeadView(ForumTopicModel topic, UserInfo author,
			ForumModel forum) {
		if (topic == null) {
			return;
		}
		this.headView.setVisibility(View.VISIBLE);

		prepareEditDialog();
		this.headView.setTopic(isTopic);
		// Without an avatar URL the default avatar drawable is loaded, so a stale image from
		// another user is not left in place.
		if (sendUserHead != null) {
			UserInfo user = UserManager.getInstance().getUserInfo();
			if (!TextUtils.isEmpty(user.getAvatar())) {
				GlideHelper.GlideLoader.getInstance().loadAvatar(this, user.getAvatar(),
						sendUserHead);
			} else {
				GlideHelper.GlideLoader.getInstance().loadAvatar(this, R.drawable.exam_avatar_default,
						sendUserHead);
			}
		}
		this.headView.bind(topic, author, forum, data.getAdmire_users());
		if (topicZan != null) {
			// Any value other than 1 is forced to 0 here, so the click handler's check sees
			// exactly liked or not liked.
			if (topic.getIs_admire() == 1) {
				topicZan.setImageResource(R.drawable.topic_zan_on);
			} else {
				topic.setIs_admire(0);
				topicZan.setImageResource(R.drawable.topic_zan_off);
			}
			// Clicks need a login. The icon flips at once, and the head view's zan or cancelZan
			// reports the server result; each result sets the icon to match and reloads the header
			// with handleType 3.
			topicZan.setOnClickListener(zanView -> {
                if (!LoginChecker.isLogin()) {
                    LoginChecker.checkLogin(QuestionDetailActivity.this);
                    return;
                }
                if (topic.getIs_admire() == 1) {
                    topicZan.setImageResource(R.drawable.topic_zan_off);
                    headView.bottomContain.cancelZan(currentTopicModel,
                            (isZan -> {
                                if (isZan) {
                                    // The captured topic is adjusted only when a later reload has
                                    // already replaced currentTopicModel. For example, cancelling
                                    // with admires "5" stores "4", and a count below 0 is clamped
                                    // to 0.
                                    if (currentTopicModel != topic) {
                                        int count = HtmlTextUtils.toInt(topic.getAdmires()) - 1;
                                        if (count < 0) {
                                            count = 0;
                                        }
                                        topic.setIs_admire(0);
                                        topic.setAdmires(String.valueOf(count));
                                    }
                                    topicZan
                                            .setImageResource(R.drawable.topic_zan_off);
                                    reqSingleTieModel(3);
                                } else {
                                    topicZan
                                            .setImageResource(R.drawable.topic_zan_on);
                                    reqSingleTieModel(3);
                                }
                            }));
                } else {
                    topicZan.setImageResource(R.drawable.topic_zan_on);
                    headView.bottomContain.zan(currentTopicModel,
                            (isZan -> {
                                if (isZan) {
                                    if (currentTopicModel != topic) {
                                        topic.setIs_admire(1);
                                        int count = HtmlTextUtils.toInt(topic.getAdmires()) + 1;
                                        if (count < 0) {
                                            count = 0;
                                        }
                                        topic.setAdmires(String.valueOf(count));
                                    }
                                    topicZan
                                            .setImageResource(R.drawable.topic_zan_on);
                                    reqSingleTieModel(3);
                                } else {
                                    topic.setIs_admire(0);
                                    int count = HtmlTextUtils.toInt(topic.getAdmires());
                                    topic.setAdmires(String.valueOf(count));
                                    topicZan
                                            .setImageResource(R.drawable.topic_zan_off);
                                    reqSingleTieModel(3);
                                }
                            }));
                }
                // The view is not clickable while the scale-fade animation runs, which stops
                // double taps from sending two like requests.
                Animation zanFadeAnim = AnimationUtils.loadAnimation(
                        QuestionDetailActivity.this,
                        R.anim.forum_zan_scale_fade_anim);
                zanFadeAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        zanView.setClickable(true);
                        if (zanView.getAnimation() != null) {
                            zanView.clearAnimation();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        zanView.setClickable(false);
                    }
                });
                zanView.startAnimation(zanFadeAnim);
            });
		}
	}

    /**
     * Receives like changes made on other screens for the same post. Events this activity posted
     * itself, events that arrive before the post has loaded, and events for other tids are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void zanChanged(ZanChangedEvent event) {
        if (event.isFromSelf(this)) {
            return;
        }
        if (data == null || data.getTopic() == null || !StringUtils.isNotEmpty(data.getTopic().getTid())) {
            return;
        }
        if (!data.getTopic().getTid().equals(event.getTid())) {
            return;
        }
        data.getTopic().setIs_admire(event.isZan() ? 1 : 0);
        // The count is moved by one and clamped. For example, admires "0" with an unlike event
        // gives -1, which is stored as "0".
        int count = HtmlTextUtils.toInt(data.getTopic().getAdmires());
        count += event.isZan() ? 1 : -1;
        if (count < 0) {
            count = 0;
        }
        data.getTopic().setAdmires("" + count);
        headView.bind(data.getTopic(), data.getUser(), forumModel, data.getAdmire_users());
        if (topicZan != null) {
            topicZan.setImageResource(event.isZan() ? R.drawable.topic_zan_on : R.drawable.topic_zan_off);
        }
    }

	/**
	 * The manager dialog is created only for forum managers, and nothing is wired when the topic
	 * type is not an integer.
	 */
	private void prepareEditDialog() {
		if (data.getTopic() == null) {
			return;
		}
		int type;
		try {
			type = Integer.parseInt(data.getTopic().getType());
		} catch (Exception e) {
			return;
		}
		if (ManagerPermissions.isForumManager(this)) {
			this.managerDialog = ForumDialogs.createTieManagerDialog(this,
					data.getUser().getUid(), type, data.getUser().getIs_ban(),
					ManagerPermissions.isForumManager(this),
                    0, data.getForum().getAuth());
		}
 		if (managerDialog != null) {
			managerDialog.setOnSelectListener(selected -> {
                int action = managerDialog.getSelectedAction(selected);
                String activityTips = isActivities() ? "" : "";
                // Manager actions: 1 pins or unpins using bit 1, 2 adds or removes the highlight
                // using bit 8, 3 recommends, 4 deletes, 5 bans, 7 locks or unlocks using bit 0x20,
                // 9 opens the editor.
                switch (action) {
                    case 1:
                        if ((type & 1) > 0) {
                            handleManagerTie("", action, type);
                        } else {
                            handleManagerTie("", action, type);
                        }
                        break;
                    case 2:
                        if ((type & 8) > 0) {
                            handleManagerTie("", action, type);
                        } else {
                            handleManagerTie("", action, type);
                        }
                        break;
                    case 3:
						handleManagerTie("", action, type);
                        break;
                    case 4:
                        // Delete is offered only while bit 4 of the type is clear.
                        if ((type & 4) <= 0) {
                            handleManagerTie(String.format("", activityTips), action, type);
                        }
                        break;
                    case 5:
                        // The prompt depends on whether the author is currently banned;
                        // handleManagerTie reads the same flag again to pick ban or unban.
                        if (data.getUser().getIs_ban() == 0) {
							handleManagerTie("", action, type);
                        } else {
							handleManagerTie("取消关闭小黑屋?", action, type);
                        }
                        break;
                    case 7:
                        if ((type & 0x20) > 0) {
                            handleManagerTie(String.format("", activityTips), action, type);
                        } else {
                            handleManagerTie(String.format("", activityTips), action, type);
                        }
                        break;
                    case 9:
						ForumSendTopicActivity.start(QuestionDetailActivity.this, data.getTopic());
                        break;
                    default:
                        break;
                }
                managerDialog.dismiss();
            });
		}
	}

	/**
	 * Actions 4 and 5 branch out and return before the shared confirm dialog. For the current
	 * user's own post they show a simple confirm; for anyone else's they open
	 * delTopicActivityDialog with option type 1 or 2, which becomes the shouTie flag.
	 */
	private void handleManagerTie(String tips, int action, int type) {
        boolean isActivities = isActivities();
		switch (action) {
            case 4:
                if ((type & 4) <= 0) {
                    String activityTips = isActivities ? "是否确定取消该活动?" : "";
                    if (currentTopicModel != null && currentTopicModel.getUid().equals(UserManager.getInstance().getUserId())) {
                        ForumDialogs.createConfirmDialog(this, activityTips, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!isActivities) {
                                    deleteTieZi(0, null);
                                }
                            }
                        }).show();
                    } else {
                        delTopicActivityDialog.setOptionType(1);
                        delTopicActivityDialog.setTitle("");
                        delTopicActivityDialog.show();
                    }
                }
                return;
            case 5:
                // A banned author is unbanned straight away; otherwise deleting goes through a
                // confirm (own post) or the reason dialog, using shouTie 1.
                if (data.getUser().getIs_ban() == 1) {
                    canceShutHeiWu(null, data.getUser());
                } else {
                    if (currentTopicModel != null && currentTopicModel.getUid().equals(UserManager.getInstance().getUserId())) {
                        ForumDialogs.createConfirmDialog(this, "", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!isActivities()) {
                                    deleteTieZi(1, null);
                                }
                            }
                        }).show();
                    } else {
                        delTopicActivityDialog.setOptionType(2);
                        delTopicActivityDialog.setTitle("");
                        delTopicActivityDialog.show();
                    }
                }
                return;
            default:
                break;
        }
		// For actions 1, 2, 3 and 7 the type bits are read again when the user confirms, so the
		// same bit chooses between the two opposite requests.
		DialogUtil.createBuilder(this).setTitle(tips).setNegativeButton("", null).setPositiveButton("", (dialog, which) -> {
            switch (action) {
                case 1:
                    if ((type & 1) > 0) {
                        canceZhiDingTie();
                    } else {
                        zhiDingTieZi();
                    }
                    break;
                case 2:
                    if ((type & 8) > 0) {
                        canceJingHua();
                    } else {
                        jiaJingHua();
                    }
                    break;
                case 3:
                    setJingAction();
                    break;
                case 7:
                    if ((type & 0x20) > 0) {
                        unLockTopicReply();
                    } else {
                        lockTopicReply();
                    }
                    break;
                default:
                    break;
            }
        }).create().show();
	}

	/**
	 * Lock and unlock reload the header with handleType 3 after success, so initSendView sees the
	 * new bit 0x20 and enables or disables the input.
	 */
	private void lockTopicReply() {
		tipDialog.showLoading("");
		ChatApi.lockTopic(this, tid, "", new com.c.a.a.b.c_2<ApiResponse>() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				tipDialog.hideLoading();
			}

			@Override
			public void onSuccess(ApiResponse baseResponse) {
				if (baseResponse.getCode() == 1) {
					tipDialog.showSuccess("锁定话题成功");
					reqSingleTieModel(3);
				} else {
					tipDialog.showError(baseResponse.getMsg());
				}
			}
		});
	}

	private void unLockTopicReply() {
		tipDialog.showLoading("");
		ChatApi.unlockTopic(this, tid, "", new com.c.a.a.b.c_2<ApiResponse>() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				tipDialog.hideLoading();
			}

			@Override
			public void onSuccess(ApiResponse baseResponse) {
				if (baseResponse.getCode() == 1) {
					tipDialog.showSuccess("解锁话题成功");
					reqSingleTieModel(3);
				} else {
					tipDialog.showError(baseResponse.getMsg());
				}
			}
		});
	}

	/**
	 * Recommending changes no flag on the post, so there is no reload after success.
	 */
	private void setJingAction() {
		tipDialog.showLoading("");
		ChatApi.setEssence(this, tid, fid, new com.c.a.a.b.c_2<ApiResponse>() {

			@Override
			public void onSuccess(ApiResponse baseResponse) {
				if (baseResponse.getCode() == 1) {
					tipDialog.showSuccess("操作成功，社区管理员会从众多会长精选中择优采纳");
				} else {
					tipDialog.showError(baseResponse.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				tipDialog.hideLoading();
			}
		});
	}

	/**
	 * Highlighting goes through the Volley queue with a tag built from tid; success reloads the
	 * header so the type bits and the manager dialog are current.
	 */
	private void jiaJingHua() {
		tipDialog.showLoading("");
		ApiRequests.addToRequestQueue(ApiRequests.jingHuaTopic(this, tid,
				null, new ResponseListener<ApiResponse>() {

					@Override
					public void onResponse(ApiResponse baseResponse) {
						if (baseResponse.getCode() == 1) {
							// 操作成功
							tipDialog.showSuccess("");
							reqSingleTieModel(3);
						} else {
							tipDialog.showError(baseResponse.getMsg());
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						tipDialog.hideLoading();
					}
				}), "" + tid);
	}

	private void canceJingHua() {
		tipDialog.showLoading("");
		ApiRequests.addToRequestQueue(ApiRequests.cancelJingHuaTopic(this, tid,
				null, new ResponseListener<ApiResponse>() {

					@Override
					public void onResponse(ApiResponse baseResponse) {
						if (baseResponse.getCode() == 1) {
							// 操作成功
							tipDialog.showSuccess("取消加精成功");
							reqSingleTieModel(3);
						} else {
							tipDialog.showError(baseResponse.getMsg());
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						tipDialog.hideLoading();
					}
				}), "cancel jinghua " + tid);
	}

	/**
	 * 置顶帖子
	 */
	private void zhiDingTieZi() {
		// The pin request carries the current time in whole seconds; for example 1700000000123 ms
		// becomes "1700000000".
		tipDialog.showLoading("");
		String currentTimeMillis = String.valueOf(System
				.currentTimeMillis() / 1000L);
		ApiRequests.addToRequestQueue(ApiRequests.zhiDingTopic(this, tid,
				currentTimeMillis, null, new ResponseListener<ApiResponse>() {

					@Override
					public void onResponse(ApiResponse zhiding) {
						if (zhiding.getCode() == 1) {
							// 操作成功
							tipDialog.showSuccess("");
							reqSingleTieModel(3);
						} else {
							tipDialog.showError(zhiding.getMsg());
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						tipDialog.hideLoading();
					}
				}), "zhiding tiezi " + tid);
	}

	/**
	 * 取消置顶帖子
	 */
	private void canceZhiDingTie() {
		tipDialog.showLoading("");
		ApiRequests.addToRequestQueue(ApiRequests.cancelZhiDingTopic(this, tid,
				null, new ResponseListener<ApiResponse>() {

					@Override
					public void onResponse(ApiResponse zhiding) {
						if (zhiding.getCode() == 1) {
							// 操作成功
							tipDialog.showSuccess("取消置顶成功");
							reqSingleTieModel(3);
						} else {
							tipDialog.showError(zhiding.getMsg());
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						tipDialog.hideLoading();
					}
				}), "canceReplyZan " + tid);
	}

	/**
	 * Bit 0x20 of the type disables the input and shows the head view's tip; either way the send
	 * bar is made visible here for the first time.
	 */
	private void initSendView() {
		if (currentTopicModel == null) {
			return;
		}
		int type = HtmlTextUtils.toInt(currentTopicModel.getType());
		if ((type & 0x20) > 0) {
			inputEt.setEnabled(false);
			headView.tipView.setVisibility(View.VISIBLE);
			sendView.setVisibility(View.VISIBLE);
		} else {
			inputEt.setEnabled(true);
			headView.tipView.setVisibility(View.GONE);
			sendView.setVisibility(View.VISIBLE);
		}
		// Activity posts (bit 0x800) hide the favourite icon; its selected state and image come
		// from isFav.
		boolean is_activity = (type & 0x800) == 2048;
		if (is_activity) {
			zanIcon.setVisibility(View.GONE);
		}
		zanIcon.setOnClickListener(view -> setFav(view));
		setFavResId(isFav());
		// A missing or non-numeric posts value counts as 0, which hides the comment count.
		currentReplyCount = HtmlTextUtils.toIntOrDefault(currentTopicModel.getPosts(), 0);
		setCommentHead(currentReplyCount);
	}

	/**
	 * Writes the reply count into the head view and hides the count and icon when it is 0 or less.
	 * On the topic layout, a first tag with home_type "2" shows the tag view instead of the
	 * banner.
	 */
	private void setCommentHead(int count) {
		if (headView == null || headView.commentCountView == null) {
			return;
		}
        String commentFormat;
	    if (isTopic) {
            commentFormat = "";
            if (data.getTopic().getTags() != null && data.getTopic().getTags().size() > 0) {
                TopicTagsModel topicTagsModel = data.getTopic().getTags().get(0);
                if (topicTagsModel.home_type.equals("2")) {
                    headView.tagView.setVisibility(View.VISIBLE);
                    headView.bannerView.setVisibility(View.GONE);
                }
            }
        } else {
            commentFormat = "";
        }
		headView.commentCountView.setText(String.format(commentFormat, HtmlTextUtils.formatCount(String.valueOf(count))));
		if (count > 0) {
			headView.commentIcon.setVisibility(View.VISIBLE);
			headView.commentCountView.setVisibility(View.VISIBLE);
		} else {
			headView.commentCountView.setVisibility(View.GONE);
			headView.commentIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the share sheet with five extra items. The item callback returns true for items it
	 * handles itself; any other item goes to shareConfigrations.
	 */
	public void shareTopic() {
		AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "704_share_scene", "");
		if (data == null) {
			return;
		}
		if (mShareDelegate == null) {
			mShareDelegate = new ShareDelegate(this, false);
		}

		// Nothing is shown when no share content can be built from the topic.
		final ShareContent shareContent = ShareContentFactory.create(data.getTopic());
        if (shareContent == null) {
            return;
        }
			List<ShareItem> customItems = new ArrayList<>();
			customItems.add(ShareItem.CopyLink);
			customItems.add(ShareItem.AuthorOnly);
			customItems.add(ShareItem.Page);
			customItems.add(ShareItem.Order);
		customItems.add(ShareItem.Report);
			mShareDelegate.share(null, null, null,
				customItems, shareContent, new ShareCallback() {

						@Override
						public void onComplete(Bundle values) {
					ToastUtils.showToast(QuestionDetailActivity.this, "");
						}

						@Override
						public void onError(int code, String msg) {
					ToastUtils.showToast(QuestionDetailActivity.this, "");
						}

						@Override
						public void onCancel() {
						}
			}, (view, selected, item) -> {
                // AuthorOnly reads the selected state of the tapped view: selected switches to
                // author-only (reqType 2), unselected switches back to all (1). Both lists are
                // cleared and the loaders reset before the code 2 request.
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "704_share_scene", "");
                if (item == ShareItem.AuthorOnly) {
                    if (view.isSelected()) {
                        reqType = 2;
                    } else {
                        reqType = 1;
                    }
					if (tieAdapter != null) {
						tieAdapter.clearReplies();
					}
                    newReplyAdapter.clearFloors();
					currentPage = 1;

					if (tieAdapter != null) {
						tieAdapter.finishLoading();
					}
                    newReplyAdapter.finishLoading();
					reqReplyList(reqType, 2, null);
                    AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "704_share_scene_channel", "");
                    return true;
                }
                // Order flips sort between 0 and 1 and reloads with code 5. The adapters are
                // cleared right after the asynchronous request starts, before its response can
                // arrive.
                if (item == ShareItem.Order) {
                    if (sort == 0) {
                        sort = 1;
                        reqReplyList(reqType, 5, null);
						if (tieAdapter != null) {
							tieAdapter.clearReplies();
						}
                        newReplyAdapter.clearFloors();
                    } else {
                        sort = 0;
                        reqReplyList(reqType, 5, null);
						if (tieAdapter != null) {
							tieAdapter.clearReplies();
						}
                        newReplyAdapter.clearFloors();
                    }
                    AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "704_share_scene_channel", "");
                    return true;
                }
                // After a report, control falls through to shareConfigrations, which finds no
                // platform config for this item and returns false.
                if (item == ShareItem.Report) {
                    topicUtil.reportTopic(null, data.getTopic().getTid(), null);
                } else if (item == ShareItem.Page) {
                    pagingDialog.show();
                    AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "704_share_scene_channel", "");
                    return true;
                } else if (item == ShareItem.MyFavorite) {
                    if (view.isSelected()) {
                        if (!LoginChecker.isLogin() || currentTopicModel == null) {
                            if (data != null && data.getUser() != null && currentTopicModel != null) {
                                if (JiaKaoTongApplication.getFavoriteCache().saveFavorite(currentTopicModel, null, data.getUser(), "")) {
                                    ToastUtils.showSuccess("");
                                    favoriteSuccess();
                                }
                            }
                        } else {
                            collection(currentTopicModel.getTid(), view);
                        }
                    } else {
                        if (LoginChecker.isLogin()) {
                            canceCollection(view);
                        } else {
                            if (currentTopicModel != null) {
                                JiaKaoTongApplication.getFavoriteCache().removeFavorite(currentTopicModel.getTid());
                                UserManager.getInstance().removeFavoriteTid(currentTopicModel.getTid());
                                ToastUtils.showSuccess("");
                                Intent intent = new Intent("ACTION_CANCEL_MY_FAVORITE");
                                intent.putExtra("extra_info", getSysMsgModel());
                                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                            }
                        }
                    }
                    AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "704_share_scene_channel", "");
                    return true;
                }
                return shareConfigrations(item);
            });
	}

		/**
		 * Chooses the share config for a platform and then shares. Each platform uses its own info
		 * block and falls back to share_info. With no config at all, or a non-platform item, it
		 * returns false.
		 */
		public boolean shareConfigrations(ShareItem id) {
			if (shareAllModel == null) {
				// The config is parsed once from the stored string; when parsing yields null, it
				// is tried again on the next call.
				String shareCache = KVHelper.getInstance().getStringValue("share_info_tag", "");
				shareAllModel = GsonHelper.jsonToType(shareCache, ShareConfig.class);
			}
			boolean isWeibo = false;
			ShareConfig.ShareInfo self = null;
			AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "704_share_scene_channel", "" + id.analyticsKey);
			switch (id) {
                case Wechat:
                    if (shareAllModel != null && shareAllModel.plate_post_scene != null) {
                        if (shareAllModel.plate_post_scene.wechat_share_info != null) {
                            self = shareAllModel.plate_post_scene.wechat_share_info;
                        } else {
                            self = shareAllModel.plate_post_scene.share_info;
                        }
                    }
                    break;
                case WechatCircle:
                    if (shareAllModel != null && shareAllModel.plate_post_scene != null) {
                        if (shareAllModel.plate_post_scene.timeline_share_info != null) {
                            self = shareAllModel.plate_post_scene.timeline_share_info;
                        } else {
                            self = shareAllModel.plate_post_scene.share_info;
                        }
                    }
                    break;
                case WechatFavorite:
                    if (shareAllModel != null && shareAllModel.plate_post_scene != null) {
                        if (shareAllModel.plate_post_scene.timeline_share_info != null) {
                            self = shareAllModel.plate_post_scene.timeline_share_info;
                        } else {
                            self = shareAllModel.plate_post_scene.share_info;
                        }
                    }
                    break;
                case QQ:
                    if (shareAllModel != null && shareAllModel.plate_post_scene != null) {
                        if (shareAllModel.plate_post_scene.qq_share_info != null) {
                            self = shareAllModel.plate_post_scene.qq_share_info;
                        } else {
                            self = shareAllModel.plate_post_scene.share_info;
                        }
                    }
                    break;
                case QZone:
                    if (shareAllModel != null && shareAllModel.plate_post_scene != null) {
                        if (shareAllModel.plate_post_scene.qzone_share_info != null) {
                            self = shareAllModel.plate_post_scene.qzone_share_info;
                        } else {
                            self = shareAllModel.plate_post_scene.share_info;
                        }
                    }
                    break;
                case Weibo:
                    isWeibo = true;
                    if (shareAllModel != null && shareAllModel.plate_post_scene != null) {
                        if (shareAllModel.plate_post_scene.sina_share_info != null) {
                            self = shareAllModel.plate_post_scene.sina_share_info;
                        } else {
                            self = shareAllModel.plate_post_scene.share_info;
                        }
                    }
                    break;

                default:
                    break;
            }
			// Only type "2" looks at image_type. For example, type "2" with image_type "1" returns
			// false, while type "2" with image_type "0", or any other type, goes on to share().
			if (self != null) {
            String type = self.type;
            int typeCase;
            switch (type) {
                case "2":
					typeCase = 0;
                    break;
                default:
					typeCase = -1;
                    break;
            }
            switch (typeCase) {
                case 0:
                    String imageType = self.image_type;
                    int imageTypeCase;
                    switch (imageType) {
                        case "0":
							imageTypeCase = 0;
							break;
                        case "1":
							imageTypeCase = 1;
                            break;
                        case "2":
							imageTypeCase = 2;
                            break;
                        default:
							imageTypeCase = -1;
                            break;
                    }
					if (imageTypeCase != 0) {
						return false;
					}
					return share(id, isWeibo);
                default:
					return share(id, isWeibo);
            }
			} else {
				return false;
		}
	}

	/**
	 * Builds the share content from the same platform-first, share_info-second choice as
	 * shareConfigrations. It returns false when neither block exists for the chosen platform.
	 */
	private boolean share(ShareItem id, boolean isWeibo) {
        if (shareAllModel == null || shareAllModel.plate_post_scene == null) {
            return false;
        }
        ShareContent shareContent = null;
        switch (id) {
            case Wechat:
				if (shareAllModel.plate_post_scene.wechat_share_info != null) {
					shareContent = ShareContentFactory.createFromShareInfo(shareAllModel.plate_post_scene.wechat_share_info, imgUrl, null, isWeibo);
				} else if (shareAllModel.plate_post_scene.share_info != null) {
					shareContent = ShareContentFactory.createFromShareInfo(shareAllModel.plate_post_scene.share_info, imgUrl, null, isWeibo);
				} else {
					return false;
                }
                break;
            case WechatCircle:
            case WechatFavorite:
				if (shareAllModel.plate_post_scene.timeline_share_info != null) {
					shareContent = ShareContentFactory.createFromShareInfo(shareAllModel.plate_post_scene.timeline_share_info, imgUrl, null, isWeibo);
				} else if (shareAllModel.plate_post_scene.share_info != null) {
					shareContent = ShareContentFactory.createFromShareInfo(shareAllModel.plate_post_scene.share_info, imgUrl, null, isWeibo);
				} else {
					return false;
                }
                break;
            case QQ:
				if (shareAllModel.plate_post_scene.qq_share_info != null) {
					shareContent = ShareContentFactory.createFromShareInfo(shareAllModel.plate_post_scene.qq_share_info, imgUrl, null, isWeibo);
				} else if (shareAllModel.plate_post_scene.share_info != null) {
					shareContent = ShareContentFactory.createFromShareInfo(shareAllModel.plate_post_scene.share_info, imgUrl, null, isWeibo);
				} else {
					return false;
                }
                break;
            case QZone:
				if (shareAllModel.plate_post_scene.qzone_share_info != null) {
					shareContent = ShareContentFactory.createFromShareInfo(shareAllModel.plate_post_scene.qzone_share_info, imgUrl, null, isWeibo);
				} else if (shareAllModel.plate_post_scene.share_info != null) {
					shareContent = ShareContentFactory.createFromShareInfo(shareAllModel.plate_post_scene.share_info, imgUrl, null, isWeibo);
				} else {
					return false;
                }
                break;
            case Weibo:
				if (shareAllModel.plate_post_scene.sina_share_info != null) {
					shareContent = ShareContentFactory.createFromShareInfo(shareAllModel.plate_post_scene.sina_share_info, imgUrl, null, isWeibo);
				} else if (shareAllModel.plate_post_scene.share_info != null) {
					shareContent = ShareContentFactory.createFromShareInfo(shareAllModel.plate_post_scene.share_info, imgUrl, null, isWeibo);
				} else {
					return false;
                }
                break;
            default:
				if (shareAllModel.plate_post_scene.wechat_share_info != null) {
					shareContent = ShareContentFactory.createFromShareInfo(shareAllModel.plate_post_scene.wechat_share_info, imgUrl, null, isWeibo);
				} else if (shareAllModel.plate_post_scene.share_info != null) {
					shareContent = ShareContentFactory.createFromShareInfo(shareAllModel.plate_post_scene.share_info, imgUrl, null, isWeibo);
				} else {
					return false;
                }
                break;
        }
		ShareDelegate.shareTo(QuestionDetailActivity.this, id, shareContent, new ShareCallback() {

            @Override
            public void onError(int code, String msg) {}

            @Override
            public void onComplete(Bundle values) {
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "704_share_scene","帖子 分享成功");
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "704_share_scene_success","" + id.analyticsKey);
            }

            @Override
            public void onCancel() {}
        });
		// The image URL is cleared after each share so it does not carry over to the next one.
		imgUrl = "";
        return true;
	}

	/**
	 * The selected state is what setFav reads next time to decide between adding and removing the
	 * favourite.
	 */
	private void setFavResId(boolean isFav) {
		if (isFav) {
            if (zanIcon != null) {
                zanIcon.setSelected(true);
                zanIcon.setImageResource(R.drawable.cl_plate_pub_faved);
            }
		} else {
            if (zanIcon != null) {
                zanIcon.setSelected(false);
                zanIcon.setImageResource(R.drawable.cl_plate_pub_fav);
            }
		}
	}


	/**
	 * A logged-in user's state comes from the post's is_favorited flag; a guest's comes from the
	 * local favourite cache keyed by tid.
	 */
	private boolean isFav() {
		boolean isFav = false;
		if (LoginChecker.isLogin()) {
            if (currentTopicModel != null && currentTopicModel.getIs_favorited() == 1) {
				isFav = true;
			}
		} else {
            if (currentTopicModel != null && JiaKaoTongApplication.getFavoriteCache().isFavorite(currentTopicModel.getTid())) {
				isFav = true;
			}
		}
		return isFav;
	}

	/**
	 * An unselected icon adds a favourite and a selected one removes it. Guests use the local
	 * cache and update the icon at once, while logged-in users wait for the server before
	 * collection or canceCollection updates it.
	 */
	private void setFav(final View view) {
        if (!view.isSelected()) {
            AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "702_plate_post_detail", "");
            if (!LoginChecker.isLogin() || currentTopicModel == null) {
                if (data != null && data.getUser() != null && currentTopicModel != null) {
                    if (JiaKaoTongApplication.getFavoriteCache().saveFavorite(currentTopicModel, null, data.getUser(), "")) {
                        ToastUtils.showSuccess("");
                        favoriteSuccess();
                        setFavResId(true);
                    }
                }
            } else {
                collection(currentTopicModel.getTid(), view);
            }
        } else {
            AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "702_plate_post_detail", "");
            if (LoginChecker.isLogin()) {
                canceCollection(view);
            } else {
                if (currentTopicModel != null) {
                    JiaKaoTongApplication.getFavoriteCache().removeFavorite(currentTopicModel.getTid());
                    UserManager.getInstance().removeFavoriteTid(currentTopicModel.getTid());
                    ToastUtils.showSuccess("");
                    Intent intent = new Intent("ACTION_CANCEL_MY_FAVORITE");
                    intent.putExtra("extra_info", getSysMsgModel());
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    setFavResId(false);
                }
            }
        }
	}

	/**
	 * clickType 1 marks that the login flow was started from favouriting. The request is sent only
	 * after login and account-binding checks pass.
	 */
	private void collection(String tid, final View iv) {
		clickType = 1;
		if (LoginChecker.checkLogin(this)) {
			if (!LoginChecker.checkBind(this)) {
				return;
			}
			ChatApi.addFavorite(UserManager.getInstance().getToken(),
					1, tid,
					new com.c.a.a.b.c_2<ApiResponse>() {

						@Override
						public void onStart() {
							if (tipDialog != null) {
								tipDialog.showLoading("正在努力收藏中...");
							}
						}
						@Override
						public void onSuccess(ApiResponse baseResponse) {
							// On success the post's flag, the icon and the UserManager favourite
							// list are all updated, and a broadcast lets other screens add the
							// entry.
							if (baseResponse.getCode() == 1) {
								QuestionDetailActivity.this.data.getTopic()
										.setIs_favorited(1);
								iv.setSelected(true);
								setFavResId(true);
								tipDialog.showSuccess("");
								favoriteSuccess();
							} else {
								tipDialog.showError(baseResponse.getMsg());
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							tipDialog.hideLoading();
						}
					});
		}
	}

	/**
	 * Records the tid, the time in seconds and a title in UserManager; the content is used when
	 * the title is empty, and the model is broadcast locally.
	 */
	private void favoriteSuccess() {
		if (currentTopicModel != null) {
			UserManager.getInstance().addFavoriteTid(currentTopicModel.getTid());
			UserManager.getInstance().setFavoriteTime(System.currentTimeMillis() / 1000L);
			String title = currentTopicModel.getTitle();
			if (TextUtils.isEmpty(title)) {
				title = currentTopicModel.getContent();
			}
			UserManager.getInstance().addFavoriteTitle(title);
			Intent intent = new Intent("ACTION_ADD_FAVORITE_SUCCESS");
			intent.putExtra("extra_info", getSysMsgModel());
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}

	/**
	 * Builds the broadcast payload from the loaded post and author. The jump URL prefix depends on
	 * whether the type string is exactly "256"; without a loaded topic only an empty model is
	 * returned.
	 */
	private SysMsgModel getSysMsgModel() {
		SysMsgModel model = new SysMsgModel();
		if (currentTopicModel != null) {
			model.tid = currentTopicModel.getTid();
			model.setAdmin_id(currentTopicModel.getUid());
			if (data != null && data.getUser() != null) {
				model.setAdmin_name(data.getUser().getNick());
				model.setAdmin_avatar(data.getUser().getAvatar());
			}
			if (!TextUtils.isEmpty(currentTopicModel.getTitle())) {
				model.setContent(currentTopicModel.getTitle());
			} else {
				model.setContent(currentTopicModel.getContent());
			}
			model.setCreated("" + System.currentTimeMillis() / 1000L);
			if ("256".equals(currentTopicModel.getType())) {
				model.setJump_url("driving://ask/topic/open/" + currentTopicModel.getTid());
			} else {
				model.setJump_url("forumapp://topic/open/" + currentTopicModel.getTid());
			}
		}
		return model;
	}

	/**
	 * Removing a favourite needs a login; on success it clears the flag, the icon state and the
	 * UserManager entry, and broadcasts the removal.
	 */
	private void canceCollection(final View iv) {
		if (!LoginChecker.checkLogin(QuestionDetailActivity.this)) {
			return;
		}
		ChatApi.removeFavorite(UserManager.getInstance().getToken(),
				1, tid,
				new com.c.a.a.b.c_2<ApiResponse>() {

					@Override
					public void onStart() {
						if (tipDialog != null) {
							tipDialog.showLoading("");
						}
					}

					@Override
					public void onSuccess(ApiResponse baseResponse) {
						if (baseResponse.getCode() == 1) {
							QuestionDetailActivity.this.data.getTopic()
									.setIs_favorited(0);
							iv.setSelected(false);
							setFavResId(false);
							tipDialog.showSuccess("");
							UserManager.getInstance().removeFavoriteTid(currentTopicModel.getTid());
							Intent intent = new Intent(
									"ACTION_CANCEL_MY_FAVORITE");
							intent.putExtra("extra_info", getSysMsgModel());
							LocalBroadcastManager.getInstance(
									QuestionDetailActivity.this).sendBroadcast(
									intent);
						} else {
							tipDialog.showError(baseResponse.getMsg());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						tipDialog.hideLoading();
					}
				});
	}

	/**
	 * Unbans the user in this post's forum. After success a given reply is marked type "1", both
	 * adapters redraw, and the post and replies reload with handleType 2.
	 */
	public void canceShutHeiWu(final ReplyToMeModel rtmm, final UserInfo user) {
		if (user == null) {
            ToastUtils.showToast(this, "");
            return;
        }
			ChatApi.unbanUser(this, user.getUid(), data.getTopic().getFid(),
					"", new com.c.a.a.b.c_2<ApiResponse>() {

						@Override
						public void onStart() {
                            tipDialog.showLoading("");
                        }

						@Override
                        public void onSuccess(ApiResponse baseResponse) {
							if (baseResponse.getCode() == 1) {
								if (rtmm != null) {
									rtmm.setType("1");
                                    if (tieAdapter != null) {
                                        tieAdapter.notifyDataSetChanged();
                                    }
                                    newReplyAdapter.notifyDataSetChanged();
								}
								user.setIs_ban(0);
								tipDialog.showSuccess("");
								reqSingleTieModel(2);
							} else {
								tipDialog.showError(baseResponse.getMsg());
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							tipDialog.hideLoading();
						}
					});
	}

	/**
	 * Deletes the current user's own reply and removes it from both adapters; the floor adapter
	 * drops every floor whose ground equals the reply's pid.
	 */
	public void deleteMyReply(final ReplyToMeModel rtmm) {
		ChatApi.deleteReply(this, rtmm.getTid(), rtmm.getPid(),
				new com.c.a.a.b.c_2<ApiResponse>() {

					@Override
					public void onStart() {
						tipDialog.showLoading("");
					}

					@Override
					public void onSuccess(ApiResponse baseResponse) {
						if (baseResponse.getCode() == 1) {
							rtmm.setType("1");
							rtmm.setContent("此回复已被删除");
                            if (tieAdapter != null) {
                                tieAdapter.getReplies().remove(rtmm);
                                if (tieAdapter.getReplies().isEmpty()) {
                                    tieAdapter.getReplies().add(nullModel);
                                }
                                tieAdapter.notifyDataSetChanged();
                            }
                            // An emptied list gets its placeholder row back, so the empty state is
                            // shown instead of a blank list.
                            newReplyAdapter.getFloors().removeIf(floor -> rtmm.getPid().equals(floor.getGround()));
                            if (newReplyAdapter.getFloors().isEmpty()) {
                                newReplyAdapter.getFloors().add(nullFloors);
                            }
                            newReplyAdapter.notifyDataSetChanged();
							tipDialog.showSuccess("");
							// The counter is lowered before it is used; for example a count of 5
							// shows 4 after one delete.
							int count  = --currentReplyCount;
							setCommentHead(count);
						} else {
							tipDialog.showError(baseResponse.getMsg());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						tipDialog.hideLoading();
					}
				});
	}

	/**
	 * The like count was already changed in the UI, so only a failure code shows an error here.
	 */
	private void canceReplyZan(String pid, String tid) {
		ApiRequests.addToRequestQueue(ApiRequests.canceReplyZan(this, pid,
				tid, new ResponseListener<ApiResponse>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						tipDialog.hideLoading();
					}

					@Override
					public void onResponse(ApiResponse baseResponse) {
						if (baseResponse.getCode() != 1) {
							tipDialog.showError(baseResponse.getMsg());
						}
					}
				}), "cancel reply zan " + tid);
	}

	/**
	 * Code 18 redraws both adapters without showing an error; success may show a permission prompt
	 * through ActionHelper.
	 */
	private void zanReply(String pid, String tid) {
		ApiRequests.addToRequestQueue(ApiRequests.zanReply(this, pid, tid,
				new ResponseListener<ApiResponse>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						tipDialog.hideLoading();
					}

					@Override
					public void onResponse(ApiResponse baseResponse) {
						if (baseResponse.getCode() != 1) {
							if (baseResponse.getCode() == 18) {
								if (tieAdapter != null) {
									tieAdapter.notifyDataSetChanged();
								}
                                newReplyAdapter.notifyDataSetChanged();
							} else {
								tipDialog.showError(baseResponse.getMsg());
							}
						} else {
							if (PostPermissionChecker.check(
									QuestionDetailActivity.this, 1)) {
								ActionHelper.showAction(
										1, PostPermissionChecker
												.getMessage(1));
							}
						}
					}
				}), "zan reply " + tid);
	}

	/**
	 * 设置最佳回答
     * @param pid 最佳回答id
     * @param tid 最佳回答所属tie id
	 */
	private void setGoodAnswer(final String pid, final String tid) {
		// Checks first and then marks. Code 1 goes straight to takeGoodAnswer. A failure with no
		// data shows the message. A failure with data opens a dialog, whose confirm button appears
		// only when if_continue is 1.
		tipDialog.showLoading("");
		ApiRequests.addToRequestQueue(ApiRequests.checkGoodAnswer(pid, tid,
				new ResponseListener<DataResponse<GoodAnswerData>>() {

					@Override
					public void onResponse(
							DataResponse<GoodAnswerData> baseResponse) {
                        if (baseResponse == null) {
                            tipDialog.dismiss();
                            return;
                        }
                        if (baseResponse.getCode() == 1) {
                            takeGoodAnswer(pid, tid);
                        } else {
                            if (baseResponse.getData() == null) {
                                tipDialog.showError(baseResponse
                                        .getMsg());
                            } else {
                                if (tipDialog.isShowing()) {
                                    try {
                                        tipDialog.dismiss();
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                }
                                AlertDialog.Builder dlg = DialogUtil.createBuilder(QuestionDetailActivity.this);
                                dlg.setMessage(baseResponse.getMsg());
                                dlg.setNegativeButton("", null);
                                if (baseResponse.getData()
                                        .getIf_continue() == 1) {
                                    dlg.setPositiveButton("",
                                            (dialog, which) -> {
                                                if (LoginChecker.isLogin()) {
                                                    takeGoodAnswer(pid, tid);
                                                } else {
                                                    LoginChecker.checkLogin(QuestionDetailActivity.this);
                                                }
                                            });
                                } else {
                                    dlg.setNegativeButton("", null);
                                }
                                // The dialog is shown only while the activity is still running,
                                // and any exception from showing it is caught.
                                if (!isFinishing()) {
                                    try {
                                        dlg.show();
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

					@Override
					public void onErrorResponse(VolleyError error) {
						tipDialog.hideLoading();
					}
				}), " checkGoodAnswer ");

	}

    /**
     * On success the topic is marked as having a good answer, and the chosen reply and its floor
     * are moved to the top of their lists.
     */
    private void takeGoodAnswer(final String pid, final String tid) {
        tipDialog.showLoading("");
        ApiRequests.addToRequestQueue(ApiRequests.goodAnswer(
                pid, tid, new ResponseListener<ApiResponse>() {

                    @Override
                    public void onResponse(
                            ApiResponse baseResponse) {
                        if (baseResponse.getCode() == 1) {
                            // 操作成功
                            ForumTopicModel topic = data.getTopic();
                            topic.setGood_answer(1);
                            if (tieAdapter != null) {
                                List<ReplyToMeModel> list = tieAdapter
                                        .getReplies();
                                currentReplyModel.setGood_answer(1);
                                // Moving to the top happens only when there is more than one
                                // entry, so a single-reply list is left alone.
                                if (list.size() > 1) {
                                    list.remove(currentReplyModel);
                                    list.add(0, currentReplyModel);
                                }
                                tieAdapter.setTopic(topic);
                                tieAdapter.notifyDataSetChanged();
                            }

                            List<Floors> floors = newReplyAdapter.getFloors();
                            currentReplyModel.setGood_answer(1);
                            newReplyAdapter.getReplyMap().put(currentReplyModel.getPid(), currentReplyModel);
                            if (floors != null && floors.size() > 1) {
                                floors.remove(currentFloor);
                                floors.add(0, currentFloor);
                            }
                            newReplyAdapter.setTopic(topic);
                            newReplyAdapter.notifyDataSetChanged();

                            tipDialog.showSuccess("");
                        } else {
                            tipDialog.showError(baseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        tipDialog.hideLoading();
                    }
                }), "set good answer " + pid + ", " + tid);
    }

	/**
	 * 请求回复列表
	 *
	 * @param sort
	 *            请求类型 1 全部 2 只看楼主
	 * @param code
	 *            请求时的操作码
	 */
	private void reqReplyList(int sort, final int code, final String lruuid) {
		// Codes used by callers: 1 first load, 2 author-only switch, 3 refresh, 4 load more, 5
		// order change, 6 page jump. Codes 2, 5 and 6 show loading first, and code 2 in
		// author-only mode shows a tipDialog with an icon.
		if (requestHandle != null) {
			requestHandle.a(true);
		}
		if (code == 2) {
			if (sort == 2) {
				tipDialog.showLoadingWithIcon("", R.drawable.topic_just_look_louz_icon);
			} else {
				noDataView.showLoading();
			}
		} else if (code == 5 || code == 6) {
			noDataView.showLoading();
		}
		// Every code except 4 and 6 starts again from page 1 with both cursors cleared; code 6
		// clears the cursors but keeps the page chosen in the dialog.
		if (code == 1 || code == 2 || code == 3 || code == 5) {
			currentPage = 1;
			tempPos = null;
			nowPos = null;
		}
		int offset = 0;
		// Only a page jump sends a non-zero offset; for example page 3 with a limit of 20 gives
		// offset 40.
		if (code == 6) {
			tempPos = null;
			nowPos = null;
			offset = (currentPage - 1) * limit;
		}
		if (fromStudyCarQA) {
			getRequest2(sort, code, lruuid, offset);
		} else {
			getRequest(sort, code, lruuid, offset);
		}
	}

	/**
	 * Study-question loader that always feeds TieAdapter. It needs data to be set, because the
	 * forum id is read from the loaded topic.
	 */
	private void getRequest2(int sort, final int code, final String lruuid,
			int offset) {
		if (tieAdapter == null) {
			useOldAdapter();
		}
		this.requestHandle = ChatApi.getReplyPageV2(QuestionDetailActivity.this, data.getTopic().getFid(),
				tid, offset, limit, this.tempPos, this.sort, lruuid,
				new PageCallback<ReplyListResponse>(limit) {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						refreshLayout.setRefreshing(false);
						// Only the first load falls back to the cached reply list stored for this
						// tid; other codes simply stop the spinner.
						if (code == 1) {
							com.c.a.a.a.c_2 readCache = ChatApi
									.readCache(ReplyListResponse.class, CacheKeys
											.replyListKey(tid), 1L);
							if (readCache.b()
									&& ((ReplyListResponse) readCache.c()).getData() != null) {
								tieAdapter.setReqType(sort);
								if(((ReplyListResponse) readCache.c()).getData().getUser() != null){
									tieAdapter.setUserMap(((ReplyListResponse) readCache.c()).getData().getUser());
								}
								if (((ReplyListResponse) readCache.c()).getData().getPost() != null) {
									tieAdapter.appendReplies(((ReplyListResponse) readCache.c()).getData().getPost());
								}
								tempPos = ((ReplyListResponse) readCache.c()).getData().getPos();
								mListView.setVisibility(View.VISIBLE);
								noDataView.showContent();
							} else {
								noDataView.showError();
							}
						}
						if (code == 2) {
							tipDialog.hideLoading();
						}
					}

					@Override
					public void onFinish(int resultCode) {
						// PageCallback reports the outcome: a last or failed page stops loading
						// more, a refused page shows an error tip in the footer, and a page with
						// more moves currentPage on by one.
						switch (resultCode) {
						case STATE_LAST_PAGE:
							tieAdapter.finishLoading();
							footView.showNoMoreData();
							if (code == 6) {
								pagingDialog.setCurrentPage(currentPage);
							}
							break;
						case STATE_MORE:
							footView.showMoreState(false);
							if (code == 6) {
								pagingDialog.setCurrentPage(currentPage);
							}
							currentPage++;
							break;
						case STATE_REFUSED:
							footView.showErrorTip("", true);
							break;
						case STATE_FAILED:
							tieAdapter.finishLoading();
							footView.showNoMoreData();
							break;
						}
						if (code == 3) {
							refreshLayout.setRefreshing(false);
						}
						if (code == 6 || code == 5) {
							noDataView.showContent();
						}
						if (code == 2) {
							noDataView.showContent();
						}
					}

					@Override
					public void onSuccessCode200(ReplyListResponse followedResult) {
						refreshLayout.setRefreshing(false);
						if (followedResult.getCode() == 1) {
							if (followedResult.getData() != null) {
								// The placeholder is always removed first so that new replies are
								// not shown after an empty row.
								tieAdapter.getReplies().remove(nullModel);
								List<ReplyToMeModel> replyToMeModels = followedResult
										.getData().getPost();
								// On a fresh list the third reply, when at least three exist and
								// ads are not filtered, is marked as an ad slot with fixed values.
								if (code == 3 || code == 1) {
									tieAdapter.clearReplies();
									if(replyToMeModels != null && replyToMeModels.size() > 0 && !AdConstant.getInstance().filterAllAd()){
										if(replyToMeModels.size() >= 3){
											ReplyToMeModel replyToMeModel = replyToMeModels.get(2);
											replyToMeModel.adType = -1000;
											replyToMeModel.adId = "1414";
											replyToMeModel.isAdNew = 1;
										}
									}
								}
								if (code == 4 && insertReplyList != null) {
									for (ReplyToMeModel model : insertReplyList) {
										tieAdapter.getReplies().remove(model);
									}
								}
								tieAdapter.setReqType(sort);
								if(followedResult.getData().getUser() != null){
									tieAdapter.setUserMap(followedResult.getData().getUser());
								}
								if (replyToMeModels != null) {
									if (replyToMeModels.size() > 0) {
										int good_answer = replyToMeModels.get(0)
												.getGood_answer();
										// The good-answer flag of the first reply is copied onto
										// the topic; this relies on the server putting a chosen
										// answer first.
										data.getTopic().setGood_answer(good_answer);
										// An empty cursor before this page means it is a first
										// page; only then is the placeholder removed for results
										// or added for an empty page.
										if (TextUtils.isEmpty(tempPos)) {
											tieAdapter.getReplies().remove(nullModel);
										}
									} else {
										if (TextUtils.isEmpty(tempPos)) {
											tieAdapter.getReplies().add(nullModel);
										}
									}
									tieAdapter.appendReplies(replyToMeModels);
								} else {
									if (TextUtils.isEmpty(tempPos)) {
										tieAdapter.getReplies().add(nullModel);
									}
								}
								if (followedResult.getData().getQuote() != null) {
									tieAdapter.setQuote(followedResult.getData().getQuote());
								}
								tempPos = followedResult.getData().getPos();
								if (code == 1){
									noDataView.showContent();
									// Scrolls to the reply given by replyId when a floor id was
									// passed; the target is index plus one because the head view
									// takes row 0.
									if (lruuid != null && replyId != null) {
										for (int i = 0; i < tieAdapter.getReplyCount(); i ++ ) {
											ReplyToMeModel model = tieAdapter.getReply(i);
											if (replyId.equals(model.getPid())) {
												final int target =  i + 1;
												mListView.post(() -> {
                                                    mListView.requestFocus();
                                                    mListView.scrollToPosition(target);
                                                });
												break;
											}
										}
									}
									if(isPosition){
										mListView.post(() -> {
                                            mListView.requestFocus();
                                            if (tieAdapter.getReplyCount()>0) {
                                                mListView.scrollToPosition(1);
                                            }
										});
									}
								}
								// Reloads caused by author-only, order or page changes scroll to
								// row 2 so the new replies are in view.
								if (code == 2 || code == 5 || code == 6) {
									mListView.scrollToPosition(2);
								}
								tieAdapter.notifyDataSetChanged();
							}
						} else {
							if (code == 2) {
								ToastUtils.showToast(QuestionDetailActivity.this, followedResult.getMsg());
							}
							tipDialog.showError(followedResult.getMsg());
						}
                        // The first page schedules message 101 one second later, so impressions
                        // from the initial layout are flushed.
                        if (mIsFirstLoading) {
                            mIsFirstLoading = false;
                            mHandler.sendEmptyMessageDelayed(101, 1000L);
                        }
					}

				}, sort);
	}

	LinearLayoutManager manager;

	/**
	 * @param sort 请求类型，2 时使用旧列表
	 * @param code handle type
	 * @param lruuid same lou
	 * @param offset post offset
	 */
	private void getRequest(final int sort, final int code, final String lruuid,
							int offset) {
		// Author-only requests always use the flat TieAdapter; an all-replies request makes sure
		// the floor adapter is attached before loading.
		if (sort == 2) {
			useOldRequest(sort, code, lruuid, offset);
		} else {
			if (sort == 1) {
				if (mListView.getAdapter() != newReplyAdapter) {
					mListView.setAdapter(newReplyAdapter);
				}
			}
			useNewRequest(code);
		}
	}


	/**
	 * Loads floors through Retrofit using nowPos as the cursor. mNewType picks between the
	 * sort-ordered call and the like-ordered call, which always passes 1.
	 */
	private void useNewRequest(final int code) {
		Call<ReplyListResponse> call;
        if (mNewType == 1) {
            call = CLData.create(ApiChelunBranonexCn.class).getDoubleDeck(tid, sort, limit, nowPos);
        } else {
            call = CLData.create(ApiChelunBranonexCn.class).getDoubleZanDeck(tid, 1, limit, nowPos);
        }
        call.enqueue(new Callback<ReplyListResponse>() {
            @Override
            public void onResponse(@NonNull Call<ReplyListResponse> call, @NonNull Response<ReplyListResponse> response) {
                ReplyListResponse followedResult = response.body();
                // A response with no body is handed to onFailure so the fallback path runs.
                if (followedResult == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                refreshLayout.setRefreshing(false);
                if (followedResult.getCode() == 1) {
                    newReplyAdapter.getFloors().remove(nullFloors);
                    if (followedResult.getData() != null) {
                        List<Floors> floors = followedResult.getData().getFloors();
                        if (floors == null) {
                            newReplyAdapter.finishLoading();
                            footView.showNoMoreData();
                        } else {
                            // A null floor list or fewer than 20 floors ends paging; a full page
                            // keeps the footer ready for more.
                            if (floors.size() < limit) {
                                newReplyAdapter.finishLoading();
                                footView.showNoMoreData();
                            } else {
                                footView.showMoreState(false);
                            }
                        }
                        if (code == 3 || code == 1) {
                            newReplyAdapter.clearFloors();
                            if(floors != null && floors.size() > 0 && !AdConstant.getInstance().filterAllAd()){
                                if(floors.size() >= 3){
                                    Floors adFloor = floors.get(2);
                                    adFloor.adType = -1000;
                                    adFloor.adId = "1414";
                                    adFloor.isAdNew = 1;
                                }
                            }
                        }

                        // For a load-more, reply map entries keyed by each locally inserted
                        // reply's getTid are removed before the new page is merged.
                        if (code == 4 && insertReplyList != null) {
                            for (ReplyToMeModel model : insertReplyList) {
                                newReplyAdapter.getReplyMap().remove(model.getTid());
                            }
                        }
                        if(followedResult.getData().getUser() != null){
                            newReplyAdapter.setUserMap(followedResult.getData().getUser());
                        }

                        nowPos = followedResult.getData().getPos();
                        if (floors != null) {
                            int size = floors.size();
                            if (size > 0) {
                                // The placeholder is added only when the cursor is empty and no
                                // floors came back.
                                if (TextUtils.isEmpty(nowPos)) {
                                    newReplyAdapter.getFloors().remove(nullFloors);
                                }
                            } else {
                                if (TextUtils.isEmpty(nowPos)) {
                                    newReplyAdapter.getFloors().add(nullFloors);
                                }
                            }
                            // Floors give the row order, and posts fill the reply map the floors
                            // point into.
                            newReplyAdapter.addFloors(floors);
                            newReplyAdapter.addReplies(followedResult.getData().getPost());
                        } else {
                            if (TextUtils.isEmpty(nowPos)) {
                                newReplyAdapter.getFloors().add(nullFloors);
                            }
                        }
                        if (followedResult.getData().getQuote() != null) {
                            newReplyAdapter.setQuote(followedResult.getData().getQuote());
                        }
                        if (code == 1){
                            noDataView.showContent();
                        }
                        if (code == 2 || code == 5 || code == 6) {
                            mListView.scrollToPosition(2);
                        }
                        newReplyAdapter.notifyDataSetChanged();
                    } else {
                        // Data-less success shows the placeholder and ends paging.
                        newReplyAdapter.getFloors().add(nullFloors);
                        newReplyAdapter.finishLoading();
                        footView.showNoMoreData();
                    }
                } else {
                    if (code == 2) {
                        ToastUtils.showToast(QuestionDetailActivity.this, followedResult.getMsg());
                    }
                    tipDialog.showError(followedResult.getMsg());
                    newReplyAdapter.finishLoading();
                    footView.showNoMoreData();
                }
                if (mIsFirstLoading) {
                    mIsFirstLoading = false;
                    mHandler.sendEmptyMessageDelayed(101, 1000L);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ReplyListResponse> call, Throwable throwable) {
                // On failure the footer shows a retry tip. The first load falls back to cached
                // floors and posts, and an author-only switch hides its loading dialog.
                refreshLayout.setRefreshing(false);
                footView.showErrorTip("", true);
                if (code == 1) {
                    com.c.a.a.a.c_2 readCache = ChatApi
                            .readCache(ReplyListResponse.class, CacheKeys
                                    .replyListKey(tid), 1L);
                    if (readCache.b() && ((ReplyListResponse) readCache.c()).getData() != null) {
                        if(((ReplyListResponse) readCache.c()).getData().getUser() != null){
                            newReplyAdapter.setUserMap(((ReplyListResponse) readCache.c()).getData().getUser());
                        }
                        if (((ReplyListResponse) readCache.c()).getData().getPost() != null) {
                            newReplyAdapter.addFloors(((ReplyListResponse) readCache.c()).getData().getFloors());
                            newReplyAdapter.addReplies(((ReplyListResponse) readCache.c()).getData().getPost());
                        }
                        nowPos = ((ReplyListResponse) readCache.c()).getData().getPos();
                        mListView.setVisibility(View.VISIBLE);
                        noDataView.showContent();
                    } else {
                        noDataView.showError();
                    }
                }
                if (code == 2) {
                    tipDialog.hideLoading();
                }
            }
        });
    }

	/**
	 * Author-only loader. It reuses or creates TieAdapter and attaches it, then follows the same
	 * cursor, placeholder and scroll rules as getRequest2 through getReplyPage.
	 */
	private void useOldRequest(final int sort, final int code, final String lruuid,
							   int offset) {
		if (tieAdapter == null) {
			useOldAdapter();
		} else {
			mListView.setAdapter(tieAdapter);
		}

		this.requestHandle = ChatApi.getReplyPage(QuestionDetailActivity.this, data.getTopic().getFid(),
				tid, offset, limit, this.tempPos, this.sort, lruuid,
				new PageCallback<ReplyListResponse>(limit) {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
										  Throwable throwable) {
						refreshLayout.setRefreshing(false);
						if (code == 1) {
							com.c.a.a.a.c_2 readCache = ChatApi
									.readCache(ReplyListResponse.class, CacheKeys
											.replyListKey(tid), 1L);
							if (readCache.b()
									&& ((ReplyListResponse) readCache.c()).getData() != null) {
								tieAdapter.setReqType(sort);
								if(((ReplyListResponse) readCache.c()).getData().getUser() != null){
									tieAdapter.setUserMap(((ReplyListResponse) readCache.c()).getData().getUser());
								}
								if (((ReplyListResponse) readCache.c()).getData().getPost() != null) {
									tieAdapter.appendReplies(((ReplyListResponse) readCache.c()).getData().getPost());
								}
								tempPos = ((ReplyListResponse) readCache.c()).getData().getPos();
								mListView.setVisibility(View.VISIBLE);
								noDataView.showContent();
							} else {
								noDataView.showError();
							}
						}
						if (code == 2) {
							tipDialog.hideLoading();
						}
					}

					@Override
					public void onFinish(int resultCode) {
						switch (resultCode) {
							case STATE_LAST_PAGE:
								tieAdapter.finishLoading();
								footView.showNoMoreData();
								if (code == 6) {
									pagingDialog.setCurrentPage(currentPage);
								}
								break;
							case STATE_MORE:
								footView.showMoreState(false);
								if (code == 6) {
									pagingDialog.setCurrentPage(currentPage);
								}
								currentPage++;
								break;
							case STATE_REFUSED:
								footView.showErrorTip("", true);
								break;
							case STATE_FAILED:
								tieAdapter.finishLoading();
								footView.showNoMoreData();
								break;
						}
						if (code == 3) {
							refreshLayout.setRefreshing(false);
						}
						if (code == 6 || code == 5) {
							noDataView.showContent();
						}
						if (code == 2) {
							noDataView.showContent();
						}
					}

					@Override
					public void onSuccessCode200(ReplyListResponse followedResult) {
						refreshLayout.setRefreshing(false);
						if (followedResult.getCode() == 1) {
							if (followedResult.getData() != null) {
								tieAdapter.getReplies().remove(nullModel);
								List<ReplyToMeModel> replyToMeModels = followedResult
										.getData().getPost();
								if (code == 3 || code == 1) {
									tieAdapter.clearReplies();
									if(replyToMeModels != null && replyToMeModels.size() > 0 && !AdConstant.getInstance().filterAllAd()){
										if(replyToMeModels.size() >= 3){
											ReplyToMeModel replyToMeModel = replyToMeModels.get(2);
											replyToMeModel.adType = -1000;
											replyToMeModel.adId = "1414";
											replyToMeModel.isAdNew = 1;
										}
									}
								}
								if (code == 4 && insertReplyList != null) {
									for (ReplyToMeModel model : insertReplyList) {
										tieAdapter.getReplies().remove(model);
									}
								}
								tieAdapter.setReqType(sort);
								if(followedResult.getData().getUser() != null){
									tieAdapter.setUserMap(followedResult.getData().getUser());
								}
								if (replyToMeModels != null) {
									if (replyToMeModels.size() > 0) {
										int good_answer = replyToMeModels.get(0)
												.getGood_answer();
										data.getTopic().setGood_answer(good_answer);
										if (TextUtils.isEmpty(tempPos)) {
											tieAdapter.getReplies().remove(nullModel);
										}
									} else {
										if (TextUtils.isEmpty(tempPos)) {
											tieAdapter.getReplies().add(nullModel);
										}
									}
									tieAdapter.appendReplies(replyToMeModels);
								} else {
									if (TextUtils.isEmpty(tempPos)) {
										tieAdapter.getReplies().add(nullModel);
									}
								}
								if (followedResult.getData().getQuote() != null) {
									tieAdapter.setQuote(followedResult.getData().getQuote());
								}
								tempPos = followedResult.getData().getPos();
								if (code == 1){
									noDataView.showContent();
									if (lruuid != null && replyId != null) {
										for (int i = 0; i < tieAdapter.getReplyCount(); i ++ ) {
											ReplyToMeModel model = tieAdapter.getReply(i);
											if (replyId.equals(model.getPid())) {
												final int target =  i + 1;
												mListView.post(() -> {
                                                    mListView.requestFocus();
                                                    mListView.scrollToPosition(target);
                                                });
												break;
											}
										}
									}
									if(isPosition){
										mListView.post(() -> {
                                            mListView.requestFocus();
                                            if (tieAdapter.getReplyCount()>0) {
                                                mListView.scrollToPosition(1);
                                            }
										});
									}
								}
								if (code == 2 || code == 5 || code == 6) {
									mListView.scrollToPosition(2);
								}
								tieAdapter.notifyDataSetChanged();
							}
						} else {
							if (code == 2) {
								ToastUtils.showToast(QuestionDetailActivity.this, followedResult.getMsg());
							}
							tipDialog.showError(followedResult.getMsg());
						}
					}
				}, sort);
	}

	/**
	 * Picking a page sets currentPage, clears both lists and requests that page with code 6; the
	 * loaders then write the page back into the dialog.
	 */
	private void preparePagingDialog() {
		pagingDialog = new PagingDialog(this);
		pagingDialog.setOnPageSelectListener(page -> {
            currentPage = page;
			if (tieAdapter != null) {
				tieAdapter.clearReplies();
			}
            newReplyAdapter.clearFloors();
            reqReplyList(reqType, 6, null);
        });
	}

	/**
	 * Bit 0x800 of the numeric type marks an activity post; for example type 2048 or 2049 gives
	 * true, and 256 gives false.
	 */
	private boolean isActivities() {
		return currentTopicModel != null && (HtmlTextUtils.toInt(currentTopicModel.getType()) & 0x800) == 2048;
	}

	/**
	 * Deleting the post posts a TopicRemovedEvent so that other screens drop it, and then closes
	 * this activity.
	 */
	private void deleteTieZi(int shouTie, String reason) {
		tipDialog.showLoading("");
		ChatApi.deleteTopic(this, tid, reason,
				shouTie,
				new com.c.a.a.b.c_2<ApiResponse>() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
										  Throwable throwable) {
						tipDialog.hideLoading();
					}

					@Override
					public void onSuccess(ApiResponse baseResponse) {
						if (baseResponse.getCode() == 1) {
							tipDialog.showSuccess("");
							EventBus.getDefault().post(
                                    new TopicRemovedEvent(tid));
							finish();
						} else {
							tipDialog.showError(baseResponse.getMsg());
						}
					}

				});
	}

    /**
     * Row callbacks for the floor adapter; these carry adapter positions, which are turned into
     * floor indexes by subtracting one.
     */
    ReplyEvents.Listener newEvent = new ReplyEvents.Listener() {

        @Override
        public void updateData(final ReplyToMeModel m, ReplyEvents.Holder holder) {
            // Tapping a reply's text opens the reply screen for it, using the holder's current
            // adapter position.
            holder.replyView.setOnClickListener(view -> newEvent.onClickReply(view, m, holder.getAdapterPosition()));
        }

        @Override
        public void onClickReply(View view, final ReplyToMeModel m, int position) {

			if (isTopic) {
				AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "702_plate_post_detail", "");
			}
            isLz = false;
            currentReplyModel = m;
			currentReplyIndex = position - 1;
            if (LoginChecker.isLogin()) {
				if (newReplyAdapter != null) {
					String nick = newReplyAdapter.getUserMap().get(m.getUid()).getNick();
					prepareSendTopic(m.getPid(), nick);
				}
            } else {
                LoginChecker.checkLogin(QuestionDetailActivity.this);
            }
        }

        @Override
        public void onClickCaiNa(View zanView, ReplyToMeModel model, Floors floor) {
            //点击采纳
            AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "686_ask_post_detail", "");
			clickType = CLICK_ZAN_REPLY_TO_LOGIN;
			currentReplyModel = model;
            currentFloor = floor;
            if (!LoginChecker.isLogin()) {
				return;
            }
			ForumTopicModel topicModel = data.getTopic();
			if (topicModel != null) {
				String type = topicModel.getType();
				if (((type == null ? 0 : Integer.valueOf(type).intValue()) & 0x100) > 0
						&& topicModel.getGood_answer() == 0
						&& topicModel.getUid() != null
						&& topicModel.getUid().equals(UserManager.getInstance().getUserId())
						&& !topicModel.getUid().equals(model.getUid())) {
					setGoodAnswer(model.getPid(), tid);
				}
			}
        }

        @Override
        public void onClickGood(View zanView, ReplyToMeModel model, int index) {
            //点赞
			AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "724_question_detail", model.getAdmired() == 1 ? "" : "");
			clickType = CLICK_ZAN_REPLY_TO_LOGIN;
			currentReplyModel = model;
			if (!LoginChecker.isLogin()) {
				LoginChecker.checkLogin(QuestionDetailActivity.this);
				return;
			}
			if (TextUtils.isEmpty(model.getAdmires())) {
				model.setAdmires("0");
			}
            if (model.getAdmired() == 1) {
                model.setAdmired(0);
                int zan = Integer.parseInt(model.getAdmires());
                if (zan > 0) {
                    zan--;
                    model.setAdmires(String.valueOf(zan));
                }
                canceReplyZan(model.getPid(), tid);
            } else {
                model.setAdmired(1);
                int zan = Integer.parseInt(model.getAdmires());
                zan++;
                model.setAdmires(String.valueOf(zan));
                zanReply(model.getPid(), tid);
            }
            // Redraws just this row using the index the adapter passed in.
            newReplyAdapter.notifyItemChanged(index);
            Animation zanFadeAnim = AnimationUtils.loadAnimation(QuestionDetailActivity.this, R.anim.forum_zan_scale_fade_anim);
            zanFadeAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    zanView.setClickable(true);
                    if (zanView.getAnimation() != null) {
                        zanView.clearAnimation();
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationStart(Animation animation) {
                    zanView.setClickable(false);
                }
            });
            zanView.startAnimation(zanFadeAnim);
        }

        @Override
        public void onClickDelete(View zanView, final ReplyToMeModel model, UserInfo user, int position) {
            //删除回复
            if (!LoginChecker.checkLogin(QuestionDetailActivity.this)) {
                return;
            }
            if (!LoginChecker.checkBind(QuestionDetailActivity.this)) {
                return;
            }
            currentReplyIndex = position - 1;
            DialogUtil.createBuilder(QuestionDetailActivity.this)
                    .setTitle("")
                    .setNegativeButton("", null)
                    .setPositiveButton("", (dialog, which) -> deleteMyReply(model)).show();
        }

        @Override
        public void onClickMainItem(int position, ReplyEvents.Holder holder, ReplyToMeModel model) {
            currentReplyModel = model;
            Intent intent = ForumShowPhotoActivity.buildIntent(QuestionDetailActivity.this, model.getImg(), position);
            startActivityForResult(intent, ForumTopicFragment.REQUEST_REPLY);
        }

		@Override
		public void onClickMananger(View view, ReplyToMeModel model, UserInfo user) {
		    if (!LoginChecker.checkLogin(QuestionDetailActivity.this)) {
		    	return;
			}
			if (!LoginChecker.checkBind(QuestionDetailActivity.this)) {
				return;
			}
            if (data.getTopic() == null) {
                return;
            }
            if (data.getTopic().getIs_manager() != 1 && !ManagerPermissions.isForumManager(QuestionDetailActivity.this)) {
                deleteDialog = ForumDialogs.createManagerDialog(view.getContext(), user.getIs_ban(), data.getTopic().getSon_manager_power());
            } else {
                deleteDialog = ForumDialogs.createManagerDialog(view.getContext(), user.getIs_ban(), 0);
            }
            deleteDialog.setOnSelectListener(selected -> {
                int action = deleteDialog.getSelectedAction(selected);
                switch (action) {
                    case 1:
                        if (model != null && model.getUid().equals(UserManager.getInstance().getUserId())) {
                            DialogUtil.createBuilder(QuestionDetailActivity.this).setTitle("").setNegativeButton("", null).setPositiveButton("", (dialog, which) -> deleteReplyItem(model, 0, user, null)).show();
                        } else {
                            OptionDialog dialog = ForumDialogs.createOptionDialog(QuestionDetailActivity.this);
                            dialog.setOnSelectListener(which -> {
                                String reason = dialog.getInputText(which);
                                deleteReplyItem(model, 0, user, reason);
                                dialog.dismiss();
                            });
                            dialog.setHint("请选择删除的原因");
                            dialog.show();
                        }
                        break;
                    case 2:
                        if (model != null && model.getUid().equals(UserManager.getInstance().getUserId())) {
							String tips = user.getIs_ban() == 1 ? "取消关闭小黑屋" : "";
                            DialogUtil.createBuilder(QuestionDetailActivity.this).setTitle(tips).setNegativeButton("", null).setPositiveButton("", (dialog, which) -> {
                                if (user.getIs_ban() == 1) {
                                    canceShutHeiWu(model, user);
                                } else {
                                    deleteReplyItem(model, 1, user, null);
                                }
                            }).show();
                        } else {
                            if (user.getIs_ban() == 1) {
                                canceShutHeiWu(model, user);
                            } else {
                                final OptionDialog dialog = ForumDialogs.createOptionDialog(QuestionDetailActivity.this);
                                dialog.setOnSelectListener(which -> {
                                    String reason = dialog.getInputText(which);
                                    deleteReplyItem(model, 1, user, reason);
                                    dialog.dismiss();
                                });
                                dialog.setHint("");
                                dialog.show();
                            }
                        }
                        break;
                    default:
                        break;
                }
                deleteDialog.dismiss();
            });
            deleteDialog.show();
        }

    };

    /**
     * 操作回复（删除和加入小黑屋）
     *
     * @param ban  0删除回复  1加入小黑屋
     */
	private void deleteReplyItem(final ReplyToMeModel model, final int ban, final UserInfo user, String reason) {
		// With ban 0 the reply is removed from the flat list and marked deleted; with ban 1 it is
		// marked, the user is flagged as banned, and the post reloads. Both paths lower the reply
		// count by one.
		if (model == null) {
			return;
		}
		ChatApi.deleteReplyWithBan(this, model.getTid(), model.getPid(), ban, reason, new com.c.a.a.b.c_2<ApiResponse>() {

			@Override
			public void onStart() {
				tipDialog.showLoading("");
			}

			@Override
			public void onSuccess(ApiResponse baseResponse) {
				if (baseResponse.getCode() == 1) {
					model.setType("1");
					if (ban == 1) {
						model.setContent("此用户被关小黑屋中");
						user.setIs_ban(1);
						reqSingleTieModel(2);
					} else {
						model.setType("1");
                        if (tieAdapter != null) {
                            tieAdapter.getReplies().remove(model);
                        }
                        model.setContent("此回复已被删除");
					}
                    if (tieAdapter != null && tieAdapter.getReplies().isEmpty()) {
                        tieAdapter.getReplies().add(nullModel);
                    }
                    if (tieAdapter != null) {
                        tieAdapter.notifyDataSetChanged();
                    }
					tipDialog.showSuccess("");
					int count = --currentReplyCount;
					setCommentHead(count);
                    if (newReplyAdapter != null) {
                        newReplyAdapter.notifyDataSetChanged();
                    }
				} else {
					tipDialog.showError(baseResponse.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				tipDialog.hideLoading();
			}
		});
	}

	/**
	 * Row callbacks for the flat adapter; same rules as newEvent, except that rows carry no
	 * position.
	 */
	TieEvents.Listener eventListener = new TieEvents.Listener() {
		@Override
		public void updateData(final ReplyToMeModel m, TieEvents.Holder holder) {
			holder.replyView.setOnClickListener(v -> {
                if (m != null) {
                    eventListener.onClickReply(v, m);
                }
            });
		}

		@Override
		public void onClickMananger(View view, ReplyToMeModel model, UserInfo user) {
			if (!LoginChecker.checkLogin(QuestionDetailActivity.this)) {
				return;
			}
			if (!LoginChecker.checkBind(QuestionDetailActivity.this)) {
				return;
			}
            if (data.getTopic() == null) {
                return;
            }
            if (data.getTopic().getIs_manager() != 1 && !ManagerPermissions.isForumManager(QuestionDetailActivity.this)) {
                deleteDialog = ForumDialogs.createManagerDialog(view.getContext(), user.getIs_ban(), data.getTopic().getSon_manager_power());
            } else {
                deleteDialog = ForumDialogs.createManagerDialog(view.getContext(), user.getIs_ban(), 0);
            }
            deleteDialog.setOnSelectListener(selected -> {
                int action = deleteDialog.getSelectedAction(selected);
                switch (action) {
                    case 1:
                        if (model != null && model.getUid().equals(UserManager.getInstance().getUserId())) {
                            DialogUtil.createBuilder(QuestionDetailActivity.this).setTitle("").setNegativeButton("", null).setPositiveButton("", (dialog, which) -> deleteReplyItem(model, 0, user, null)).show();
                        } else {
                            OptionDialog dialog = ForumDialogs.createOptionDialog(QuestionDetailActivity.this);
                            dialog.setOnSelectListener(which -> {
                                String reason = dialog.getInputText(which);
                                deleteReplyItem(model, 0, user, reason);
                                dialog.dismiss();
                            });
                            dialog.setHint("请选择删除的原因");
                            dialog.show();
                        }
                        break;
                    case 2:
                        if (model != null && model.getUid().equals(UserManager.getInstance().getUserId())) {
                            String tips = user.getIs_ban() == 1 ? "取消关闭小黑屋" : "";
                            DialogUtil.createBuilder(QuestionDetailActivity.this).setTitle(tips).setNegativeButton("", null).setPositiveButton("", (dialog, which) -> {
                                if (user.getIs_ban() == 1) {
                                    canceShutHeiWu(model, user);
                                } else {
                                    deleteReplyItem(model, 1, user, null);
                                }
                            }).show();
                        } else {
                            if (user.getIs_ban() == 1) {
                                canceShutHeiWu(model, user);
                            } else {
                                final OptionDialog dialog = ForumDialogs.createOptionDialog(QuestionDetailActivity.this);
                                dialog.setOnSelectListener(which -> {
                                    String reason = dialog.getInputText(which);
                                    deleteReplyItem(model, 1, user, reason);
                                    dialog.dismiss();
                                });
                                dialog.setHint("");
                                dialog.show();
                            }
                        }
                        break;
                    default:
                        break;
                }
                deleteDialog.dismiss();
            });
            deleteDialog.show();
        }

        @Override
        public void onClickReply(View view, final ReplyToMeModel m) {
			if (isTopic) {
				AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "702_plate_post_detail", "");
			}
            isLz = false;
            currentReplyModel = m;
            if (!LoginChecker.isLogin() || m == null) {
                LoginChecker.checkLogin(QuestionDetailActivity.this);
            } else {
                String nick = tieAdapter.getUserMap().get(m.getUid()).getNick();
                prepareSendTopic(m.getPid(), nick);
            }
        }

        @Override
        public void onClickCaiNa(View zanView, ReplyToMeModel model) {
            AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "686_ask_post_detail", "");
			if (model == null) {
				return;
			}
			clickType = CLICK_ZAN_REPLY_TO_LOGIN;
			currentReplyModel = model;
            if (!LoginChecker.isLogin()) {
				return;
			}
			ForumTopicModel topicModel = data.getTopic();
			if (topicModel != null) {
				String type = topicModel.getType();
				if (((type == null ? 0 : Integer.valueOf(type).intValue()) & 0x100) > 0
						&& topicModel.getGood_answer() == 0
						&& topicModel.getUid() != null
						&& topicModel.getUid().equals(UserManager.getInstance().getUserId())
						&& !topicModel.getUid().equals(model.getUid())) {
					setGoodAnswer(model.getPid(), tid);
				}
            }
        }

        // Same optimistic toggle as the floor listener, but without a login it returns silently,
        // and the row is found with indexOf.
        @Override
        public void onClickGood(View zanView, ReplyToMeModel model) {
            //点赞
			AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "724_question_detail", model.getAdmired() == 1 ? "" : "");
			clickType = CLICK_ZAN_REPLY_TO_LOGIN;
			currentReplyModel = model;
			if (!LoginChecker.isLogin()) {
				return;
			}
			if (TextUtils.isEmpty(model.getAdmires())) {
				model.setAdmires("0");
			}
            if (model.getAdmired() == 1) {
                model.setAdmired(0);
                int zan = Integer.parseInt(model.getAdmires());
                if (zan > 0) {
                    zan--;
                    model.setAdmires(String.valueOf(zan));
                }
                canceReplyZan(model.getPid(), tid);
            } else {
                model.setAdmired(1);
                int zan = Integer.parseInt(model.getAdmires());
                zan++;
                model.setAdmires(String.valueOf(zan));
                zanReply(model.getPid(), tid);
            }
            tieAdapter.notifyItemChanged(tieAdapter.indexOf(model));
            Animation zanFadeAnim = AnimationUtils.loadAnimation(QuestionDetailActivity.this, R.anim.forum_zan_scale_fade_anim);
            zanFadeAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    zanView.setClickable(true);
                    if (zanView.getAnimation() != null) {
                        zanView.clearAnimation();
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationStart(Animation animation) {
                    zanView.setClickable(false);
                }
            });
            zanView.startAnimation(zanFadeAnim);
        }

        @Override
        public void onClickDelete(View zanView, final ReplyToMeModel model, UserInfo user) {
            if (!LoginChecker.checkLogin(QuestionDetailActivity.this)) {
                return;
            }
            if (!LoginChecker.checkBind(QuestionDetailActivity.this)) {
                return;
            }
            DialogUtil.createBuilder(QuestionDetailActivity.this).setTitle("").setNegativeButton("", null).setPositiveButton("", (dialog, which) -> deleteMyReply(model)).show();
        }

        @Override
        public void onClickMainItem(int position, TieEvents.Holder holder, ReplyToMeModel model) {
            currentReplyModel = model;
            Intent intent = ForumShowPhotoActivity.buildIntent(QuestionDetailActivity.this, model.getImg(), position);
            startActivityForResult(intent, ForumTopicFragment.REQUEST_REPLY);
        }
    };

	/**
	 * Handles results only when the result is OK. Code 1004 reloads the header with handleType 0,
	 * which does not reload the replies.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (REQ_ACTIVITY_SHOW_PHOTO_CODE == requestCode) {
				List<ImageModel> photos = GsonHelper.getGsonInstance().fromJson(data
						.getStringExtra("tag_need_photo_model_list"),
						new TypeToken<ArrayList<ImageModel>>() {
						}.getType());
				if (this.data != null && this.data.getTopic() != null  && this.headView != null) {
					this.headView.addImages(photos, this.data.getTopic().getFid());
				}
			} else if (REQ_ACTIVITY_SHOW_PHOTO_ROW_CODE == requestCode) {
				List<ImageModel> photos = GsonHelper.getGsonInstance().fromJson(
						data.getStringExtra("tag_need_photo_model_list"),
						new TypeToken<ArrayList<ImageModel>>(){}.getType());
				currentReplyModel.setImg(photos);
                if (tieAdapter != null) {
				    tieAdapter.notifyDataSetChanged();
                }
				newReplyAdapter.notifyDataSetChanged();
            } else if (1004 == requestCode) {
                reqSingleTieModel(0);
            }
		}
	}

	/**
	 * Subscribes the base activity's receiver to reply, login, send-end, removal and update
	 * actions; doReceive maps these to handlers, and the reply action has no handler there.
	 */
	@Override
	protected boolean registerReceiver(IntentFilter filter) {
		filter.addAction("receiver_type_reply");
		filter.addAction("receiver_login_success");
		filter.addAction("action_send_reply_end");
		filter.addAction("action_topic_remove");
		filter.addAction("action_update_topic");
		return true;
	}

	/**
	 * Each action becomes a small handleType before dispatch, and an unknown action leaves it at
	 * -1, which does nothing.
	 */
	@Override
	protected void doReceive(Intent intent) {
		if (intent.getAction() == null) {
			return;
		}
		String action = intent.getAction();
		int handleType = -1;
		switch (action) {
            case "receiver_login_success":
                handleType = 0;
                break;
            case "action_send_reply_end":
                handleType = 1;
                break;
            case "action_topic_remove":
                handleType = 2;
                break;
            case "action_update_topic":
                handleType = 3;
                break;
        }
		switch (handleType) {
            // After login the header reloads, and a pending reply like (clickType 4) is sent or,
            // for clickType 5, the reply screen opens for the post or the stored reply.
            case 0:
                reqSingleTieModel(3);
                if (clickType == CLICK_ZAN_REPLY_TO_LOGIN) {
                    if (currentReplyModel != null) {
                        zanReply(currentReplyModel.getPid(), tid);
                    }
                } else if (clickType == 5) {
                    if (isLz) {
                        prepareSendTopic(null, text);
                    } else {
                        if (currentReplyModel != null) {
                            String nick = newReplyAdapter.getUserMap().get(currentReplyModel.getUid()).getNick();
                            prepareSendTopic(currentReplyModel.getPid(), nick);
                        }
                    }
                }
                break;
            // Adds a reply sent from the compose screen without reloading. The reply, topic, user
            // map and quote arrive as JSON extras, and replies for another tid are ignored.
            case 1:
				AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "686_ask_post_detail", "");
                ReplyToMeModel model = GsonHelper.getGsonInstance().fromJson(
                        intent.getStringExtra("topics_model"),
                        ReplyToMeModel.class);
                final ForumTopicModel topic = GsonHelper.getGsonInstance().fromJson(
                        intent.getStringExtra("reply_topic_model"),
                        ForumTopicModel.class);
                final Map<String, UserInfo> userMap = GsonHelper.getGsonInstance().
                        fromJson(intent.getStringExtra("reply_user_model"),
                        new TypeToken<Map<String, UserInfo>>() {
                        }.getType());
                final ReplyToMeModel quote = GsonHelper.getGsonInstance().fromJson(
                        intent.getStringExtra("reply_quote_model"),
                        ReplyToMeModel.class);
                if (model == null) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }
				if (tid != null && tid.equals(model.getTid())) {
					if (this.data != null && topic != null) {
						// The count is the broadcast topic's posts plus one; for example posts "7"
						// shows 8.
						currentReplyCount = HtmlTextUtils.toIntOrDefault(topic.getPosts(), 0) + 1;
						setCommentHead(currentReplyCount);
						currentTopicModel.setPosts(topic.getPosts());
						this.headView.setPosts(currentTopicModel.getPosts());
					}
					if (insertReplyList == null) {
						insertReplyList = new ArrayList<>();
					}
					insertReplyList.add(model);
                    if (newReplyAdapter == null) {
                        return;
                    }
                    // The placeholder is removed first, so the new reply does not sit next to an
                    // empty-state row.
                    if (newReplyAdapter.getFloors() != null && newReplyAdapter.getFloors().remove(nullFloors)) {
                        newReplyAdapter.notifyItemRemoved(newReplyAdapter.getItemCount());
                    }
                    newReplyAdapter.getReplyMap().put(model.getPid(), model);
					if (quote != null) {
                        newReplyAdapter.setQuoteReply(model.getQuote_pid(), quote);
					}
					if (userMap != null) {
                        newReplyAdapter.setUserMap(userMap);
					}

					// A known floor gets the new pid added to its list: at the end when sort is 0,
					// at the front otherwise. If that fails, the reply becomes a new floor
					// instead.
					if (currentReplyIndex != -1) {
						try {
							Floors floors = newReplyAdapter.getFloor(currentReplyIndex);
							floors.setNum(floors.getNum() + 1);
							if (floors.getList() == null) {
								floors.setList(new ArrayList<String>());
							}
                            if (sort == 0) {
                                floors.getList().add(model.getPid());
                            } else {
                                floors.getList().add(0, model.getPid());
                            }
                            newReplyAdapter.notifyItemChanged(currentReplyIndex);
                        } catch (Exception e) {
                            e.printStackTrace();
                            currentReplyIndex = -1;
                            Floors floors = new Floors();
                            floors.setGround(model.getPid());
                            if (sort == 0) {
                                newReplyAdapter.getFloors().add(floors);
                            } else {
                                // In reverse order a new floor goes at index 1 rather than 0,
                                // which keeps the first floor ahead of it.
                                if (newReplyAdapter.isReverseOrder()) {
                                    newReplyAdapter.getFloors().add(1, floors);
                                } else {
                                    newReplyAdapter.getFloors().add(0, floors);
                                }
                            }
                            newReplyAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Floors floors = new Floors();
                        floors.setGround(model.getPid());
                        if (sort == 0) {
                            newReplyAdapter.getFloors().add(floors);
                        } else {
                            if (newReplyAdapter.isReverseOrder()) {
                                newReplyAdapter.getFloors().add(1, floors);
                            } else {
                                newReplyAdapter.getFloors().add(0, floors);
                            }
                        }
                        newReplyAdapter.notifyDataSetChanged();
                    }

                    // The flat list receives the same reply when it exists: appended when sort is
                    // 0, otherwise inserted at index 0.
                    if (tieAdapter != null) {
						if (tieAdapter.getReplies().remove(nullModel)) {
							this.tieAdapter.notifyItemRemoved(tieAdapter.getItemCount());
						}
						int index;
						if (sort == 0) {
							index = this.tieAdapter.getItemCount();
							tieAdapter.getReplies().add(model);
						} else {
							index = 0;
							tieAdapter.getReplies().add(0, model);
						}
						this.tieAdapter.notifyItemInserted(index);
						if (quote != null) {
                            tieAdapter.setQuoteReply(model.getQuote_pid(), quote);
						}
						if (userMap != null) {
                            tieAdapter.setUserMap(userMap);
						}
                    }
                }
                break;
            // The post was removed elsewhere, so the screen closes.
            case 2:
                finish();
                break;
            case 3:
				reqSingleTieModel(3);
                break;
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_forum_single_topic, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The single menu item opens the share sheet, which also holds the author-only, page, order
	 * and report actions.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.single_topic_more) {
			shareTopic();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Releases in reverse of setup: EventBus, head views, the helper, replies, the main view and
	 * pending ChatApi calls, and unbinds the list from the impression tracker.
	 */
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (headView != null) {
			headView.removeAllViews();
		}
		if (topicUtil != null) {
			topicUtil.release();
		}
		if (tieAdapter != null) {
			tieAdapter.clearReplies();
		}
		if (mainView != null) {
			mainView.release();
		}
		ChatApi.cancelAll(this);
		ImpressionTracker.getInstance().unbind(mListView);
		super.onDestroy();
	}

	@Override
	public String getSencenShotScreenUmengKey() {
		return "";
	}
}
