/*
 * Exercises PersonCenterReloadActivity and the profile editors it leads to, against the stub
 * server installed by TestServer.use(), whose store the tests both seed and read back. Pages are
 * opened the way callers open them, through PersonCenterActivity.start. open() waits until the
 * loading indicator is hidden or shows something other than the loading tip. Following, profile
 * edits and reloads finish asynchronously, so they are checked by polling with TestServer.waitFor
 * and then comparing the visible text with the store's records.
 */
package cn.branonex.drivingexam.ui.bbs.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.widget.CoachCardView;
import cn.branonex.stubserver.Store;
import cn.branonex.stubserver.StubServer;
import cn.branonex.supercoach.ui.SuperMyCoachActivity;
import cn.branonex.supercoach.ui.SuperVisitingCardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.signin.SignInActivity;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterReloadActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.use();
    }

    /**
     * Builds a throwaway caller activity and lets PersonCenterActivity.start queue its intent. It
     * then launches PersonCenterReloadActivity with that intent, so the extras are exactly those
     * that start puts in.
     */
    static PersonCenterReloadActivity open(String uid) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PersonCenterActivity.start(caller, uid);
        PersonCenterReloadActivity page = Robolectric.buildActivity(PersonCenterReloadActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Loading counts as done when the progress view is hidden or when its tip no longer reads
        // the loading message, as when an error tip replaces it. Waiting on either covers both the
        // success tests and the failure test.
        TestServer.waitFor(() -> page.findViewById(R.id.loading_progress).getVisibility() == View.GONE
                || !"正在加载…".equals(text(page.findViewById(R.id.loading_progress), R.id.tips_text)));
        return page;
    }

    /**
     * Searches the whole decor view rather than only the content view, so views outside the
     * content layout are found too.
     */
    static String text(Activity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * True while the store holds a follow record from 1002 to 1001, the pair the first test
     * toggles.
     */
    private boolean following() {
        return !server.store().list("follows", f -> Store.is(f, "uid", "1002") && Store.is(f, "follow_uid", "1001")).isEmpty();
    }

    @Test
    public void showsTheUserAndFollowsOrUnfollowsThem() {
        // Signed in as 1002 viewing 1001, whom the seeded data already has 1002 following, so the
        // bottom button starts as 已关注.
        TestServer.signIn("1002");
        PersonCenterReloadActivity page = open("1001");
        assertEquals("学车小王", text(page, R.id.card_nick));
        assertEquals("东坝驾校", text(page, R.id.tv_school_name));
        assertEquals("王建国", text(page, R.id.tv_coach_name));
        assertEquals("TA的话题", page.pagerAdapter.getPageTitle(0));
        RecyclerView topics = page.pagerAdapter.getCurrentRecyclerView();
        // The topics tab fills its list asynchronously; the seeded store gives user 1001 three
        // topics.
        TestServer.waitFor(() -> topics.getAdapter().getItemCount() == 3);
        assertEquals("已关注", text(page, R.id.tv_bottom_notice));
        page.findViewById(R.id.ll_coach_parent).performClick();
        assertEquals("1", shadowOf(page).getNextStartedActivity().getStringExtra(SuperVisitingCardActivity.COACH_CID));

        // The first click unfollows, so the label turns to 关注 and the record leaves the store. The
        // second click follows again, and both the label and the record must hold at once.
        page.findViewById(R.id.ll_bottom_notice).performClick();
        TestServer.waitFor(() -> "关注".equals(text(page, R.id.tv_bottom_notice)));
        assertTrue(!following());
        page.findViewById(R.id.ll_bottom_notice).performClick();
        TestServer.waitFor(() -> "已关注".equals(text(page, R.id.tv_bottom_notice)) && following());
    }

    @Test
    public void aRecreatedPageListsTheShownTab() {
        // Launched directly with the extra_uid extra rather than through start, so that a recreate
        // can be driven on the controller.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonCenterReloadActivity.class).putExtra("extra_uid", "1001");
        ActivityController<PersonCenterReloadActivity> controller = Robolectric.buildActivity(PersonCenterReloadActivity.class, intent).setup();
        TestServer.waitFor(() -> controller.get().findViewById(R.id.card_nick) != null && "学车小王".equals(text(controller.get(), R.id.card_nick)));
        // recreate destroys the activity and builds a new instance. The pager adapter must then
        // hand back a list attached to the new window, not one left over from the old instance.
        controller.recreate();
        PersonCenterReloadActivity page = controller.get();
        TestServer.waitFor(() -> page.findViewById(R.id.card_nick) != null && "学车小王".equals(text(page, R.id.card_nick)));
        RecyclerView topics = page.pagerAdapter.getCurrentRecyclerView();
        assertTrue(topics != null && topics.isAttachedToWindow());
        TestServer.waitFor(() -> topics.getAdapter().getItemCount() == 3);
    }

    @Test
    public void followingAsksToSignInFirst() {
        // Signed out, the follow button shows a sign-in toast and opens the sign-in screen instead
        // of calling the server.
        PersonCenterReloadActivity page = open("1001");
        page.findViewById(R.id.ll_bottom_notice).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(SignInActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCoachShowsTheCoachCard() {
        PersonCenterReloadActivity page = open("1003");
        // User 1003 is a coach, so a CoachCardView is the first child of fl_container and the
        // ordinary parent row is hidden; clicking the card opens the visiting card for coach id 2.
        View card = ((ViewGroup) page.findViewById(R.id.fl_container)).getChildAt(0);
        assertTrue(card instanceof CoachCardView);
        assertEquals("认证教练 · 回龙观驾校", text(card, R.id.card_text));
        assertEquals(View.GONE, page.findViewById(R.id.ll_parent).getVisibility());
        card.performClick();
        assertEquals("2", shadowOf(page).getNextStartedActivity().getStringExtra(SuperVisitingCardActivity.COACH_CID));
    }

    @Test
    public void theOwnPageEditsTheProfileAndLoadsAgain() {
        TestServer.signIn("1001");
        PersonCenterReloadActivity page = open("1001");
        // On one's own page the follow button is hidden, the first tab reads 我的话题, and the coach
        // row leads to one's own coach page instead of a visiting card.
        assertEquals(View.GONE, page.findViewById(R.id.ll_bottom_notice).getVisibility());
        assertEquals("我的话题", page.pagerAdapter.getPageTitle(0));
        page.findViewById(R.id.ll_coach_parent).performClick();
        assertEquals(SuperMyCoachActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The edit menu item starts the profile editor for a result, so the shadow's for-result
        // queue is read here.
        shadowOf(page).clickMenuItem(R.id.menu_edit);
        Intent edit = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(PersonInfoEditActivity.class.getName(), edit.getComponent().getClassName());

        // The nickname is changed in the store before the result is delivered, so the reload that
        // a RESULT_OK answer triggers must show the new value.
        server.store().change("users", "uid", "1001", u -> u.addProperty("nick", "王同学"));
        shadowOf(page).receiveResult(edit, Activity.RESULT_OK, null);
        TestServer.waitFor(() -> "王同学".equals(text(page, R.id.card_nick)));
        // The page also sets its own result to OK, which passes the change on to whatever opened
        // it.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        server.store().change("users", "uid", "1001", u -> u.addProperty("nick", "小王"));
        // The action_rebind_school broadcast reloads the page as well, which the second store
        // change appearing proves.
        LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent("action_rebind_school"));
        TestServer.waitFor(() -> "小王".equals(text(page, R.id.card_nick)));
    }

    @Test
    public void theProfileEditorOpensTheFieldEditorsAndAnswersOkAfterAChange() {
        TestServer.signIn("1001");
        // Built without an intent, the editor loads the signed-in user 1001, and the sign row
        // shows that user's seeded signature once loaded.
        ActivityController<PersonInfoEditActivity> controller = Robolectric.buildActivity(PersonInfoEditActivity.class).setup();
        View sign = controller.get().findViewById(R.id.edit_sign);
        TestServer.waitFor(() -> "科目二加油".equals(text(sign, R.id.row_text)));
        sign.performClick();
        Intent edit = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(UpdateUserInfoActivity.TYPE_SIGN, edit.getIntExtra(UpdateUserInfoActivity.KEY_TYPE, 0));
        assertEquals("科目二加油", edit.getStringExtra(UpdateUserInfoActivity.KEY_CONTENT));

        // The intent the row started is fed to a real UpdateUserInfoActivity, which saves the new
        // text to the store and finishes.
        UpdateUserInfoActivity editor = Robolectric.buildActivity(UpdateUserInfoActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.update_text)).setText("科目三也要过");
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        TestServer.waitFor(editor::isFinishing);
        // Pausing and resuming the profile page makes it pick up the saved change; it then sets
        // RESULT_OK and redraws the sign row.
        controller.pause().resume();
        TestServer.waitFor(() -> shadowOf(controller.get()).getResultCode() == Activity.RESULT_OK);
        assertEquals("科目三也要过", text(sign, R.id.row_text));
    }

    @Test
    public void tellsWhenTheServerFails() {
        // With every server call failing, the loading tip must change to the server error message
        // rather than keep showing the loading text.
        TestServer.fail(true);
        PersonCenterReloadActivity page = open("1001");
        TestServer.waitFor(() -> "啊哦~服务器打瞌睡了".equals(text(page.findViewById(R.id.loading_progress), R.id.tips_text)));
    }
}
