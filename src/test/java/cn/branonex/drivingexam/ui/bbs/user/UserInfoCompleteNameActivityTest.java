/*
 * Checks that UserInfoCompleteNameActivity, titled 昵称, uses the home button as its confirm action.
 * With an empty field it shows the 1-to-10 character rule and stays open. With a valid name it
 * finishes with RESULT_OK and hands the name back in the content extra.
 */
package cn.branonex.drivingexam.ui.bbs.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.branonex.drivingexam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoCompleteNameActivityTest {

    @Test
    public void returnsANicknameOfOneToTenCharacters() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoCompleteNameActivity.class).putExtra("content", "");
        UserInfoCompleteNameActivity screen = Robolectric.buildActivity(UserInfoCompleteNameActivity.class, intent).setup().get();
        assertEquals("昵称", screen.getTitle().toString());

        // The starting content is empty, so pressing home here is refused rather than closing the
        // screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertEquals("用户名必须为1~10个字之内", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.update_text)).setText("学车小王");
        // Once a valid name is typed, the same home press returns it to the caller.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("学车小王", shadowOf(screen).getResultIntent().getStringExtra("content"));
    }
}
