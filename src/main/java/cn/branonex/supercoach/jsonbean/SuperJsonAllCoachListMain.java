/*
 * Wraps one page of the coach list in the shared API response; data holds the coaches and the
 * lastpage flag.
 */
package cn.branonex.supercoach.jsonbean;

import cn.branonex.drivingexam.model.chelun.ApiResponse;

/** A page of the coach list (Gson). */
public class SuperJsonAllCoachListMain extends ApiResponse {
    public SuperJsonCoachInfo data;
}
