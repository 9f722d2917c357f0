/*
 * Checks the booking web screen. It opens locked to landscape with a hint and loads a fixed page
 * in a WebView placed in container. When the page finishes the hint hides, and after a delay the
 * orientation is released. Back goes through the page's history before closing the screen, and a
 * recreated screen holds exactly one WebView.
 */
package cn.branonex.drivingexam.ui.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.branonex.drivingexam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SelfExamApplyWebActTest {

    @Test
    public void opensTheBookingPageInLandscapeAndGoesBackInThePageFirst() {
        SelfExamApplyWebAct apply = Robolectric.buildActivity(SelfExamApplyWebAct.class).setup().get();
        assertEquals("立即预约", ((TextView) apply.findViewById(R.id.abs_title)).getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, apply.getRequestedOrientation());
        // The WebView is added in code as the first child of container, not declared in the
        // layout.
        WebView page = (WebView) ((ViewGroup) apply.findViewById(R.id.container)).getChildAt(0);
        assertEquals("http://sh.122.gov.cn/", shadowOf(page).getLastLoadedUrl());

        // onPageFinished is called by hand because the shadow WebView loads nothing itself.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://sh.122.gov.cn/");
        assertEquals(View.GONE, apply.findViewById(R.id.landscape_tips_view).getVisibility());
        // The orientation is released by delayed work; idling three seconds lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, apply.getRequestedOrientation());

        // Two history entries give the page somewhere to go back to on the first press.
        shadowOf(page).pushEntryToHistory("http://sh.122.gov.cn/");
        shadowOf(page).pushEntryToHistory("http://sh.122.gov.cn/login");
        apply.onBackPressed();
        // The first back press goes back inside the page and leaves the screen open; the second
        // finds no earlier page and finishes.
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(apply.isFinishing());
        apply.onBackPressed();
        assertTrue(apply.isFinishing());
    }

    @Test
    public void aRecreatedScreenKeepsOnePageWhoseLoadHidesTheHint() {
        ActivityController<SelfExamApplyWebAct> controller = Robolectric.buildActivity(SelfExamApplyWebAct.class).setup();
        // recreate makes a new activity; the check is that container then holds one page, not the
        // old one plus a new one.
        controller.recreate();
        SelfExamApplyWebAct apply = controller.get();
        // Idled so work posted during recreation has run before the children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = apply.findViewById(R.id.container);
        assertEquals(1, container.getChildCount());

        WebView page = (WebView) container.getChildAt(0);
        // The hint must also hide on the recreated screen, so the new page's client has to be
        // wired to it.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://sh.122.gov.cn/");
        assertEquals(View.GONE, apply.findViewById(R.id.landscape_tips_view).getVisibility());
    }
}
