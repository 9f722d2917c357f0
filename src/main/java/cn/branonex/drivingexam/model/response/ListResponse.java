package cn.branonex.drivingexam.model.response;

import java.util.List;

/** An answer whose data is a list. */
public class ListResponse<T> extends ApiResponse<List<T>> {
}
