/*
 * Builds a tip key by joining the course and the course type with an underscore. For example, 3
 * and 2 give "3_2".
 */
package cn.branonex.drivingexam.model.appointment;

/** Keys of the per-course tips ("2_1": subject two, practice). */
public class FlowLink {

    public static String getKey(int course, int courseType) {
        return course + "_" + courseType;
    }
}
