/*
 * Builds a list of entries, each a title and a Runnable that opens one screen, and runs the
 * Runnable at the clicked position. onCreate sets the toolbar with the app name in abs_title,
 * turns the optional destination extras into a subtitle, fills both lists through add in display
 * order, then binds them to main_entries. It extends AppCompatActivity directly, so
 * BaseActionBarActivity's receiver, title syncing and request cancelling do not apply.
 */
package cn.branonex.drivingexam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.model.Subject;
import cn.branonex.drivingexam.ui.apply.LiveListActivity;
import cn.branonex.drivingexam.ui.question.RandomPracticeActivity;
import cn.branonex.wzsearch.ui.CommonEditActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: one entry per screen that opens without data from another screen, each opened
 * through that screen's own starter.
 */
public class SlidingMainActivity extends AppCompatActivity {

    /**
     * Intent keys read in onCreate; the tab index counts only when the destination equals
     * DESTINATION_SIGN.
     */
    public static final String EXTRA_DESTINATION_TAB = "destination_tab";
    public static final String EXTRA_SET_TYPE_GO_TAB_INDEX = "extra_set_type_go_tab_index";
    public static final String DESTINATION_SIGN = "destination_sign";

    /**
     * Parallel lists: titles holds row i's label and starters its action at the same index; add
     * keeps them the same length.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<Runnable> starters = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sliding_main);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the app name goes into the custom abs_title view.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((android.widget.TextView) findViewById(R.id.abs_title)).setText(R.string.app_name);

        // LearnPlanActivity sends the learner to the practice tab of subject one (index 0) or
        // subject four (index 3).
        if (DESTINATION_SIGN.equals(getIntent().getStringExtra(EXTRA_DESTINATION_TAB))) {
            // A missing index reads as 0. Any index of 3 or more shows the subject-four subtitle
            // and anything lower subject one, so 3 gives 科目四 and 0 gives 科目一.
            int tab = getIntent().getIntExtra(EXTRA_SET_TYPE_GO_TAB_INDEX, 0);
            toolbar.setSubtitle(tab >= 3 ? "科目四" : "科目一");
        }

        // Rows appear in the order of these add calls, and each Runnable runs only when its row is
        // clicked.
        add("买车", new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SlidingMainActivity.this, BaoJiaMainActivity.class));
            }
        });
        add("编辑", new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SlidingMainActivity.this, CommonEditActivity.class));
            }
        });

        add("随机练习", new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SlidingMainActivity.this, RandomPracticeActivity.class));
            }
        });
        add("我的收藏", new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SlidingMainActivity.this, MyFavoriteActivity.class));
            }
        });
        add("随机播放设置", new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SlidingMainActivity.this, LightRandomPlaySettingAct.class));
            }
        });
        add("学车直播", new Runnable() {
            @Override
            public void run() {
                // Opens the live list for Subject_2.
                LiveListActivity.start(SlidingMainActivity.this, Subject.Subject_2);
            }
        });
        add("提交驾校", new Runnable() {
            @Override
            public void run() {
                // The city id comes from the application's current city info and travels under the
                // key city_id.
                startActivity(new Intent(SlidingMainActivity.this, SubmitSchoolActivity.class)
                        .putExtra("city_id", JiaKaoTongApplication.getInstance().getCityInfo().getCityId()));
            }
        });
        add("我的评价", new Runnable() {
            @Override
            public void run() {
                LearnerCommentSchoolActivity.start(SlidingMainActivity.this, null);
            }
        });
        add("我的预约", new Runnable() {
            @Override
            public void run() {
                MyAppointmentActivity.start(SlidingMainActivity.this);
            }
        });
        add("选择地址", new Runnable() {
            @Override
            public void run() {
                FindAddressActivity.start(SlidingMainActivity.this);
            }
        });
        add("教练列表", new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SlidingMainActivity.this, cn.branonex.supercoach.ui.SuperCoachListActivity.class));
            }
        });
        add("我的教练", new Runnable() {
            @Override
            public void run() {
                cn.branonex.supercoach.ui.SuperMyCoachActivity.entry(SlidingMainActivity.this, 1);
            }
        });
        add("预约练车", new Runnable() {
            @Override
            public void run() {
                cn.branonex.drivingexam.widget.BookingTrainActivity.launch(SlidingMainActivity.this, null);
            }
        });
        add("驾考PK赛", new Runnable() {
            @Override
            public void run() {
                cn.branonex.drivingexam.ui.pkgame.DrivingTestPKGameActivity.start(SlidingMainActivity.this);
            }
        });
        add("同城圈", new Runnable() {
            @Override
            public void run() {
                // Opens the forum screen with its DEFAULT_FORUM_ID under EXTRA_TAG_FORUM_MODEL.
                startActivity(new Intent(SlidingMainActivity.this, cn.branonex.drivingexam.ui.bbs.forum.ForumMainAreaActivity.class)
                        .putExtra(cn.branonex.drivingexam.ui.bbs.forum.ForumMainAreaActivity.EXTRA_TAG_FORUM_MODEL,
                                cn.branonex.drivingexam.ui.bbs.forum.ForumMainAreaActivity.DEFAULT_FORUM_ID));
            }
        });
        add("我的主页", new Runnable() {
            @Override
            public void run() {
                // Opens the page of the uid held by UserManager.
                cn.branonex.drivingexam.ui.bbs.user.PersonCenterActivity.start(SlidingMainActivity.this,
                        cn.branonex.drivingexam.manager.UserManager.getInstance().getUid());
            }
        });
        add("设置昵称", new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SlidingMainActivity.this, cn.branonex.drivingexam.ui.bbs.user.UserInfoCompleteNameActivity.class));
            }
        });
        add("问题标签", new Runnable() {
            @Override
            public void run() {
                cn.branonex.wzsearch.ui.tab_forum.question.QuestionLabelActivity.enterQuestionLabelActivity(SlidingMainActivity.this);
            }
        });
        add("待解决的问题", new Runnable() {
            @Override
            public void run() {
                cn.branonex.wzsearch.ui.tab_forum.question.QuestionUnSolveActivity.enterQuestionUnSolve(SlidingMainActivity.this);
            }
        });
        add("问答排行榜", new Runnable() {
            @Override
            public void run() {
                cn.branonex.wzsearch.ui.tab_forum.question.QuestionRankActivity.enterQuestionRank(SlidingMainActivity.this);
            }
        });
        add("学习计划", new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SlidingMainActivity.this, cn.branonex.drivingexam.ui.learnPlan.LearnPlanActivity.class));
            }
        });
        add("选择问答标签", new Runnable() {
            @Override
            public void run() {
                cn.branonex.drivingexam.ui.ask.AnswerTopicSelectActivity.start(SlidingMainActivity.this, 1);
            }
        });
        add("网上约考", new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SlidingMainActivity.this, cn.branonex.drivingexam.ui.question.SelfExamApplyWebAct.class));
            }
        });
        add("自助约考", new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SlidingMainActivity.this, cn.branonex.drivingexam.ui.question.SelfStraightExamTipsAct.class));
            }
        });
        add("VIP课程", new Runnable() {
            @Override
            public void run() {
                cn.branonex.drivingexam.ui.vip.VipCourseActivity.startCourse(SlidingMainActivity.this, 1, "首页");
            }
        });

        ListView list = findViewById(R.id.main_entries);
        // The adapter reads titles, filled above, so row positions match starters.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes starters directly, relying on the parallel lists.
                starters.get(position).run();
            }
        });
    }

    /**
     * Always adds to both lists together; entries added after the adapter is set would not show
     * without a notify.
     */
    private void add(String title, Runnable starter) {
        titles.add(title);
        starters.add(starter);
    }
}
