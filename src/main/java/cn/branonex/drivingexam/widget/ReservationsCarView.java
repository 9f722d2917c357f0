/*
 * A text view that setData always makes visible. Its text depends on whether a booking exists, and
 * a click opens the booking for the given cid.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import cn.branonex.drivingexam.model.DateCarInfo;
import cn.branonex.drivingexam.utils.DateUtils;

/** My coach's practice bar: the learner's next booked practice, or an offer to book one; it opens the booking. */
public class ReservationsCarView extends AppCompatTextView {

    public ReservationsCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** info: the next booking (start, end in seconds), or null when there is none. */
    public void setData(final String cid, DateCarInfo info) {
        setVisibility(VISIBLE);
        // A booking shows its start as month-day hour:minute and its end as hour:minute.
        setText(info == null ? "预约练车：和教练约个时间练车"
                : "已约练车：" + DateUtils.format(info.starttime, "MM-dd HH:mm") + "-" + DateUtils.format(info.endtime, "HH:mm"));
        setOnClickListener(v -> BookingTrainActivity.launch(getContext(), cid));
    }
}
