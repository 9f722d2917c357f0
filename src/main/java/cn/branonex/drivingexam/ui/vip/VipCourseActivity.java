/*
 * Shows the VIP course screen as two VipMemberFragment pages (subject one and subject four) in a
 * ViewPager with a tab strip. Its static entry points decide whether a caller lands here, on a
 * non-VIP screen, on a device-limit screen or on a newer practice screen. onCreate builds the
 * pages, picks the starting tab from course prefs and shows a renewal dialog to expired VIPs. Both
 * dialogs report through the same listener callbacks and are told apart by request code: 1 for
 * expiry and 2 for the post-purchase refresh prompt. A successful refresh relaunches this activity
 * with the same course type.
 */
package cn.branonex.drivingexam.ui.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.app.AppConfig;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.pref.PrefManager;
import cn.branonex.drivingexam.share.ShareContentFactory;
import cn.branonex.drivingexam.share.ShareDelegate;
import cn.branonex.drivingexam.share.ShareContent;
import cn.branonex.drivingexam.model.Subject;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.vip.VipInfo;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.ChangeCarTypeDialogActivity;
import cn.branonex.drivingexam.ui.NotVipActivity;
import cn.branonex.drivingexam.ui.fragment.vip.VipMemberFragment;
import cn.branonex.drivingexam.ui.question.vip.VipSubjectPracticeActivity730;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.LoginChecker;
import cn.branonex.drivingexam.widget.PagerSlidingTabStrip;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

import java.util.ArrayList;

/**
 * Implements ISimpleDialogListener so that dialogs built with this activity as their target report
 * their button clicks to the callbacks below.
 */
public class VipCourseActivity extends BaseActionBarActivity implements ISimpleDialogListener {

    /**
     * Key for the subject number (1 or 4 in the routing and tab logic below), carried both in the
     * launch intent and in each page's arguments.
     */
    public static final String EXTRA_COURSE_TYPE = "courseType";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_STYLE = "style";
    private static final int SUBJECT_ONE = 1;
    private static final int SUBJECT_TWO = 2;

    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    /**
     * Pages and their tab titles are index-aligned: index 0 is subject one and index 1 is subject
     * four, and the adapter reads both lists directly.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    
    ArrayList<String> titles = new ArrayList<>();

    CoursePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VipInfo vipInfo = UserManager.getInstance().getVipInfo();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_COURSE_TYPE, getIntent().getIntExtra(EXTRA_COURSE_TYPE,0));
        bundle.putString(EXTRA_SOURCE,getSource());
        // Stores the launch subject as the current course type, defaulting to 1 when the intent
        // has no value.
        PrefManager.getCoursePrefs().setCourseType(getIntent().getIntExtra(EXTRA_COURSE_TYPE,1));
        setContentView(R.layout.activity_vip);

        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both lists start empty so that each page and title is added exactly once.
        fragments.clear();
        titles.clear();
        Bundle bundle1 = new Bundle();
        // Each page gets its own subject number and the resolved source through its arguments.
        bundle1.putInt(EXTRA_COURSE_TYPE,SUBJECT_ONE);
        bundle1.putString(EXTRA_SOURCE,getSource());

        VipMemberFragment fragment1 = VipMemberFragment.newInstance();
        fragment1.setArguments(bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putInt(EXTRA_COURSE_TYPE,4);
        bundle2.putString(EXTRA_SOURCE,getSource());

        VipMemberFragment fragment2 = VipMemberFragment.newInstance();
        fragment2.setArguments(bundle2);

        fragments.add(fragment1);
        fragments.add(fragment2);

        titles.add("科目一");
        titles.add("科目四");

        tabStrip = findViewById(R.id.tabs);
        tabStrip.setTypeface(null,0);
        int normalTextColor = getResources().getColor(R.color.font_gray_dark);
        int selectedTextColor = getResources().getColor(R.color.color_282b3c);
        tabStrip.setTextColors(normalTextColor,selectedTextColor);

        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new CoursePagerAdapter(getSupportFragmentManager());

        // A limit equal to the page count (2) keeps both fragments alive, so switching tabs does
        // not rebuild either page.
        viewPager.setOffscreenPageLimit(fragments.size());

        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Selecting a page sets the user's current subject (page 0 to 1, page 1 to 4) and logs the
        // tab switch.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    UserManager.getInstance().setCurrentSubject(1);
                    AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "670_vip_course", "科目一tab");
                } else if (position == 1) {
                    UserManager.getInstance().setCurrentSubject(4);
                    AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "670_vip_course", "科目四tab");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Starting tab: for subject 1, a stored subject-one last tab of 1 picks page 0 and a
        // stored 4 picks page 1. For subject 4, page 1 is chosen unless the stored subject-four
        // last tab is 1. Any other subject or stored value leaves page 0; for example, launching
        // with 4 and a stored 4 opens page 1.
        int subjectType = getIntent().getIntExtra(EXTRA_COURSE_TYPE, 1);
        int localSubjectType = 0;
        if (subjectType == SUBJECT_ONE) {
            int subjectOneLastUse = PrefManager.getCoursePrefs().getSubjectOneLastTab();
            if (subjectOneLastUse == SUBJECT_ONE) {
                localSubjectType = 0;
            } else if (subjectOneLastUse == 4) {
                localSubjectType = 1;
            }
        } else if (subjectType == 4) {
            int subjectFourLastUse = PrefManager.getCoursePrefs().getSubjectFourLastTab();
            if (subjectFourLastUse != SUBJECT_ONE) {
                localSubjectType = 1;
            }
        }

        viewPager.setCurrentItem(localSubjectType);
        // Only a logged-in user whose info marks them both VIP and expired gets the renewal
        // dialog; a null VipInfo skips it.
        if (LoginChecker.isLoggedIn() &&
                vipInfo != null &&
                vipInfo.is_vip == 1 &&
                vipInfo.expired == 1) {
            showExpiredDialog();
        }
    }

    /**
     * Returns 2 when logged out, when VipInfo is absent, or when a logged-in VIP has
     * device_can_use 0. Otherwise it returns is_vip as stored; for example, logged in with is_vip
     * 1 and device_can_use 1 gives 1.
     */
    private int resolveVipState() {
        int isVip;
        int deviceCanUse = 2;

        VipInfo vipInfo = UserManager.getInstance().getVipInfo();
        isVip = vipInfo != null ? vipInfo.is_vip : 2;
        deviceCanUse = !LoginChecker.isLoggedIn() ? 2 : isVip;
        if (LoginChecker.isLoggedIn() && vipInfo != null && vipInfo.is_vip == 1 && vipInfo.device_can_use ==0) {
            return 2;
        }

        return deviceCanUse;
    }

    /**
     * Request code 1 routes this dialog's buttons to the renewal branches of
     * onPositiveButtonClicked and onNegativeButtonClicked.
     */
    public void showExpiredDialog() {
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setTitle("温馨提示")
                .setMessage("尊敬的会员您好，您购买的会员已过期，续费后可继续使用VIP服务")
                .setPositiveButtonText("续费")
                .setNegativeButtonText("取消")
                .setRequestCode(1)
                .show();
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 购买VIP后提示刷新页面
        if (PrefManager.getVipPrefs().needRefreshVip() &&
                !UserManager.getInstance().isRefreshing()) {
            // The flag is cleared before the dialog shows, so returning to this screen does not
            // prompt again. While UserManager is already refreshing, the check is skipped and the
            // flag is left for a later resume.
            PrefManager.getVipPrefs().setNeedRefreshVip(false);
            showPurchasedDialog();
        }
    }

    /**
     * Request code 2 has only a positive button, which triggers the VIP refresh in
     * onPositiveButtonClicked.
     */
    private void showPurchasedDialog() {
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setTitle("温馨提示")
                .setMessage("您已成功购买了VIP，如果页面没有刷新，请点击刷新")
                .setPositiveButtonText("刷新")
                .setRequestCode(2)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * These overloads pass style 0 and empty caller and extra strings on to
     * startCourseWithOptions.
     */
    public static void startCourse(Activity activity, int courseType, String source) {
        startCourseWithRequest(activity, courseType, source, 0, "");
    }

    public static void startCourseWithRequest(Activity activity, int courseType, String source, int style, String caller) {
        startCourseWithOptions(activity, courseType, source, style, caller, "");
    }

    /**
     * Routing order: an unsupported car type goes to the car-type dialog, and a logged-in,
     * non-expired VIP with device_can_use 0 goes to the device-limit screen. Logged-out users and
     * non-VIPs go to NotVipActivity. A VIP opens this activity, except that the newer practice
     * screen opens when the stored entry type is 1, style is 2, use_new_vip is 1 and new VIP mode
     * is enabled. An expired VIP skips the device check and follows the VIP branch.
     */
    public static void startCourseWithOptions(Activity activity, int courseType, String source, int style, String caller, String extra) {
        if(AppConfig.isUnsupportedCarType()){
            ChangeCarTypeDialogActivity.start(activity);
            return;
        }
        VipInfo vipInfo = UserManager.getInstance().getVipInfo();

        // 会员账号当前设备不可用
        if (LoginChecker.isLoggedIn() &&
                vipInfo != null &&
                vipInfo.is_vip == 1 &&
                vipInfo.expired != 1
                && vipInfo.device_can_use == 0) {
            MoreThanThreeDeviceActivity.start(activity);
            return;
        }

        int isVip;
        int deviceCanUse = 2;
        isVip = vipInfo != null ? vipInfo.is_vip : 2;
        // Despite its name, deviceCanUse here holds the stored VIP entry type, not the device
        // flag; only the value 1 allows the newer practice screen.
        deviceCanUse = PrefManager.getCoursePrefs().getVipEntryType();

        int isLogin;
        // isLogin is 2 when logged out and otherwise equals is_vip (2 when VipInfo is null), so
        // only is_vip == 1 enters the VIP branch.
        isLogin = !LoginChecker.isLoggedIn() ? 2 : isVip;
        if (!LoginChecker.isLoggedIn()) {
            // 未登录
            NotVipActivity.start(activity, courseType, source, style, caller, extra);
        } else if (isLogin == 1) {
            // is vip
            if (deviceCanUse != 1) {
                // Only the course type and source are forwarded; style, caller and extra are not
                // carried into this activity.
                Intent intent = new Intent(activity, VipCourseActivity.class);
                intent.putExtra(EXTRA_COURSE_TYPE, courseType);
                intent.putExtra(EXTRA_SOURCE, source);
                activity.startActivity(intent);
            } else {
                if (style == 2 &&
                        vipInfo.use_new_vip == 1 &&
                        UserManager.getInstance().isNewVipEnabled()) {
                    // The practice screen receives the subject under the key "subject" rather than
                    // EXTRA_COURSE_TYPE.
                    Intent intent7 = new Intent(activity, VipSubjectPracticeActivity730.class);
                    intent7.putExtra("subject", courseType);
                    activity.startActivity(intent7);
                } else {
                    Intent intent = new Intent(activity, VipCourseActivity.class);
                    intent.putExtra(EXTRA_COURSE_TYPE, courseType);
                    intent.putExtra(EXTRA_SOURCE, source);
                    activity.startActivity(intent);
                }
            }
        } else {
            // is not vip
           NotVipActivity.start(activity, courseType, source, style, caller, extra);
        }

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // requestCode = 1, 关闭过期提示
        if (requestCode == 1) {
            // 点击vip过期-我知道了
            int subjectType = getIntent() != null ? getIntent().getIntExtra(EXTRA_COURSE_TYPE, 1) : 1;
            // The event label embeds the subject number; for example, subject 4 gives a label
            // starting with 科4.
            AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "674_vip_pay",
                    "科" + subjectType + "您的vip过期啦-朕知道了");
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == 1) {
            // requestCode = 1, 续费提示
            // 点击vip过期-开通VIP
            int subjectType = getIntent() != null ? getIntent().getIntExtra(EXTRA_COURSE_TYPE, 1) : 1;
            // fromType and the Subject lookup default to 0 when the extra is missing, whereas the
            // logged subjectType defaults to 1. The payment screen receives the name returned by
            // getUmengName plus an expiry suffix.
            int fromType = getIntent().getIntExtra(EXTRA_COURSE_TYPE, 0);
            Subject subject = Subject.fromValue(getIntent().getIntExtra(EXTRA_COURSE_TYPE, 0));
            AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "674_vip_pay",
                    "科" + subjectType + "您的vip过期啦-开通VIP");
            VipPayDialogActivity.start(this, fromType,
                    PrefManager.getUserPrefs().getCarType(),
                    subject.getUmengName() + "过期");
        } else if (requestCode == 2) {
            // requestCode = 2, 购买过了vip提示
            showLoadingDialog();
            // The loading dialog stays up until the refresh reports back. Only success relaunches
            // the page; failure just dismisses the dialog and keeps the current content.
            UserManager.getInstance().refreshVipInfo(new UserManager.VipActionListener() {
                @Override
                public void onSuccess() {
                    dismissLoadingDialog();
                    restartCourseActivity(); // 重新拉取数据，刷新页面
                }

                @Override
                public void onFailure() {
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance in the task. The
     * source extra is not forwarded, so getSource in the new launch falls back to 默认.
     */
    private void restartCourseActivity() {
        Intent intent = new Intent(this, VipCourseActivity.class);
        intent.putExtra(EXTRA_COURSE_TYPE, getIntent().getIntExtra(EXTRA_COURSE_TYPE, 0));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Serves the activity's fragments and titles lists; the ViewPager calls getItem only for pages
     * it has not yet created.
     */
    class CoursePagerAdapter extends FragmentPagerAdapter {

        public CoursePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles == null ? "" : titles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed after
            // notifyDataSetChanged, so all pages are rebuilt.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no adapter state is stored with the ViewPager's saved state.
            return null;
        }
    }

    private String getSource() {
        // A missing intent or an empty source string yields the fallback 默认, so the pages always
        // receive a non-empty source.
        return getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_SOURCE)) ?
                getIntent().getStringExtra(EXTRA_SOURCE) : "默认";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        resolveVipState();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share:
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void shareCourse() {
        if (mShareDelegate == null) mShareDelegate = new ShareDelegate(this);
        // Falls back to a fixed label when no user info is stored, and creates the ShareDelegate
        // on first use before sharing.
        UserInfo userInfo = getUserPref().getUserInfo();
        String data = userInfo != null ? userInfo.getNick() : "示例应用";
        ShareContent shareContent = ShareContentFactory.createVipCourseShare(data);
        if (mShareDelegate == null) mShareDelegate = new ShareDelegate(this);
        mShareDelegate.share(null, null, null, null, shareContent, null, null);
    }

}
