/*
 * Shows one order's id, school, class and amount, read from the Order that start passes as a
 * Serializable extra. The last line is the same fixed result text for every order, whatever its
 * status.
 */
package cn.branonex.drivingexam.ui.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.branonex.drivingexam.model.apply.Order;
import cn.branonex.drivingexam.ui.PlainActivity;

/**
 * Stand-in for the payment service, which is not rebuilt here: it shows the order and what is to
 * pay, and answers unpaid. Only a test's own call to the stand-in server marks an order paid.
 */
public class ApplyPayActivity extends PlainActivity {

    private static final String EXTRA_ORDER = "extra_order";

    public static void start(Context context, Order order) {
        context.startActivity(new Intent(context, ApplyPayActivity.class).putExtra(EXTRA_ORDER, order));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Order order = (Order) getIntent().getSerializableExtra(EXTRA_ORDER);
        // The (int) cast drops any fractional part of the total fee before it is printed.
        show("支付", "订单：" + order.getId() + "\n" + order.getSchoolName() + " " + order.getClassName()
                + "\n金额：￥" + (int) order.getTotalFee() + "\n支付结果：未支付");
    }
}
