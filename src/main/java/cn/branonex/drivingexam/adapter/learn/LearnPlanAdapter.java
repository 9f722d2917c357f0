/*
 * Maps each PlanDay of a study plan onto the two text lines that TwoLineAdapter draws for a row:
 * the day becomes the title and the day's content becomes the text beneath it.
 */
package cn.branonex.drivingexam.adapter.learn;

import android.content.Context;

import cn.branonex.drivingexam.adapter.TwoLineAdapter;
import cn.branonex.drivingexam.manager.StudyPlanManager.PlanDay;

/**
 * The day rows of a study plan: the days and what to do in them.
 */
public class LearnPlanAdapter extends TwoLineAdapter<PlanDay> {

    public LearnPlanAdapter(Context context) {
        super(context);
    }

    @Override
    protected CharSequence title(PlanDay day) {
        return day.day;
    }

    @Override
    protected CharSequence text(PlanDay day) {
        return day.content;
    }
}
