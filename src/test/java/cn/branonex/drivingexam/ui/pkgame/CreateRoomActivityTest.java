/*
 * Tests CreateRoomActivity, which picks a subject and a duration for a PK room, creates the room
 * on the game server and hands it to PkGameStartActivity. The choices persist in UserManager as
 * pkcourse and pktime, and the offered times and question counts can come from a pkconfig JSON
 * stored there. PKTests helpers connect to the game server and read the started intent. Without a
 * connection, pressing sure triggers a reconnect instead.
 */
package cn.branonex.drivingexam.ui.pkgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.manager.pkgame.PKGameManager;
import cn.branonex.drivingexam.model.pkgame.PKData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateRoomActivityTest {

    @Before
    public void setUp() {
        TestServer.use();
    }

    private static String text(CreateRoomActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void createsARoomOfTheChosenSubjectAndTime() {
        PKTests.connect();
        CreateRoomActivity create = Robolectric.buildActivity(CreateRoomActivity.class).setup().get();
        // Subject 4 with the tvTenMinute option retitles the page and shows 50 questions; both
        // choices are saved, as pkcourse 4 and pktime 3.
        create.findViewById(R.id.tvCourse4).performClick();
        create.findViewById(R.id.tvTenMinute).performClick();
        assertEquals("科四小车PK赛", text(create, R.id.tvTitle));
        assertEquals("共50题", text(create, R.id.tvQueCount));

        create.findViewById(R.id.pk_sure).performClick();
        Intent room = PKTests.started(create);
        PKData data = (PKData) room.getSerializableExtra(PkGameStartActivity.EXTRA_PKDATA);
        assertEquals(1, room.getIntExtra(PkGameStartActivity.EXTRA_MODE, 0));
        // The created room is passed on with mode 1 and a five-character room key, and the create
        // page closes.
        assertEquals(5, data.room_key.length());
        assertEquals(50, data.questions_count);
        assertTrue(create.isFinishing());
        assertEquals(4, UserManager.getInstance().getInt("pkcourse", 1));
        assertEquals(3, UserManager.getInstance().getInt("pktime", 1));
    }

    @Test
    public void offersTheTimesAndCountsOfTheServersConfig() {
        // Times in this config are seconds. With pktime 2 the question count follows key 2, giving
        // 20, while the tvTenMinute label shows key 3's 480 seconds as 8 minutes.
        UserManager.getInstance().putString("pkconfig",
                "{\"times\":{\"1\":120,\"2\":240,\"3\":480},\"quesitons\":{\"1\":10,\"2\":20,\"3\":40}}");
        UserManager.getInstance().putInt("pktime", 2);
        CreateRoomActivity create = Robolectric.buildActivity(CreateRoomActivity.class).setup().get();

        assertEquals("科一小车PK赛", text(create, R.id.tvTitle));
        assertEquals("共20题", text(create, R.id.tvQueCount));
        assertEquals("8分钟", text(create, R.id.tvTenMinute));
    }

    @Test
    public void reconnectsWhenTheGameServerIsNotConnected() {
        // Signed in but never connected, so pressing sure shows the reconnect toast while the
        // manager reconnects in the background.
        PKTests.signIn("1001", "学车小王");
        CreateRoomActivity create = Robolectric.buildActivity(CreateRoomActivity.class).setup().get();
        create.findViewById(R.id.pk_sure).performClick();

        assertEquals("正在重连网络,请稍后重试", ShadowToast.getTextOfLatestToast());
        TestServer.waitFor(() -> PKGameManager.getInstance().isConnected());
    }
}
