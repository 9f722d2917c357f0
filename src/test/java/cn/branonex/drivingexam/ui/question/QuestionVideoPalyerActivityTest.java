package cn.branonex.drivingexam.ui.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

    private static QuestionVideoPalyerActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionVideoPalyerActivity.class)
                .putExtra(QuestionVideoPalyerActivity.EXTRA_ASSETS_FILENAME, "video/placeholder.mp4");
        return Robolectric.buildActivity(QuestionVideoPalyerActivity.class, intent).setup().get();
    }

    /** The screen once its surface exists; the host's player takes the clip as one second long, with no picture it can show. */
    private static QuestionVideoPalyerActivity openOnItsSurface() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        QuestionVideoPalyerActivity activity = open();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    @Test
    public void preparesTheClipOnItsSurfaceAndATouchCloses() {
        QuestionVideoPalyerActivity activity = openOnItsSurface();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(activity.mediaPlayer).getState());
        assertEquals("您的手机不能播放此视频！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(activity.isFinishing());
        assertNull(activity.mediaPlayer);
    }

    @Test
    public void aClipThePlayerCannotDecodeClosesWithATip() {
        QuestionVideoPalyerActivity activity = openOnItsSurface();
        shadowOf(activity.mediaPlayer).invokeErrorListener(1, -1004);
        assertEquals("播放视频出错，可退出界面重试。", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
