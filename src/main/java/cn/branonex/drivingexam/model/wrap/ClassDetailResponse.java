package cn.branonex.drivingexam.model.wrap;

import cn.branonex.drivingexam.model.apply.ClassInfo;
import cn.branonex.drivingexam.model.response.ApiResponse;

/** The answer of ApiRequests.classDetail and classHistory. */
public class ClassDetailResponse extends ApiResponse<ClassInfo> {
}
