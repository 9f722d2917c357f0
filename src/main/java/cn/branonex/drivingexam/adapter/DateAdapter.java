/*
 * A RecyclerView adapter that shows one TextView per date entry and keeps a single selected index.
 * Binding marks the row whose position equals selectedPosition. A tap records the clicked
 * position, rebinds every row so the mark moves, and only then reports the entry to the listener.
 * setData replaces the dates but leaves the selection index as it is.
 */
package cn.branonex.drivingexam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.model.DateCarInfo;

import java.util.ArrayList;
import java.util.List;

/** The strip of dates with practice periods; the date at selectedPosition is marked. */
public class DateAdapter extends RecyclerView.Adapter<DateAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(DateCarInfo.DatecarschsEntity datecarschs, int position);
    }

    /**
     * -1 means no row is marked. The field is public, so a caller can preset a selection before
     * the first bind.
     */
    public int selectedPosition = -1;
    private final Context context;
    private final List<DateCarInfo.DatecarschsEntity> dates = new ArrayList<>();
    private OnItemClickListener listener;

    public DateAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * selectedPosition is not reset here, so after new data the same index, now a different date,
     * stays marked.
     */
    public void setData(List<DateCarInfo.DatecarschsEntity> data) {
        dates.clear();
        dates.addAll(data);
        notifyDataSetChanged();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_booking_date, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        // The root of item_booking_date must itself be a TextView, because the item view is cast
        // to one directly.
        TextView view = (TextView) holder.itemView;
        view.setText(dates.get(position).getSchdate());
        view.setSelected(position == selectedPosition);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, because a
                // bound position can go stale after later data changes.
                int clicked = holder.getAdapterPosition();
                selectedPosition = clicked;
                // A full rebind is needed because the previously marked row must lose its selected
                // state as well.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(dates.get(clicked), clicked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }
}
