package cn.branonex.drivingexam.model.response;

/** The answer envelope with its data, under the name some calls give it. */
public class DataResponse<T> extends ApiResponse<T> {
}
