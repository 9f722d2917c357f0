/*
 * Shows one driving-school class. The detail is fetched by class id, or by order id when opened
 * from an order, and rendered in a fragment, with a consult bar at the bottom and an optional
 * installment banner. Callers start it through one of three static starters that pack intent
 * extras. onCreate reads those extras, binds views and calls loadClassDetail, whose listener
 * stores classInfo and drives updateBottomBar and the banner. Later actions such as consulting,
 * sharing and the contact dialogs read the stored classInfo and contactTel, and classInfo stays
 * null until a response arrives.
 */
package cn.branonex.drivingexam.ui.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.manager.ConsultPopupManager;
import cn.branonex.drivingexam.share.ShareContentFactory;
import cn.branonex.drivingexam.share.ShareDelegate;
import cn.branonex.drivingexam.model.apply.CityInfo;
import cn.branonex.drivingexam.model.apply.ClassInfo;
import cn.branonex.drivingexam.model.chelun.ConsultStatsResponse;
import cn.branonex.drivingexam.model.wrap.ClassDetailResponse;
import cn.branonex.drivingexam.ui.OneShortConsultationSchoolActivity;
import cn.branonex.drivingexam.ui.SchemeActivity;
import cn.branonex.drivingexam.ui.WebActivity;
import cn.branonex.drivingexam.ui.fragment.ClassInfoInternetFragment;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.FeatureUtils;
import cn.branonex.drivingexam.utils.PhoneUtils;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingexam.widget.dialog.LoadingDialog;
import cn.branonex.drivingexam.widget.pop.PopUserView;
import cn.branonex.supercoach.ui.FindMySchoolActivity;

import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ResponseListener;
import com.avast.android.dialogs.fragment.ListDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.IListDialogListener;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Implements the list and simple dialog callbacks so the contact dialogs report back here. Request
 * code 1 marks the single-number dialog and request code 2 marks the list dialog.
 */
public class ClassDetailActivity extends SchemeActivity implements IListDialogListener, ISimpleDialogListener {

    /**
     * Type codes sent through postConsultStats to tell online consults from phone consults.
     */
    private static final int CONSULT_TYPE_ONLINE = 1;
    private static final int CONSULT_TYPE_PHONE = 2;

    /**
     * Created on the first share and reused afterwards.
     */
    ShareDelegate shareHelper;
    @Bind(R.id.apply_school_online)
    LinearLayout askPrice;
    @Bind(R.id.bottom_pop_view)
    PopUserView mPopUserView;
    @Bind(R.id.bottom_contnect_ll)
    LinearLayout mLinearLayoutAll;

    /**
     * Forwarded unchanged to the detail fragment.
     */
    String refer;
    /**
     * When true, updateBottomBar hides both the consult bar and the popup.
     */
    boolean fromPersonCenter;
    String referInfo;

    @Bind(R.id.tipsView)
    LoadingDataTipsView tipsView;

    LoadingDialog dialog;

    /**
     * Keys shared by the starters and onCreate. EXTRA_FROM_SCHOOL carries the starters' boolean
     * showUpgrade argument. EXTRA_SHOW_UPGRADE carries an int, set only by startForOrder.
     */
    static final String EXTRA_CLASS_ID = "extra_class_id";
    static final String EXTRA_ORDER_ID = "extra_order_id";
    static final String EXTRA_FROM_SCHOOL = "EXTRA_FROM_SCHOOL";
    static final String EXTRA_FROM_ORDER = "extra_from_order";
    static final String EXTRA_SHOW_UPGRADE = "EXTRA_SHOW_UPGRADE";
    static final String EXTRA_REFER = "extra_refer";
    static final String EXTRA_REFER_INFO = "extra_refer_info";
    static final String EXTRA_FROM_PERSON_CENTER = "extra_from_person_center";

    /**
     * Either id is enough to open the screen; onCreate finishes when both are empty.
     */
    String classId, orderId;
    boolean fromOrder, fromSchool;
    int showUpgrade;
    boolean popupShown = false;

    @Bind(R.id.content_container)
    View contentView;
    private ClassInfo classInfo;
    /**
     * Number shown in the single-number dialog, read back by onPositiveButtonClicked.
     */
    private String contactTel;
    @Bind(R.id.img_installment_icon)
    ImageView imgInstallment;

    /**
     * Opens the screen for an existing order. EXTRA_FROM_ORDER makes loadClassDetail fetch the
     * class history by orderId instead of the detail by classId. An analytics event with the class
     * id is logged before launch.
     */
    public static void startForOrder(Context context, String classId, String orderId, int showUpgrade) {
        AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "664_class_detail", classId);

        Intent intent = new Intent(context, ClassDetailActivity.class);
        intent.putExtra(EXTRA_CLASS_ID, classId);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_FROM_ORDER, true);
        intent.putExtra(EXTRA_SHOW_UPGRADE, showUpgrade);
        context.startActivity(intent);
    }

    /**
     * The showUpgrade argument ends up in fromSchool. The order flag stays false, so the detail is
     * fetched by classId.
     */
    public static void startFromSchool(Context context, String classId, boolean showUpgrade, String refer, String referInfo) {
        AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "664_class_detail", classId);

        Intent intent = new Intent(context, ClassDetailActivity.class);
        intent.putExtra(EXTRA_CLASS_ID, classId);
        intent.putExtra(EXTRA_FROM_SCHOOL, showUpgrade);
        intent.putExtra(EXTRA_REFER, refer);
        intent.putExtra(EXTRA_REFER_INFO, referInfo);
        context.startActivity(intent);
    }

    /**
     * Same as startFromSchool, plus the flag that makes updateBottomBar hide the consult bar and
     * popup.
     */
    public static void startFromPersonCenter(Context context, String classId, boolean showUpgrade, String refer, String referInfo, boolean fromPersonCenter) {
        AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "664_class_detail", classId);

        Intent intent = new Intent(context, ClassDetailActivity.class);
        intent.putExtra(EXTRA_CLASS_ID, classId);
        intent.putExtra(EXTRA_FROM_SCHOOL, showUpgrade);
        intent.putExtra(EXTRA_REFER, refer);
        intent.putExtra(EXTRA_REFER_INFO, referInfo);
        intent.putExtra(EXTRA_FROM_PERSON_CENTER, fromPersonCenter);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apply_classinfo);
        // Binding must follow setContentView so the views exist, and it must come before any use
        // of the bound fields below.
        ButterKnife.bind(this);

        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.class_detail);

        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        classId = getIntent().getStringExtra(EXTRA_CLASS_ID);
        fromOrder = getIntent().getBooleanExtra(EXTRA_FROM_ORDER, false);
        fromSchool = getIntent().getBooleanExtra(EXTRA_FROM_SCHOOL, false);
        // Missing extras take these defaults. For example, a startFromSchool launch leaves
        // fromOrder false and showUpgrade 0.
        showUpgrade = getIntent().getIntExtra(EXTRA_SHOW_UPGRADE, 0);
        refer = getIntent().getStringExtra(EXTRA_REFER);
        referInfo = getIntent().getStringExtra(EXTRA_REFER_INFO);
        fromPersonCenter = getIntent().getBooleanExtra(EXTRA_FROM_PERSON_CENTER, false);

        if (TextUtils.isEmpty(classId) && TextUtils.isEmpty(orderId)) {
            finish();
        }

        CityInfo cityInfo = JiaKaoTongApplication.getInstance().getCityInfo();
        // A missing city info and a null city name both fall back to empty, so the label is then
        // "-" followed by the suffix.
        String city = cityInfo != null ? cityInfo.getCityName() : "";
        if (city == null) {
            city = "";
        }

        AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "600_bm_class", city + "-" + "班型");

        // The request is asynchronous; its listener updates the views later.
        loadClassDetail();
        // Tapping the popup dismisses it.
        mPopUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopUserView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Records an online consult first, even if the detail has not loaded yet. Once classInfo and
     * its school are present, it opens the consult screen when getRealAuth is 1 and the
     * find-my-school screen otherwise. Both screens get the school id, the class id and the source
     * label. The trailing boolean is therefore true for the first screen and false for the second.
     */
    @OnClick(R.id.apply_school_online)
    public void onOnlineServiceClick() {
        postConsultStats(CONSULT_TYPE_ONLINE, classId, "");

        if (classInfo != null && classInfo.getSchool() != null) {
            if (classInfo.getSchool().getRealAuth() == 1) {
                OneShortConsultationSchoolActivity.enter(this, 3, "班型详情", classInfo.getSchool().getId(), classInfo.getId(), classInfo.getSchool().getRealAuth() == 1);
            } else {
                FindMySchoolActivity.enter(this, 3, classInfo.getSchool().getId(), classInfo.getId(), "班型详情", classInfo.getSchool().getRealAuth() == 1);
            }
            AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "641_internet_class_detail", "询价");
        }
    }

    /**
     * Records a phone consult, then offers the school's numbers through showContactDialog.
     */
    public void onPhoneConsultClick() {
        postConsultStats(CONSULT_TYPE_PHONE, classId, "");
        showContactDialog();
        AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "641_internet_class_detail", "电话咨询");
    }

    /**
     * Queues a network-only stats request tagged "postConsultStatsToServer". Neither the response
     * nor an error changes any state here, so the post has no visible effect on the screen.
     */
    private void postConsultStats(int type, String classId, String modleId) {
        ApiRequests.addToRequestQueue(ApiRequests.postConsultStatsToServer(type, classId, modleId, CachePolicy.NETWORK_ONLY, new ResponseListener<ConsultStatsResponse>() {
            @Override
            public void onResponse(@Nullable ConsultStatsResponse response) {
                handleStatsResponse(response);
            }

            public void handleStatsResponse(@Nullable ConsultStatsResponse response) {
                if(response !=  null && response.getData() != null) {
                    response.getData().equalsIgnoreCase("success");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }), "postConsultStatsToServer");

    }

    /**
     * Releases the bound views and the dialog reference when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        dialog = null;
    }

    /**
     * Builds one listener for both request kinds. fromOrder chooses classHistory by orderId over
     * classDetail by classId, both with the NETWORK_ELSE_CACHE policy. A usable response stores
     * classInfo, updates the bottom bar, shows the detail fragment and sets up the banner. An
     * empty response shows a no-data tip, and a network error shows the net-error tip.
     */
    void loadClassDetail() {
        ResponseListener<ClassDetailResponse> classListener = new ResponseListener<ClassDetailResponse>() {
            @Override
            public void onResponse(@Nullable ClassDetailResponse response) {
                handleClassResponse(response);
            }

            public void handleClassResponse(@Nullable ClassDetailResponse response) {
                // Skips view work when the screen is closing. A null response or null data falls
                // through to the no-data tip.
                if (response != null && !isFinishing() && response.getData() != null) {

                    classInfo = response.getData();
                    updateBottomBar(classInfo);
                    ClassInfoInternetFragment fragment;
                    // Mode 1 only adds a click event; both modes build the same fragment.
                    if (classInfo.getMode() == 1) {
                        fragment = ClassInfoInternetFragment.newInstance(classInfo, refer, referInfo);
                        AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "644_internet_school_click");
                    } else {
                        fragment = ClassInfoInternetFragment.newInstance(classInfo, refer, referInfo);
                    }
                    // commitAllowingStateLoss lets the replace run even if the response arrives
                    // after the activity state was saved.
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_view, fragment).commitAllowingStateLoss();
                    // The content container is made visible only once data exists.
                    contentView.setVisibility(View.VISIBLE);
                    tipsView.hideTips();

                    // The banner needs installment info from the server and feature 3 enabled in
                    // FeatureUtils; otherwise it is hidden.
                    if (classInfo.fenqi_msg_info != null && FeatureUtils.isEnabled(3)) {
                        imgInstallment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AnalyticsUtils.onEvent(view.getContext(), "664_super_coach_fqxc", "点击分期学车");
                                WebActivity.enter(view.getContext(), classInfo.fenqi_msg_info.url);
                            }
                        });

                        // Without an icon URL the view is gone, so the click listener set above
                        // cannot be reached.
                        if (!TextUtils.isEmpty(classInfo.fenqi_msg_info.icon_url)) {
                            imgInstallment.setVisibility(View.VISIBLE);
                            // skipMemoryCache makes Glide reload the icon instead of serving it
                            // from its memory cache.
                            Glide.with(ClassDetailActivity.this)
                                    .load(classInfo.fenqi_msg_info.icon_url)
                                    .skipMemoryCache(true)
                                    .into(imgInstallment);
                        } else {
                            imgInstallment.setVisibility(View.GONE);
                        }
                    } else {
                        imgInstallment.setVisibility(View.GONE);
                    }

                } else {
                    tipsView.showNoData("获取班型失败");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The parent handling runs first, then the tips view shows the network error.
                super.onErrorResponse(error);
                tipsView.showNetError();
            }
        };


        // The second argument is the tag under which the request is queued.
        ApiRequests.addToRequestQueue(fromOrder
                ? ApiRequests.classHistory(orderId, CachePolicy.NETWORK_ELSE_CACHE, classListener)
                : ApiRequests.classDetail(classId, CachePolicy.NETWORK_ELSE_CACHE, classListener), getReqPrefix() + "get school");
    }

    /**
     * Decides what the bottom area shows. Opened from the person center, the bar and popup are
     * hidden. With no school, nothing changes. For a school whose getRealAuth is 1, the bar shows,
     * plus the popup when ConsultPopupManager allows it. Otherwise the bar and the ask-price
     * button show without the popup.
     */
    private void updateBottomBar(ClassInfo classInfo) {
        if (fromPersonCenter) {
            mLinearLayoutAll.setVisibility(View.GONE);
            mPopUserView.setVisibility(View.GONE);
            return;
        }
        if (classInfo == null || classInfo.getSchool() == null) {
            return;
        }
        if (classInfo.getSchool().getRealAuth() == 1) {
            mLinearLayoutAll.setVisibility(View.VISIBLE);
            // show the consult popup only once per class
            if (ConsultPopupManager.getInstance().shouldShowPopup(classInfo.getId())) {
                // The popup is marked before it is shown, so it counts as seen even if the user
                // never taps it.
                ConsultPopupManager.getInstance().markPopupShown(classInfo.getId());
                mPopUserView.setVisibility(View.VISIBLE);
                // Uses the server's consult count when present; a count of "12" puts 12 in the
                // title. A null or empty count falls back to 28.
                if (!TextUtils.isEmpty(classInfo.getConsultNum())) {
                    mPopUserView.setTitle(String.format("已有%s人询价成功", classInfo.getConsultNum()));
                } else {
                    mPopUserView.setTitle(String.format("已有%s人询价成功", 28));
                }
                mPopUserView.setDetail("早询价早练车，不信试试");
            }
            return;
        } else {
            mLinearLayoutAll.setVisibility(View.VISIBLE);
            mPopUserView.setVisibility(View.GONE);
            askPrice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sharing does nothing until classInfo has loaded, yet the menu item is still reported as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            if (classInfo == null) {
                return true;
            }

            if (shareHelper == null) {
                shareHelper = new ShareDelegate(this);
            }

            // Only the content built from classInfo is passed; the other share arguments are null.
            shareHelper.share(null, null, null, null, ShareContentFactory.fromClassInfo(classInfo), null, null);
            if (classInfo.getMode() == 1) {
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "641_internet_class_detail", "分享");
            }
            AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "600_bm_class_clicks", "分享");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty or null numbers are ignored.
     */
    public void dialPhone(String tel) {
        if (!TextUtils.isEmpty(tel)) PhoneUtils.dial(this, tel);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads the school's numbers from classInfo, so the detail must have loaded. One number is
     * stored in contactTel and shown in a confirm dialog with request code 1. Several numbers
     * appear in a single-choice list with request code 2, with the first one preselected. An empty
     * list shows no dialog.
     */
    private void showContactDialog() {
        ArrayList<String> contact_tels = classInfo.getSchool().getContactTels();

        int size = contact_tels.size();
        if (size == 1) {
            contactTel = contact_tels.get(0);
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setMessage("      " + getString(R.string.contacting_content) + "\n                   " + contactTel)
                    .setPositiveButtonText(R.string.ok)
                    .setNegativeButtonText(R.string.cancel)
                    .setRequestCode(1)
                    .show();
        } else if (size > 1) {
            // An array of exactly the list's size is filled in place by toArray.
            String[] strings = contact_tels.toArray(new String[size]);
            ListDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setTitle(R.string.contacting_content)
                    .setItems(strings)
                    .setChoiceMode(ListView.CHOICE_MODE_SINGLE)
                    .setSelectedItem(0)
                    .setCancelButtonText(R.string.cancel)
                    .setConfirmButtonText(R.string.ok)
                    .setRequestCode(2)
                    .show();
        }
    }

    /**
     * Only the list dialog dials, using the text of the chosen entry.
     */
    @Override
    public void onListItemSelected(CharSequence value, int number, int requestCode) {
        if (requestCode == 2) {
            dialPhone(value.toString());
        }
    }

    /**
     * Dials the number stored when the single-number dialog was built.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == 1) {
            dialPhone(contactTel);
        }
    }

    /**
     * Nothing is done on cancel.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }
}
