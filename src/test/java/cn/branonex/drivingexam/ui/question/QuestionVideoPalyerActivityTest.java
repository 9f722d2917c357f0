/*
 * Plays a clip, named by an assets file name, using Robolectric's shadow media player and fake
 * surface holder. openOnItsSurface() sets what the shadow player reports for any source, opens the
 * screen and fires surfaceCreated. The screen prepares a player only once its surface exists. The
 * tests cover preparing and closing on a touch, a decode error, a missing or null clip, and the
 * surface going away and coming back.
 */
package cn.branonex.drivingexam.ui.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.branonex.drivingexam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuestionVideoPalyerActivityTest {

    private static QuestionVideoPalyerActivity open(String clip) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionVideoPalyerActivity.class)
                .putExtra(QuestionVideoPalyerActivity.EXTRA_ASSETS_FILENAME, clip);
        return Robolectric.buildActivity(QuestionVideoPalyerActivity.class, intent).setup().get();
    }

    /** The screen once its surface exists; the host's player takes the clip as one second long, with no picture it can show. */
    private static QuestionVideoPalyerActivity openOnItsSurface(String clip) {
        // MediaInfo(1000, 0) gives a 1000 ms duration and no preparation delay, so preparing
        // completes as soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        QuestionVideoPalyerActivity activity = open(clip);
        surface(activity, true);
        return activity;
    }

    /** The surface of the screen is made (created) or goes (destroyed), as when the screen is shown or left. */
    private static void surface(QuestionVideoPalyerActivity activity, boolean created) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        // Every registered callback gets the event, so the activity's own callback sees it along
        // with any the view registered itself.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    @Test
    public void preparesTheClipOnItsSurfaceAndATouchCloses() {
        QuestionVideoPalyerActivity activity = openOnItsSurface("video/placeholder.mp4");
        // Idling a second lets the prepare complete and its callbacks run on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(activity.mediaPlayer).getState());
        // The clip has no picture, so the screen shows its cannot-play toast yet stays open; only
        // a touch closes it.
        assertEquals("您的手机不能播放此视频！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A single ACTION_DOWN at (10, 10) is enough to close, and closing also releases the
        // player and sets mediaPlayer to null.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(activity.isFinishing());
        assertNull(activity.mediaPlayer);
    }

    @Test
    public void aClipThePlayerCannotDecodeClosesWithATip() {
        QuestionVideoPalyerActivity activity = openOnItsSurface("video/placeholder.mp4");
        // what=1 and extra=-1004 are MediaPlayer.MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_IO; on any
        // error the screen toasts and finishes.
        shadowOf(activity.mediaPlayer).invokeErrorListener(1, -1004);
        assertEquals("播放视频出错，可退出界面重试。", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aClipThatIsNotThereOrNotNamedClosesTheScreen() {
        // A name absent from assets and a null name must both finish the screen without keeping a
        // player.
        for (String clip : new String[] {"video/none.mp4", null}) {
            QuestionVideoPalyerActivity activity = openOnItsSurface(clip);
            assertTrue(activity.isFinishing());
            assertNull(activity.mediaPlayer);
        }
    }

    @Test
    public void leavingAndComingBackPlaysOnANewPlayerAndReleasesTheOld() {
        QuestionVideoPalyerActivity activity = openOnItsSurface("video/placeholder.mp4");
        MediaPlayer first = activity.mediaPlayer;
        // Losing the surface releases the first player, which the shadow reports as END.
        surface(activity, false);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        surface(activity, true);
        // A new surface gets a fresh player rather than the released one, prepared again.
        assertNotSame(first, activity.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(activity.mediaPlayer).getState());
        assertFalse(activity.isFinishing());
    }
}
