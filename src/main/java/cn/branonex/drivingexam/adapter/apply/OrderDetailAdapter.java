/*
 * Shows each NameValueObj as one two-line row, its name as the title and its value as the line
 * under it.
 */
package cn.branonex.drivingexam.adapter.apply;

import android.content.Context;

import cn.branonex.drivingexam.adapter.TwoLineAdapter;
import cn.branonex.drivingexam.model.NameValueObj;

/**
 * The labelled rows of an order.
 */
public class OrderDetailAdapter extends TwoLineAdapter<NameValueObj> {

    public OrderDetailAdapter(Context context) {
        super(context);
    }

    @Override
    protected CharSequence title(NameValueObj item) {
        return item.getName();
    }

    @Override
    protected CharSequence text(NameValueObj item) {
        return item.getValue();
    }
}
