/*
 * Shows each ClassInfo as a two-line row: the name, then a price line joined to the description.
 */
package cn.branonex.drivingexam.adapter.apply;

import android.content.Context;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.adapter.TwoLineAdapter;
import cn.branonex.drivingexam.model.apply.ClassInfo;

/**
 * Rows of classes: the name, then the price and what the class includes.
 */
public class ClassInfoAdapter extends TwoLineAdapter<ClassInfo> {

    public ClassInfoAdapter(Context context) {
        super(context);
    }

    @Override
    protected CharSequence title(ClassInfo item) {
        return item.getName();
    }

    @Override
    protected CharSequence text(ClassInfo item) {
        // The cast drops any fraction, e.g. 2999.9 becomes 2999 before formatting; two spaces
        // separate price and description.
        return context.getString(R.string.price, (int) item.getPrice()) + "  " + item.getDesc();
    }
}
