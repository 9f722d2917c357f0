/*
 * Shows one driving school's details. The static launchers build an Intent with the school id,
 * optional refer data, a selected location or school name, and a person-center flag; onCreate
 * reads these back, sets the title, may count the visit, and requests the school over the network.
 * On a usable reply the School is stored and handed to a SchoolDetailFragment in
 * fragment_container; otherwise tipsView shows a failure or network-error tip. The stored school
 * then feeds sharing and the contact dialog, and the dialog callbacks dial the chosen number, so
 * both rely on a load having succeeded first.
 */
package cn.branonex.drivingexam.ui.apply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.share.ShareContentFactory;
import cn.branonex.drivingexam.share.ShareDelegate;
import cn.branonex.drivingexam.model.apply.School;
import cn.branonex.drivingexam.model.setting.JsonSchool;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.ChooseSchoolActivity;
import cn.branonex.drivingexam.ui.fragment.SchoolDetailFragment;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.DateUtils;
import cn.branonex.drivingexam.utils.PhoneUtils;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;

import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ResponseListener;
import com.avast.android.dialogs.fragment.ListDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.IListDialogListener;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

import java.util.ArrayList;

public class SchoolDetailActivity extends BaseActionBarActivity implements IListDialogListener, ISimpleDialogListener {

    /**
     * Intent extra keys that the launchers write and onCreate reads; each launcher writes only
     * some of them, so onCreate falls back to defaults for the rest.
     */
    static final String SCHOOL_ID = "school_id";
    static final String FROM_PERSON_CENTER = "from_personCenter";

    static final String EXTRA_REFER_KEY = "EXTRA_REFER";
    static final String EXTRA_INTERNET_SCHOOL_NAME_KEY= "EXTRA_INTERNET_SCHOOL_NAME";
    static final String EXTRA_REFER_INFO_KEY = "EXTRA_REFER_INFO";
    public static final String EXTRA_SEL_LAT = "extra_sel_lat";
    public static final String EXTRA_SEL_LNG = "extra_sel_lng";


    /**
     * Request code passed to ChooseSchoolActivity from the switch-school menu item.
     */
    public static final int REQUEST_PICK_SCHOOL = 1;

    /**
     * This is the only launcher that sends coordinates; the others leave onCreate reading -1 for
     * both selLat and selLng.
     */
    public static void launchWithLocation(Context context,String schoolID,String refer,String referInfo, double selectedLat, double selectedLng){
        AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "664_school_detail", schoolID+"-驾校");
        Intent intent = new Intent(context, SchoolDetailActivity.class);
        intent.putExtra(SCHOOL_ID, schoolID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_SEL_LAT, selectedLat);
        intent.putExtra(EXTRA_SEL_LNG, selectedLng);

        // referInfo is only attached inside this check, so with an empty refer neither extra is
        // sent and onCreate reads both as null, even when referInfo was given.
        if(!TextUtils.isEmpty(refer)){
            intent.putExtra(EXTRA_REFER_KEY, refer);

            if(!TextUtils.isEmpty(referInfo)){
                intent.putExtra(EXTRA_REFER_INFO_KEY, referInfo);
            }
        }

        context.startActivity(intent);
    }

    public static void launchFromContext(Context context,String schoolID,String refer,String referInfo){
        AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "664_school_detail", schoolID+"-驾校");
        // Unlike the other launchers, this one accepts a null context and falls back to the
        // application context.
        if(context == null) {
            context = JiaKaoTongApplication.getAppContext();
        }
        Intent intent = new Intent(context, SchoolDetailActivity.class);
        intent.putExtra(SCHOOL_ID, schoolID);
        // Starting an activity from a non-Activity context such as the application context needs
        // FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP is used only when an Activity starts it.
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else{
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        
        if(!TextUtils.isEmpty(refer)){
            intent.putExtra(EXTRA_REFER_KEY, refer);

            if(!TextUtils.isEmpty(referInfo)){
                intent.putExtra(EXTRA_REFER_INFO_KEY, referInfo);
            }
        }

        context.startActivity(intent);
    }

    /**
     * 入口
     */
    public static void launchWithName(Context context,String schoolID,String refer,String referInfo,String internetSchoolName){
        // Sends a school name but no coordinates, so the detail request gets -1 for both.
        AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "664_school_detail", schoolID+"-驾校");
        Intent intent = new Intent(context, SchoolDetailActivity.class);
        intent.putExtra(SCHOOL_ID, schoolID);
        intent.putExtra(EXTRA_INTERNET_SCHOOL_NAME_KEY, internetSchoolName);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if(!TextUtils.isEmpty(refer)){
            intent.putExtra(EXTRA_REFER_KEY, refer);

            if(!TextUtils.isEmpty(referInfo)){
                intent.putExtra(EXTRA_REFER_INFO_KEY, referInfo);
            }
        }

        context.startActivity(intent);
    }

    /**
     * 入口
     */
    public static void launchWithPersonCenterFlag(Context context,String schoolID,String refer,String referInfo,String internetSchoolName, boolean fromPersonCenter){
        // 664 驾校详情
        AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "664_school_detail", schoolID + "-驾校");
        // Same extras as launchWithName plus the person-center flag, which onCreate uses to choose
        // the title and onCreateOptionsMenu uses to choose the menu.
        Intent intent = new Intent(context, SchoolDetailActivity.class);
        intent.putExtra(SCHOOL_ID, schoolID);
        intent.putExtra(EXTRA_INTERNET_SCHOOL_NAME_KEY, internetSchoolName);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if(!TextUtils.isEmpty(refer)){
            intent.putExtra(EXTRA_REFER_KEY, refer);

            if(!TextUtils.isEmpty(referInfo)){
                intent.putExtra(EXTRA_REFER_INFO_KEY, referInfo);
            }
        }
        intent.putExtra(FROM_PERSON_CENTER, fromPersonCenter);

        context.startActivity(intent);
    }

    @Bind(R.id.tips_view)
    LoadingDataTipsView tipsView;
    String schoolId;
    School school;

    private double selLat;
    /**
     * The -1 initializer is always overwritten in onCreate, where -1 is also the default when no
     * coordinates were sent.
     */
    private double selLng = -1;
    private boolean fromPersonCenter;

    private String referInfo;

    private String refer;

    private String reserved;

    private String internetSchoolName;

    /**
     * Number shown in the single-number confirm dialog, kept so onPositiveButtonClicked can dial
     * it after the dialog closes.
     */
    private String selectedTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_school_detail);
        // Must follow setContentView so tips_view exists; every load callback uses tipsView.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        selLat = getIntent().getDoubleExtra(EXTRA_SEL_LAT, -1);
        selLng = getIntent().getDoubleExtra(EXTRA_SEL_LNG, -1);

        schoolId = getIntent().getStringExtra(SCHOOL_ID);
        refer = getIntent().getStringExtra(EXTRA_REFER_KEY);
        referInfo = getIntent().getStringExtra(EXTRA_REFER_INFO_KEY);
        internetSchoolName = getIntent().getStringExtra(EXTRA_INTERNET_SCHOOL_NAME_KEY);
        fromPersonCenter = getIntent().getBooleanExtra(FROM_PERSON_CENTER, false);

        if (fromPersonCenter) {
            setTitle(R.string.my_school);
        } else {
            setTitle(R.string.school_detail);
        }

        // 未弹过咨询框或距上次弹出已超过一天时，累计进入驾校详情的次数
        long nowMills = System.currentTimeMillis() / 1000;
        long lastShowDialog = UserManager.getInstance().getLong("KEY_SCHOOLLISTONESHOTCONSULTDIALOG", 0L);
        int differDay = DateUtils.getDaysBetween(lastShowDialog, nowMills);
        // A stored value of 0 counts as never shown; the lastShowDialog > 0 guard means a negative
        // stored value never increments the count.
        if (lastShowDialog == 0 || (lastShowDialog > 0 && differDay >= 1)){
            int entercount = UserManager.getInstance().getInt("ENTERSCHOOLDETAILCOUNT", 0);
            UserManager.getInstance().putInt("ENTERSCHOOLDETAILCOUNT", entercount +1);
        }

        loadSchoolDetail();
    }

    /**
     * content must be at least 7 characters long, or the span start goes negative and setSpan
     * throws. For example, "ABCDEFGHIJ" (length 10) gets the span over indices 3 to 10, so
     * "DEFGHIJ" is drawn at 70% size.
     */
    public CharSequence formatSuffix(String content) {
        // 末尾 7 个字符缩小显示
        SpannableStringBuilder beforeString = new SpannableStringBuilder(content);
        RelativeSizeSpan beforeStringSize = new RelativeSizeSpan(0.7F);
        beforeString.setSpan(beforeStringSize, content.length() - 7, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return beforeString;
    }

    @Override
    protected void onDestroy() {
        // Runs the binder's unbind, which sets tipsView to null before the activity is torn down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    void loadSchoolDetail(){
        // NETWORK_ONLY skips any cached copy, so each creation of the activity fetches the school
        // again using the id and coordinates read in onCreate.
        ApiRequests.addToRequestQueue(ApiRequests.schoolDetail(schoolId, selLat, selLng, CachePolicy.NETWORK_ONLY, new ResponseListener<JsonSchool>() {
            @Override
            public void onResponse(JsonSchool response) {
                handleSchoolResponse(response);
            }

            public void handleSchoolResponse(JsonSchool json){
                // A null reply, a reply with null data, or an activity that is already finishing
                // all end at the failure tip, so no fragment is committed in those cases.
                if (null == json || isFinishing() || null == json.getData()) {
                    tipsView.showFailed("获取详情失败");
                    return;
                }

                school = json.getData();
                SchoolDetailFragment fragment = SchoolDetailFragment.newInstance(school, refer, referInfo, fromPersonCenter, selLat, selLng);
                // replace swaps out any fragment already in the container instead of stacking a
                // second one. commitAllowingStateLoss lets the transaction run even if the reply
                // arrives after state was saved, where commit would throw.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
                        .commitAllowingStateLoss();
                tipsView.hide();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                tipsView.showNetworkError();
            }
        }), getReqPrefix() + "get school");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Person-center visits offer switching school and other visits offer sharing;
        // onOptionsItemSelected handles both item ids.
        if (fromPersonCenter) {
            getMenuInflater().inflate(R.menu.menu_switch_school, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_share2, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    ShareDelegate shareHelper;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            share();
            return true;
        }else if (item.getItemId() == R.id.menu_switch_school) {
            // The picked school comes back as an activity result under REQUEST_PICK_SCHOOL.
            ChooseSchoolActivity.launch(this, REQUEST_PICK_SCHOOL,null, true, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void share() {
        // The share item can be tapped before the load finishes; school stays null until then, so
        // sharing does nothing.
        if (school == null)
            return;
        // Created lazily on the first share and reused for later shares.
        if (shareHelper == null) {
            shareHelper = new ShareDelegate(this);
        }
        shareHelper.share(null,null,null,null,ShareContentFactory.createSchoolContent(school),null,null);

        // Mode 1 schools log an extra event on top of the general share event below.
        if (school.getMode() == 1) {
            AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "644_internet_school_detail", "分享");
        }

        AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "600_bm_school_clicks", "分享");
    }

    public static final int REQUEST_CALL_LIST = 2;

    public void showContactDialog() {

        ArrayList<String> schoolTels = school.getContactTels();
        int telSize = schoolTels.size();

        // The number count picks the dialog: exactly one number opens a confirm dialog with
        // request code 1, which onPositiveButtonClicked handles; two or more open a single-choice
        // list with REQUEST_CALL_LIST, which onListItemSelected handles; with none, no dialog is
        // shown.
        if (telSize == 1) {
            selectedTel = schoolTels.get(0);
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setMessage("      " + getString(R.string.contacting_content) + "\n                   " + selectedTel)
                    .setPositiveButtonText(R.string.ok)
                    .setNegativeButtonText(R.string.cancel)
                    .setRequestCode(1)
                    .show();
        } else if (telSize > 1) {
            // The list opens with the first number preselected, so confirming without changing the
            // choice dials schoolTels.get(0).
            String[] sels = schoolTels.toArray(new String[telSize]);
            ListDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setTitle(R.string.contacting_content)
                    .setItems(sels)
                    .setChoiceMode(AbsListView.CHOICE_MODE_SINGLE)
                    .setSelectedItem(0)
                    .setCancelButtonText(R.string.cancel)
                    .setConfirmButtonText(R.string.ok)
                    .setRequestCode(REQUEST_CALL_LIST)
                    .show();
        }
    }

    public void dialPhone(String phone) {
        // Null or empty numbers are skipped, so a blank entry never reaches PhoneUtils.dial.
        if (!TextUtils.isEmpty(phone)) {
            PhoneUtils.dial(this, phone);
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Code 1 here is the dialog request code set in showContactDialog. It has the same value
        // as REQUEST_PICK_SCHOOL, but that one is used only for the ChooseSchoolActivity request.
        if (requestCode == 1) {
            dialPhone(selectedTel);
        }
    }

    /**
     * Cancelling does nothing; selectedTel keeps its value until the next single-number dialog
     * sets it again.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void onListItemSelected(CharSequence value, int number, int requestCode) {
        // value is the chosen row's text, which is the phone number itself, so it can be dialed
        // directly.
        if (requestCode == REQUEST_CALL_LIST) {
            dialPhone(value.toString());
        }
    }

}
