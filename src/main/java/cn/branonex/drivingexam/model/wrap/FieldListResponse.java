package cn.branonex.drivingexam.model.wrap;

import cn.branonex.drivingexam.model.apply.FieldInfo;
import cn.branonex.drivingexam.model.response.ListResponse;

/** The answer of ApiRequests.fieldList. */
public class FieldListResponse extends ListResponse<FieldInfo> {
}
