/*
 * Opens a plain screen titled with topic_detail; enterToTopic starts it from any activity.
 */
package cn.branonex.wzsearch.ui.tab_forum.question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.ui.PlainActivity;

/** The home of the questions, as a plain screen: a question page goes back to it when told so. */
public class QuestionActivity extends PlainActivity {

    /**
     * Needs no extras, since onCreate reads nothing from the intent.
     */
    public static void enterToTopic(Activity activity) {
        activity.startActivity(new Intent(activity, QuestionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show(getString(R.string.topic_detail), "");
    }
}
