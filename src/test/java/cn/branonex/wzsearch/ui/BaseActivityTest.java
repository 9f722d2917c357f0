/*
 * Robolectric tests exercise BaseActivity through Screen, a minimal subclass, covering the
 * toolbar, the local broadcast receiver, request tracking by tag and sticky statistic events.
 * Screen replaces its layout with a bare ClToolbar and records the broadcast actions it receives
 * and whether backClick ran, so each test can see what the base class called. CountedScreen
 * differs only by its StatisticTypes annotation, which lets the last test compare an annotated
 * screen with a plain one. clearEvents drops sticky events after each test, because the default
 * EventBus instance lives on across tests.
 */
package cn.branonex.wzsearch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.common.annotation.StatisticTypes;
import cn.branonex.wzsearch.event.StatisticEvent;
import cn.branonex.wzsearch.widget.toolbar.ClToolbar;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseActivity has no subclass in the app, so these tests give it one.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * A subclass that only records: it keeps the order of received actions and a flag for the back
     * arrow, and its init does nothing.
     */
    public static class Screen extends BaseActivity {
        final List<String> received = new ArrayList<>();
        boolean backClicked;

        @Override
        protected int getLayoutId() {
            // This id is never inflated, because setContentView(int) is overridden below and
            // ignores it.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void setContentView(int layoutResID) {
            // The whole content is one ClToolbar carrying the navigationBar id; the first test
            // reads it back through getToolbar.
            ClToolbar bar = new ClToolbar(this);
            bar.setId(com.chelun.clpay.R.id.navigationBar);
            setContentView(bar);
        }

        @Override
        protected void init() {
        }

        @Override
        protected boolean registerReceiver(IntentFilter filter) {
            // Adds both actions the second test sends, so the finish action comes through the same
            // filter as "refresh".
            filter.addAction(RECEIVER_FINISH_ACTIVITY);
            filter.addAction("refresh");
            return true;
        }

        @Override
        protected void doReceive(Intent intent) {
            // Actions are kept in arrival order; the second test checks the first entry.
            received.add(intent.getAction());
        }

        @Override
        public void backClick() {
            backClicked = true;
        }
    }

    /**
     * The type 5 here matches the type set on the sticky event in the last test.
     */
    @StatisticTypes(types = {5})
    public static class CountedScreen extends Screen {
    }

    @After
    public void clearEvents() {
        // A sticky event left on the default bus would still be there when the next test's screen
        // starts.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void toolbarTakesTheTitleAndItsArrowCloses() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        screen.setTitle("标题");
        assertEquals("标题", screen.getToolbar().getTitle());

        ClToolbar bar = screen.getToolbar();
        // The toolbar's back arrow is an ImageButton child. Clicking every such child reaches it
        // without knowing its index, and both backClick and finishing follow.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.backClicked);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void broadcastsReachTheScreenAndTheFinishActionClosesIt() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(screen);

        broadcasts.sendBroadcastSync(new Intent("refresh"));
        assertEquals("refresh", screen.received.get(0));
        assertFalse(screen.isFinishing());

        // The finish action closes the screen even though Screen's doReceive only records, while
        // "refresh" left it open.
        broadcasts.sendBroadcastSync(new Intent(BaseActivity.RECEIVER_FINISH_ACTIVITY));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void newerRequestReplacesOlderOneAndDestroyCancelsTheRest() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Request<String> first = new StringRequest("http://127.0.0.1/a", null, null);
        Request<String> second = new StringRequest("http://127.0.0.1/b", null, null);

        // Both requests share the tag "list", so adding the second cancels the first and leaves
        // the second running.
        controller.get().addRequest(first, "list");
        controller.get().addRequest(second, "list");
        assertTrue(first.isCanceled());
        assertFalse(second.isCanceled());

        // Destroying the activity cancels the request still pending under its tag.
        controller.pause().stop().destroy();
        assertTrue(second.isCanceled());
    }

    @Test
    public void stickyStatisticSurvivesOnlyOnScreensThatCountIt() {
        StatisticEvent event = new StatisticEvent();
        event.setType(5);
        EventBus.getDefault().postSticky(event);
        // The screen annotated with type 5 leaves the sticky event in place, and a plain screen
        // started after it removes the event.
        Robolectric.buildActivity(CountedScreen.class).setup();
        assertNotNull(EventBus.getDefault().getStickyEvent(StatisticEvent.class));

        Robolectric.buildActivity(Screen.class).setup();
        assertNull(EventBus.getDefault().getStickyEvent(StatisticEvent.class));
    }
}
