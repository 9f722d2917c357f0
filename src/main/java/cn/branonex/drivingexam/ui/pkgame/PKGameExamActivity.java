/*
 * Shows a PK game that has begun, from the PKGameModel in the extra: its subject, how many
 * questions it has and how many players joined.
 */
package cn.branonex.drivingexam.ui.pkgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.branonex.drivingexam.model.pkgame.PKGameModel;

/**
 * A running game: its subject, questions and players.
 */
public class PKGameExamActivity extends PKInfoActivity {

    public static final String EXTRA_PKGAME_MODEL = "extra_pkgamemodel";

    public static void start(Activity activity, PKGameModel model) {
        Intent intent = new Intent(activity, PKGameExamActivity.class);
        intent.putExtra(EXTRA_PKGAME_MODEL, model);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PKGameModel model = getIntent().getParcelableExtra(EXTRA_PKGAME_MODEL);
        // A course of 4 reads 科四 and every other value 科一; a null question or member list counts
        // as 0, so a model with 20 questions and no member list shows 共20题 and 0人参赛.
        showInfo("驾考PK赛", (model.course == 4 ? "科四" : "科一")
                + " 共" + (model.questions == null ? 0 : model.questions.size()) + "题"
                + "\n" + (model.members == null ? 0 : model.members.size()) + "人参赛");
    }
}
