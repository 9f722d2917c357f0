/*
 * Displays a study point received as a parcelable model, with its HTML description in a
 * WebFragment and a button leading to the related exam questions. The question ids are read from
 * the question database using the model's knowledgeId, the user's car type and a database subject
 * derived from the course extra. Tapping the button joins those ids into a quoted list and opens
 * SpecialPracticeActivity with the questions queried for them. With no model, or when the id
 * lookup throws, the button is hidden.
 */
package cn.branonex.drivingexam.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.model.TestDescriptionModel;
import cn.branonex.drivingexam.model.Subject;
import cn.branonex.drivingexam.model.question.PracticeMode;
import cn.branonex.drivingexam.ui.question.SpecialPracticeActivity;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TestDescriptionActivity extends BaseActionBarActivity {
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_COURSE = "course";
    @Bind(R.id.tvQuestion)
    Button tvQuestion;

    private TestDescriptionModel model;
    private List<Integer> questionIds;

    private int subjectType;

    public static void start(Activity activity, TestDescriptionModel model, int course) {
        Intent intent = new Intent(activity, TestDescriptionActivity.class);
        intent.putExtra(EXTRA_CONTENT, model);
        intent.putExtra(EXTRA_COURSE, course);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_testdescription);
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        model = getIntent().getParcelableExtra(EXTRA_CONTENT);
        if (model != null && StringUtils.isNotEmpty(model.name)) {
            setTitle(model.name);
        } else {
            setTitle("考点");
        }

        // The course defaults to 1 when the extra is missing, and getDatabaseSubject maps it to a
        // database value.
        subjectType = getIntent().getIntExtra(EXTRA_COURSE, 1);

        if (model != null) {
            // The description is wrapped in a page with a device-width viewport and images capped
            // at the container width; the trailing line breaks add space below the text.
            WebFragment fragment = WebFragment.newInstance("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>" + model.description + "</br></br></br></br></br></body></html>", false, true);
            try {
                getSupportFragmentManager().beginTransaction().replace(R.id.apply_web_container, fragment, "vp_detail_web").commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            loadKnowledgePoints();
        }

        // Only loadQuestionIds sets questionIds, so it is still null here when there is no model
        // or the query threw. The empty list then lets startPractice reach its empty check instead
        // of failing on null.
        if (questionIds == null) {
            questionIds = new ArrayList<>();
            tvQuestion.setVisibility(View.GONE);
        } else {
            tvQuestion.setText("相关考题 (" + questionIds.size() + ") ");
        }

        tvQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "686_practice_knowledge_click", "查看试题");
                startPractice();
            }
        });
    }

    private void startPractice() {
        Integer[] ids = questionIds.toArray(new Integer[questionIds.size()]);
        // An empty id list shows a toast instead of opening a practice with no questions.
        if (ids.length == 0) {
            Toast.makeText(this, "没有题库哦", Toast.LENGTH_LONG).show();
            return;
        }
        // Example: ids 12 and 34 become "12","34", each id in double quotes and separated by
        // commas, and that string is passed to queryQuestions.
        StringBuilder quotedIds = new StringBuilder();
        for (Integer id : ids) {
            quotedIds.append("\"");
            quotedIds.append(id);
            quotedIds.append("\"");
            quotedIds.append(",");
        }
        // 最后一个逗号
        quotedIds.deleteCharAt(quotedIds.length() - 1);

        // The practice screen takes this screen's toolbar title as its own title.
        Intent intent = SpecialPracticeActivity.createIntent(this,
                JiaKaoTongApplication.getInstance().getQuestionDb().queryQuestions(getDatabaseSubject() + "",
                        UserManager.getInstance().getCarType() + "", quotedIds.toString(),
                        PracticeMode.NewAddServentyPracticeMode + ""),
                mToolbarTitle.getText().toString());
        startActivity(intent);
    }

    private void loadKnowledgePoints() {
        try {
            // An exception from the lookup is swallowed, which leaves questionIds null and the
            // question button hidden.
            loadQuestionIds(model.knowledgeId);
        } catch (Exception e) {

        }
    }

    private void loadQuestionIds(String knowledgeId) {
        questionIds = JiaKaoTongApplication.getInstance().getQuestionDb().queryQuestionIds(getDatabaseSubject() + "",
                UserManager.getInstance().getCarType() + "", knowledgeId);
    }

    private int getDatabaseSubject() {
        // Course values other than those of Subject_4 and Subject_1 fall back to database subject
        // 1.
        if (subjectType == Subject.Subject_4.value()) {
            return Subject.Subject_4.databaseValue();
        } else if (subjectType == Subject.Subject_1.value()) {
            return Subject.Subject_1.databaseValue();
        }
        return 1;
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
