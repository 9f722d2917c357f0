/*
 * Opens TranscriptsActivity for subject 2 and checks that the spaced subject label appears in both
 * the score view and the toolbar. It then shares the score sheet through the share sheet's first
 * entry. The test expects a success toast, the screen finishing, and the sender's last channel
 * being the ShareItem.Wechat channel.
 */
package cn.branonex.drivingexam.ui.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.ShareSheet;
import cn.branonex.drivingexam.share.ShareItem;

import com.chelun.clshare.ShareSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TranscriptsActivityTest {

    @Test
    public void sharesThePictureOfTheScoreSheet() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TranscriptsActivity.start(caller, 2);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // visible() attaches and shows the window, so the views are laid out before the sheet is
        // shared as a picture.
        TranscriptsActivity activity = Robolectric.buildActivity(TranscriptsActivity.class, intent).setup().visible().get();
        assertEquals("科 目 二", ((TextView) activity.findViewById(R.id.appoint_score_score)).getText().toString());
        assertEquals("科 目 二", ((TextView) activity.findViewById(R.id.abs_title)).getText().toString());

        activity.findViewById(R.id.appoint_score_share).performClick();
        // Picks entry 0 of the sheet that the share button opened; the channel asserted below ties
        // that entry to ShareItem.Wechat.
        ShareSheet.pick(0);

        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(ShareItem.Wechat.channelName, ShareSender.getLastChannel());
    }
}
