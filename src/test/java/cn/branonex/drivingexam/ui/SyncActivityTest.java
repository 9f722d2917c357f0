/*
 * Checks a 1×1 pixel activity started from the application context. Each new instance finishes the
 * previous one. An instance finishes on its first touch or when the screen-on broadcast arrives.
 */
package cn.branonex.drivingexam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starting an activity from an Application needs FLAG_ACTIVITY_NEW_TASK because there is no
     * task to join, so every start asserts the flag.
     */
    private SyncActivity start() {
        SyncActivity.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(SyncActivity.class, intent).setup().get();
    }

    @Test
    public void onePixelWindowFinishesOnFirstTouchOrScreenOnOrWhenReplaced() {
        SyncActivity first = start();
        assertEquals(1, first.getWindow().getAttributes().width);
        assertEquals(1, first.getWindow().getAttributes().height);
        assertFalse(first.isFinishing());

        SyncActivity touched = start();
        // Starting a second instance finishes the first, so only one stays alive.
        assertTrue(first.isFinishing());
        long now = SystemClock.uptimeMillis();
        // The down event is consumed, returning true, and finishes the window.
        assertTrue(touched.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0)));
        assertTrue(touched.isFinishing());

        SyncActivity screenOn = start();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The screen-on broadcast is delivered through the main looper, which must be idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screenOn.isFinishing());
    }
}
