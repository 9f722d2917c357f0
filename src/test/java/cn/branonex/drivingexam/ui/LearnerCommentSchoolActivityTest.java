/*
 * Tests the screen that shows a learner's comment on a school, started for school id 1 against the
 * stub server. Signed in, the learner sees the comment, and a delete item appears in the menu once
 * it loads. Confirming deletion removes the stored row, resets the comment status to 0 and opens
 * the school detail screen flagged as coming from the personal centre. Without sign-in, a toast
 * asks the user to log in and the menu has no delete item.
 */
package cn.branonex.drivingexam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.ui.apply.SchoolDetailActivity;
import cn.branonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LearnerCommentSchoolActivityTest {

    private StubServer server;
    private Activity caller;

    @Before
    public void setUp() {
        // The server handle is kept so the store can be inspected after the delete.
        server = TestServer.use();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private LearnerCommentSchoolActivity open() {
        // Opens through the screen's own start method with id "1", the same id as the stored
        // comment row checked after deletion.
        LearnerCommentSchoolActivity.start(caller, "1");
        return Robolectric.buildActivity(LearnerCommentSchoolActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsTheLearnersCommentAndDeletesIt() {
        // Signs in as user 1001 before the screen opens, so the comment request runs for that
        // learner.
        TestServer.signIn("1001");

        LearnerCommentSchoolActivity mine = open();
        TextView content = mine.findViewById(R.id.comment_content);
        TestServer.waitFor(() -> "教练很耐心，场地离家近".equals(content.getText().toString()));
        // The shown comment brings the delete item.
        TestServer.waitFor(() -> shadowOf(mine).getOptionsMenu().findItem(R.id.menu_delete_my_comment) != null);
        shadowOf(mine).clickMenuItem(R.id.menu_delete_my_comment);
        // The confirmation dialog is polled because it may appear only after the menu click is
        // processed.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.store().find("school_comments", "id", "1"));
        // A successful delete also resets the stored comment status to 0 and starts the school
        // detail screen with from_personCenter true.
        assertEquals(0, UserManager.getInstance().getCommentStatus());
        Intent school = shadowOf(mine).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), school.getComponent().getClassName());
        assertEquals(true, school.getBooleanExtra("from_personCenter", false));
    }

    @Test
    public void asksToSignInAndHasNoDeleteWithoutAComment() {
        LearnerCommentSchoolActivity stranger = open();
        TestServer.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // findItem returns null, so the item is absent from the menu, not merely hidden.
        assertNull(shadowOf(stranger).getOptionsMenu().findItem(R.id.menu_delete_my_comment));
    }
}
