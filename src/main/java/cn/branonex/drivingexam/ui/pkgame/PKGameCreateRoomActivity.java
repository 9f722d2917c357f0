/*
 * Hub screen of the PK game that offers creating a room or joining one by number. Each click logs
 * an analytics event and then starts the matching activity. The screen also listens for the close
 * broadcast sent by EnterRoomNumberActivity after a successful join and finishes when it arrives.
 */
package cn.branonex.drivingexam.ui.pkgame;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.utils.AnalyticsUtils;

public class PKGameCreateRoomActivity extends BaseActionBarActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PKGameCreateRoomActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pkgamecreateroom);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("驾考PK赛");

    }

    /**
     * Takes a View argument so it can serve as a click handler; it logs the "create room" event
     * before opening CreateRoomActivity.
     */
    public void onCreateRoomClick(View view) {

        AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "685_pk_home_click", "创建房间");

        CreateRoomActivity.start(this);

    }

    public void onEnterRoomClick(View view) {

        AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "685_pk_home_click", "加入房间");

        EnterRoomNumberActivity.start(this);

    }

    @Override
    protected void doReceive(Intent intent) {
        // Any other action is left to the base class, which is still called after this check.
        if (intent != null) {
            if ("ACTION_CLOSE_ENTERANDADD".equals(intent.getAction())) {
                finish();
            }
        }
        super.doReceive(intent);
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        // Adds the close action to the filter so that doReceive sees the broadcast sent after a
        // successful join.
        filter.addAction("ACTION_CLOSE_ENTERANDADD");
        return true;
    }
}
