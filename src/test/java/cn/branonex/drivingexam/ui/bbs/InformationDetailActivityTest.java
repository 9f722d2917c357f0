/*
 * Robolectric tests of InformationDetailActivity against the stub server. The screen shows an
 * article in a WebView, with its topic's likes and favourite state and a paged list of replies
 * beneath. The helpers open the screen by article or topic id, read the reply models between the
 * list's header and footer, build a reply's row to click inside it, and count stored records to
 * see what each action wrote. Tests cover paging and its failure, other article types that forward
 * elsewhere, liking, favouriting, voting, replying through the reply box, adopting an answer,
 * deleting and banning, sign-in prompts, sharing, and reply photos.
 */
package cn.branonex.drivingexam.ui.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.model.chelun.ReplyToMeModel;
import cn.branonex.drivingexam.ui.bbs.forum.ForumShowPhotoActivity;
import cn.branonex.drivingexam.ui.bbs.forum.ForumSingleActivity;
import cn.branonex.drivingexam.ui.bbs.forum.SendTopicDialogActivity;
import cn.branonex.drivingexam.widget.LoadMoreListView;
import cn.branonex.stubserver.StubServer;
import cn.branonex.stubserver.Store;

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
public class InformationDetailActivityTest {

    /**
     * Kept so tests can edit seeded records and count what actions stored.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.use();
    }

    /**
     * Either infoId or tid may be null; isNew selects the newer article layout.
     */
    private static InformationDetailActivity open(String infoId, String tid, boolean isNew) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InformationDetailActivity.start(caller, infoId, tid, isNew);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
    }

    /** Article 501, once its topic (101) and replies are in. */
    private static InformationDetailActivity openLoaded() {
        InformationDetailActivity page = open("501", null, false);
        // Waits on both the like count and the two top-level replies, since either can be filled
        // before the other.
        TestServer.waitFor(() -> !text(page, R.id.zan_tv).isEmpty() && replies(page).size() == 2);
        return page;
    }


    private int count(String kind, String field, String value, String uid) {
        // Counts stored records of a kind whose field equals the value, narrowed to one user's uid
        // unless uid is null.
        return server.store().list(kind, r -> Store.is(r, field, value) && (uid == null || Store.is(r, "uid", uid))).size();
    }

    private static List<ReplyToMeModel> replies(Activity activity) {
        ListView list = activity.findViewById(R.id.information_reply_listview);
        List<ReplyToMeModel> replies = new ArrayList<>();
        // Skips header and footer positions, so index 0 is the first reply row and floors nested
        // in a reply are not counted.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            replies.add((ReplyToMeModel) list.getItemAtPosition(i));
        }
        return replies;
    }

    /** The row of a reply as the list draws it. */
    private static View row(Activity activity, String pid) {
        // Returns a view newly built by the adapter for that reply, not the one on screen, so
        // clicks on it run the listeners bound for that item. An unknown pid fails the test.
        ListView list = activity.findViewById(R.id.information_reply_listview);
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            if (pid.equals(((ReplyToMeModel) list.getItemAtPosition(i)).getPid())) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + pid);
    }

    /** Puts count plain replies to topic 101, the newest last. */
    private static void putReplies(int count) {
        // Pids run up from 300 and contents are numbered from 0, so 24 replies end with content
        // 23, which the list shows first.
        for (int i = 0; i < count; i++) {
            TestServer.put("replies", "{\"pid\":\"" + (300 + i) + "\",\"tid\":\"101\",\"uid\":\"1002\",\"content\":\"第" + i + "条\",\"type\":\"0\"}");
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Lets the screen's animations run to their end. */
    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void pick(int position) {
        // The chooser dialogs opened by reply manage list their actions in android.R.id.list. A
        // null view is passed, so the item listener must not rely on it.
        ListView list = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        list.performItemClick(null, position, position);
    }

    private static void confirm() {
        // Presses the positive button of the latest AlertDialog, which is the delete confirmation
        // in deletesAnOwnReply.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String html(Activity page) {
        // A lambda over this interface re-reads the WebView shadow on every check, so the wait
        // sees data loaded after it started.
        ShadowWebViewData data = () -> shadowOf((WebView) page.findViewById(R.id.information_detail_webview)).getLastLoadDataWithBaseURL();
        TestServer.waitFor(() -> data.get() != null);
        return data.get().data;
    }

    private interface ShadowWebViewData {
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL get();
    }

    @Test
    public void showsTheArticleAndPagesItsReplies() {
        putReplies(24);
        InformationDetailActivity page = open("501", null, false);
        TestServer.waitFor(() -> replies(page).size() == 20);
        assertTrue(html(page).contains("错题刷三遍"));
        // The heading counts 27: the 24 added replies plus the seeded 201, 202 and 203. The first
        // page holds 20 rows, newest first.
        assertEquals("全部评论(27)", text(page, R.id.tvAllCommentsCount));
        assertEquals("第23条", replies(page).get(0).getContent());

        LoadMoreListView list = page.findViewById(R.id.information_reply_listview);
        // Calls onScroll as if the last row were in view, which makes the list ask for the next
        // page; afterwards all 26 top-level replies are listed.
        list.onScroll(list, 0, list.getCount(), list.getCount());
        TestServer.waitFor(() -> replies(page).size() == 26);
        ReplyToMeModel last = replies(page).get(25);
        assertEquals("201", last.getPid());
        // 203 comes back nested as the first floor entry of 201, the oldest row, not as a row of
        // its own.
        assertEquals("203", last.floors.list_real_data.get(0).getPid());
    }

    @Test
    public void aReplyPageTheServerFailsEndsTheList() {
        putReplies(24);
        InformationDetailActivity page = open("501", null, false);
        TestServer.waitFor(() -> replies(page).size() == 20);

        // Only the second page fails: the first 20 rows stay, and the load-more spinner ends
        // hidden.
        TestServer.fail(true);
        LoadMoreListView list = page.findViewById(R.id.information_reply_listview);
        list.onScroll(list, 0, list.getCount(), list.getCount());
        TestServer.waitFor(() -> list.findViewById(R.id.load_more_progress).getVisibility() == View.GONE);
        assertEquals(20, replies(page).size());
    }

    @Test
    public void opensByTopicIdAndSaysWhenTheTopicHasNoArticle() {
        // Opened by topic id alone; topic 103 has an article, while topic 102 has none and gets a
        // toast.
        InformationDetailActivity page = open(null, "103", false);
        assertTrue(html(page).contains("安全文明驾驶"));

        open(null, "102", false);
        TestServer.waitFor(() -> "数据不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void articlesOfOtherKindsOpenAsTheTopicOrTheSourcePage() {
        // Articles of type 2 and 3 are not shown here. The screen finishes and forwards to the
        // topic screen or to the article's src_url in a web screen.
        TestServer.put("articles", "{\"articleid\":\"509\",\"tid\":\"103\",\"type\":\"2\",\"content\":\"x\",\"view_count\":0}");
        TestServer.put("articles", "{\"articleid\":\"510\",\"tid\":\"103\",\"type\":\"3\",\"src_url\":\"https://news.example/1\",\"content\":\"x\",\"view_count\":0}");
        InformationDetailActivity topic = open("509", null, false);
        TestServer.waitFor(topic::isFinishing);
        Intent single = shadowOf(topic).getNextStartedActivity();
        assertEquals(ForumSingleActivity.class.getName(), single.getComponent().getClassName());
        assertEquals("103", single.getStringExtra(ForumSingleActivity.TAG_TIEZI_ID));

        InformationDetailActivity outside = open("510", null, false);
        TestServer.waitFor(outside::isFinishing);
        assertEquals("https://news.example/1", shadowOf(outside).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void playsTheVideoShowsTheLockAndOpensLinksInTheWebScreen() {
        server.store().change("articles", "articleid", "501", a -> a.add("video",
                com.google.gson.JsonParser.parseString("[\"http://videos.example/a.mp4\"]")));
        // The topic type is set to this combined flag value, for which the screen is expected to
        // hide the toolbar, show the lock layout and disable the input box while the video player
        // shows.
        server.store().change("topics", "tid", "101", t -> t.addProperty("type", String.valueOf(1024 | 0x20)));
        InformationDetailActivity page = openLoaded();
        assertEquals(View.VISIBLE, page.findViewById(R.id.main_video_player).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.abs_toolbar_container).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.lock_layout).getVisibility());
        assertFalse(page.findViewById(R.id.send_input_et).isEnabled());

        WebView web = page.findViewById(R.id.information_detail_webview);
        // Calls the WebView client directly as a tapped link would, and the web screen is expected
        // to start with that URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example/2");
        assertEquals("https://news.example/2", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void reloadsTheTopicWhenTheUserSignsIn() {
        // The favourite belongs to 1001, so the page opened signed out shows it as not favourited
        // until the login broadcast makes it reload.
        TestServer.put("favorites", "{\"uid\":\"1001\",\"type\":\"1\",\"tid\":\"101\"}");
        InformationDetailActivity page = openLoaded();
        assertEquals("收藏", text(page, R.id.tvFavourite));
        TestServer.signIn("1001");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(page)
                .sendBroadcast(new Intent(SignInActivity.ACTION_LOGIN_SUCCESS));
        TestServer.waitFor(() -> "已收藏".equals(text(page, R.id.tvFavourite)));
    }

    @Test
    public void newStyleArticleShowsItsCoachReadsPicksAndSelectedComments() {
        // Besides the article, the newer layout fills selected comments and hot recommendations,
        // so both are waited for.
        InformationDetailActivity page = open("501", null, true);
        // The hot recommendations come in a request of their own.
        TestServer.waitFor(() -> page.findViewById(R.id.selectedComments).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.hotRecommendView).getVisibility() == View.VISIBLE);
        assertEquals("科目一高效复习法", text(page, R.id.tv_title));
        assertEquals("李教练", text(page, R.id.tv_nickname));
        assertEquals("阅读 121", text(page, R.id.tv_read_count));
        assertEquals(View.GONE, page.findViewById(R.id.old_good_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.hotRecommendView).getVisibility());

        page.findViewById(R.id.btn_follow).performClick();
        // The follow button opens a screen for the article's author, uid 1003.
        assertEquals("1003", shadowOf(page).getNextStartedActivity().getStringExtra("extra_uid"));
    }

    @Test
    public void likesAndUnlikesTheTopicAndAReply() {
        TestServer.signIn("1001");
        InformationDetailActivity page = openLoaded();
        // The seeded topic has one like. A like from 1001 is stored, and after the animation
        // frames the count reads 2.
        assertEquals("1", text(page, R.id.zan_tv));
        page.findViewById(R.id.zan_tv).performClick();
        TestServer.waitFor(() -> count("topic_likes", "tid", "101", "1001") == 1);
        frames();
        assertEquals("2", text(page, R.id.zan_tv));

        // The row view is built once and read again after the click, so it shows the reply's
        // updated like count.
        View reply = row(page, "202");
        reply.findViewById(R.id.reply_zan).performClick();
        TestServer.waitFor(() -> count("reply_likes", "pid", "202", "1001") == 1);
        frames();
        assertEquals("1", text(reply, R.id.reply_zan));
        // A second click on the same row removes the like from the server.
        reply.findViewById(R.id.reply_zan).performClick();
        TestServer.waitFor(() -> count("reply_likes", "pid", "202", "1001") == 0);
    }

    @Test
    public void favouritesOnTheServerWhenSignedInAndOnTheDeviceWhenNot() {
        // Signed out, the favourite is kept only by the app's FavoriteManager, and the label
        // changes at once without a request.
        InformationDetailActivity guest = openLoaded();
        guest.findViewById(R.id.wx_fav_view).performClick();
        assertTrue(JiaKaoTongApplication.getFavoriteManager().isFavorite("101"));
        assertEquals("已收藏", text(guest, R.id.tvFavourite));

        TestServer.signIn("1001");
        InformationDetailActivity page = openLoaded();
        // Signed in, the label follows the server, which holds no favourite for 1001, even though
        // the device kept one from the guest step.
        assertEquals("收藏", text(page, R.id.tvFavourite));
        page.findViewById(R.id.wx_fav_view).performClick();
        TestServer.waitFor(() -> "已收藏".equals(text(page, R.id.tvFavourite)));
        assertEquals(1, count("favorites", "tid", "101", "1001"));
        page.findViewById(R.id.wx_fav_view).performClick();
        TestServer.waitFor(() -> "收藏".equals(text(page, R.id.tvFavourite)));
        assertEquals(0, count("favorites", "tid", "101", "1001"));
    }

    @Test
    public void theBottomFavouriteIconFavouritesWithoutLiking() {
        TestServer.signIn("1001");
        InformationDetailActivity page = openLoaded();
        page.findViewById(R.id.zan_icon_iv).performClick();
        TestServer.waitFor(() -> "已收藏".equals(text(page, R.id.tvFavourite)));
        frames();
        assertEquals(1, count("favorites", "tid", "101", "1001"));
        // The bottom icon stores a favourite but no like, and the like count stays at the seeded
        // 1.
        assertEquals(0, count("topic_likes", "tid", "101", "1001"));
        assertEquals("1", text(page, R.id.zan_tv));
    }

    @Test
    public void votesTheArticleUsefulThenNotUseful() {
        TestServer.signIn("1001");
        InformationDetailActivity page = open("501", null, true);
        TestServer.waitFor(() -> "阅读 121".equals(text(page, R.id.tv_read_count)));
        page.findViewById(R.id.tv_useful).performClick();
        // Useful stores support 2 and not useful support 1. Switching replaces the earlier vote,
        // so no support 2 record is left for 1001.
        TestServer.waitFor(() -> count("supports", "support", "2", "1001") == 1);
        TestServer.waitFor(() -> ((TextView) page.findViewById(R.id.tv_useful)).getCurrentTextColor() == page.getResources().getColor(R.color.app_blue));
        page.findViewById(R.id.tv_no_useful).performClick();
        TestServer.waitFor(() -> count("supports", "support", "1", "1001") == 1);
        assertEquals(0, count("supports", "support", "2", "1001"));
    }

    @Test
    public void repliesThroughTheReplyBox() {
        TestServer.signIn("1002");
        InformationDetailActivity page = openLoaded();
        // Tapping the input box opens SendTopicDialogActivity to write the reply instead of typing
        // in place.
        page.findViewById(R.id.send_input_et).performClick();
        Intent box = shadowOf(page).getNextStartedActivity();
        SendTopicDialogActivity draft = Robolectric.buildActivity(SendTopicDialogActivity.class, box).setup().get();
        ((TextView) draft.findViewById(R.id.send_content)).setText("草稿");
        draft.onBackPressed();
        // Backing out of the box returns the unfinished text as its result, which the page copies
        // into its input box.
        shadowOf(page).receiveResult(box, shadowOf(draft).getResultCode(), shadowOf(draft).getResultIntent());
        assertEquals("草稿", text(page, R.id.send_input_et));

        // A second box is built from the same intent; sending stores the reply and finishes the
        // box.
        SendTopicDialogActivity dialog = Robolectric.buildActivity(SendTopicDialogActivity.class, box).setup().get();
        ((TextView) dialog.findViewById(R.id.send_content)).setText("我也来说两句");
        dialog.findViewById(R.id.send_button).performClick();
        TestServer.waitFor(dialog::isFinishing);

        assertEquals(1, count("replies", "content", "我也来说两句", "1002"));
        TestServer.waitFor(() -> replies(page).size() == 3);
        assertEquals("我也来说两句", replies(page).get(0).getContent());
        // The new reply goes to the top of the list. The count 4 adds it to the three seeded
        // replies, counting the floor 203.
        assertEquals("4", text(page, R.id.reply_tv));
    }

    @Test
    public void theQuestionsAuthorAdoptsAnAnswer() {
        // Article 503 belongs to topic 102, a question posted by 1001, so its author sees adoption
        // on the reply buttons.
        TestServer.put("articles", "{\"articleid\":\"503\",\"tid\":\"102\",\"type\":\"1\",\"content\":\"<p>问答</p>\",\"view_count\":0}");
        TestServer.signIn("1001");
        InformationDetailActivity page = open("503", null, false);
        TestServer.waitFor(() -> replies(page).size() == 2);
        // For the question's author, the reply's like button adopts the answer. 204 is marked as
        // the good answer on both topic and reply and moves to the top, and no like is stored.
        row(page, "204").findViewById(R.id.reply_zan).performClick();
        TestServer.waitFor(() -> "204".equals(replies(page).get(0).getPid()));
        assertEquals(1, count("topics", "good_answer", "1", "1001"));
        assertEquals(1, count("replies", "good_answer", "1", "1003"));
        assertEquals(View.VISIBLE, row(page, "204").findViewById(R.id.reply_good_answer).getVisibility());
        assertEquals(0, count("reply_likes", "pid", "204", "1001"));
    }

    @Test
    public void deletesAnOwnReply() {
        TestServer.signIn("1001");
        InformationDetailActivity page = openLoaded();
        View own = row(page, "201");
        // On the author's own reply the manage button is hidden and delete is offered. Confirming
        // stores the reply with type 1 and drops the reply count from 3 to 2.
        assertEquals(View.GONE, own.findViewById(R.id.reply_manage).getVisibility());
        own.findViewById(R.id.reply_delete).performClick();
        confirm();
        TestServer.waitFor(() -> replies(page).size() == 1);
        assertEquals(1, count("replies", "type", "1", "1001"));
        assertEquals("2", text(page, R.id.reply_tv));
    }

    @Test
    public void aManagerDeletesWithABanAndLiftsTheBan() {
        TestServer.signIn("1003");
        InformationDetailActivity page = openLoaded();
        // As manager 1003: the first pick takes the second action of the manage dialog, the second
        // takes the first entry of the dialog that follows. Together they delete 202 and ban its
        // author 1002 in forum 1.
        row(page, "202").findViewById(R.id.reply_manage).performClick();
        pick(1);
        pick(0);
        TestServer.waitFor(() -> count("bans", "fid", "1", "1002") == 1);
        assertEquals(1, count("replies", "type", "1", "1002"));
        // While the author is banned, the deleted reply's content shows the ban message.
        TestServer.waitFor(() -> "此用户被关小黑屋中".equals(replies(page).get(0).getContent()));

        // Managing the same row again, the second action now lifts the ban.
        row(page, "202").findViewById(R.id.reply_manage).performClick();
        pick(1);
        TestServer.waitFor(() -> count("bans", "fid", "1", "1002") == 0);
    }

    @Test
    public void aSubManagerMayDeleteButNotBan() {
        TestServer.signIn("1002");
        InformationDetailActivity page = openLoaded();
        row(page, "201").findViewById(R.id.reply_manage).performClick();
        ListView actions = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        // User 1002 is offered a single action, delete, which the two picks confirm on 201 without
        // storing any ban.
        assertEquals(1, actions.getCount());
        pick(0);
        pick(0);
        TestServer.waitFor(() -> count("replies", "type", "1", "1001") == 1);
        assertEquals(0, server.store().list("bans", b -> true).size());
    }

    @Test
    public void signedOutActionsAskToSignIn() {
        InformationDetailActivity page = openLoaded();
        page.findViewById(R.id.zan_tv).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        row(page, "201").findViewById(R.id.reply_zan).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.send_input_et).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Each signed-out action starts sign-in instead of writing, so only the one seeded topic
        // like is stored.
        assertEquals(1, server.store().list("topic_likes", l -> true).size());
    }

    @Test
    public void sharesToWeChatAndCountsTheShare() {
        InformationDetailActivity page = open("501", null, true);
        TestServer.waitFor(() -> "阅读 121".equals(text(page, R.id.tv_read_count)));
        page.findViewById(R.id.wx_view).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The shared link ends with the article id, and the share is also counted on the server.
        assertTrue(ShareSender.getLastContent().getString("url").endsWith("/kjz/501"));
        TestServer.waitFor(() -> count("share_stats", "articleid", "501", null) == 1);
    }

    @Test
    public void opensAReplysPhotos() {
        // A reply of 1002 with one picture, which its row shows as a child of reply_images.
        TestServer.put("replies", "{\"pid\":\"210\",\"tid\":\"101\",\"uid\":\"1002\",\"content\":\"看图\",\"type\":\"0\","
                + "\"img\":[{\"url\":\"http://images.example/a.jpg\",\"thumb\":\"http://images.example/a_s.jpg\"}]}");
        InformationDetailActivity page = open("501", null, false);
        TestServer.waitFor(() -> replies(page).size() == 3);
        android.view.ViewGroup images = row(page, "210").findViewById(R.id.reply_images);
        images.getChildAt(0).performClick();
        Intent photos = shadowOf(page).getNextStartedActivity();
        assertEquals(ForumShowPhotoActivity.class.getName(), photos.getComponent().getClassName());
        // The thumbnail address travels in the photos extra handed to the viewer.
        assertTrue(photos.getStringExtra(ForumShowPhotoActivity.EXTRA_PHOTOS).contains("a_s.jpg"));

        // The viewer hands back the pictures it was left with: none here.
        shadowOf(page).receiveResult(photos, Activity.RESULT_OK, new Intent().putExtra(ForumShowPhotoActivity.RESULT_PHOTOS, "[]"));
        // The row rebuilt after the result draws no pictures.
        assertEquals(0, row(page, "210").<android.view.ViewGroup>findViewById(R.id.reply_images).getChildCount());
    }
}
