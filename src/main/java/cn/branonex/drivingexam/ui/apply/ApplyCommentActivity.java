/*
 * Shows the screen for commenting on one order, identified only by the order id that start puts in
 * the intent.
 */
package cn.branonex.drivingexam.ui.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.branonex.drivingexam.ui.PlainActivity;

/**
 * Commenting on the school of an order: the order.
 */
public class ApplyCommentActivity extends PlainActivity {

    private static final String EXTRA_ORDER_ID = "extra_order_id";

    public static void start(Context context, String orderId) {
        context.startActivity(new Intent(context, ApplyCommentActivity.class).putExtra(EXTRA_ORDER_ID, orderId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is missing it is null, which the string concatenation prints as "null"
        // after the label.
        show("评价驾校", "订单：" + getIntent().getStringExtra(EXTRA_ORDER_ID));
    }
}
