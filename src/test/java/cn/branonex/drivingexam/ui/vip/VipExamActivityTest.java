package cn.branonex.drivingexam.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.Subject;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.question.BisQuestion;
import cn.branonex.drivingexam.player.util.KVHelper;
import cn.branonex.drivingexam.pref.PrefManager;
import cn.branonex.drivingexam.utils.QuestionUtils;
import cn.branonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class VipExamActivityTest {

    private StubServer server;

    @Before
    public void signIn() {
        server = TestServer.use();
        TestServer.put("users", "{\"uid\":\"2001\",\"phone\":\"13800000099\",\"token\":\"t1\"}");
        UserInfo user = new UserInfo();
        user.setUid("2001");
        UserManager.getInstance().saveLogin(user, "t1");
    }

    /** Takes a subject-1 exam: answers the first question right and hands in; returns its id. */
    private int takeExam(int questionCount) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VipExamActivity.startExam(caller, 1);
        ActivityController<VipExamActivity> controller = Robolectric.buildActivity(VipExamActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        VipExamActivity exam = controller.get();
        assertEquals("1/" + questionCount, ((TextView) exam.findViewById(R.id.exam_progress)).getText().toString());
        BisQuestion first = QuestionUtils.loadVipQuestions(Subject.Subject_1, new HashSet<>(
                Arrays.asList(PrefManager.getAnswerPrefs().getAnsweredIds(1).split(",")))).get(0);
        ((ViewGroup) exam.findViewById(R.id.question_options)).getChildAt(first.answer).performClick();
        exam.findViewById(R.id.exam_submit).performClick();
        controller.pause().stop().destroy();
        return first.id;
    }

    @Test
    public void keepsTheRightAnswersOfEveryExamAndUploadsEachResult() {
        int firstRight = takeExam(6);
        int secondRight = takeExam(5);

        assertEquals(new HashSet<>(Arrays.asList(firstRight + "", secondRight + "")),
                new HashSet<>(Arrays.asList(PrefManager.getAnswerPrefs().getAnsweredIds(1).split(","))));
        TestServer.waitFor(() -> server.store().list("exam_records", r -> true).size() == 2);
        assertEquals(1, server.store().list("exam_records", r -> true).get(0).get("correct").getAsInt());
        assertEquals(5, server.store().list("exam_records", r -> true).get(0).get("undo").getAsInt());
    }

    @Test
    public void onlyAVipsAnswersAreCopied() {
        int notVip = takeExam(6);
        assertFalse(KVHelper.getInstance().getBooleanValue("vip_answered_saved_1", false));

        TestServer.put("vips", "{\"uid\":\"2001\",\"is_vip\":1}");
        boolean[] refreshed = new boolean[1];
        UserManager.getInstance().refreshVipInfo(new UserManager.VipActionListener() {
            @Override
            public void onSuccess() {
                refreshed[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });
        TestServer.waitFor(() -> refreshed[0]);
        int vip = takeExam(5);
        assertEquals(new HashSet<>(Arrays.asList(notVip + "", vip + "")),
                new HashSet<>(Arrays.asList(KVHelper.getInstance().getStringValue("vip_answered_ids_1", "").split(","))));
    }
}
