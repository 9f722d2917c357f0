package cn.branonex.drivingexam.ui.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.share.ShareItem;

import com.chelun.clshare.ShareSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TranscriptsActivityTest {

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sharesThePictureOfTheScoreSheet() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TranscriptsActivity.start(caller, 2);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        TranscriptsActivity activity = Robolectric.buildActivity(TranscriptsActivity.class, intent).setup().visible().get();
        assertEquals("科 目 二", ((TextView) activity.findViewById(R.id.appoint_score_score)).getText().toString());
        assertEquals("科 目 二", ((TextView) activity.findViewById(R.id.abs_title)).getText().toString());

        activity.findViewById(R.id.appoint_score_share).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView channels = findList(sheet.getWindow().getDecorView());
        assertEquals(5, channels.getCount());
        channels.performItemClick(channels.getChildAt(0), 0, 0);

        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(ShareItem.Wechat.channelName, ShareSender.getLastChannel());
    }
}
