package cn.branonex.drivingexam.model.setting;

import cn.branonex.drivingexam.model.apply.School;
import cn.branonex.drivingexam.model.response.ApiResponse;

/** The answer of ApiRequests.schoolDetail. */
public class JsonSchool extends ApiResponse<School> {
}
