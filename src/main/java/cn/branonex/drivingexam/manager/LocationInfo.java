/*
 * Immutable holder of a city name, built by UserManager.getLocationInfo from the application's
 * chosen city.
 */
package cn.branonex.drivingexam.manager;

/** Where the learner is: the city's name. */
public class LocationInfo {

    private final String cityName;

    public LocationInfo(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }
}
