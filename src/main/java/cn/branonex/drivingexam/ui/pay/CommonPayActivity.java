/*
 * Shows a pay order built from the ServicePayInfo extra and asks the server once, on creation, for
 * that order's pay status. When the response carries data whose paid flag is 1, it sends
 * ACTION_COMMON_PAY_SUCCESS as a local broadcast and closes; any other response, and any request
 * error, keeps the screen open with the order marked unpaid.
 */
package cn.branonex.drivingexam.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.model.pay.ServicePayInfo;
import cn.branonex.drivingexam.model.response.ApiResponse;
import cn.branonex.drivingexam.ui.PlainActivity;
import cn.branonex.drivingexam.utils.StringUtils;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;

/**
 * Stand-in for the payment service, which is not rebuilt here: it shows the pay order and asks the
 * server whether it is paid. Nothing here pays, so it stays unpaid unless a test's own call to the
 * stand-in server marks it paid; a paid order sends ACTION_COMMON_PAY_SUCCESS and closes.
 */
public class CommonPayActivity extends PlainActivity {

    /**
     * Sent by this screen only after the server reports the order paid.
     */
    public static final String ACTION_COMMON_PAY_SUCCESS = "cn.branonex.drivingexam.ACTION_COMMON_PAY_SUCCESS";
    private static final String EXTRA_PAY_INFO = "extra_pay_info";

    /**
     * Kept so the pay result can be appended to the same order text when the answer arrives.
     */
    private String order;

    public static void launch(Context context, ServicePayInfo payInfo) {
        context.startActivity(new Intent(context, CommonPayActivity.class).putExtra(EXTRA_PAY_INFO, payInfo));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServicePayInfo payInfo = (ServicePayInfo) getIntent().getSerializableExtra(EXTRA_PAY_INFO);
        // The original price is appended only when above zero: with price p and original o above 0
        // the text reads the name, then 金额：￥p（原价￥o）; with o at 0 the bracket part is left out.
        order = payInfo.getName() + "\n金额：￥" + StringUtils.formatPrice(payInfo.getPrice())
                + (payInfo.getOriginalPrice() > 0 ? "（原价￥" + StringUtils.formatPrice(payInfo.getOriginalPrice()) + "）" : "");
        show("支付", order);
        ApiRequests.addToRequestQueue(ApiRequests.payStatus(payInfo.getPayId(), new ResponseListener<ApiResponse<ServicePayInfo>>() {
            @Override
            public void onResponse(ApiResponse<ServicePayInfo> response) {
                // A response without data counts as unpaid, the same as a paid flag other than 1.
                if (response.getData() != null && response.getData().getPaid() == 1) {
                    sendLocalBroadcast(new Intent(ACTION_COMMON_PAY_SUCCESS));
                    finish();
                } else {
                    show("支付", order + "\n支付结果：未支付");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The listener's default error handling runs first, then the screen shows the
                // unpaid result.
                super.onErrorResponse(error);
                show("支付", order + "\n支付结果：未支付");
            }
        }), getReqPrefix() + "payStatus");
    }
}
