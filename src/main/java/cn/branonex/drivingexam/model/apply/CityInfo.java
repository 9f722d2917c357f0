package cn.branonex.drivingexam.model.apply;

/**
 * The user's city (Gson), with the place in the coach list where a recommended coach goes
 * (0 = none).
 */
public class CityInfo {

    private String cityId;
    private String cityName;
    private int coach_list_recommend;

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getCoach_list_recommend() {
        return coach_list_recommend;
    }
}
