/*
 * Shows the study plan title stored under prefs_study_plan_title in the common preferences, or a
 * fixed line when no title is stored.
 */
package cn.branonex.drivingexam.ui.alarmclock;

import android.os.Bundle;

import cn.branonex.drivingexam.ui.PlainActivity;

/**
 * The study alarm: the plan it reminds of.
 */
public class ClockMainAct extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String plan = getCommonPref().getString("prefs_study_plan_title", null);
        show("学习闹钟", plan == null ? "还没有参加学习计划" : "每天提醒你完成" + plan);
    }
}
