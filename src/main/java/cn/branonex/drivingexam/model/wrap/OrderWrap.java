package cn.branonex.drivingexam.model.wrap;

import cn.branonex.drivingexam.model.apply.Order;
import cn.branonex.drivingexam.model.response.ApiResponse;

/** The answer of ApiRequests.order. */
public class OrderWrap extends ApiResponse<Order> {
}
