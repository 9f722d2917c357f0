package cn.branonex.drivingexam.adapter.learn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.manager.StudyPlanManager.PlanDay;

import java.util.ArrayList;
import java.util.List;

/**
 * The day rows of a study plan: the days and what to do in them.
 */
public class LearnPlanAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<PlanDay> contents = new ArrayList<>();

    public LearnPlanAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setContents(List<PlanDay> days) {
        contents.clear();
        contents.addAll(days);
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public PlanDay getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_learn_plan, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.plan_day)).setText(getItem(position).day);
        ((TextView) convertView.findViewById(R.id.plan_content)).setText(getItem(position).content);
        return convertView;
    }
}
