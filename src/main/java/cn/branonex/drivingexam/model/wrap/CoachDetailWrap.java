package cn.branonex.drivingexam.model.wrap;

import cn.branonex.drivingexam.model.appointment.Coach;
import cn.branonex.drivingexam.model.response.ApiResponse;

/** The answer of ApiRequests.coachDetail. */
public class CoachDetailWrap extends ApiResponse<Coach> {
}
