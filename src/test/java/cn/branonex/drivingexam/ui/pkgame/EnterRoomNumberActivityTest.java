/*
 * Drives the room-code screen by putting one digit into each of five boxes, with user 1001
 * connected and room 13579 seeded before every test. A matching code should toast, open the room
 * start screen in join mode and finish. A code with no room should show the warning once the
 * server has answered.
 */
package cn.branonex.drivingexam.ui.pkgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.model.pkgame.PKData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EnterRoomNumberActivityTest {

    /**
     * The boxes in input order; type() fills them left to right.
     */
    private static final int[] BOXES = {R.id.edEnter1, R.id.edEnter2, R.id.edEnter3, R.id.edEnter4, R.id.edEnter5};

    @Before
    public void setUp() {
        TestServer.use();
        TestServer.put("pk_rooms", "{\"room_key\":\"13579\",\"time\":1,\"course\":1,\"questions_count\":15,\"members\":[\"1002\"]}");
        // connect() waits until the game connection is up, so the lookup made after the last digit
        // goes over a live connection.
        PKTests.connect();
    }

    private static EnterRoomNumberActivity type(String code) {
        EnterRoomNumberActivity enter = Robolectric.buildActivity(EnterRoomNumberActivity.class).setup().get();
        // code must hold at least five characters, one per box: "13579" puts "1" in edEnter1 and
        // "9" in edEnter5. No button is pressed, so filling the boxes alone must trigger the
        // lookup.
        for (int i = 0; i < BOXES.length; i++) {
            ((EditText) enter.findViewById(BOXES[i])).setText(code.substring(i, i + 1));
        }
        return enter;
    }

    @Test
    public void joinsTheRoomOfTheCode() {
        EnterRoomNumberActivity enter = type("13579");
        Intent room = PKTests.started(enter);

        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, room.getIntExtra(PkGameStartActivity.EXTRA_MODE, 0));
        assertEquals("13579", ((PKData) room.getSerializableExtra(PkGameStartActivity.EXTRA_PKDATA)).room_key);
        assertTrue(enter.isFinishing());
    }

    @Test
    public void warnsOfAWrongCode() {
        EnterRoomNumberActivity enter = type("24680");
        View warn = enter.findViewById(R.id.tvWarn);
        // The warning appears only after the server rejects 24680, so the test polls for it
        // instead of asserting.
        TestServer.waitFor(() -> warn.getVisibility() == View.VISIBLE);
    }
}
