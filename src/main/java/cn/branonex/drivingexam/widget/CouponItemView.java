/*
 * Draws a coupon with the activity row's layout: the title gets a 券 prefix, and every coupon row
 * shows its divider from the moment it is created.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;

import cn.branonex.drivingexam.model.ActivityBean;

/** A coupon on a coach's card, drawn like its activities. */
public class CouponItemView extends ActivityItemView {

    public CouponItemView(Context context) {
        super(context);
        showDivider();
    }

    public void setData(ActivityBean coupon) {
        setText("券  " + coupon.title, coupon.desc);
    }
}
