/*
 * Maps each LiveItem to a two-line row: its title, then its teacher and formatted start time
 * separated by two spaces.
 */
package cn.branonex.drivingexam.adapter.video;

import android.content.Context;

import cn.branonex.drivingexam.adapter.TwoLineAdapter;
import cn.branonex.drivingexam.model.LiveItem;
import cn.branonex.drivingexam.utils.DateFormatUtils;

/**
 * Rows of live lessons: the title, then the teacher and the start time.
 */
public class LiveListAdapter extends TwoLineAdapter<LiveItem> {

    public LiveListAdapter(Context context) {
        super(context);
    }

    /** Where the next page starts: the number of lessons shown. */
    public int getOffset() {
        // Offsets count from zero, so after 20 lessons are shown the next page is asked for from
        // offset 20.
        return getCount();
    }

    @Override
    protected CharSequence title(LiveItem item) {
        return item.getTitle();
    }

    @Override
    protected CharSequence text(LiveItem item) {
        return item.getTeacher() + "  " + DateFormatUtils.format(item.getStartTime(), null);
    }
}
