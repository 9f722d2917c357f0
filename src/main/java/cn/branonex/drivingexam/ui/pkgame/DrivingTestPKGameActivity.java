/*
 * Shows the PK home screen: the user's avatar, nickname, VIP crown or avatar badge, and a win/loss
 * tally, with entries to random matching, friend rooms and the history record. While resumed it
 * listens to PKGameManager messages. A cmd 10000 message refreshes the tally and the stored
 * config, and may reopen a room or game in progress; cmd 10003 opens the start screen. A room key
 * passed through startWithRoomKey is kept in roomKey, sent by joinRoom on a new intent or a -60001
 * message, and then cleared. Most actions need a login and otherwise send the user to
 * LoginChecker.toLogin.
 */
package cn.branonex.drivingexam.ui.pkgame;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.extend.GsonHelper;
import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.pref.PrefKeys;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.manager.pkgame.PKGameManager;
import cn.branonex.drivingexam.manager.pkgame.PKRoomManager;
import cn.branonex.drivingexam.model.chelun.PersonCenterUserInfo;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.pkgame.PKData;
import cn.branonex.drivingexam.model.pkgame.PKGameModel;
import cn.branonex.drivingexam.model.pkgame.PKMessage;
import cn.branonex.drivingexam.model.pkgame.PKRoomApi;
import cn.branonex.drivingexam.model.vip.VipInfo;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.ImageLoader2;
import cn.branonex.drivingexam.utils.ImageUrlBuilder;
import cn.branonex.drivingexam.utils.LoginChecker;
import com.chelun.support.clutils.utils.NetworkUtils;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.utils.StringUtils;
import cn.branonex.drivingexam.widget.WinAndLossView;

import com.bumptech.glide.Glide;

import org.json.JSONObject;

/**
 * @Description: 驾考pk
 */
public class DrivingTestPKGameActivity extends PKGameBaseActivity {

    /**
     * Intent extra key shared by startWithRoomKey, onCreate and onNewIntent; all three must use
     * the same key for the room key to arrive.
     */
    private static final String ROOM_KEY_EXTRA = "room_key";

    public static void start(Activity context) {
        Intent intent = new Intent(context, DrivingTestPKGameActivity.class);
        // With SINGLE_TOP and CLEAR_TOP, an instance already on the back stack is brought to the
        // front and receives onNewIntent instead of a second copy being created. This is how a
        // later room key reaches joinRoom.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startWithRoomKey(Activity context, String roomKey) {
        Intent intent = new Intent(context, DrivingTestPKGameActivity.class);
        intent.putExtra(ROOM_KEY_EXTRA, roomKey);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Bind(R.id.ivHead)
    ImageView ivHead;
    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.winAndLossView)
    WinAndLossView winAndLossView;
    @Bind(R.id.llRandom)
    LinearLayout llRandom;
    @Bind(R.id.llFriendsPK)
    LinearLayout llFriendsPK;
    @Bind(R.id.ivHG)
    ImageView ivHg;
    @Bind(R.id.avatar_title)
    ImageView avatarTitle;

    /**
     * Filled from the stat object of a cmd 10000 message and passed to the history screen and,
     * summed, to the random-match guide. Both stay 0 until such a message arrives.
     */
    private int winCount = 0;
    private int loseCount = 0;
    /**
     * Pending room key; null or empty means there is nothing to join. It is cleared on enter
     * success, on enter failure and on a 10003 message, after which joinRoom does nothing.
     */
    private String roomKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drivingtestpkgame);
        ButterKnife.bind(this);
        // The key is only stored here; it is sent when joinRoom later runs.
        roomKey = getIntent().getStringExtra(ROOM_KEY_EXTRA);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        roomKey = intent.getStringExtra(ROOM_KEY_EXTRA);
        joinRoom();
    }

    private void joinRoom() {
        // Needs both a non-empty key and a login; otherwise the key is kept for a later call.
        if (!TextUtils.isEmpty(roomKey) && LoginChecker.isLogin()) {
            PKRoomApi.enterRoom(roomKey, new PKRoomManager.NetworkStatusListener() {
                @Override
                public void onSuccess() {
                    roomKey = "";
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onFailure() {
                    roomKey = "";
                }
            });
        }
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("驾考PK赛");
        //进入用户历史战绩页
        ivHead.setOnClickListener(v -> openHistory(v));
        winAndLossView.setOnClickListener(v -> onRecordClick(v));

        refreshUserInfo();
    }

    private void openHistory(View v) {
        if (LoginChecker.isLogin()) {
            PKHistoricalRecordActivity.start(this, winCount, loseCount);
        } else {
            AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "685_pk_home_click", "登录");
            LoginChecker.toLogin(this);
        }
    }

    /**
     * Differs from openHistory only in first logging a 战绩 click event.
     */
    private void onRecordClick(View v) {
        AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "685_pk_home_click", "战绩");
        if (LoginChecker.isLogin()) {
            PKHistoricalRecordActivity.start(this, winCount, loseCount);
        } else {
            AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "685_pk_home_click", "登录");
            LoginChecker.toLogin(this);
        }
    }

    @Override
    protected void onResume() {
        // The listener is registered before connecting, so messages that follow a new connection
        // reach onMessage. onPause removes it, so messages are handled only while this screen is
        // resumed.
        PKGameManager.getInstance().addMessageListener(this);
        ensureConnected();
        super.onResume();
    }

    /**
     * Connects only when logged in and not already connected, so both onResume and the login
     * broadcast can call it.
     */
    private void ensureConnected() {
        if (LoginChecker.isLogin() && !PKGameManager.getInstance().isConnected()) {
            PKGameManager.getInstance().connect();
        }
    }

    public void onRandomClick(View v) {
        AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "685_pk_home_click", "随机玩家");
        if (LoginChecker.isLogin()) {
            // The last chosen exam tab decides the tab index passed on: a stored value of 3 gives
            // 4, and any other value, including the default 0, gives 1.
            int lastTabIndex = UserManager.getInstance().getInt("last_tab_testing_index", 0);
            int tabIndex = 1;
            if (lastTabIndex == 3) {
                tabIndex = 4;
            }
            // Checked only after login, so a logged-out user is sent to login even without a
            // network.
            if (!NetworkUtils.isConnected(this)) {
                ToastUtils.showShort("请检查网络");
                return;
            }
            // The third argument is the total of games played; for example, 3 wins and 2 losses
            // pass 5.
            RandomGameGuideActivity.start(this, tabIndex, winCount + loseCount);
        } else {
            AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "685_pk_home_click", "登录");
            LoginChecker.toLogin(this);
        }
    }

    public void onFriendsPKClick(View v) {
        AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "685_pk_home_click", "好友PK");
        if (LoginChecker.isLogin()) {
            PKGameCreateRoomActivity.start(this);
        } else {
            AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "685_pk_home_click", "登录");
            LoginChecker.toLogin(this);
        }
    }

    private void refreshUserInfo() {
        // With no stored user info, the views keep their layout defaults.
        UserInfo userInfo = getUserPref().getUserInfo();
        if (userInfo == null) {
            return;
        }
        ImageLoader2.displayImage(ImageUrlBuilder.build(4, userInfo.getAvatar()), ivHead,
                true, true, R.drawable.exam_avatar_default, null);
        tvName.setText(userInfo.getNick());
        if (LoginChecker.isLogin()) {
            VipInfo vipInfo = UserManager.getInstance().getVipInfo();
            // Only an active VIP (is_vip 1 and expired 0) shows the crown, and the badge is hidden
            // then. Logged out, both are hidden, so the crown and the badge never show together.
            if (vipInfo != null && vipInfo.is_vip == 1 && vipInfo.expired == 0) {
                ivHg.setVisibility(View.VISIBLE);
                avatarTitle.setVisibility(View.GONE);
            } else {
                ivHg.setVisibility(View.GONE);
                // 用户头像底部角标
                PersonCenterUserInfo info = GsonHelper.getGsonInstance().fromJson(UserManager.getInstance().getString(PrefKeys.PERSON_CENTER_USER_INFO, ""), PersonCenterUserInfo.class);
                // The badge comes from person-center info cached as JSON in UserManager. If that
                // parses to nothing or has no avatar_icon, the badge stays hidden.
                if (info != null && StringUtils.isNotEmpty(info.avatar_icon)) {
                    Glide.with(this).load(info.avatar_icon).skipMemoryCache(true).into(avatarTitle);
                    avatarTitle.setVisibility(View.VISIBLE);
                } else {
                    avatarTitle.setVisibility(View.GONE);
                }
            }
        } else {
            ivHg.setVisibility(View.GONE);
            avatarTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        PKGameManager.getInstance().removeMessageListener(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The connection is closed only here, not in onPause, so it stays open while this screen
        // is merely paused.
        PKGameManager.getInstance().disconnect();
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        filter.addAction("receiver_login_success");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        super.doReceive(intent);
        // After login, the header is redrawn and the PK connection opened, since both were skipped
        // while logged out.
        if (intent != null && "receiver_login_success".equals(intent.getAction())) {
            refreshUserInfo();
            ensureConnected();
        }
    }

    @Override
    public void onMessage(PKMessage message) {
        // The loading dialog is closed for every message, handled or not.
        dismissLoadingDialog();
        // Cmd 10000 carries a JSON string under data, with wait_refresh_time, stat, config and
        // status. The org.json getters throw on a missing key, and the catch below then skips the
        // remaining steps, so values saved before the failing key are kept.
        if (message != null && message.getCmd() == 10000) {
            try {
                String data = message.getString("data");
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObject = new JSONObject(data);
                    int wait_refresh_time = jsonObject.getInt("wait_refresh_time");
                    JSONObject stat = jsonObject.getJSONObject("stat");
                    String config = jsonObject.getString("config");
                    UserManager.getInstance().putString("pkconfig", config);
                    UserManager.getInstance().putInt("wait_refresh_time", wait_refresh_time);
                    int status = jsonObject.getInt("status");
                    if (stat != null) {
                        winCount = stat.getInt("win");
                        loseCount = stat.getInt("lose");
                        if (winAndLossView != null) {
                            // For stat {win: 3, lose: 2}, the view shows 3胜 and 2负.
                            winAndLossView.setWinAndLoss(winCount + "胜", loseCount + "负");
                        }
                    }
                    // Status 1 resumes a room: the room JSON becomes PKData marked isRestart and
                    // opens the start screen. Status 2 resumes a game: the game JSON becomes
                    // PKGameModel marked isRestart and opens the exam screen. Any other status
                    // only updates the tally.
                    if (status == 1) {
                        String room = jsonObject.getString("room");
                        if (!TextUtils.isEmpty(room)) {
                            PKData pkData = GsonHelper.getGsonInstance().fromJson(room, PKData.class);
                            if (pkData != null) {
                                pkData.isRestart = true;
                                PkGameStartActivity.start(this, pkData, 2);
                            }
                        }
                    } else if (status == 2) {
                        String game = jsonObject.getString("game");
                        if (!TextUtils.isEmpty(game)) {
                            PKGameModel gameModel = GsonHelper.getGsonInstance().fromJson(game, PKGameModel.class);
                            if (gameModel != null) {
                                gameModel.isRestart = true;
                                PKGameExamActivity.start(this, gameModel);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (message != null && message.getCmd() == 10003) {//进入房间成功
            PKData data = message.toPKData();
            // The room has been entered, so the pending key is dropped before the start screen
            // opens with the same argument 2 used for a resumed room.
            roomKey = "";
            if (data != null) {
                PkGameStartActivity.start(this, data, 2);
            }
        } else if (message != null && message.getCmd() == -60004) {
            finish();
        } else if (message != null && message.getCmd() == -60006) {
            finish();
        } else if (message != null && message.getCmd() == -60001) {
            // Retries sending the pending key; a key read in onCreate is only sent from here.
            joinRoom();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_historyrecord, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same rule as the avatar and record taps: if logged in, the history opens with the
        // current tally, otherwise login starts. The item counts as handled either way.
        if (item.getItemId() == R.id.menu_historyrecord) {
            AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "685_pk_home_click", "历史记录");
            if (LoginChecker.isLogin()) {
                PKHistoricalRecordActivity.start(this, winCount, loseCount);
            } else {
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "685_pk_home_click", "登录");
                LoginChecker.toLogin(this);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
