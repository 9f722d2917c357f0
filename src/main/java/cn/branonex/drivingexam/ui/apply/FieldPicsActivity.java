/*
 * Shows the photos of one training field full screen, with a thumbnail strip that follows the
 * pager and a bottom bar for a price enquiry or a phone call. A start overload packs a FieldInfo,
 * a start index and flags into the Intent. onCreate reads them, finishes at once when there are no
 * photos, and then wires a pager and a single-row grid over the same picture list. A page change
 * updates the counter, the highlighted thumbnail and the strip's scroll, while a thumbnail tap
 * moves the pager. The phone button opens a confirm dialog or a pick-list dialog; their callbacks
 * are told apart by request code and end in dialPhone.
 */
package cn.branonex.drivingexam.ui.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.adapter.apply.FieldPicsAdapter;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.model.apply.FieldInfo;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.OneShortConsultationSchoolActivity;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.PhoneUtils;
import cn.branonex.drivingexam.widget.TouchView.PhotoPagerAdapter;
import cn.branonex.supercoach.ui.FindMySchoolActivity;

import com.avast.android.dialogs.fragment.ListDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.IListDialogListener;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

import java.util.ArrayList;

/**
 * Serves as its own pager listener and as the listener for both kinds of dialog, so request codes
 * 1 and 2 separate the two dialog flows.
 */
public class FieldPicsActivity extends BaseActionBarActivity implements ViewPager.OnPageChangeListener, IListDialogListener, ISimpleDialogListener {
    private static final String EXTRA_FIELD = "extra_field";
    private static final String EXTRA_FIELDS_POSITION = "extra_fields_position";
    private static final String EXTRA_FIELDS_POSITION_IS_MAP = "extra_fields_position_is_map";
    private static final String EXTRA_FIELDS_TITLE = "extra_fields_title";
    private static final String EXTRA_FROM_COACH_DETAIL = "extra_from_coach_detail";//教练主页跳转
    private static final String EXTRA_SCHOOL_IS_AUTH = "school_is_auth"; //是否认证
    private static final String EXTRA_SCHOOL_HAS_AUTH_COACH = "school_has_auth_coach";//是否认证教练
    private static final String EXTRA_SCHOOL_PHONE_NUMBERS = "school_phone_numbers";//驾校电话
    /**
     * This key differs from the "SCHOOLID" key in FieldListActivity, so the two screens' school-id
     * extras cannot be swapped.
     */
    private static final String EXTRA_SCHOOL_ID = "school_id";

    @Bind(R.id.apply_field_pics_viewpager)
    ViewPager viewPager;
    @Bind(R.id.apply_field_pics_num)
    TextView number;

    @Bind(R.id.gv_grid)
    GridView gv_grid;

    @Bind(R.id.shv_scroll)
    HorizontalScrollView shv_scroll;

    //bottom start
    @Bind(R.id.field_pics_ask_price)
    LinearLayout mAskPrice;//询问价格

    @Bind(R.id.vertical_line_divider)
    View mVerticalLineDivider;

    @Bind(R.id.field_pics_ask_by_phone)
    LinearLayout mAskByPhone;//电话

    @Bind(R.id.bottom_contnect_ll)
    LinearLayout mLinearLayoutAll;
    //bottom end

    int position;

    /**
     * The same list as fieldInfo.getPics(), shared by the pager adapter, the thumbnail adapter and
     * the counter text.
     */
    ArrayList<String> pics;


    FieldPicsAdapter picsAdapter;

    FieldInfo fieldInfo;


    private boolean fromCoachDetail;//从教练主页进入

    private int schoolIsAuth;//是否认证
    private int schoolHasAuthCoach;//是否认证教练
    private ArrayList<String> phoneNumbers;//驾校电话
    private String phoneNumber;//选中电话
    private String schoolId;

    boolean showMapMenu = true;

    private String title;
    /**
     * Thumbnail column width in pixels, 100dp; it is also the scroll step per page.
     */
    int itemWidth;

    /**
     * The overloads chain, each adding one default: map menu shown, not from a coach page, empty
     * title. They end in the six-argument form.
     */
    public static void start(Context context, FieldInfo fieldInfo, int position) {
        start(context, fieldInfo, position, true);
    }


    public static void start(Context context, FieldInfo fieldInfo, int position, boolean showMapMenu) {
        start(context, fieldInfo, position, showMapMenu, false);
    }

    public static void start(Context context, FieldInfo fieldInfo, int position, boolean showMapMenu, boolean fromCoachDetail) {
        start(context, fieldInfo, position, showMapMenu, fromCoachDetail, "");
    }

    public static void start(Context context, FieldInfo fieldInfo, int position, boolean showMapMenu, boolean fromCoachDetail, String title) {
        Intent intent = new Intent(context, FieldPicsActivity.class);
        intent.putExtra(EXTRA_FIELD, fieldInfo);
        intent.putExtra(EXTRA_FIELDS_POSITION, position);
        intent.putExtra(EXTRA_FIELDS_TITLE, title);
        intent.putExtra(EXTRA_FIELDS_POSITION_IS_MAP, showMapMenu);
        intent.putExtra(EXTRA_FROM_COACH_DETAIL, fromCoachDetail);
        // With CLEAR_TOP and SINGLE_TOP, an instance already in the task has everything above it
        // cleared and is reused instead of a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }


    /**
     * This form carries the school data for the bottom bar but not fromCoachDetail, which
     * therefore reads as false. The six-argument form carries no school data, so there
     * schoolIsAuth reads as 0 and phoneNumbers as null.
     */
    public static void start(Context context, FieldInfo fieldInfo, int position, boolean showMapMenu, String title, int schoolIsAuth, int schoolHasAuthCoach, ArrayList<String> phoneNumbers, String schoolId) {
        Intent intent = new Intent(context, FieldPicsActivity.class);
        intent.putExtra(EXTRA_FIELD, fieldInfo);
        intent.putExtra(EXTRA_FIELDS_POSITION, position);
        intent.putExtra(EXTRA_FIELDS_TITLE, title);
        intent.putExtra(EXTRA_FIELDS_POSITION_IS_MAP, showMapMenu);
        intent.putExtra(EXTRA_SCHOOL_IS_AUTH, schoolIsAuth);
        intent.putExtra(EXTRA_SCHOOL_HAS_AUTH_COACH, schoolHasAuthCoach);
        intent.putStringArrayListExtra(EXTRA_SCHOOL_PHONE_NUMBERS, phoneNumbers);
        intent.putExtra(EXTRA_SCHOOL_ID, schoolId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_field_pics);
        ButterKnife.bind(FieldPicsActivity.this);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        title = getIntent().getStringExtra(EXTRA_FIELDS_TITLE);
        // The default title is replaced only by a non-empty title extra; the short overloads pass
        // "", so they keep the default.
        setTitle("训练场照片");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        position = getIntent().getIntExtra(EXTRA_FIELDS_POSITION, 0);
        fieldInfo = getIntent().getParcelableExtra(EXTRA_FIELD);
        showMapMenu = getIntent().getBooleanExtra(EXTRA_FIELDS_POSITION_IS_MAP, true);
        schoolIsAuth = getIntent().getIntExtra(EXTRA_SCHOOL_IS_AUTH, 0);
        schoolHasAuthCoach = getIntent().getIntExtra(EXTRA_SCHOOL_HAS_AUTH_COACH, 0);
        phoneNumbers = getIntent().getStringArrayListExtra(EXTRA_SCHOOL_PHONE_NUMBERS);
        schoolId = getIntent().getStringExtra(EXTRA_SCHOOL_ID);
        fromCoachDetail = getIntent().getBooleanExtra(EXTRA_FROM_COACH_DETAIL, false);
        // With nothing to show, the activity finishes and returns before any view is wired, so the
        // code after this may rely on a non-empty pics list.
        if (fieldInfo == null || fieldInfo.getPics() == null || fieldInfo.getPics().isEmpty()) {
            finish();
            return;
        }

        // A start index past the end falls back to the first photo; for example, position 5 with 3
        // photos opens photo 1.
        if (position >= fieldInfo.getPics().size()) {
            position = 0;
        }

        pics = fieldInfo.getPics();
        PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(this, pics);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(this);
        // The counter is 1-based: position 0 of 4 photos shows "1/4". It is hidden when there is a
        // single photo.
        if (pics != null && pics.size() > 1) {
            number.setText((position + 1) + "/" + pics.size());
            number.setVisibility(View.VISIBLE);
        } else {
            number.setVisibility(View.GONE);
        }

        // The grid is given 104dp of width per thumbnail; for example, 5 photos at density 2.0
        // give 5 * 104 * 2 = 1040px.
        int count = pics.size();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final float density = metrics.density;
        //设置grid宽度
        int gvWidth = (int) (count * 104 * density);
        // 100dp converted to pixels, for example 200px at density 2.0.
        itemWidth = (int) (100 * density);
        picsAdapter = new FieldPicsAdapter(this, pics);
        picsAdapter.setSelectedPosition(position);
        // A single photo makes the strip INVISIBLE rather than GONE, so it still takes up its
        // space in the layout.
        if (pics != null && pics.size() <= 1) {
            gv_grid.setVisibility(View.INVISIBLE);
        } else {
            gv_grid.setVisibility(View.VISIBLE);
        }
        gv_grid.setAdapter(picsAdapter);
        gv_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap's position shadows the field. Moving the pager fires onPageSelected,
                // which then updates the counter, the highlight and the scroll.
                viewPager.setCurrentItem(position);
            }
        });

        // A grid width larger than the screen, one column per photo and no stretching together lay
        // every thumbnail in one row that the horizontal scroll view can move through.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gvWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gv_grid.setLayoutParams(params); // 这个方法的左要是父层的linearlayout
        gv_grid.setColumnWidth(itemWidth); // 设置列表项宽
        gv_grid.setHorizontalSpacing(5); // 设置列表项水平间距
        gv_grid.setStretchMode(GridView.NO_STRETCH);
        gv_grid.setNumColumns(count); // 设置列数量=列表集合数

        // The scroll is posted so that it runs after layout, when the strip has its width. It
        // reads the position field when it runs.
        shv_scroll.post(new Runnable() {
            @Override
            public void run() {
                shv_scroll.scrollTo(position * itemWidth, 0);
            }
        });


        // For a verified school (1) the bar is shown with its children as laid out. Otherwise the
        // bar is hidden when the screen was opened from a coach page, and in all other cases it is
        // reduced to the price button alone.
        if (schoolIsAuth == 1) {
            mLinearLayoutAll.setVisibility(View.VISIBLE);
        } else {
            if (fromCoachDetail) {
                mLinearLayoutAll.setVisibility(View.GONE);
            } else {
                mLinearLayoutAll.setVisibility(View.VISIBLE);
                mAskPrice.setVisibility(View.VISIBLE);
                mVerticalLineDivider.setVisibility(View.GONE);
                mAskByPhone.setVisibility(View.GONE);
            }
        }

        //询问价格
        mAskPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "685_bm_school_pic_click", "询价");
                // The field's own school id is preferred and the school-id extra is the fallback;
                // with neither, the tap only logs the event. A verified school opens the
                // consultation screen, any other school opens the school finder, both with code 3.
                if (fieldInfo != null && !TextUtils.isEmpty(fieldInfo.getSchoolId())) {
                    if (schoolIsAuth == 1)
                        OneShortConsultationSchoolActivity.enter(FieldPicsActivity.this, 3, "驾校图片", fieldInfo.getSchoolId(),
                                "", schoolIsAuth == 1);
                    else
                        FindMySchoolActivity.enter(FieldPicsActivity.this, 3, fieldInfo.getSchoolId(), "", "驾校图片", schoolIsAuth == 1);
                } else if (!TextUtils.isEmpty(schoolId)) {
                    if (schoolIsAuth == 1)
                        OneShortConsultationSchoolActivity.enter(FieldPicsActivity.this, 3, "驾校图片", schoolId,
                                "", schoolIsAuth == 1);
                    else
                        FindMySchoolActivity.enter(FieldPicsActivity.this, 3, schoolId, "", "驾校图片", schoolIsAuth == 1);
                }
            }
        });

        //电话咨询
        mAskByPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "685_bm_school_pic_click", "电话咨询");
                showContactDialog();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The pager drives everything else: whether the change came from a swipe or a thumbnail
        // tap, the counter, the highlight and the strip all follow it here.
        this.position = position;
        number.setText((this.position + 1) + "/" + pics.size());
        picsAdapter.setSelectedPosition(position);
        // The offset is page times itemWidth; for example, page 3 at 200px scrolls to x = 600.
        // notifyDataSetChanged then redraws the highlight.
        shv_scroll.scrollTo(position * itemWidth, 0);
        picsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The map item exists only when showMapMenu allowed it, so otherwise onOptionsItemSelected
        // never receives it.
        if (showMapMenu) {
            getMenuInflater().inflate(R.menu.menu_apply_field_pics, menu);
            menu.findItem(R.id.menu_field_pics_map);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_field_pics_map: {
                // Opens the map for this field with 0.0 for both coordinates, the auth flag, 0,
                // null and an empty string.
                MapActivity.start(FieldPicsActivity.this, fieldInfo, true, 0.0, 0.0, schoolIsAuth, 0, null, "");
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    //电话选择框
    private void showContactDialog() {
        // Without numbers nothing opens. With exactly one number, a confirm dialog with request
        // code 1 is shown.
        if (phoneNumbers == null || phoneNumbers.size() <= 0) {
            return;
        }
        if (phoneNumbers.size() == 1) {
            // Kept in a field because the positive-button callback receives only the request code.
            phoneNumber = phoneNumbers.get(0);
            SimpleDialogFragment
                    .createBuilder(this, getSupportFragmentManager())
                    .setMessage("      " + getString(R.string.contacting_content) + "\n                   " + phoneNumber)
                    .setPositiveButtonText(R.string.ok)
                    .setNegativeButtonText(R.string.cancel)
                    .setRequestCode(1)
                    .show();
        } else if (phoneNumbers.size() > 1) {
            //电话集
            // Several numbers: a single-choice list with request code 2, whose chosen value is
            // dialled directly.
            String[] mNumbersStr = phoneNumbers.toArray(new String[phoneNumbers.size()]);
            ListDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setTitle(R.string.contacting_content)
                    .setItems(mNumbersStr)
                    .setChoiceMode(android.widget.AbsListView.CHOICE_MODE_SINGLE)
                    .setSelectedItem(0)
                    .setCancelButtonText(R.string.cancel)
                    .setConfirmButtonText(R.string.ok)
                    .setRequestCode(2)
                    .show();
        }

    }

    @Override
    public void onListItemSelected(CharSequence value, int position, int requestCode) {

        // Only code 2, the number list, is handled here; value is the text of the chosen number.
        switch (requestCode) {
            case 2: {
                dialPhone(value.toString());
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {

        // Code 1 is the single-number confirm dialog; it dials the number saved in
        // showContactDialog.
        switch (requestCode) {
            case 1: {
                dialPhone(phoneNumber);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }

    public void dialPhone(String phoneNumber) {
        // A null or empty number is ignored, so a confirm arriving without a saved number places
        // no call.
        if (!TextUtils.isEmpty(phoneNumber)) {
            PhoneUtils.call(this, phoneNumber);
        }
    }
}
