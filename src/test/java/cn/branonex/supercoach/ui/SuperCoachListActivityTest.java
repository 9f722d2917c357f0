/*
 * Exercises the coach list screen against the StubServer. Each test opens the screen directly.
 * rows waits until the adapter holds the expected number of entries and reads each entry's coach
 * name. pick taps an option in the latest popup, which the service, sort and area tabs open. City
 * info and visit counters stored through UserManager steer the recommendation row, the district
 * options and the help-me-choose dialog. Server records set through TestServer steer paging, the
 * empty state and failures.
 */
package cn.branonex.supercoach.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.ui.WebActivity;
import cn.branonex.drivingexam.widget.LoadMoreListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuperCoachListActivityTest {

    @Before
    public void setUp() {
        TestServer.use();
    }

    private static SuperCoachListActivity open() {
        // visible() attaches the window so the ListView creates the on-screen rows that getChildAt
        // returns.
        return Robolectric.buildActivity(SuperCoachListActivity.class).setup().visible().get();
    }

    /** The names of the list's rows once it shows count of them; "*" for the recommendation row. */
    private static List<String> rows(SuperCoachListActivity activity, int count) {
        ListView list = activity.findViewById(R.id.activity_coach_listview);
        // Footer views are left out of the count. Each row is built fresh with a null convertView,
        // so the names come from the adapter's data, not from recycled views.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(row.findViewById(R.id.coach_name) == null ? "*" : ((TextView) row.findViewById(R.id.coach_name)).getText().toString());
        }
        return names;
    }

    /** Taps the option of the open popup that says text. */
    private static void pick(String text) {
        // Takes the newest popup shown in the application and searches its filter_options. An
        // unknown label throws, so a renamed option fails loudly.
        ViewGroup options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.filter_options);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (text.equals(((TextView) options.getChildAt(i)).getText().toString())) {
                options.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }

    @Test
    public void listsTheCoachesAndARowOpensTheCoachsCard() {
        SuperCoachListActivity activity = open();
        // The default order as the server returns it.
        assertEquals(List.of("王建国", "李红", "赵强", "孙丽"), rows(activity, 4));
        ListView list = activity.findViewById(R.id.activity_coach_listview);
        // Tapping the second on-screen row opens the visiting card, which carries that coach's
        // mobile.
        list.getChildAt(1).performClick();
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuperVisitingCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("13900000002", card.getStringExtra(SuperVisitingCardActivity.COACH_MOBILE));
        // The enter menu item opens a WebActivity.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_coach_enter_btr));
        assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theServiceAndSortPopupsRefilterTheList() {
        SuperCoachListActivity activity = open();
        rows(activity, 4);
        activity.findViewById(R.id.ll_service).performClick();
        // A service filter narrows the list to one coach and turns the service tab blue.
        pick("陪练");
        assertEquals(List.of("赵强"), rows(activity, 1));
        TextView serviceTab = activity.findViewById(R.id.service_tab_tv);
        assertEquals(ContextCompat.getColor(activity, R.color.blue_normal), serviceTab.getCurrentTextColor());

        activity.findViewById(R.id.ll_all_coach).performClick();
        // Choosing a sort reorders the list by student count and shows the chosen label. It also
        // turns the service tab back to gray, while all four coaches are listed again.
        pick("学员数(从多到少)");
        assertEquals(List.of("王建国", "孙丽", "李红", "赵强"), rows(activity, 4));
        assertEquals("学员数(从多到少)", ((TextView) activity.findViewById(R.id.tv_all_coach)).getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.font_gray_darker), serviceTab.getCurrentTextColor());
    }

    @Test
    public void theCitysListGetsItsRecommendationRowAndItsDistricts() {
        // A recommend value of 2 puts the recommendation row at index 2, after two coaches. The
        // districts become options in the popup of the same tab.
        UserManager.getInstance().putString("KEY_CITYINFO", "{\"cityId\":\"1\",\"coach_list_recommend\":2,"
                + "\"districts\":[{\"district_id\":\"105\",\"name\":\"朝阳区\"},{\"district_id\":\"114\",\"name\":\"昌平区\"}]}");
        SuperCoachListActivity activity = open();
        assertEquals(List.of("王建国", "李红", "*", "赵强"), rows(activity, 4));
        activity.findViewById(R.id.ll_all_coach).performClick();
        pick("朝阳区");
        // Picking a district filters the list, and the tab shows its generic area label rather
        // than the district's name.
        assertEquals(List.of("王建国", "赵强"), rows(activity, 2));
        assertEquals("区域", ((TextView) activity.findViewById(R.id.tv_all_coach)).getText().toString());
    }

    @Test
    public void loadsMorePagesUntilTheLast() {
        // Adds coaches 5 to 40, 36 in city 1. With the 4 existing coaches that makes 40 in all,
        // and the first page holds 20.
        for (int i = 5; i <= 40; i++) {
            TestServer.put("super_coaches", "{\"cid\":\"" + i + "\",\"cityid\":\"1\",\"tags\":[],\"authstatus\":0,"
                    + "\"card\":{\"name\":\"教练" + i + "\",\"headimg\":\"\",\"jx\":\"\",\"stars\":3,\"stuCount\":1,\"svip\":0}}");
        }
        SuperCoachListActivity activity = open();
        LoadMoreListView list = activity.findViewById(R.id.activity_coach_listview);
        rows(activity, 20);
        // Reporting all items as visible from position 0 means the end of the list has been
        // reached, which asks for the next page.
        list.onScroll(list, 0, list.getCount(), list.getCount());
        assertEquals("教练40", rows(activity, 40).get(39));
        list.onScroll(list, 0, list.getCount(), list.getCount());
        // A further request after the last page brings a toast. The looper is advanced 50 ms so
        // delayed work has run before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noCoachesAndAFailureShowTheirTips() {
        // An empty server gives the no-coach tip with the list hidden, and a failing server gives
        // the failure tip.
        TestServer.clear("super_coaches");
        SuperCoachListActivity empty = open();
        TextView tips = empty.findViewById(R.id.tips_text);
        TestServer.waitFor(() -> "没有教练".equals(tips.getText().toString()));
        assertEquals(View.GONE, empty.findViewById(R.id.activity_coach_listview).getVisibility());
        TestServer.fail(true);
        SuperCoachListActivity failed = open();
        TestServer.waitFor(() -> "加载失败，请稍后再试".equals(((TextView) failed.findViewById(R.id.tips_text)).getText().toString()));
    }

    /** Three visits to coach cards bring the "help me choose" prompt, again a day later, on three days at most. */
    @Test
    public void helpMeChooseIsOfferedAfterThreeCardVisitsOnThreeDaysAtMost() {
        // Each visit to a coach card counts toward the prompt. Three visits reach the threshold.
        for (int visit = 0; visit < 3; visit++) {
            SuperVisitingCardActivityTest.open("13900000001", false);
        }
        List<Boolean> offered = new ArrayList<>();
        for (int day = 0; day < 4; day++) {
            if (day > 0) {
                // Sets the visit count back to 3 directly, so each later day starts with enough
                // visits.
                UserManager.getPreference().putInt("ENTERCOACHDETAILCOUNT", 3);
            }
            long lastPrompt = UserManager.getInstance().getLong("KEY_COACHLISTONESHOTCONSULTDIALOG", 0);
            if (lastPrompt > 0) {
                // Moves the stored last-prompt time back by 2 * 86400 = 172,800 in the unit it is
                // kept in, so the earlier prompt counts as long enough ago. A value of 0 means no
                // prompt yet and is left as is.
                UserManager.getInstance().putLong("KEY_COACHLISTONESHOTCONSULTDIALOG", lastPrompt - 2 * 86400);
            }
            SuperCoachListActivity activity = open();
            // The dialog is found by its fragment tag. Only the first three days may show it,
            // hence the final false.
            offered.add(activity.getSupportFragmentManager().findFragmentByTag("helpMeChooseCoach dialog") != null);
            activity.finish();
        }
        assertEquals(List.of(true, true, true, false), offered);
    }
}
