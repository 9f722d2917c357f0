/*
 * Wraps a coach's card in the shared API response. data stays null when the JSON has no such
 * field.
 */
package cn.branonex.supercoach.jsonbean;

import cn.branonex.drivingexam.model.chelun.ApiResponse;

/** A coach's card (Gson). */
public class SuperJsonCoachInfoMain extends ApiResponse {
    public CoachCardInfo data;
}
