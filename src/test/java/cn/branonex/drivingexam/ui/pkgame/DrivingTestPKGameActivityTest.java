/*
 * Exercises the PK home screen for a signed-in user: the win/loss record, the avatar title and the
 * stored config, then the screens its buttons and menu open, carrying the counts from that record.
 * It also covers the sign-in redirect for a logged-out learner and launches that land straight in
 * a room or game. Each test signs in through PKTests, and each reads results through
 * TestServer.waitFor or PKTests.started. The screen fills in from server answers after setup()
 * returns, so an assertion made right after setup would race those answers.
 */
package cn.branonex.drivingexam.ui.pkgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.manager.pkgame.PKGameManager;
import cn.branonex.drivingexam.model.pkgame.PKData;
import cn.branonex.drivingexam.model.pkgame.PKGameModel;
import cn.branonex.drivingexam.pref.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.signin.SignInActivity;

@RunWith(RobolectricTestRunner.class)
public class DrivingTestPKGameActivityTest {

    @Before
    public void setUp() {
        // Runs before any activity is built in a test, because the screens start their requests
        // during setup() and must already go through TestServer.
        TestServer.use();
    }

    @Test
    public void showsTheRecordTheServerGreetsWith() {
        PKTests.signIn("1001", "学车小王");
        // The avatar URL is built from ApiRequests.baseUrl() so it points at the same server; with
        // it the test expects avatar_title shown and ivHG gone.
        UserManager.getInstance().putString(PrefKeys.PERSON_CENTER_USER_INFO,
                "{\"avatar_icon\":\"" + ApiRequests.baseUrl() + "title.png\"}");
        DrivingTestPKGameActivity home = Robolectric.buildActivity(DrivingTestPKGameActivity.class).setup().get();
        TextView record = home.findViewById(R.id.winAndLossView);
        // The record text only arrives after the server replies, so the test polls until it reads
        // 2 wins and 1 loss instead of asserting at once.
        TestServer.waitFor(() -> "2胜 1负".equals(record.getText().toString()));

        assertEquals("学车小王", ((TextView) home.findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.ivHG).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.avatar_title).getVisibility());
        // Opening the screen also stores the PK config under "pkconfig"; only the presence of the
        // "quesitons" key is checked, not its value.
        assertTrue(UserManager.getInstance().getString("pkconfig", "").contains("\"quesitons\""));
        home.findViewById(R.id.llFriendsPK).performClick();
        assertEquals(PKGameCreateRoomActivity.class.getName(), PKTests.started(home).getComponent().getClassName());
        home.findViewById(R.id.llRandom).performClick();
        // The random-game guide receives 3 as its total, the sum of the 2 wins and 1 loss in the
        // record.
        assertEquals(3, PKTests.started(home).getIntExtra(RandomGameGuideActivity.EXTRA_TOTAL_GAMES, 0));
        shadowOf(home).clickMenuItem(R.id.menu_historyrecord);
        // The history menu passes the win count, 2, on to PKHistoricalRecordActivity.
        assertEquals(2, PKTests.started(home).getIntExtra(PKHistoricalRecordActivity.EXTRA_WIN, 0));
    }

    @Test
    public void asksALoggedOutLearnerToSignIn() {
        // No signIn call here, so the home screen runs for a logged-out user.
        DrivingTestPKGameActivity home = Robolectric.buildActivity(DrivingTestPKGameActivity.class).setup().get();
        home.findViewById(R.id.llRandom).performClick();

        assertEquals(SignInActivity.class.getName(), PKTests.started(home).getComponent().getClassName());
        // Sending the user to sign in must not open the game connection.
        assertFalse(PKGameManager.getInstance().isConnected());
    }

    @Test
    public void joinsTheRoomOfTheKeyItWasStartedWith() {
        // Seeds room 24680 whose only member is 1002, so user 1001 comes to it as a joiner.
        TestServer.put("pk_rooms", "{\"room_key\":\"24680\",\"time\":2,\"course\":4,\"questions_count\":30,\"members\":[\"1002\"]}");
        PKTests.signIn("1001", "学车小王");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // startWithRoomKey only builds and starts the intent on the caller; the test takes that
        // intent and launches the home screen with it, as a real caller would.
        DrivingTestPKGameActivity.startWithRoomKey(caller, "24680");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        DrivingTestPKGameActivity home = Robolectric.buildActivity(DrivingTestPKGameActivity.class, intent).setup().get();

        Intent room = PKTests.started(home);
        assertEquals(PkGameStartActivity.class.getName(), room.getComponent().getClassName());
        // Joining by key uses mode 2, the same mode EnterRoomNumberActivityTest expects for
        // joining by code.
        assertEquals(2, room.getIntExtra(PkGameStartActivity.EXTRA_MODE, 0));
        assertEquals(30, ((PKData) room.getSerializableExtra(PkGameStartActivity.EXTRA_PKDATA)).questions_count);
    }

    @Test
    public void takesThePlayerBackIntoTheirRoomOrGame() {
        // Here 1001 is already a member of room 11111, so just opening the home screen sends them
        // back into that room with isRestart set.
        TestServer.put("pk_rooms", "{\"room_key\":\"11111\",\"time\":1,\"course\":1,\"questions_count\":15,\"members\":[\"1001\"]}");
        PKTests.signIn("1001", "学车小王");
        ActivityController<DrivingTestPKGameActivity> inRoom = Robolectric.buildActivity(DrivingTestPKGameActivity.class).setup();
        PKData data = (PKData) PKTests.started(inRoom.get()).getSerializableExtra(PkGameStartActivity.EXTRA_PKDATA);
        assertEquals("11111", data.room_key);
        assertTrue(data.isRestart);
        // The first screen is torn down before a game is seeded. The room stays seeded, so the
        // second launch sees both, and it opens the exam screen: a running game takes precedence
        // over the room.
        inRoom.pause().stop().destroy();

        TestServer.put("pk_games", "{\"uid\":\"1001\",\"game\":{\"course\":4,\"questions\":[\"1\",\"2\"],\"members\":{}}}");
        DrivingTestPKGameActivity inGame = Robolectric.buildActivity(DrivingTestPKGameActivity.class).setup().get();
        PKGameModel game = PKTests.started(inGame).getParcelableExtra(PKGameExamActivity.EXTRA_PKGAME_MODEL);
        assertEquals(4, game.course);
        assertTrue(game.isRestart);
    }
}
