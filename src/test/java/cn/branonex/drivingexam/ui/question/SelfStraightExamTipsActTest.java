/*
 * Checks the self-booking tips screen. It shows three step rows, and the second row has its text,
 * its background colour and a visible top_line. Tapping a step's picture opens the photo viewer at
 * that step, and the booking button opens SelfExamApplyWebAct. Picking the first channel from the
 * share sheet sends through that channel.
 */
package cn.branonex.drivingexam.ui.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.ShareSheet;
import cn.branonex.drivingexam.ui.bbs.forum.ForumShowPhotoActivity;

import com.chelun.clshare.ShareSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelfStraightExamTipsActTest {


    @Test
    public void showsTheThreeStepsWithTheirPicturesAndOpensTheBookingAndTheShare() {
        SelfStraightExamTipsAct tips = Robolectric.buildActivity(SelfStraightExamTipsAct.class).setup().get();
        assertEquals("自助约考", ((TextView) tips.findViewById(R.id.abs_title)).getText().toString());
        ListView steps = tips.findViewById(R.id.list_view);
        assertEquals(3, steps.getAdapter().getCount());
        // Index 1 is the second step; getView is given no recycled view, so a fresh row is built.
        View second = steps.getAdapter().getView(1, null, steps);
        assertEquals("2. 点击右上角用户注册，如实填写个人相关信息", ((TextView) second.findViewById(R.id.desc_tv)).getText().toString());
        // Row backgrounds are plain ColorDrawables, so the colour can be read directly.
        assertEquals(0xFFEBF7FD, ((ColorDrawable) second.getBackground()).getColor());
        assertEquals(View.VISIBLE, second.findViewById(R.id.top_line).getVisibility());

        second.findViewById(R.id.desc_img).performClick();
        Intent photos = shadowOf(tips).getNextStartedActivity();
        assertEquals(ForumShowPhotoActivity.class.getName(), photos.getComponent().getClassName());
        // The viewer opens at index 1, the tapped step, and its photo list includes that step's
        // picture.
        assertEquals(1, photos.getIntExtra(ForumShowPhotoActivity.EXTRA_INDEX, 0));
        assertTrue(photos.getStringExtra(ForumShowPhotoActivity.EXTRA_PHOTOS).contains("pic_reservation2.jpg"));

        tips.findViewById(R.id.appoint_exam).performClick();
        assertEquals(SelfExamApplyWebAct.class.getName(), shadowOf(tips).getNextStartedActivity().getComponent().getClassName());

        shadowOf(tips).clickMenuItem(R.id.menu_share);
        // ShareSheet.pick(0) chooses the first channel in the sheet, and the sender records which
        // one was used.
        ShareSheet.pick(0);
        assertEquals("微信", ShareSender.getLastChannel());
    }
}
