/*
 * Shows three question lists for one tag (solved, hot and pending) in a pager tied to a
 * ClTabsView, plus a button that opens the topic composer with the tag title. enterQuestionLabel
 * stores the tag id and title as extras, and init reads them in readParams before initViews builds
 * the fragments that need mTagId. The activity registers on the default EventBus in initViews and
 * unregisters in onDestroy; in between, any QuestionEvent moves the tab strip to the pending tab.
 * The HeaderHost methods report no header and ignore scrolling.
 */
package cn.branonex.wzsearch.ui.tab_forum.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.bbs.forum.ForumSendTopicActivity;
import cn.branonex.drivingexam.utils.LoginChecker;
import cn.branonex.wzsearch.ui.tab_forum.event.QuestionEvent;
import cn.branonex.wzsearch.widget.CustomViewPager;

import com.chelun.libraries.clui.ParallaxHeaderViewPager;
import com.chelun.libraries.clui.ParallaxHeaderViewPager.ScrollCallback;
import com.chelun.libraries.clui.tab.ClTabsView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 问题标签详情页。
 */
public class QuestionLabelDetailActivity extends BaseActionBarActivity implements
        ParallaxHeaderViewPager.HeaderHost {

    /**
     * Extra keys written by enterQuestionLabel and read by readParams.
     */
    private static final String KEY_TAG = "tag";
    private static final String KEY_TITLE = "title";
    private Fragment[] fragments;
    private CustomAdapter mCustomAdapter;
    private ClTabsView mClTabView;
    private List<String> mTabString;
    private CustomViewPager mVpContent;
    private ImageView mQuestionAsk;
    private String mTagId;
    private String mTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_label_detail);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
    }

    /**
     * A missing or empty title falls back to a default toolbar title in readParams.
     */
    public static void enterQuestionLabel(Context context, String tagId, String title) {
        Intent intent = new Intent();
        intent.putExtra(KEY_TAG, tagId);
        intent.putExtra(KEY_TITLE, title);
        intent.setClass(context, QuestionLabelDetailActivity.class);
        context.startActivity(intent);
    }

    protected void init() {
        // The order matters: initViews passes mTagId into each fragment and mTitle to the ask
        // button, so both fields must be read first.
        readParams();
        initViews();
    }

    private void readParams() {
        // With no extras at all, both fields stay null; the fragments then get a null tag id and
        // the title falls back to the default.
        if (getIntent().getExtras() != null) {
            mTagId = getIntent().getExtras().getString(KEY_TAG);
            mTitle = getIntent().getExtras().getString(KEY_TITLE);
        }
        if (TextUtils.isEmpty(mTitle)) {
            setTitle("新车问答");
        } else {
            setTitle(mTitle);
        }
    }

    private void initViews() {
        // Paired with the unregister in onDestroy; EventBus throws if the same subscriber is
        // registered twice, so init must run only once per instance.
        EventBus.getDefault().register(this);
        // The menu is inflated straight onto the toolbar and handled by this listener, not through
        // onCreateOptionsMenu.
        getToolbar().inflateMenu(R.menu.question_mine_lable);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_my_question) {
                    if (LoginChecker.isLogin()) {
                        Intent intent = new Intent(QuestionLabelDetailActivity.this, MyNewCarQAActivity.class);
                        startActivity(intent);
                    } else {
                        LoginChecker.startLogin(QuestionLabelDetailActivity.this);
                    }
                }
                // Returns false even after handling my-question, so the click is reported as not
                // consumed.
                return false;
            }
        });
        // Tab labels; their order must match the fragments array and the label passed to each
        // fragment below.
        mTabString = new ArrayList<>();
        mTabString.add("已解决");
        mTabString.add("热门");
        mTabString.add("待解决");
        mVpContent = findViewById(R.id.vpContent);
        fragments = new Fragment[3];
        mClTabView = findViewById(R.id.clTabsView);
        mQuestionAsk = findViewById(R.id.question_ask);
        // Every page is within two of any current page, so all three fragments stay alive.
        mVpContent.setOffscreenPageLimit(2);
        // Pages 0 and 1 share the first argument 3 and differ only in page index and label; the
        // pending page uses 4.
        fragments[0] = FragmentNewQuestion.newInstance(3, 0, mTagId, true, "已解决");
        fragments[1] = FragmentNewQuestion.newInstance(3, 1, mTagId, true, "热门");
        fragments[2] = FragmentNewQuestion.newInstance(4, 2, mTagId, true, "待解决");
        mCustomAdapter = new CustomAdapter(getSupportFragmentManager());
        mVpContent.setAdapter(mCustomAdapter);
        mClTabView.setupWithViewPager(mVpContent);
        // A tab tap moves the pager through this listener; the tabs start selected at 0 through
        // setTabs below.
        mClTabView.setOnItemSelectListener(new ClTabsView.OnItemSelectListener() {
            @Override
            public void onSelect(int position, String s) {
                mVpContent.setCurrentItem(position);
            }
        });
        mClTabView.setTabs(mTabString, 0);
        mQuestionAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginChecker.isLogin()) {
                    // mTitle may be null or empty here when the activity was started without a
                    // title.
                    ForumSendTopicActivity.enter(QuestionLabelDetailActivity.this,mTitle);
                } else {
                    LoginChecker.startLogin(QuestionLabelDetailActivity.this);
                }
            }
        });
        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every QuestionEvent, whatever its contents, selects tab index 2, the pending tab.
     */
    @Subscribe
    public void onEvent(QuestionEvent event) {
        mClTabView.setCurrentPosition(2);
    }

    @Override
    public float getHeaderHeight() {
        return 0;
    }

    @Override
    public float getHeaderTransY() {
        return 0;
    }

    @Override
    public void onScroll(float scrollY, int maxScrollY) {

    }

    @Override
    public void registerScrollView(Object fragment, ScrollCallback scrollCallback) {

    }

    /**
     * Only serves pages from the fragments array; the tab labels come from mTabString instead of
     * getPageTitle.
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

    }
}
