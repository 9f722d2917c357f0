/*
 * Robolectric tests drive the question-detail screen against a local server. They cover paging and
 * sorting, the author-only list, favourites, likes, adopting an answer, manager actions, deletion,
 * reports, replies, the sign-in prompts, redirects, offline display, pictures and sharing. start
 * opens the screen through QuestionDetailActivity.enter from a host activity, and open also waits
 * for the send bar and at least one row. The list is a RecyclerView whose adapter is either
 * NewReplyAdapter, for floors, or TieAdapter, for a flat list. Position 0 is the header and the
 * last item is the load-more view. Dialog choices are made by position through pick and confirm,
 * and results are read back from the store.
 */
package cn.branonex.wzsearch.ui.tab_forum.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.model.chelun.ReplyToMeModel;
import cn.branonex.drivingexam.player.util.KVHelper;
import cn.branonex.drivingexam.ui.bbs.InformationDetailActivity;
import cn.branonex.drivingexam.ui.bbs.forum.ForumSendTopicActivity;
import cn.branonex.drivingexam.ui.bbs.forum.ForumShowPhotoActivity;
import cn.branonex.drivingexam.ui.bbs.forum.SendTopicDialogActivity;
import cn.branonex.stubserver.Store;
import cn.branonex.stubserver.StubServer;
import cn.branonex.wzsearch.model.forum.Floors;

import cn.branonex.drivingexam.adapter.topic.NewReplyAdapter;
import cn.branonex.drivingexam.adapter.topic.TieAdapter;

import com.chelun.clshare.ShareSender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.signin.SignInActivity;

@RunWith(RobolectricTestRunner.class)
public class QuestionDetailActivityTest {

    /**
     * Kept so tests can count and read store records after each action.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.use();
    }


    /**
     * Does not wait for loading, for cases where the screen redirects, finishes or shows kept data
     * before any rows arrive.
     */
    private static QuestionDetailActivity start(String tid, boolean isTopic) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QuestionDetailActivity.enter(caller, tid, isTopic);
        return Robolectric.buildActivity(QuestionDetailActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private static QuestionDetailActivity open(String tid, boolean isTopic) {
        QuestionDetailActivity page = start(tid, isTopic);
        // Waits for the send bar and at least one row, so rows, row and more have data to read.
        TestServer.waitFor(() -> page.findViewById(R.id.send_view).getVisibility() == View.VISIBLE && rows(page).size() > 0);
        return page;
    }

    private static RecyclerView.Adapter<?> adapter(Activity page) {
        return ((RecyclerView) page.findViewById(R.id.tieba_single_listview)).getAdapter();
    }

    private static Object item(Activity page, int position) {
        RecyclerView.Adapter<?> adapter = adapter(page);
        // The adapter is swapped at runtime when the list changes between floors and the author's
        // flat list, so it is checked on every call.
        return adapter instanceof NewReplyAdapter ? ((NewReplyAdapter) adapter).getItem(position)
                : ((TieAdapter) adapter).getItem(position);
    }

    /** The pids of the replies heading the rows: floors, or the replies of the flat list. */
    private static List<String> rows(Activity page) {
        List<String> pids = new ArrayList<>();
        // Starts at 1 to skip the header. The last item, the load-more view, is neither Floors nor
        // ReplyToMeModel, so it adds nothing; a floor gives its ground pid.
        for (int i = 1; i < adapter(page).getItemCount(); i++) {
            Object item = item(page, i);
            if (item instanceof Floors) pids.add(((Floors) item).getGround());
            if (item instanceof ReplyToMeModel) pids.add(((ReplyToMeModel) item).getPid());
        }
        return pids;
    }

    /** The row headed by a reply, as the list draws it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static View row(Activity page, String pid) {
        // The +1 turns a row index back into an adapter position past the header. A pid not in the
        // list gives indexOf -1 and so position 0, the header.
        int position = rows(page).indexOf(pid) + 1;
        RecyclerView.Adapter adapter = adapter(page);
        // A fresh holder is created and bound instead of finding one on screen, so rows off screen
        // can be clicked. Each call returns a new view, so results of a click are read through a
        // new call.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(page.findViewById(R.id.tieba_single_listview),
                adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * The last adapter item is itself a View, the load-more footer; clicking it asks for the next
     * page.
     */
    private static void more(Activity page) {
        ((View) item(page, adapter(page).getItemCount() - 1)).performClick();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    private static ListView listIn(View view) {
        // Depth-first search that returns the first ListView found, or null when the tree has
        // none.
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    /** Picks a row of the latest dialog's list. */
    private static void pick(int position) {
        // Clicks a row of the list in the newest dialog. The row view is built from the adapter,
        // so the position need not be laid out.
        ListView list = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void confirm() {
        // Clicks the positive button of the newest alert dialog, which the screen raises before
        // deleting or adopting.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private int count(String kind, String field, String value) {
        // Counts the store records of one kind whose field equals value.
        return server.store().list(kind, r -> Store.is(r, field, value)).size();
    }

    private static void reply(String pid, String tid, String uid) {
        // Adds a reply record to the store with content "第<pid>条" and type "0", before the screen
        // is opened.
        TestServer.put("replies", "{\"pid\":\"" + pid + "\",\"tid\":\"" + tid + "\",\"uid\":\"" + uid
                + "\",\"content\":\"第" + pid + "条\",\"type\":\"0\"}");
    }

    @Test
    public void showsTheQuestionAndPagesItsFloorsNewestOrMostLikedFirst() {
        // Adds 24 replies, 300 to 323. The first page holds 20 rows, newest first, and the second
        // page brings the total to 26 with 204 last. The like added next makes 204 lead the
        // most-liked sort with a count of 1.
        for (int i = 300; i < 324; i++) reply(String.valueOf(i), "102", "1002");
        TestServer.put("reply_likes", "{\"uid\":\"1002\",\"pid\":\"204\"}");
        QuestionDetailActivity page = open("102", false);
        assertEquals("倒车入库总压线怎么办？", text(page, R.id.head_title));
        assertEquals(20, rows(page).size());
        assertEquals("323", rows(page).get(0));
        more(page);
        TestServer.waitFor(() -> rows(page).size() == 26);
        assertEquals("204", rows(page).get(25));

        page.findViewById(R.id.head_sort_zan).performClick();
        TestServer.waitFor(() -> "204".equals(rows(page).get(0)));
        assertEquals("1", text(row(page, "204"), R.id.reply_zan));
    }

    @Test
    public void showsTheAuthorsRepliesPageByPageInEitherOrder() {
        // 22 replies by uid 1001, the uid later signed in as the question's author, fill the
        // author-only list.
        for (int i = 300; i < 322; i++) reply(String.valueOf(i), "102", "1001");
        QuestionDetailActivity page = open("102", false);
        page.findViewById(R.id.single_topic_more).performClick();
        // Menu item 6 switches to the author's flat list, 20 rows newest first, and more loads the
        // last 2. Item 8 turns the order around so 300 leads. Item 7 asks for a page number; in
        // ascending order page 2 holds only the last two rows, starting with 320.
        pick(6);
        TestServer.waitFor(() -> adapter(page) instanceof TieAdapter && rows(page).size() == 20);
        assertEquals("321", rows(page).get(0));
        more(page);
        TestServer.waitFor(() -> rows(page).size() == 22);

        page.findViewById(R.id.single_topic_more).performClick();
        pick(8);
        TestServer.waitFor(() -> rows(page).size() == 20 && "300".equals(rows(page).get(0)));

        page.findViewById(R.id.single_topic_more).performClick();
        pick(7);
        ShadowDialog.getLatestDialog().<TextView>findViewById(android.R.id.edit).setText("2");
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        TestServer.waitFor(() -> rows(page).size() == 2 && "320".equals(rows(page).get(0)));
    }

    @Test
    public void favouritesOnTheServerWhenSignedInAndOnTheDeviceWhenNot() {
        // Signed out, the favourite is kept in the device cache and the icon is selected at once.
        // Signed in, it needs the server, so the test waits and the store record comes and goes
        // with each click.
        QuestionDetailActivity guest = open("102", false);
        guest.findViewById(R.id.zan_icon_iv).performClick();
        assertTrue(JiaKaoTongApplication.getFavoriteCache().isFavorite("102"));
        assertTrue(guest.findViewById(R.id.zan_icon_iv).isSelected());

        TestServer.signIn("1002");
        QuestionDetailActivity page = open("102", false);
        View favourite = page.findViewById(R.id.zan_icon_iv);
        favourite.performClick();
        TestServer.waitFor(() -> favourite.isSelected());
        assertEquals(1, count("favorites", "tid", "102"));
        favourite.performClick();
        TestServer.waitFor(() -> !favourite.isSelected());
        assertEquals(0, count("favorites", "tid", "102"));
    }

    @Test
    public void likesAReplyAndTakesTheLikeBack() {
        TestServer.signIn("1002");
        QuestionDetailActivity page = open("102", false);
        // Each row call builds a new view, so the like count is read from a fresh row after the
        // store has changed.
        row(page, "204").findViewById(R.id.reply_zan).performClick();
        TestServer.waitFor(() -> count("reply_likes", "pid", "204") == 1);
        assertEquals("1", text(row(page, "204"), R.id.reply_zan));
        row(page, "204").findViewById(R.id.reply_zan).performClick();
        TestServer.waitFor(() -> count("reply_likes", "pid", "204") == 0);
        assertEquals("0", text(row(page, "204"), R.id.reply_zan));
    }

    @Test
    public void theAuthorAdoptsAnAnswerThatFewerLikedAfterBeingWarned() {
        // uid 1003 likes reply 205, so 205 has more likes than 204. Adopting 204 then raises a
        // warning dialog, and the adoption happens only after it is confirmed.
        TestServer.put("reply_likes", "{\"uid\":\"1003\",\"pid\":\"205\"}");
        TestServer.signIn("1001");
        QuestionDetailActivity page = open("102", false);
        assertEquals("采纳", text(row(page, "204"), R.id.reply_good_answer));
        row(page, "204").findViewById(R.id.reply_good_answer).performClick();
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        confirm();
        // The adopted reply moves to the top, and the topic's good_answer becomes "1". The rank
        // record for period 1 of uid 1003, whom the ban test shows as 204's author, then reads 7
        // adopts.
        TestServer.waitFor(() -> "204".equals(rows(page).get(0)));
        assertTrue(Store.is(server.store().find("topics", "tid", "102"), "good_answer", "1"));
        assertEquals("已采纳", text(row(page, "204"), R.id.reply_good_answer));
        assertEquals(7, server.store().list("question_ranks", r -> Store.is(r, "uid", "1003") && Store.is(r, "period", "1"))
                .get(0).get("adopts").getAsInt());
    }

    private int flags(String tid) {
        // The topic's type string is parsed so its bits can be tested.
        return Integer.parseInt(server.store().find("topics", "tid", tid).get("type").getAsString());
    }

    /** A manager's action on the topic, from the bar under it once the screen offers it, confirmed. */
    private static void manage(Activity page, int action, String label) {
        // Opens the bottom menu again until the item at that position carries the expected label.
        // The labels change only after the topic reloads, for example 置顶 becomes 取消置顶. Every try
        // opens a new dialog, and pick always uses the latest one.
        TestServer.waitFor(() -> {
            page.findViewById(R.id.bottom_more).performClick();
            return label.equals(listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getAdapter().getItem(action));
        });
        pick(action);
        confirm();
    }

    @Test
    public void aManagerPinsMarksAndLocksTheTopicAndTakesEachBack() {
        TestServer.signIn("1004");
        QuestionDetailActivity page = open("102", false);
        manage(page, 0, "置顶");
        // The pin action is checked by bit 1, the highlight by bit 8, and the lock by the reply
        // box being disabled.
        TestServer.waitFor(() -> (flags("102") & 1) != 0);
        manage(page, 1, "加精");
        TestServer.waitFor(() -> (flags("102") & 8) != 0);
        manage(page, 5, "锁定话题");
        TestServer.waitFor(() -> !page.findViewById(R.id.send_input_et).isEnabled());
        // After all three actions the type is 0x100|0x20|8|1, which is 297. After undoing them
        // only 0x100, which is 256, is left, the bit the topic already had.
        assertEquals(0x100 | 0x20 | 8 | 1, flags("102"));

        manage(page, 0, "取消置顶");
        TestServer.waitFor(() -> (flags("102") & 1) == 0);
        manage(page, 1, "取消加精");
        TestServer.waitFor(() -> (flags("102") & 8) == 0);
        manage(page, 5, "解锁话题");
        TestServer.waitFor(() -> page.findViewById(R.id.send_input_et).isEnabled());
        assertEquals(0x100, flags("102"));
    }

    @Test
    public void aManagerLiftsTheAuthorsBanThenDeletesTheTopicBanningTheAuthor() {
        // A ban of the author 1001 in forum 2 makes menu position 4 lift the ban. Once the store
        // has no ban, the same position reads "删除并关小黑屋". pick(4) and then pick(1) delete the topic
        // and ban the author for "灌水".
        TestServer.put("bans", "{\"uid\":\"1001\",\"fid\":\"2\"}");
        TestServer.signIn("1004");
        QuestionDetailActivity page = open("102", false);
        page.findViewById(R.id.bottom_more).performClick();
        pick(4);
        TestServer.waitFor(() -> count("bans", "uid", "1001") == 0);

        TestServer.waitFor(() -> {
            page.findViewById(R.id.bottom_more).performClick();
            return "删除并关小黑屋".equals(listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getAdapter().getItem(4));
        });
        pick(4);
        pick(1);
        TestServer.waitFor(page::isFinishing);
        assertEquals(0, count("topics", "tid", "102"));
        assertEquals("灌水", server.store().find("bans", "uid", "1001").get("reason").getAsString());
    }

    @Test
    public void deletesAnOwnReplyFromEitherList() {
        // Two replies by the author himself. Deleting 301 from the floors sets its type to "1" in
        // the store and leaves the record there.
        reply("300", "102", "1001");
        reply("301", "102", "1001");
        TestServer.signIn("1001");
        QuestionDetailActivity page = open("102", false);
        row(page, "301").findViewById(R.id.reply_delete).performClick();
        confirm();
        TestServer.waitFor(() -> !rows(page).contains("301"));
        assertEquals("1", server.store().find("replies", "pid", "301").get("type").getAsString());

        page.findViewById(R.id.single_topic_more).performClick();
        pick(6);
        TestServer.waitFor(() -> adapter(page) instanceof TieAdapter && rows(page).equals(java.util.Arrays.asList("300")));
        row(page, "300").findViewById(R.id.reply_delete).performClick();
        confirm();
        // In the author's list, deleting the only reply leaves a placeholder whose pid is "-2".
        // Its row is a bare TextView saying the author has not replied yet.
        TestServer.waitFor(() -> rows(page).equals(java.util.Arrays.asList("-2")));
        assertEquals("楼主还没有回复", ((TextView) row(page, "-2")).getText().toString());
    }

    private static String started(Activity page) {
        return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aManagerDeletesAReplyAndBansItsAuthor() {
        TestServer.signIn("1004");
        QuestionDetailActivity page = open("102", false);
        // A reply's manage menu: pick(1) and then pick(2) delete the reply and ban its author, uid
        // 1003, for "人身攻击", and the reply's type becomes "1".
        row(page, "204").findViewById(R.id.reply_manage).performClick();
        pick(1);
        pick(2);
        TestServer.waitFor(() -> count("bans", "uid", "1003") == 1);
        assertEquals("人身攻击", server.store().find("bans", "uid", "1003").get("reason").getAsString());
        assertEquals("1", server.store().find("replies", "pid", "204").get("type").getAsString());
        TestServer.waitFor(() -> !rows(page).contains("204"));
    }

    @Test
    public void theAuthorEditsTheQuestionUnlessItIsLocked() {
        TestServer.signIn("1001");
        QuestionDetailActivity page = open("102", false);
        page.findViewById(R.id.bottom_more).performClick();
        pick(0);
        // The editor starts only after an asynchronous step, so the test waits for the intent to
        // be recorded.
        TestServer.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(ForumSendTopicActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("102", edit.getStringExtra("tid"));

        // 288 is 0x100|0x20, the lock bit set as in the manager test. The same menu item then
        // toasts that the topic is locked and does not start the editor.
        server.store().change("topics", "tid", "102", t -> t.addProperty("type", "288"));
        page.findViewById(R.id.bottom_more).performClick();
        pick(0);
        TestServer.waitFor(() -> "该话题已锁定，不能编辑".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportsTheQuestionAndAReplyForAReason() {
        TestServer.signIn("1002");
        QuestionDetailActivity page = open("102", false);
        page.findViewById(R.id.single_topic_more).performClick();
        // Item 9 of the top menu reports the question, and reason 0 stores "广告". Clicking a reply
        // row opens its own menu; the looper is idled so that menu's dialog is showing before
        // pick(1) and then pick(3) store "违规内容" for pid 204.
        pick(9);
        pick(0);
        TestServer.waitFor(() -> count("reports", "reason", "广告") == 1);

        row(page, "204").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(1);
        pick(3);
        TestServer.waitFor(() -> count("reports", "pid", "204") == 1);
        assertEquals("违规内容", server.store().find("reports", "pid", "204").get("reason").getAsString());
    }

    @Test
    public void repliesThroughTheReplyBoxAndShowsTheReplyFirst() {
        TestServer.signIn("1002");
        QuestionDetailActivity page = open("102", false);
        page.findViewById(R.id.send_input_et).performClick();
        Intent box = shadowOf(page).getNextStartedActivity();
        // The reply box is built from the intent the send input started. Sending raises the floor
        // count to 3 and puts the new reply first, and the head shows "3 回复".
        SendTopicDialogActivity dialog = Robolectric.buildActivity(SendTopicDialogActivity.class, box).setup().get();
        ((TextView) dialog.findViewById(R.id.send_content)).setText("试试看后视镜");
        dialog.findViewById(R.id.send_button).performClick();
        TestServer.waitFor(() -> rows(page).size() == 3);
        page.findViewById(R.id.head_reply).performClick();
        // The head's reply control offers a choice whose first item starts SendTopicDialogActivity
        // again.
        pick(0);
        assertEquals(SendTopicDialogActivity.class.getName(), started(page));
        String pid = server.store().find("replies", "content", "试试看后视镜").get("pid").getAsString();
        assertEquals(pid, rows(page).get(0));
        assertEquals("3 回复", text(page, R.id.head_posts));

        RecyclerView list = page.findViewById(R.id.tieba_single_listview);
        // Scrolls so that a real holder exists at position 3, unlike the detached rows built by
        // row. Replying from it quotes that floor, whose reply count becomes 1 and whose list
        // holds the new pid.
        list.scrollToPosition(3);
        TestServer.waitFor(() -> list.findViewHolderForAdapterPosition(3) != null);
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.reply_reply).performClick();
        SendTopicDialogActivity quoting = Robolectric.buildActivity(SendTopicDialogActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ((TextView) quoting.findViewById(R.id.send_content)).setText("谢谢");
        quoting.findViewById(R.id.send_button).performClick();
        TestServer.waitFor(() -> ((Floors) item(page, 3)).getNum() == 1);
        assertEquals(server.store().find("replies", "content", "谢谢").get("pid").getAsString(), ((Floors) item(page, 3)).getList().get(0));
    }

    @Test
    public void signedOutActionsAskToSignInAndGoOnAfterIt() {
        // Signed out, the reply box, the topic like, a reply like and the more menu each start
        // SignInActivity.
        QuestionDetailActivity page = open("102", false);
        page.findViewById(R.id.send_input_et).performClick();
        assertEquals(SignInActivity.class.getName(), started(page));
        page.findViewById(R.id.bottom_zan).performClick();
        assertEquals(SignInActivity.class.getName(), started(page));
        row(page, "204").findViewById(R.id.reply_zan).performClick();
        assertEquals(SignInActivity.class.getName(), started(page));
        page.findViewById(R.id.bottom_more).performClick();
        assertEquals(SignInActivity.class.getName(), started(page));

        TestServer.signIn("1002");
        // After sign-in, the login broadcast resumes the reply like that was waiting, which shows
        // as a reply_likes record. sendBroadcast is asynchronous, hence the wait.
        LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent(SignInActivity.ACTION_LOGIN_SUCCESS));
        TestServer.waitFor(() -> count("reply_likes", "pid", "204") == 1);
        // A synchronous broadcast of action_topic_remove closes the screen at once.
        LocalBroadcastManager.getInstance(page).sendBroadcastSync(new Intent("action_topic_remove"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void opensATopicThatIsAQuestionAsOneAndAnArticleAsAnArticle() {
        // Opened as a topic, question 102 restarts itself as a question screen and finishes. Topic
        // 101 goes to InformationDetailActivity, and a missing topic shows a dialog and finishes
        // once two seconds of looper time pass.
        QuestionDetailActivity asTopic = start("102", true);
        TestServer.waitFor(asTopic::isFinishing);
        Intent question = shadowOf(asTopic).getNextStartedActivity();
        assertEquals("102", question.getStringExtra(QuestionDetailActivity.TAG_TIEZI_ID));
        assertEquals(QuestionDetailActivity.class.getName(), question.getComponent().getClassName());

        QuestionDetailActivity article = start("101", false);
        TestServer.waitFor(article::isFinishing);
        assertEquals(InformationDetailActivity.class.getName(), started(article));

        QuestionDetailActivity missing = start("999", false);
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(missing.isFinishing());
    }

    @Test
    public void showsTheKeptQuestionWhenTheServerFails() {
        // The first open keeps the question on the device. With the server failing, a fresh start
        // still fills the header from what was kept.
        open("102", false);
        TestServer.fail(true);
        QuestionDetailActivity page = start("102", false);
        TestServer.waitFor(() -> adapter(page) != null && adapter(page).getItemCount() > 0 && text(((View) item(page, 0)), R.id.head_title).length() > 0);
        assertEquals("倒车入库总压线怎么办？", text((View) item(page, 0), R.id.head_title));
    }

    @Test
    public void likesATopicFromTheSendBarAndOtherPagesOfItHear() {
        // Topic 120 by uid 1002 is opened twice. A like from one screen's send bar raises the
        // bottom count on the other as well.
        TestServer.put("topics", "{\"tid\":\"120\",\"fid\":\"2\",\"uid\":\"1002\",\"title\":\"练车打卡\",\"content\":\"第三天\",\"type\":\"0\"}");
        TestServer.signIn("1001");
        QuestionDetailActivity other = open("120", true);
        QuestionDetailActivity page = open("120", true);
        page.findViewById(R.id.zan_icon).performClick();
        TestServer.waitFor(() -> count("topic_likes", "tid", "120") == 1);
        TestServer.waitFor(() -> "1".equals(text(page, R.id.bottom_zan)));
        assertEquals("1", text(other, R.id.bottom_zan));
    }

    @Test
    public void showsTheTopicsPicturesAndKeepsWhatTheViewerHandsBack() {
        // A topic with one picture. Returning "[]" from the photo viewer under RESULT_PHOTOS
        // empties the header's pictures.
        TestServer.put("topics", "{\"tid\":\"120\",\"fid\":\"2\",\"uid\":\"1002\",\"title\":\"看图\",\"content\":\"库角\",\"type\":\"256\","
                + "\"img\":[{\"url\":\"http://images.example/a.jpg\",\"thumb\":\"http://images.example/a_s.jpg\"}]}");
        QuestionDetailActivity page = open("120", false);
        ViewGroup images = page.findViewById(R.id.head_images);
        images.getChildAt(0).performClick();
        Intent photos = shadowOf(page).getNextStartedActivity();
        assertEquals(ForumShowPhotoActivity.class.getName(), photos.getComponent().getClassName());
        shadowOf(page).receiveResult(photos, Activity.RESULT_OK, new Intent().putExtra(ForumShowPhotoActivity.RESULT_PHOTOS, "[]"));
        assertEquals(0, images.getChildCount());
    }

    @Test
    public void aStudyQuestionListsItsRepliesOneAfterAnother() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // This form of enter, with the leading true and "2", lists the replies flat in a
        // TieAdapter: two rows, with 205 first.
        QuestionDetailActivity.enter(caller, true, "102", "2", null, null, false);
        QuestionDetailActivity page = Robolectric.buildActivity(QuestionDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TestServer.waitFor(() -> adapter(page) instanceof TieAdapter && rows(page).size() == 2);
        assertEquals("205", rows(page).get(0));
    }

    @Test
    public void repliesToAReplyOfAStudyQuestionNamingItsAuthor() {
        // Signed in as uid 1003, replying to 205 starts the box with quote_pid 205 and the reply
        // author's nickname as the hint.
        TestServer.signIn("1003");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QuestionDetailActivity.enter(caller, true, "102", "2", null, null, false);
        QuestionDetailActivity page = Robolectric.buildActivity(QuestionDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TestServer.waitFor(() -> adapter(page) instanceof TieAdapter && rows(page).size() == 2);
        row(page, "205").findViewById(R.id.reply_reply).performClick();
        Intent box = shadowOf(page).getNextStartedActivity();
        assertEquals("205", box.getStringExtra("quote_pid"));
        assertEquals("驾考达人", box.getStringExtra("hint"));
    }

    @Test
    public void sharesWithTheServersSettingsForTheChannelOrCopiesTheLink() {
        // Share settings for one channel are stored in KVHelper under share_info_tag. Share item 0
        // takes its title from those settings and item 1 uses the question's title. Item 5 copies
        // a link ending in /topic/102 to the clipboard.
        KVHelper.getInstance().addValue("share_info_tag", "{\"plate_post_scene\":{\"wechat_share_info\":{\"type\":\"2\","
                + "\"image_type\":\"0\",\"title\":\"学车问答\",\"url\":\"https://share.example/q\"}}}");
        QuestionDetailActivity page = open("102", false);
        page.findViewById(R.id.single_topic_more).performClick();
        pick(0);
        assertEquals("学车问答", ShareSender.getLastContent().getString("title"));
        page.findViewById(R.id.single_topic_more).performClick();
        pick(1);
        assertEquals("倒车入库总压线怎么办？", ShareSender.getLastContent().getString("title"));
        page.findViewById(R.id.single_topic_more).performClick();
        pick(5);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/topic/102"));
    }
}
