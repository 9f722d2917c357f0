/*
 * Exercises the broadcast and message handling of BaseParentFragment through a subclass that
 * records everything reaching it. The subclass adds the login action to the filter it is handed,
 * asks for registration by returning true, and logs each broadcast action and each message's what
 * value. The test hosts it in an activity and delivers one of each. It then destroys the activity
 * and checks that neither a later broadcast nor a message posted before destruction arrives.
 */
package cn.branonex.drivingexam.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseParentFragmentTest {

    public static class LoginFragment extends BaseParentFragment {
        final List<String> received = new ArrayList<>();
        final List<Integer> messages = new ArrayList<>();

        /**
         * The single delivered broadcast below depends on this returning true with the login
         * action added to the passed filter.
         */
        @Override
        protected boolean shouldRegisterReceiver(IntentFilter filter) {
            filter.addAction(RECEIVER_LOGIN_SUCCESS);
            return true;
        }

        @Override
        protected void handleBroadcast(Intent intent) {
            received.add(intent.getAction());
        }

        @Override
        public boolean handleMessage(Message msg) {
            messages.add(msg.what);
            return true;
        }
    }

    @Test
    public void receivesItsBroadcastsAndMessagesUntilDestroyed() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        LoginFragment fragment = new LoginFragment();
        // commitNow attaches the fragment synchronously, so its receiver and handler exist before
        // the first broadcast is sent.
        controller.get().getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(controller.get());

        // sendBroadcastSync delivers on the calling thread at once, so only the handler message
        // needs the looper idled.
        broadcasts.sendBroadcastSync(new Intent(BaseParentFragment.RECEIVER_LOGIN_SUCCESS));
        fragment.handler.sendEmptyMessage(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.received.size());
        assertEquals(7, (int) fragment.messages.get(0));

        // Delayed by 1000 ms so it is still queued at destruction; the 2-second idle afterwards
        // would run it if it were still pending.
        fragment.handler.sendEmptyMessageDelayed(8, 1000);
        controller.pause().stop().destroy();
        broadcasts.sendBroadcastSync(new Intent(BaseParentFragment.RECEIVER_LOGIN_SUCCESS));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Both counts stay at 1, which shows delivery stopped once the host was destroyed.
        assertEquals(1, fragment.received.size());
        assertEquals(1, fragment.messages.size());
    }

}
