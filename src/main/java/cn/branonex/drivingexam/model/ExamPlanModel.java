/*
 * Pairs one place with its per-date session lists.
 */
package cn.branonex.drivingexam.model;

import java.util.List;

/** An exam place and its sessions per date. */
public class ExamPlanModel {

    public PlaceInfoModel place_info;
    public List<DateAndPlanListModel> list;
}
