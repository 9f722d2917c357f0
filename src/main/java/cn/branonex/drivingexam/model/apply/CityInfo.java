/*
 * Read-only city data with getters and no setters.
 */
package cn.branonex.drivingexam.model.apply;

import cn.branonex.drivingexam.model.wrap.DistrictListItem;

import java.util.List;

/**
 * The user's city (Gson), with the place in the coach list where a recommended coach goes
 * (0 = none), and the city's districts that the coach list can be narrowed to.
 */
public class CityInfo {

    private String cityId;
    private String cityName;
    /**
     * An int position within the coach list. 0 means no recommended coach is inserted.
     */
    private int coach_list_recommend;
    /**
     * Each item is a district the coach list can be narrowed to.
     */
    private List<DistrictListItem> districts;

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getCoach_list_recommend() {
        return coach_list_recommend;
    }

    public List<DistrictListItem> getDistricts() {
        return districts;
    }
}
