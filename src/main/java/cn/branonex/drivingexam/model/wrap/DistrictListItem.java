/*
 * Holds a district's id and name as AreaSelectItem lists them for the area sort.
 */
package cn.branonex.drivingexam.model.wrap;

/** A district of the learner's city (Gson). */
public class DistrictListItem {

    private String district_id;
    private String name;

    public String getDistrict_id() {
        return district_id;
    }

    public String getName() {
        return name;
    }
}
