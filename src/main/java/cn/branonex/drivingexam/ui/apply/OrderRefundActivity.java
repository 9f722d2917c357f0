/*
 * Shows one order, passed as a Serializable extra by start, with its id, school, class and the
 * order's own status text; the title depends on the status.
 */
package cn.branonex.drivingexam.ui.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.branonex.drivingexam.model.apply.Order;
import cn.branonex.drivingexam.ui.PlainActivity;

/**
 * Cancelling or refunding an order: the order and what was paid.
 */
public class OrderRefundActivity extends PlainActivity {

    private static final String EXTRA_ORDER = "extra_order";

    public static void start(Context context, Order order) {
        context.startActivity(new Intent(context, OrderRefundActivity.class).putExtra(EXTRA_ORDER, order));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Order order = (Order) getIntent().getSerializableExtra(EXTRA_ORDER);
        // Status 0 picks the cancel title and any other value picks the refund title; the body is
        // the same either way.
        show(order.getStatus() == 0 ? "取消订单" : "申请退款", "订单：" + order.getId() + "\n" + order.getSchoolName()
                + " " + order.getClassName() + "\n" + order.getStatusStr());
    }
}
