/*
 * Shows the detail of one value-added service, identified by order id and service id, and then
 * either buys it or reports it as selected. onCreate reads the extras and calls loadServiceDetail.
 * On success, bindValuePackage fills the views, hosts a WebFragment for the detail text and sets
 * the submit button from checkedState and the package's purchase flags. Tapping submit runs
 * goCreateOrder, which in selection mode broadcasts the service id and finishes. In purchase mode
 * it calls confirmAdded and hands the result to CommonPayActivity through launchPayment. A
 * pay-success broadcast closes the screen, and the checked field shared with onCreateOptionsMenu
 * hides the share item once the service is owned.
 */
package cn.branonex.drivingexam.ui.valuePackage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.share.ShareContentFactory;
import cn.branonex.drivingexam.share.ShareDelegate;
import cn.branonex.drivingexam.model.appointment.ValuePackage;
import cn.branonex.drivingexam.model.response.ApiResponse;
import cn.branonex.drivingexam.model.pay.ServicePayInfo;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.WebFragment;
import cn.branonex.drivingexam.ui.pay.CommonPayActivity;
import cn.branonex.drivingexam.utils.ImageLoader2;
import cn.branonex.drivingexam.utils.StringUtils;
import cn.branonex.drivingexam.utils.ErrorHandler;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;

import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ResponseListener;

public class ValuePackageDetailActivity extends BaseActionBarActivity {

    /**
     * These keys are used for the launch extras, and SERVICE_ID_EXTRA also keys the selection
     * broadcast sent by goCreateOrder.
     */
    public static String SERVICE_ID_EXTRA = "serviceId";
    public static String ORDER_ID_EXTRA = "order_id";
    public static String HAS_CHECKED_EXTRA = "haschecked";

    @Bind(R.id.root_view)
    FrameLayout rootView;
    @Bind(R.id.mScrollView)
    ScrollView mScrollView;
    @Bind(R.id.imageView)
    ImageView imageView;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.tv_price)
    TextView tv_price;
    @Bind(R.id.tv_detail)
    TextView tv_detail;
    @Bind(R.id.vp_submit)
    TextView vp_submit;
    @Bind(R.id.tv_original_price)
    TextView tvOriginalPrice;
    @Bind(R.id.tips_view)
    public LoadingDataTipsView tipsView;
    @Bind(R.id.apply_web_container)
    View webContainer;

    private ShareDelegate shareHelper;
    private String serviceId;
    private String orderId;
    /**
     * This is set only in purchase mode (checkedState == -1) and is true when the service is
     * already bought. onCreateOptionsMenu reads it to hide the share item.
     */
    private boolean checked = false;
    // -1 when opened for purchase; otherwise opened to select the service
    private int checkedState = -1;
    /**
     * This stays null until detail data arrives. launchPayment copies its original price only when
     * it is set.
     */
    ValuePackage valuePackage;

    public static void launch(Context act, String orderId, String serviceId) {
        Intent intent = new Intent(act, ValuePackageDetailActivity.class);
        intent.putExtra(SERVICE_ID_EXTRA, serviceId);
        // An empty order id is left out of the Intent, so goCreateOrder later falls back to the
        // application's current order.
        if (!TextUtils.isEmpty(orderId)) {
            intent.putExtra(ORDER_ID_EXTRA, orderId);
        }
        act.startActivity(intent);
    }

    public static void launchChecked(Context act, String orderId, String serviceId, int checked) {
        Intent intent = new Intent(act, ValuePackageDetailActivity.class);
        intent.putExtra(SERVICE_ID_EXTRA, serviceId);
        // Any value other than -1 switches the screen into selection mode, and 1 marks the service
        // as already selected.
        intent.putExtra(HAS_CHECKED_EXTRA, checked);
        if (!TextUtils.isEmpty(orderId)) {
            intent.putExtra(ORDER_ID_EXTRA, orderId);
        }
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_value_package_detail);
        ButterKnife.bind(this);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("服务详情");
        serviceId = getStringFromBundle(SERVICE_ID_EXTRA);
        orderId = getStringFromBundle(ORDER_ID_EXTRA);
        // Callers of launch() never set this extra, so they get the -1 default and therefore
        // purchase mode.
        checkedState = getIntent().getIntExtra(HAS_CHECKED_EXTRA, -1);
        loadServiceDetail();
    }

    private void loadServiceDetail() {
        // CACHE_ELSE_NETWORK answers from the request cache when it holds an entry. The tag is
        // built from getReqPrefix plus the method name.
        ApiRequests.addToRequestQueue(ApiRequests.getAddedServiceDetail(orderId, serviceId, CachePolicy.CACHE_ELSE_NETWORK, new ResponseListener<ApiResponse<ValuePackage>>() {
            @Override
            public void onResponse(ApiResponse<ValuePackage> response) {
                // With null data nothing is bound, tipsView is not hidden and showContent is not
                // called, so the screen keeps the state the layout gave it.
                if (response.getData() == null) {
                    return;
                }
                bindValuePackage(response.getData());
                tipsView.hide();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Unlike null data, a transport error switches the tips view to its network-error
                // state.
                tipsView.showNetError();
            }
        }), getReqPrefix() + "getAddedServiceDetail");
    }

    private void bindValuePackage(ValuePackage valuePackage) {
        ImageLoader2.display(valuePackage.getPic(), imageView);
        tv_title.setText(valuePackage.getName());
        this.valuePackage = valuePackage;
        // Example: if formatPrice returns "12.00", the text becomes "￥12.00". The bold span covers
        // indexes 1 to 6 (the digits), and the 0.6 size span covers index 0, the currency sign.
        SpannableStringBuilder priceText = new SpannableStringBuilder("￥" + StringUtils.formatPrice(valuePackage.getPrice()));
        priceText.setSpan(new StyleSpan(Typeface.BOLD), 1, priceText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceText.setSpan(new RelativeSizeSpan(0.6F), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_price.setText(priceText);
        // An original price of 0 or less clears the text instead of showing a crossed-out amount.
        tvOriginalPrice.setText(valuePackage.getOrigPrice() > 0 ? StringUtils.formatOriginalPrice(StringUtils.formatPrice(valuePackage.getOrigPrice())) : "");
        tv_detail.setText(valuePackage.getDesc());
        if (!TextUtils.isEmpty(valuePackage.getDetail())) {
            // Any detail beginning with "http", including "https", is loaded as a URL. Everything
            // else is passed to the fragment as inline content.
            boolean isUrl = valuePackage.getDetail().startsWith("http");
            WebFragment webFragment = isUrl ? WebFragment.newInstance(valuePackage.getDetail()) : WebFragment.newInstanceWithContent(valuePackage.getDetail(), true);
            getSupportFragmentManager().beginTransaction().replace(R.id.apply_web_container, webFragment, "vp_detail_web").commitAllowingStateLoss();
            // The container is shown only when there is detail text, and it is hidden when the
            // detail is empty or null.
            webContainer.setVisibility(View.VISIBLE);
        } else {
            webContainer.setVisibility(View.GONE);
        }
        // In purchase mode, type "4" reads getInsuranceChecked and every other type reads
        // getChecked. For example, type "4" with insuranceChecked 1 gives a disabled
        // already-bought button.
        if (checkedState == -1) {
            if (!valuePackage.getType().equalsIgnoreCase("4")) {
                checked = valuePackage.getChecked() == 1;
            } else {
                checked = valuePackage.getInsuranceChecked() == 1;
            }
            vp_submit.setText(!checked ? "购买" : "已购买");
            vp_submit.setEnabled(!checked);
            if (checked) {
                // The options menu may already have been built while checked was false, so this
                // rebuilds it to hide the share item.
                invalidateOptionsMenu();
            }
        } else {
            // In selection mode, type "4" with insurance already bought is locked as purchased,
            // whatever checkedState says.
            if (valuePackage.getType().equalsIgnoreCase("4") && valuePackage.getInsuranceChecked() == 1) {
                vp_submit.setText("已购买");
                vp_submit.setEnabled(false);
            } else {
                // checkedState 1 shows the selected label with the button disabled, and any other
                // value, such as 0, leaves a buy button enabled.
                vp_submit.setText(checkedState == 1 ? "已选择" : "购买");
                vp_submit.setEnabled(checkedState != 1);
            }
        }

        showContent();
    }


    @OnClick(R.id.vp_submit)
    void goCreateOrder() {
        if (TextUtils.isEmpty(orderId)) {
            // A missing order id is filled from the application's current order, and this is kept
            // for later taps.
            orderId = JiaKaoTongApplication.getInstance().getCurrentOrder().getId();
        }
        if (checkedState != -1) {
            // Opened for selection: report the chosen service instead of ordering it
            Intent service = new Intent("cn.branonex.drivingexam.ACTION_CHECKED_SERVICE_ACTION");
            service.putExtra(SERVICE_ID_EXTRA, serviceId);
            // The broadcast carries only the service id. The screen then closes without any
            // request.
            sendLocalBroadcast(service);
            finish();
        } else {
            // The loading dialog is shown right after queueing, and each callback dismisses it.
            ApiRequests.addToRequestQueue(ApiRequests.confirmAdded(orderId, serviceId, new ResponseListener<ApiResponse<ServicePayInfo>>() {
                @Override
                public void onResponse(ApiResponse<ServicePayInfo> payResp) {
                    dismissLoadingDialog();
                    // A code other than 1 shows the server message and opens no payment, whatever
                    // data came back. Null data stops in launchPayment.
                    if (payResp != null && payResp.getCode() != 1) {
                        if (!TextUtils.isEmpty(payResp.getMessage())) {
                            Toast.makeText(ValuePackageDetailActivity.this, payResp.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    // A code of 1, or a null response, reaches launchPayment, which returns at
                    // once on null pay info.
                    launchPayment(payResp != null ? payResp.getData() : null);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error is passed to ErrorHandler before the dialog is dismissed, so no
                    // payment screen opens on failure.
                    ErrorHandler.handle(error);
                    dismissLoadingDialog();
                }
            }), getReqPrefix() + " confirm Added");
            showLoadingDialog();
        }
    }

    private void launchPayment(ServicePayInfo payInfo) {
        if (payInfo == null) {
            return;
        }
        if (valuePackage != null) {
            // This overwrites the pay info's original price with the bound package's, but only
            // once the detail has loaded.
            payInfo.setOriginalPrice(valuePackage.getOrigPrice());
        }
        CommonPayActivity.launch(this, payInfo);
    }

    private void showContent() {
        mScrollView.setVisibility(View.VISIBLE);
        vp_submit.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        // The share item is hidden once the service is owned in purchase mode. checked is never
        // set in selection mode, so the item stays visible there.
        menu.findItem(R.id.menu_share).setVisible(!checked);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_share) {
            // The delegate is created on the first share tap and reused after that.
            if (shareHelper == null) {
                shareHelper = new ShareDelegate(this);
            }
            // Only the value-package share content is passed, and every other argument is null.
            shareHelper.share(null, null, null, null, ShareContentFactory.createValuePackageShare(), null, null);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        // This adds the pay-success action to the filter, so doReceive is called when
        // CommonPayActivity, or anything else, sends it.
        filter.addAction("cn.branonex.drivingexam.ACTION_COMMON_PAY_SUCCESS");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("cn.branonex.drivingexam.ACTION_COMMON_PAY_SUCCESS".equals(action)) {
            // A successful payment closes this detail screen.
            finish();
        }
    }

}
