package cn.branonex.drivingexam.model.chelun;

/** The answer to a posted consult event: "success" when it was recorded. */
public class ConsultStatsResponse extends cn.branonex.drivingexam.model.response.ApiResponse<String> {
}
