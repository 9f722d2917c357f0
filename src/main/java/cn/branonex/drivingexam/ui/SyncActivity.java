/*
 * Shows a 1×1-pixel window pinned to the top-left corner and closes it as soon as the screen turns
 * on or the user touches it. On creation it notifies NotifyManager and registers a receiver for
 * ACTION_SCREEN_ON. That receiver is unregistered in onDestroy, so the two calls must stay paired.
 * Analytics resume and pause calls bracket the time the activity is in the foreground.
 */
package cn.branonex.drivingexam.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.LogUtils2;
import cn.branonex.drivingexam.utils.notify.NotifyManager;

public class SyncActivity extends Activity {

    public static final String TAG = "SyncActivity";

    private ScreenOnReceiver screenOnReceiver = new ScreenOnReceiver();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an activity, such as
     * a service or a receiver.
     */
    public static void start(Context context)
    {
        Intent intent = new Intent(context,SyncActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window win = getWindow();
        // This gravity, together with x = 0, y = 0 and a 1×1 size, keeps the window to a single
        // pixel in the corner.
        win.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = 1;
        params.height = 1;
        params.x = 0;
        params.y = 0;
        win.setAttributes(params);


        NotifyManager.getInstance(this).onActivityCreated(this);
        registerScreenOnReceiver();

        LogUtils2.debug("ccm===","SyncActivity onCreate ");
    }



    private void registerScreenOnReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);

        registerReceiver(screenOnReceiver, intentFilter);
    }

    /**
     * An inner class, so that finish() in onReceive closes the enclosing activity.
     */
    private class ScreenOnReceiver extends BroadcastReceiver {

        private String lastAction = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();

            if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
                try {


                    LogUtils2.debug("ccm===","SyncActivity finish ");


                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            finish();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        if(screenOnReceiver != null)
        {
            // The receiver is registered in onCreate, and unregistering it here keeps the
            // destroyed activity from leaking it.
            unregisterReceiver(screenOnReceiver);
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onPause(this);
    }
}
