/*
 * Holds a city's id and name, together with fid, the forum of that city's learners.
 */
package cn.branonex.drivingexam.model.setting;

/** A city and the forum of its learners. */
public class ForumCityModel {

    private String id;
    private String fid;
    private String name;

    public String getId() {
        return id;
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }
}
