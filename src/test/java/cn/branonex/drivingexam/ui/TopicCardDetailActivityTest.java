/*
 * Exercises TopicCardDetailActivity against TestServer. A tag id goes in through start(), the
 * topic list fills the ListView, and the publish button leads to ForumSendTopicActivity carrying
 * the forum and tag ids. A topic that was just sent reaches the screen through two DataCache
 * entries plus a local broadcast, and it must be gone from the cache once the activity is
 * destroyed. The other tests cover recreation, a tag whose forum id is empty, and an unknown tag.
 * Every test calls TestServer.use() first.
 */
package cn.branonex.drivingexam.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;
import cn.branonex.drivingexam.ui.bbs.forum.ForumSendTopicActivity;
import cn.branonex.drivingexam.utils.DataCache;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TopicCardDetailActivityTest {

    @Before
    public void setUp() {
        TestServer.use();
    }

    /**
     * Returns the controller rather than the activity, so tests can drive lifecycle steps such as
     * recreate() or pause().stop().destroy().
     */
    private static ActivityController<TopicCardDetailActivity> open(String tagId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TopicCardDetailActivity.start(caller, tagId);
        return Robolectric.buildActivity(TopicCardDetailActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
    }

    /**
     * Gets the row straight from the adapter with no convertView, so the title can be read even
     * when the list has not been laid out.
     */
    private static String title(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.row_title)).getText().toString();
    }

    @Test
    public void showsTheTagsTopicsAndJoinsItsForumsDiscussion() {
        ActivityController<TopicCardDetailActivity> controller = open("11");
        TopicCardDetailActivity cards = controller.get();
        ListView list = cards.findViewById(R.id.topic_card_list);
        // Tag 11 starts with exactly one topic, so the list settles at one row.
        TestServer.waitFor(() -> list.getCount() == 1);
        assertEquals("科目一易错题整理好了", title(list, 0));
        View publish = cards.findViewById(R.id.tv_publish_commit);
        assertEquals(View.VISIBLE, publish.getVisibility());
        publish.performClick();
        Intent send = shadowOf(cards).getNextStartedActivity();
        assertEquals(ForumSendTopicActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("1", send.getStringExtra("fid"));
        assertEquals("11", send.getStringExtra("tag_id"));

        // The topic just sent comes first.
        DataCache.getInstance().put("topics_model", new Gson().fromJson("{\"tid\":\"150\",\"uid\":\"1001\",\"title\":\"我的科目一\"}", ForumTopicModel.class));
        DataCache.getInstance().put("topics_extral_model", new Gson().fromJson("{\"uid\":\"1001\",\"nick\":\"学车小王\"}", UserInfo.class));
        // Sent only after both DataCache entries are stored. The list then grows from one row to
        // two, with the sent topic at index 0.
        LocalBroadcastManager.getInstance(cards).sendBroadcast(new Intent(ForumSendTopicActivity.ACTION_SEND_TOPICS_END));
        TestServer.waitFor(() -> list.getCount() == 2);
        assertEquals("我的科目一", title(list, 0));
        // Taking the activity through to destroy is what empties the cached topic, as the next
        // assertion checks.
        controller.pause().stop().destroy();
        assertEquals(null, DataCache.getInstance().get("topics_model"));
    }

    @Test
    public void aRecreatedScreenShowsTheCardsOnceAndCanPublish() {
        ActivityController<TopicCardDetailActivity> controller = open("11");
        TestServer.waitFor(() -> ((ListView) controller.get().findViewById(R.id.topic_card_list)).getCount() == 1);
        // After recreate() the frame layout must still hold a single child, so what the first
        // instance added is not duplicated on the new one.
        controller.recreate();
        TopicCardDetailActivity cards = controller.get();
        View publish = cards.findViewById(R.id.tv_publish_commit);
        // Waits on the button of the recreated instance, because controller.get() now returns a
        // new activity.
        TestServer.waitFor(() -> publish.getVisibility() == View.VISIBLE);
        assertEquals(1, ((ViewGroup) cards.findViewById(R.id.topic_card_frameLayout)).getChildCount());
    }

    @Test
    public void aTagWithoutItsForumPostsInTheLiveForum() {
        // A forum record with an empty fid that lists tag 99. The publish intent below still
        // carries fid "1", so an empty forum id falls back to forum 1.
        TestServer.put("forums", "{\"fid\":\"\",\"name\":\"x\",\"tags\":[{\"id\":\"99\",\"name\":\"闲聊\"}]}");
        TopicCardDetailActivity cards = open("99").get();
        View publish = cards.findViewById(R.id.tv_publish_commit);
        TestServer.waitFor(() -> publish.getVisibility() == View.VISIBLE);
        // An empty topic list is shown as the invitation tip, and the publish button stays usable.
        assertEquals(getText(cards, R.id.topic_card_tips), "还没有人讨论，来发第一个话题吧");
        publish.performClick();
        assertEquals("1", shadowOf(cards).getNextStartedActivity().getStringExtra("fid"));
    }

    @Test
    public void saysWhenTheTagIsUnknown() {
        // Tag 98 is known to no forum, so the screen shows the not-found tip and hides the publish
        // button.
        TopicCardDetailActivity cards = open("98").get();
        TestServer.waitFor(() -> "话题不存在".equals(getText(cards, R.id.topic_card_tips)));
        assertEquals(View.GONE, cards.findViewById(R.id.tv_publish_commit).getVisibility());
    }

    /**
     * The id passed in names a tips container; the text is read from the tips_text view inside it.
     */
    private static String getText(Activity activity, int tipsId) {
        return ((TextView) activity.findViewById(tipsId).findViewById(R.id.tips_text)).getText().toString();
    }
}
