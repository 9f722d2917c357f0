/*
 * Keeps its own list of entries and renders two row types: entries with viewType 1 become a
 * recommendation row, and all others a coach row. setData replaces the list and addData appends to
 * it; both notify the ListView. Clicking a coach row copies the entry's fields into a
 * SuperCoachInfo, logs an analytics event tagged with from, and opens the coach's card. The
 * context must be a FragmentActivity for the dialog row and an Activity for the card.
 */
package cn.branonex.supercoach.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.ImageLoader2;
import cn.branonex.drivingexam.widget.dialog.ChooseCoachDialog;
import cn.branonex.supercoach.jsonbean.SuperCoachInfo;
import cn.branonex.supercoach.jsonbean.SuperJsonCoachInfo;
import cn.branonex.supercoach.ui.SuperVisitingCardActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the coach list: photo, name (with the V of a verified coach), school, stars and
 * students; a row opens the coach's card. A viewType 1 entry is the recommendation row, which
 * offers the "help me choose" dialog.
 */
public class SuperCoachListAdapter extends BaseAdapter {

    private final Context context;
    private final String from;
    private final List<SuperJsonCoachInfo.InfolistEntity> data = new ArrayList<>();

    public SuperCoachListAdapter(Context context, String from) {
        this.context = context;
        this.from = from;
    }

    public void setData(List<SuperJsonCoachInfo.InfolistEntity> list) {
        data.clear();
        // Clears before appending, so passing a null list empties the adapter.
        addData(list);
    }

    public void addData(List<SuperJsonCoachInfo.InfolistEntity> list) {
        // A null page adds nothing but still notifies the list.
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SuperJsonCoachInfo.InfolistEntity getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, so ListView only passes back a convertView of the matching layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any viewType other than 1 counts as a coach row.
        return data.get(position).viewType == 1 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SuperJsonCoachInfo.InfolistEntity coach = data.get(position);
        if (coach.viewType == 1) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.item_coach_recommend, parent, false);
            // Set on every bind, since the row view may be a recycled one.
            row.setOnClickListener(v -> ChooseCoachDialog.newInstance()
                    .show(((FragmentActivity) context).getSupportFragmentManager(), "helpMeChooseCoach dialog"));
            return row;
        }
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_super_coach, parent, false);
        ImageLoader2.displayImage(coach.getHeadimg(), (ImageView) row.findViewById(R.id.coach_avatar), true, true,
                R.drawable.exam_avatar_default, null);
        TextView name = row.findViewById(R.id.coach_name);
        name.setText(coach.getName());
        // Shows the V icon only when auth is 1; passing 0 clears an icon left over from a recycled
        // row.
        name.setCompoundDrawablesWithIntrinsicBounds(0, 0, coach.getAuth() == 1 ? R.drawable.apply_coach_icon_vip : 0, 0);
        ((TextView) row.findViewById(R.id.coach_school)).setText(coach.getJx());
        ((RatingBar) row.findViewById(R.id.coach_stars)).setRating(coach.getStars());
        ((TextView) row.findViewById(R.id.coach_students)).setText(context.getString(R.string.coach_students, coach.getStuCount()));
        // Captures this row's entry. Binding a recycled view replaces the listener, so a tap
        // always opens the coach shown now.
        row.setOnClickListener(v -> {
            AnalyticsUtils.onEvent(context, "664_super_coach_list", from);
            SuperCoachInfo info = new SuperCoachInfo();
            info.cid = coach.getCid();
            info.name = coach.getName();
            info.avatar = coach.getHeadimg();
            info.schoolname = coach.getJx();
            info.stuCount = coach.getStuCount();
            info.svip = coach.getSvip();
            info.stars = coach.getStars();
            info.auth = coach.getAuth();
            info.realmobile = coach.getMobile();
            // The mobile number goes both as the first argument and in info.realmobile.
            SuperVisitingCardActivity.enter((Activity) context, coach.getMobile(), info);
        });
        return row;
    }
}
