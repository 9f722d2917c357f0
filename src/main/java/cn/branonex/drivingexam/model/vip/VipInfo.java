package cn.branonex.drivingexam.model.vip;

/**
 * The learner's VIP state as the server gives it.
 */
public class VipInfo {

    /** 1 = VIP. */
    public int is_vip;
    /** 1 = the VIP time is over. */
    public int expired;
    /** 0 = this device may not use the VIP. */
    public int device_can_use;
    /** 1 = show the new VIP pages. */
    public int use_new_vip;
}
