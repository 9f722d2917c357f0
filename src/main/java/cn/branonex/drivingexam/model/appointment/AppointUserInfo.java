/*
 * The learner's class type and coach binding, with a setter so the binding can be replaced after
 * loading.
 */
package cn.branonex.drivingexam.model.appointment;

/** The signed-in learner as the appointment service knows them: class type and coach bindings. */
public class AppointUserInfo {

    private int classType;
    private AppointmentStatusHolder bindCoach;

    public int getClassType() {
        return classType;
    }

    public AppointmentStatusHolder getBindCoach() {
        return bindCoach;
    }

    /**
     * Replaces the binding on this object only; nothing is sent anywhere.
     */
    public void setBindCoach(AppointmentStatusHolder bindCoach) {
        this.bindCoach = bindCoach;
    }
}
