/*
 * Two strings with getters only, filled by reflection-based deserialization.
 */
package cn.branonex.drivingexam.model.chelun;

/** The driving school a user signed up with. */
public class PersonCenterSchoolInfo {

    private String name;
    private String schoolId;

    public String getName() {
        return name;
    }

    public String getSchoolId() {
        return schoolId;
    }
}
