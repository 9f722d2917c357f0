package cn.branonex.drivingexam.model.appointment;

/** An appointment's detail as the coach screen declares it; it reads no member of it. */
public class AppointDetail {
}
