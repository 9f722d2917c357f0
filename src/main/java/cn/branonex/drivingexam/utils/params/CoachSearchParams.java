/*
 * Carries a coach search's parameter map. The map is null until set, and the getter hands back the
 * same object, so changes made through it show in later reads.
 */
package cn.branonex.drivingexam.utils.params;

import java.util.HashMap;

/** The parameters of a coach search, kept together so that they travel as one JSON. */
public class CoachSearchParams {

    private HashMap<String, Object> params;

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }
}
