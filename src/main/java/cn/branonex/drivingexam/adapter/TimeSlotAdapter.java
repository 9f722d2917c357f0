/*
 * A RecyclerView adapter listing a date's periods. Each row shows the time range and taken/total
 * places, and has a button whose label and enabled state come from whether the user already holds
 * the period and whether it is full. A tap on the button queues a booking request. Success shows a
 * toast and sends the local broadcast, but leaves this list unchanged; the period list only
 * changes when the owner calls setData or clear.
 */
package cn.branonex.drivingexam.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.model.DateCarList;
import cn.branonex.drivingexam.model.chelun.BaseResult;
import cn.branonex.drivingexam.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The periods of one date: time, places taken, and a button that books a free place. A booking
 * is announced with the local broadcast INTENT_APPOINT_SUCCESS.
 */
public class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotAdapter.Holder> {

    private final Context context;
    private final List<DateCarList.DatecarconfigperiodsEntity> periods = new ArrayList<>();

    public TimeSlotAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        periods.clear();
        notifyDataSetChanged();
    }

    public void setData(List<DateCarList.DatecarconfigperiodsEntity> data) {
        periods.clear();
        periods.addAll(data);
        notifyDataSetChanged();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView places;
        final Button book;

        Holder(View view) {
            super(view);
            time = view.findViewById(R.id.slot_time);
            places = view.findViewById(R.id.slot_places);
            book = view.findViewById(R.id.slot_book);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_time_slot, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The period is final so the click listener can capture the one bound at this moment.
        final DateCarList.DatecarconfigperiodsEntity period = periods.get(position);
        holder.time.setText(period.getStarttime() + "-" + period.getEndtime());
        // For example, appointnum 3 and num 4 show 3/4 after the prefix.
        holder.places.setText("已约" + period.getAppointnum() + "/" + period.getNum());
        // Full means taken is at least the total, so 4 of 4 (and any overbooking, such as 5 of 4)
        // counts as full.
        boolean full = period.getAppointnum() >= period.getNum();
        // A positive isappoint takes priority over full: a period the user holds shows its own
        // label even when full.
        holder.book.setText(period.getIsappoint() > 0 ? "已预约" : full ? "已约满" : "预约");
        // The button is enabled only when isappoint is exactly 0 and places remain, e.g. isappoint
        // 0 with 3/4 taken.
        holder.book.setEnabled(period.getIsappoint() == 0 && !full);
        holder.book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                book(period);
            }
        });
    }

    private void book(DateCarList.DatecarconfigperiodsEntity period) {
        // The request is queued under the tag "book period"; only the period id is sent.
        ApiRequests.addToRequestQueue(ApiRequests.bookDateCar(period.getId(), new ResponseListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult response) {
                // Only code 1 counts as success; a null response goes to the failure branch with a
                // fixed message instead of getMsg.
                if (response != null && response.getCode() == 1) {
                    ToastUtils.show("预约成功");
                    // The broadcast carries no extras, so receivers must reload the data
                    // themselves to see the new count.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("INTENT_APPOINT_SUCCESS"));
                } else {
                    ToastUtils.show(response == null ? "预约失败" : response.getMsg());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley transport errors get a generic network toast; server-side refusals come
                // through onResponse instead.
                ToastUtils.showNetworkError();
            }
        }), "book period");
    }

    @Override
    public int getItemCount() {
        return periods.size();
    }
}
