/*
 * Shows the user's own questions: a FragmentMyQALabel of type 2 under a toolbar with an up arrow.
 */
package cn.branonex.wzsearch.ui.tab_forum.question;

import android.os.Bundle;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;

/** The signed-in user's own questions. */
public class MyNewCarQAActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_un_solve);
        setSupportActionBar(getToolbar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.my_questions);
        // Only on first creation; after a recreate the fragment manager restores the list itself,
        // and replacing it would load it again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flContent, FragmentMyQALabel.newInstance(2, null, 0)).commit();
        }
    }
}
