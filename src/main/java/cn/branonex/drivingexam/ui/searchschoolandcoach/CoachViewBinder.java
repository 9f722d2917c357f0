/*
 * Binds one coach entry to a recycled row for MultiTypeAdapter. showSchool is fixed when the
 * binder is made, while selectMode can change and applies to rows bound after the change. The
 * selected flag lives on the coach entry itself, so a pick survives row recycling and can be read
 * back from the list data.
 */
package cn.branonex.drivingexam.ui.searchschoolandcoach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.ui.base.MultiTypeAdapter;
import cn.branonex.drivingexam.utils.ImageLoader2;
import cn.branonex.supercoach.jsonbean.SuperJsonCoachInfo;

/**
 * A coach row: photo, name, school (when showSchool) and the "nearest" mark. In select mode the
 * row has a check box, and a tap picks or drops the coach.
 */
public class CoachViewBinder extends MultiTypeAdapter.ItemViewBinder<SuperJsonCoachInfo.InfolistEntity, CoachViewBinder.Holder> {

    private final boolean showSchool;
    /**
     * Read on every bind, so rows already on screen follow a change only once they are bound
     * again.
     */
    private boolean selectMode;

    public CoachViewBinder(Context context, boolean showSchool) {
        this.showSchool = showSchool;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Looks up the row's views once, so binding does not search the layout again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView school;
        final TextView nearby;
        final CheckBox check;

        Holder(View view) {
            super(view);
            avatar = view.findViewById(R.id.coach_avatar);
            name = view.findViewById(R.id.coach_name);
            school = view.findViewById(R.id.coach_school);
            nearby = view.findViewById(R.id.coach_nearby);
            check = view.findViewById(R.id.coach_check);
        }
    }

    @Override
    protected Holder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.item_coach_select, parent, false));
    }

    @Override
    protected void onBindViewHolder(final Holder holder, final SuperJsonCoachInfo.InfolistEntity coach) {
        ImageLoader2.display(coach.getHeadimg(), holder.avatar);
        holder.name.setText(coach.getName());
        holder.school.setText(coach.getJx());
        holder.school.setVisibility(showSchool ? View.VISIBLE : View.GONE);
        holder.nearby.setVisibility(coach.isNearBy ? View.VISIBLE : View.GONE);
        holder.check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // The check box mirrors the model flag on every bind, since a recycled row may still show
        // the previous coach's state.
        holder.check.setChecked(coach.selected);
        // A listener, or null, is set on every bind, so a recycled row never keeps the previous
        // coach's click handler or a handler left from select mode.
        holder.itemView.setOnClickListener(selectMode ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the model first and then the box, keeping the two in step without a
                // rebind.
                coach.selected = !coach.selected;
                holder.check.setChecked(coach.selected);
            }
        } : null);
    }
}
