/*
 * One entry of ExamPlanModel's list: a date with its exam sessions in plan_list.
 */
package cn.branonex.drivingexam.model;

import java.util.List;

/** The exam sessions of one date: ksrq "yyyy-MM-dd", date_time its start in seconds. */
public class DateAndPlanListModel {

    public String ksrq;
    public int date_time;
    public List<PlanListItemModel> plan_list;
}
