/*
 * Checks the chooser between creating and entering a room. Each button starts its own screen, and
 * a local broadcast with action "ACTION_CLOSE_ENTERANDADD" makes the chooser finish. The action is
 * written here as a literal, so renaming it in the activity must be matched in this test.
 */
package cn.branonex.drivingexam.ui.pkgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingexam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PKGameCreateRoomActivityTest {

    @Test
    public void opensCreateOrEnterAndClosesWhenARoomIsEntered() {
        PKGameCreateRoomActivity choose = Robolectric.buildActivity(PKGameCreateRoomActivity.class).setup().get();
        choose.findViewById(R.id.pk_create_room).performClick();
        assertEquals(CreateRoomActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
        choose.findViewById(R.id.pk_enter_room).performClick();
        assertEquals(EnterRoomNumberActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());

        LocalBroadcastManager.getInstance(choose).sendBroadcast(new Intent("ACTION_CLOSE_ENTERANDADD"));
        // Local broadcasts reach receivers through the main looper, so it is idled before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(choose.isFinishing());
    }
}
