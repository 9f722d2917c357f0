/*
 * Shows the user's appointments in three tabs (unfinished, finished, cancelled), each a
 * MyAppointmentFragment built with type code 2, 1 or 3. The type extra, defaulting to 2, picks the
 * tab that opens first. Tab changes and the statistics menu item are both reported as analytics
 * events under one event key, with the tab or item name as the label. The adapter hands the pager
 * the fragment instances the activity created.
 */
package cn.branonex.drivingexam.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.ui.fragment.MyAppointmentFragment;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.widget.PagerSlidingTabStrip;

public class MyAppointmentActivity extends BaseActionBarActivity {

    /**
     * Optional extra holding an appointment type code; start omits it, so the first tab opens.
     */
    private static final String TYPE_EXTRA = "type";
    private MyAppointmentPagerAdapter pagerAdapter;

    /**
     * Uses the same codes passed to the fragments: 2 maps to tab 0, 1 to tab 1 and 3 to tab 2.
     */
    private int initialType;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MyAppointmentActivity.class);
        activity.startActivity(intent);
    }

    public static void startWithType(Activity activity, int type) {
        Intent intent = new Intent(activity, MyAppointmentActivity.class);
        intent.putExtra(TYPE_EXTRA, type);
        activity.startActivity(intent);
    }

    /**
     * Created in setupTabs before the adapter is attached; the adapter indexes this array
     * directly.
     */
    private Fragment[] tabFragments;
    private String[] tabTitles = new String[]{"未完成", "已完成", "已取消"};

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("我的预约");

        initialType = getIntent().getIntExtra(TYPE_EXTRA, 2);

        setupTabs();
    }

    private void setupTabs() {
        // The array order must match tabTitles, since titles and fragments share one position
        // index.
        tabFragments = new Fragment[3];
        tabFragments[0] = MyAppointmentFragment.newInstance(2);
        tabFragments[1] = MyAppointmentFragment.newInstance(1);
        tabFragments[2] = MyAppointmentFragment.newInstance(3);

        viewPager = findViewById(R.id.view_pager);
        // With three pages, a limit of 2 keeps every page alive: from page 0 both pages 1 and 2
        // are retained.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new MyAppointmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabStrip = findViewById(R.id.tabs);
        // Style 0 is the normal style, so tab titles are not bold.
        tabStrip.setTypeface(null, 0);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Labels follow tabTitles by position; a position outside 0 to 2 sends no event.
                if (position == 0) {
                    trackTab("未完成");
                } else if (position == 1) {
                    trackTab("已完成");
                } else if (position == 2) {
                    trackTab("已取消");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Any code other than 1, 2 or 3 makes no setCurrentItem call, leaving the pager on its
        // first page.
        if (initialType == 2) {
            viewPager.setCurrentItem(0);
        } else if (initialType == 1) {
            viewPager.setCurrentItem(1);
        } else if (initialType == 3) {
            viewPager.setCurrentItem(2);
        }
    }


    public class MyAppointmentPagerAdapter extends FragmentPagerAdapter {
        public MyAppointmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return MyAppointmentActivity.this.tabFragments[position];
        }

        @Override
        public int getCount() {
            return MyAppointmentActivity.this.tabFragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return MyAppointmentActivity.this.tabTitles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every item as changed whenever the adapter
            // reports a data change.
            return POSITION_NONE;
        }
    }


    /**
     * Static, so other screens can report a tab name under the same event key.
     */
    public static void trackTab(String tabName) {
        AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "718_cartain_order_myorder", tabName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_car_statics, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.item_car_statics) {
            // The statistics item is tracked with its own label under the same event before the
            // screen opens.
            trackTab("练习统计");
            CarStaticsActivity.start(this);
        }

        // Returns the super result even when the statistics item was handled.
        return super.onOptionsItemSelected(item);
    }
}
