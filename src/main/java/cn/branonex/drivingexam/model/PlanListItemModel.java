/*
 * Counts are kept as server text, so doing arithmetic needs parsing first.
 */
package cn.branonex.drivingexam.model;

/** One exam session: places booked (yyrs) and places in all (ksrs), as text. */
public class PlanListItemModel {

    public String yyrs;
    public String ksrs;

    /**
     * Leaves both counts null until they are filled in.
     */
    public PlanListItemModel() {
    }
}
