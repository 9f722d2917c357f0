package cn.branonex.drivingexam.model.wrap;

import cn.branonex.drivingexam.model.appointment.Appointment;
import cn.branonex.drivingexam.model.response.ApiResponse;

/** The answer of ApiRequests.appointmentDetail. */
public class AppointmentDetailResponse extends ApiResponse<Appointment> {
}
