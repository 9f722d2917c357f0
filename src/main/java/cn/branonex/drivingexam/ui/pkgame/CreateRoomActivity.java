/*
 * Screen for setting up a PK room: the player picks a course (1 or 4) and a time option (1, 2 or
 * 3), and the screen shows the matching question count and title. onCreate binds the views,
 * restores the last choices from UserManager and an optional stored ConfigVO, then wires the
 * clicks. The choices live in courseType, timeType, courseName and timeText, and the select
 * methods keep these in step with the highlighted views. onSureClick sends the choice through
 * PKRoomApi. While resumed, the activity is registered with PKGameManager, and a 10001 message
 * saves the settings, opens the game screen and finishes this one.
 */
package cn.branonex.drivingexam.ui.pkgame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.extend.GsonHelper;
import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.app.AppConfig;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.share.ShareContent;
import cn.branonex.drivingexam.share.ShareContentFactory;
import cn.branonex.drivingexam.share.ShareDelegate;
import cn.branonex.drivingexam.manager.pkgame.PKGameManager;
import cn.branonex.drivingexam.manager.pkgame.PKRoomManager;
import cn.branonex.drivingexam.model.pkgame.ConfigVO;
import cn.branonex.drivingexam.model.pkgame.PKData;
import cn.branonex.drivingexam.model.pkgame.PKMessage;
import cn.branonex.drivingexam.model.pkgame.PKRoomApi;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.ScreenshotUtils;
import cn.branonex.drivingexam.utils.ToastUtils;

import com.chelun.support.clutils.utils.NetworkUtils;

/**
 * 创建房间
 */

public class CreateRoomActivity extends PKGameBaseActivity {

    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.tvQueCount)
    TextView tvQueCount;
    @Bind(R.id.tvThreeMinute)
    TextView tvThreeMinute;
    @Bind(R.id.tvFiveMinute)
    TextView tvFiveMinute;
    @Bind(R.id.tvTenMinute)
    TextView tvTenMinute;
    @Bind(R.id.tvCourse1)
    TextView tvCourse1;
    @Bind(R.id.tvCourse4)
    TextView tvCourse4;
    @Bind(R.id.rlMain)
    RelativeLayout rlMain;
    /**
     * onSureClick sends these codes to PKRoomApi.createRoom. Each select method sets one of them
     * together with its highlight, so the code and the screen stay in step.
     */
    private int courseType = 1;//科目类型(1=科目一 4=科目四)
    private int timeType = 1;//设置答题时间 (1=3分钟 2=5分钟 3=10分钟)
    private int questionCount = 15;
    /**
     * Optional config restored from the pkconfig string. When it is null, the layout's time labels
     * and the fixed counts 15, 30 and 50 are shown.
     */
    private ConfigVO roomConfig;
    /**
     * courseName and timeText are joined as timeText+courseName, for example 3分钟科四, to label the
     * room-type analytics event.
     */
    private String courseName;
    public String timeText;

    /**
     * Plain launch with no extras, because every setting comes from stored preferences.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CreateRoomActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createroom);
        // Binding has to come before loadSavedSettings, because the select methods it calls write
        // to the bound views, which would still be null.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("创建房间");
        // Restoring runs the same select methods a click runs, so the screen opens with the last
        // choice highlighted.
        loadSavedSettings();
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so this screen is registered for onMessage only while
        // it is resumed.
        PKGameManager.getInstance().register(this);
    }

    /**
     * Used when a -60003 message arrives. It skips connect when the manager already reports a
     * connection.
     */
    private void connectIfNeeded() {
        if (!PKGameManager.getInstance().isConnected()) {
            PKGameManager.getInstance().connect();
        }
    }

    /**
     * 加载保存的设置
     */
    private void loadSavedSettings() {

        // An empty or missing pkconfig leaves roomConfig null, and the fallbacks below then decide
        // the labels and counts.
        String pkconfig = UserManager.getInstance().getString("pkconfig", "");
        if (!TextUtils.isEmpty(pkconfig)) {
            roomConfig = GsonHelper.getGsonInstance().fromJson(pkconfig, ConfigVO.class);
        }
        courseType = UserManager.getInstance().getInt("pkcourse", 1);
        timeType = UserManager.getInstance().getInt("pktime", 1);
        questionCount = UserManager.getInstance().getInt("pkquestioncount", 15);

        // A stored course other than 1 is shown as course four, and a time code other than 1 or 2
        // as ten minutes.
        if (courseType == 1) {
            selectCourseOne();
        } else {
            selectCourseFour();
        }
        if (timeType == 1) {
            selectThreeMinutes();
        } else if (timeType == 2) {
            selectFiveMinutes();
        } else {
            selectTenMinutes();
        }

        // The labels come from the config's times map, keyed 1, 2 and 3, with each value divided
        // by 60 and followed by 分钟.
        if (roomConfig != null && roomConfig.times != null) {
            tvThreeMinute.setText(roomConfig.times.get("1") / 60 + "分钟");
            tvFiveMinute.setText(roomConfig.times.get("2") / 60 + "分钟");
            tvTenMinute.setText(roomConfig.times.get("3") / 60 + "分钟");
            // The chosen time's label has changed, so timeText is read from it again.
            timeText = (timeType == 1 ? tvThreeMinute : timeType == 2 ? tvFiveMinute : tvTenMinute).getText().toString().trim();
        }
    }

    /**
     * 设置点击事件
     */
    public void bindClickListeners() {
        // Each listener logs the click, updates the selection, then logs timeText+courseName. The
        // second event comes after the select call, so it carries the new choice: tapping 科四 while
        // the three-minute label reads 3分钟 logs 3分钟科四.
        tvCourse1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "685_pk_create_click", "科目点击");
                selectCourseOne();
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "685_pk_create_room_type", timeText+courseName);
            }
        });

        tvCourse4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "685_pk_create_click", "科目点击");
                selectCourseFour();
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "685_pk_create_room_type", timeText+courseName);
            }
        });

        tvThreeMinute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "685_pk_create_click", "时间点击");

                selectThreeMinutes();
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "685_pk_create_room_type", timeText+courseName);
            }
        });

        tvFiveMinute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "685_pk_create_click", "时间点击");

                selectFiveMinutes();
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "685_pk_create_room_type", timeText+courseName);
            }
        });

        tvTenMinute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "685_pk_create_click", "时间点击");

                selectTenMinutes();
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "685_pk_create_room_type", timeText+courseName);
            }
        });


    }

    /**
     * 选择科目一
     */
    private void selectCourseOne() {
        courseType = 1;
        tvCourse1.setBackgroundResource(R.drawable.bg_pktime);
        tvCourse1.setTextColor(getResources().getColor(R.color.font_blue));
        tvCourse4.setBackgroundColor(getResources().getColor(R.color.transparent));
        tvCourse4.setTextColor(getResources().getColor(R.color.font_dark));
        // The title joins the course short name with the car-type name from common preferences, so
        // it follows the stored car type.
        tvTitle.setText("科一" + AppConfig.getCarTypeName(getCommonPref().getCarType()) + "PK赛");
        courseName = "科一";
    }

    /**
     * 选择科目四
     */
    private void selectCourseFour() {
        courseType = 4;
        tvCourse4.setBackgroundResource(R.drawable.bg_pktime);
        tvCourse4.setTextColor(getResources().getColor(R.color.font_blue));
        tvCourse1.setBackgroundColor(getResources().getColor(R.color.transparent));
        tvCourse1.setTextColor(getResources().getColor(R.color.font_dark));
        tvTitle.setText("科四" + AppConfig.getCarTypeName(getCommonPref().getCarType()) + "PK赛");
        courseName = "科四";
    }

    /**
     * 选择3分钟
     */
    private void selectThreeMinutes() {
        // Each time option fixes questionCount (15, 30 or 50) and a matching fallback count label.
        // A loaded config overrides only the label, reading its quesitons map with the same key as
        // timeType.
        timeType = 1;
        questionCount = 15;
        tvThreeMinute.setBackgroundResource(R.drawable.bg_pktime);
        tvThreeMinute.setTextColor(getResources().getColor(R.color.font_blue));
        tvFiveMinute.setBackgroundColor(getResources().getColor(R.color.transparent));
        tvFiveMinute.setTextColor(getResources().getColor(R.color.font_dark));
        tvTenMinute.setBackgroundColor(getResources().getColor(R.color.transparent));
        tvTenMinute.setTextColor(getResources().getColor(R.color.font_dark));
        tvQueCount.setText("共15题");
        if (roomConfig != null && roomConfig.quesitons != null) {
            tvQueCount.setText("共" + String.valueOf(roomConfig.quesitons.get("1")) + "题");
        }
        // Copies the visible label, so timeText matches whatever text the layout or
        // loadSavedSettings put there.
        timeText =  tvThreeMinute.getText().toString().trim();
    }

    /**
     * 选择5分钟
     */
    private void selectFiveMinutes() {
        timeType = 2;
        questionCount = 30;
        tvFiveMinute.setBackgroundResource(R.drawable.bg_pktime);
        tvFiveMinute.setTextColor(getResources().getColor(R.color.font_blue));
        tvThreeMinute.setBackgroundColor(getResources().getColor(R.color.transparent));
        tvThreeMinute.setTextColor(getResources().getColor(R.color.font_dark));
        tvTenMinute.setBackgroundColor(getResources().getColor(R.color.transparent));
        tvTenMinute.setTextColor(getResources().getColor(R.color.font_dark));
        tvQueCount.setText("共30题");
        if (roomConfig != null && roomConfig.quesitons != null) {
            tvQueCount.setText("共" + String.valueOf(roomConfig.quesitons.get("2")) + "题");
        }
        timeText =  tvFiveMinute.getText().toString().trim();

    }

    /**
     * 选择10分钟
     */
    private void selectTenMinutes() {
        // Code 3 pairs with 50 fallback questions and config key 3.
        timeType = 3;
        questionCount = 50;
        tvTenMinute.setBackgroundResource(R.drawable.bg_pktime);
        tvTenMinute.setTextColor(getResources().getColor(R.color.font_blue));
        tvThreeMinute.setBackgroundColor(getResources().getColor(R.color.transparent));
        tvThreeMinute.setTextColor(getResources().getColor(R.color.font_dark));
        tvFiveMinute.setBackgroundColor(getResources().getColor(R.color.transparent));
        tvFiveMinute.setTextColor(getResources().getColor(R.color.font_dark));
        tvQueCount.setText("共50题");
        if (roomConfig != null && roomConfig.quesitons != null) {
            tvQueCount.setText("共" + String.valueOf(roomConfig.quesitons.get("3")) + "题");
        }
        timeText =  tvTenMinute.getText().toString().trim();
    }

    /**
     * 创建房间
     */
    public void onSureClick(View view) {
        AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "685_pk_create_click", "创建房间");
        // Sends the current codes and the user id. The listener only reports network trouble by
        // toast; no room result is read here, and onMessage is where command 10001 is acted on.
        PKRoomApi.createRoom(timeType, courseType, UserManager.getInstance().getUserId(), new PKRoomManager.NetworkStatusListener() {
            @Override
            public void onNetworkError() {
                ToastUtils.showMessage("请检查网络连接");
            }

            @Override
            public void onNetworkConnected() {

            }

            @Override
            public void onReconnecting() {
                ToastUtils.showMessage("正在重连网络,请稍后重试");
            }

            @Override
            public void onNetworkRecovered() {

            }
        });
    }

    private boolean isNetworkConnected() {
        return NetworkUtils.isConnected(JiaKaoTongApplication.getAppContext());
    }


    @Override
    protected void onPause() {
        // Unregistering before super.onPause stops messages reaching this screen once it leaves
        // the foreground. onMessage also unregisters before it navigates away.
        PKGameManager.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields through the binder's unbind, after which they are null.
        ButterKnife.unbind(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses menu_top_ranks, whose menu_share item triggers shareScreenshot.
        getMenuInflater().inflate(R.menu.menu_top_ranks, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_share) {
            shareScreenshot();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("StaticFieldLeak")
    public void shareScreenshot() {
        // The delegate is created lazily and kept on the activity for later shares.
        if (this.mShareDelegate == null) {
            this.mShareDelegate = new ShareDelegate(this);
        }
        new AsyncTask<String, Void, ShareContent>() {

            Bitmap screenshot;

            @Override
            protected void onPreExecute() {
                ToastUtils.showToast(CreateRoomActivity.this, getString(R.string.get_ready_to_share));
                // The capture runs in onPreExecute on the main thread, where views must be read.
                // Only saving the bitmap runs in the background.
                screenshot = ScreenshotUtils.captureView(rlMain);
            }

            @Override
            protected ShareContent doInBackground(String... params) {
                String imgPath = ScreenshotUtils.saveBitmap(CreateRoomActivity.this, screenshot, 4);
                // An empty path means saving failed. Returning null makes publishShareContent show
                // 分享失败 instead of sharing.
                if (TextUtils.isEmpty(imgPath)) return null;
                return ShareContentFactory.createImageShare(imgPath, "我在玩试题PK " +
                        "加入一起战啊");
            }

            @Override
            protected void onPostExecute(ShareContent shareContent) {
                publishShareContent(shareContent);
            }

            protected void publishShareContent(ShareContent shareContent) {
                if (shareContent != null) {
                    if (mShareDelegate == null) {
                        mShareDelegate = new ShareDelegate(CreateRoomActivity.this);
                    }
                    mShareDelegate.share(null, null, null, null, shareContent, null, null);
                } else {
                    ToastUtils.showToast(CreateRoomActivity.this, "分享失败");
                }
            }

        }.execute();
    }

    @Override
    public void onMessage(PKMessage msg) {
        // The loading dialog is dismissed for every call, including a null message, before the
        // command is checked.
        dismissLoadingDialog();
        // Command 10001 is the only one that leads into the game screen.
        if (msg != null && msg.getCmd() == 10001) {
            try {
                PKData data = msg.toPKData();
                if (data != null) {
                    // Saved under the same keys that loadSavedSettings reads, so the next room
                    // creation starts from this room's time, course and count.
                    UserManager.getInstance().putInt("pktime", data.time);
                    UserManager.getInstance().putInt("pkcourse", data.course);
                    UserManager.getInstance().putInt("pkquestioncount", data.questions_count);
                    // Unregistered before starting the game screen, so this finishing activity
                    // receives no further messages.
                    PKGameManager.getInstance().unregister(this);
                    PkGameStartActivity.start(this, data, 1);
                    LocalBroadcastManager.getInstance(JiaKaoTongApplication.getAppContext()).sendBroadcast(new Intent("ACTION_CLOSE_ENTERANDADD"));
                }
                // finish runs even when toPKData returns null. When it throws, the catch only
                // prints the trace and the screen stays open.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg != null && msg.getCmd() == -60003) {
            // A -60003 message triggers a reconnect attempt when the manager reports no
            // connection.
            connectIfNeeded();
        }

    }
}
