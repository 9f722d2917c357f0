package cn.branonex.drivingexam.model.chelun;

/** The answer envelope with its data, as the live lessons name it. */
public class ChelunResponse<T> extends cn.branonex.drivingexam.model.response.ApiResponse<T> {
}
