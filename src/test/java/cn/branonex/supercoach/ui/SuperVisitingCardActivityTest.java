/*
 * Robolectric tests for the coach card screen cover a regular card, a sparring partner's card,
 * sharing, an unknown coach and a failing server. open enters through
 * SuperVisitingCardActivity.enter with a mobile number, an empty SuperCoachInfo and a sparring
 * flag, then builds the screen from the intent enter started. All shown content comes from the
 * server's store, and two tests change the coach record there between openings to switch what is
 * shared. Each test waits until a view becomes visible as its sign that loading finished. It then
 * checks text, lists, the next started activity and the last content handed to ShareSender.
 */
package cn.branonex.supercoach.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.ui.coach.DirectConsultationCoachActivity;
import cn.branonex.stubserver.StubServer;
import cn.branonex.supercoach.jsonbean.SuperCoachInfo;

import com.chelun.clshare.ShareSender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SuperVisitingCardActivityTest {

    /**
     * Kept so tests can change records in the store's super_coaches kind before opening a card.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.use();
    }

    /**
     * Package-visible and static, so other tests in this package can call it too.
     */
    static SuperVisitingCardActivity open(String mobile, boolean sparring) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The SuperCoachInfo passed in is empty, so everything the card shows must come from the
        // load keyed by the mobile number.
        SuperVisitingCardActivity.enter(caller, mobile, new SuperCoachInfo(), sparring);
        return Robolectric.buildActivity(SuperVisitingCardActivity.class, shadowOf(caller).getNextStartedActivity()).setup().visible().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each call takes the next recorded started intent, so calls must follow the clicks in order;
     * a click that starts nothing leaves the queue short.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheCardWithItsClassesFieldsAndLatestComments() {
        SuperVisitingCardActivity activity = open("13900000001", false);
        // The comment-total row becomes visible only once comments have loaded, so waiting on it
        // also covers the name and lists read below.
        TestServer.waitFor(() -> activity.findViewById(R.id.rl_learner_comment_coach_total).getVisibility() == View.VISIBLE);
        assertEquals("王建国", text(activity, R.id.activity_visiting_card_name));
        // The link carries the server's total of seven comments, while the card itself shows only
        // up to the third comment slot.
        assertEquals("查看全部7条评价", text(activity, R.id.tv_learner_comment_coach_total));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coach_card_learner_comment_list3).getVisibility());
        ListView classes = activity.findViewById(R.id.activity_visiting_card_class_list);
        assertEquals(2, classes.getAdapter().getCount());
        ListView fields = activity.findViewById(R.id.activity_visiting_card_practice_driving);
        // getChildAt works here because setup().visible() laid the list out; the classes list is
        // read through its adapter instead.
        assertEquals("东坝训练场", ((TextView) fields.getChildAt(0).findViewById(R.id.row_title)).getText().toString());

        // On a regular card a class row starts SuperApplyActivity and the apply button starts
        // DirectConsultationCoachActivity. The sparring test below shows the same button starting
        // SuperApplyActivity.
        classes.performItemClick(classes.getChildAt(1), 1, 1);
        assertEquals(SuperApplyActivity.class.getName(), started(activity));
        activity.findViewById(R.id.apply_ll_inner).performClick();
        assertEquals(DirectConsultationCoachActivity.class.getName(), started(activity));
    }

    @Test
    public void aSparringCardOffersAConsultation() {
        // With sparring set to true, the partner layout appears and the apply button reads "我要咨询"
        // and shows the partner's intro.
        SuperVisitingCardActivity activity = open("13900000003", true);
        TestServer.waitFor(() -> activity.findViewById(R.id.activity_visiting_card_practice_partner_latyout).getVisibility() == View.VISIBLE);
        assertEquals("我要咨询", text(activity, R.id.apply_tv));
        assertEquals("十年驾龄，带新手上路", text(activity, R.id.tvUserIntro));
        activity.findViewById(R.id.apply_ll_inner).performClick();
        assertEquals(SuperApplyActivity.class.getName(), started(activity));
    }

    @Test
    public void sharesTheMiniCardOrMiniSiteOfACoachWithoutPhotos() {
        SuperVisitingCardActivity card = open("13900000002", false);
        TestServer.waitFor(() -> card.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
        // Before the store changes, sharing sends the card's link and the mini-card title.
        card.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        assertEquals("http://links.example/card/2", ShareSender.getLastContent().getString("url"));
        assertEquals("这是李红教练的微名片，点击查看", ShareSender.getLastContent().getString("title"));

        // Setting hasTinyOffice to 1 and giving an encrypt_cid switches the share to the mini-site
        // title. A fresh card is opened afterwards because the first one already holds the old
        // record.
        server.store().change("super_coaches", "cid", "2", c -> {
            c.addProperty("hasTinyOffice", 1);
            c.addProperty("encrypt_cid", "e2");
        });
        SuperVisitingCardActivity site = open("13900000002", false);
        TestServer.waitFor(() -> site.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
        site.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        assertEquals("这是李红教练的微官网，点击查看", ShareSender.getLastContent().getString("title"));
    }

    @Test
    public void sharesTheMiniSiteOfACoachWithoutACard() {
        server.store().change("super_coaches", "cid", "2", c -> {
            c.remove("card");
            c.addProperty("hasTinyOffice", 1);
            c.addProperty("encrypt_cid", "e2");
        });
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The other form of enter takes a null mobile and the coach id "2", so the card is loaded
        // by id.
        SuperVisitingCardActivity.enter(caller, null, "2");
        SuperVisitingCardActivity site = Robolectric.buildActivity(SuperVisitingCardActivity.class, shadowOf(caller).getNextStartedActivity()).setup().visible().get();
        // With its card removed, the coach shows the no-card tip, yet sharing still works. The url
        // is the encrypt_cid value itself and the title carries no name.
        TestServer.waitFor(() -> "该教练还没有制作名片！".equals(text(site, R.id.tips_text)));
        site.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        assertEquals("e2", ShareSender.getLastContent().getString("url"));
        assertEquals("这是教练的微官网，点击查看", ShareSender.getLastContent().getString("title"));
    }

    @Test
    public void anUnknownCoachShowsTheServersMessageAndAFailureCloses() {
        SuperVisitingCardActivity unknown = open("13999999999", false);
        // For an unknown number the server's message is toasted and the scroll view stays gone.
        TestServer.waitFor(() -> "该教练不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, unknown.findViewById(R.id.scroll_view).getVisibility());
        // Once requests fail, a card that loaded fine before now finishes instead of showing.
        TestServer.fail(true);
        SuperVisitingCardActivity failed = open("13900000001", false);
        TestServer.waitFor(failed::isFinishing);
        assertTrue(failed.isFinishing());
    }
}
