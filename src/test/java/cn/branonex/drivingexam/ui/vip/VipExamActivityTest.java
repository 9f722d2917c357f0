/*
 * Runs subject-1 VIP exams end to end. Each test signs in uid 2001 and reaches the exam through
 * VipCourseActivityTest.examAsVip. It answers one question right and hands in. Then it checks what
 * was kept locally, in the answer prefs and KVHelper, and what reached the server's exam_records.
 * Exams taken one after another within a test share those stores, so the second exam sees the
 * first one's answers.
 */
package cn.branonex.drivingexam.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.model.Subject;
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

    /**
     * Kept to read the uploaded exam_records from the server's store.
     */
    private StubServer server;

    @Before
    public void signIn() {
        server = TestServer.use();
        VipCourseActivityTest.signIn();
    }

    /**
     * Takes a subject-1 exam, come to as a VIP through the course: answers the first question right
     * and hands in, no VIP any more by then unless stillVip; returns the question's id.
     */
    private int takeExam(int questionCount, boolean stillVip) {
        ActivityController<VipExamActivity> controller = Robolectric.buildActivity(VipExamActivity.class,
                VipCourseActivityTest.examAsVip("2001", 1)).setup();
        VipExamActivity exam = controller.get();
        // The test expects 6 questions for the first exam and 5 for the second, one fewer once a
        // right answer is stored.
        assertEquals("1/" + questionCount, ((TextView) exam.findViewById(R.id.exam_progress)).getText().toString());
        // Rebuilds the first question the way the exam is expected to: subject-1 VIP questions
        // minus the answered ids in prefs. An empty id string splits to one empty element, which
        // matches no id.
        BisQuestion first = QuestionUtils.loadVipQuestions(Subject.Subject_1, new HashSet<>(
                Arrays.asList(PrefManager.getAnswerPrefs().getAnsweredIds(1).split(",")))).get(0);
        ((ViewGroup) exam.findViewById(R.id.question_options)).getChildAt(first.answer).performClick();
        // Dropping the VIP record and refreshing before hand-in makes the submission happen as a
        // non-VIP.
        if (!stillVip) {
            TestServer.clear("vips");
            VipCourseActivityTest.refreshVip();
        }
        exam.findViewById(R.id.exam_submit).performClick();
        // Takes the activity through its teardown before the next exam is built, so anything
        // written on the way out is in place.
        controller.pause().stop().destroy();
        return first.id;
    }

    @Test
    public void keepsTheRightAnswersOfEveryExamAndUploadsEachResult() {
        int firstRight = takeExam(6, true);
        int secondRight = takeExam(5, true);

        assertEquals(new HashSet<>(Arrays.asList(firstRight + "", secondRight + "")),
                new HashSet<>(Arrays.asList(PrefManager.getAnswerPrefs().getAnsweredIds(1).split(","))));
        // Waits for both uploads. The first record must have 1 correct and 5 undone: the 6
        // questions minus the one answered.
        TestServer.waitFor(() -> server.store().list("exam_records", r -> true).size() == 2);
        assertEquals(1, server.store().list("exam_records", r -> true).get(0).get("correct").getAsInt());
        assertEquals(5, server.store().list("exam_records", r -> true).get(0).get("undo").getAsInt());
    }

    @Test
    public void onlyAVipsAnswersAreCopied() {
        int notVip = takeExam(6, false);
        // A non-VIP hand-in must not set the saved flag. A later VIP exam's copied ids must then
        // include the right answers of both exams.
        assertFalse(KVHelper.getInstance().getBooleanValue("vip_answered_saved_1", false));

        int vip = takeExam(5, true);
        assertEquals(new HashSet<>(Arrays.asList(notVip + "", vip + "")),
                new HashSet<>(Arrays.asList(KVHelper.getInstance().getStringValue("vip_answered_ids_1", "").split(","))));
    }
}
