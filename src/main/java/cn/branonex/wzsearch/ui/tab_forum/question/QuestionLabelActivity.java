/*
 * Shows a two-page pager of question lists for one tag, with solved and unsolved tabs, and opens
 * on the page the caller asks for. enter() packs the title, tag id and starting page into the
 * intent, and onCreate reads them back before building the pages. The pager adapter serves the
 * fragments array, with page titles taken from the parallel tabs array, so both arrays must keep
 * the same length and order. The options menu opens the user's own questions, or the login flow
 * when nobody is logged in.
 */
package cn.branonex.wzsearch.ui.tab_forum.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.utils.LoginChecker;
import cn.branonex.drivingexam.widget.PagerSlidingTabStrip;

/**
 * 问题标签列表页
 */
public class QuestionLabelActivity extends BaseActionBarActivity {
    /**
     * Extra keys shared by enter() and onCreate; the writer and the reader must use the same
     * constant, or the value comes back null or 0.
     */
    public static final String EXTRA_SET_INDEX = "index";
    public static final String EXTRA_TAGID = "tagId";
    public static final String EXTRA_TITLE = "title";
    private String tagId;
    private String[] tabs = {"已解决", "未解决"};
    private PagerSlidingTabStrip pageTabs;
    private ViewPager viewPager;
    private Fragment[] fragments;
    /**
     * Starting page, where 0 is the first tab; onCreate fills it from EXTRA_SET_INDEX and falls
     * back to 0 when the extra is absent.
     */
    private int index = 0;//索引
    private CustomAdapter adapter;

    public static void enter(Activity activity, String title, String tagId, int index) {
        Intent intent = new Intent(activity, QuestionLabelActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TAGID, tagId);
        intent.putExtra(EXTRA_SET_INDEX, index);
        // With CLEAR_TOP, if an instance of this activity is already in the task, the activities
        // above it are finished instead of another copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_label);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.topic_detail);
        // The title is optional: when it is null or empty, the toolbar keeps the topic_detail
        // string set just above; otherwise it becomes "#" plus the title, e.g. "#tires".
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        tagId = getIntent().getStringExtra(EXTRA_TAGID);
        index = getIntent().getIntExtra(EXTRA_SET_INDEX, 0);
        if (!TextUtils.isEmpty(title)) {
            setTitle("#" + title);
        }
        init();
    }

    protected void init() {
        initViews();
    }


    /**
     * Starts the activity with no extras, so tagId is null, index is 0 and the default title is
     * kept.
     */
    public static void enterQuestionLabelActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, QuestionLabelActivity.class);
        context.startActivity(intent);
    }


    private void initViews() {

        // Both pages get the same tagId and differ in the first two arguments (3 with 0, 4 with
        // 1); their order must match the tabs array, because getPageTitle indexes it by the same
        // position.
        fragments = new Fragment[2];
        fragments[0] = FragmentMyQALabel.newInstance(3, tagId, 0);
        fragments[1] = FragmentMyQALabel.newInstance(4, tagId, 1);
        viewPager = findViewById(R.id.view_pager);
        // There are only two pages, so a limit of 2 keeps both fragments alive while swiping.
        viewPager.setOffscreenPageLimit(2);
        adapter = new CustomAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        pageTabs = findViewById(R.id.tabs);
        pageTabs.setTabs(null, 0);
        pageTabs.setViewPager(viewPager);
        pageTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after the adapter is attached so that the requested page exists; ViewPager clamps
        // an out-of-range index to 0 or to the last page.
        viewPager.setCurrentItem(index);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.question_mine_lable, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        // Only menu_my_question is acted on; every item, handled or not, is still passed to super.
        if (menu.getItemId() == R.id.menu_my_question) {
            if (LoginChecker.isLogin()) {
                startActivity(new Intent(this, MyNewCarQAActivity.class));
            } else {
                LoginChecker.startLogin(this);
            }

        }
        return super.onOptionsItemSelected(menu);
    }

    /**
     * Reads the activity's fragments and tabs arrays on every call, so it must be created only
     * after initViews has filled fragments.
     */
    public class CustomAdapter extends FragmentPagerAdapter {

        public CustomAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments[i];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }

        /**
         * POSITION_NONE tells ViewPager that every page has changed whenever notifyDataSetChanged
         * runs, so pages are destroyed and instantiated again instead of being kept.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }


}
