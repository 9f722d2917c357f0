/*
 * Feeds a coach's classes into the shared two-line row adapter. Each class's name becomes the
 * title and, when prices are on, its formatted price becomes the second line. getCount trims the
 * content held by the parent to the limit given through setMaxVisibleItem.
 */
package cn.branonex.supercoach.adapter;

import android.content.Context;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.adapter.TwoLineAdapter;
import cn.branonex.supercoach.jsonbean.CoachCardInfo;

import java.util.List;

/** The classes on a coach's card, at most maxVisibleItem of them (0: all); showPrice adds their prices. */
public class SuperVisitingCardClassAdapter extends TwoLineAdapter<CoachCardInfo.ClassEntity> {

    private final boolean showPrice;
    /**
     * 0 until set, which getCount treats as no limit.
     */
    private int maxVisibleItem;

    public SuperVisitingCardClassAdapter(Context context, boolean showPrice) {
        super(context);
        this.showPrice = showPrice;
    }

    public void setMaxVisibleItem(int maxVisibleItem) {
        this.maxVisibleItem = maxVisibleItem;
    }

    public void setData(List<CoachCardInfo.ClassEntity> classes) {
        setContents(classes);
    }

    @Override
    public int getCount() {
        // With a limit of 2 and 5 classes the list shows 2 rows. With a limit of 0 or a negative
        // one it shows all 5. With a limit of 8 it still shows 5.
        return maxVisibleItem > 0 ? Math.min(maxVisibleItem, super.getCount()) : super.getCount();
    }

    @Override
    protected CharSequence title(CoachCardInfo.ClassEntity item) {
        return item.name;
    }

    @Override
    protected CharSequence text(CoachCardInfo.ClassEntity item) {
        // Returns an empty second line rather than null when prices are hidden.
        return showPrice ? context.getString(R.string.coach_class_price, item.price) : "";
    }
}
