/*
 * Holds a coupon's title and description for display, copied from a coach card's activity entry.
 */
package cn.branonex.drivingexam.model;

import cn.branonex.supercoach.jsonbean.CoachCardInfo;

/** A coupon as its row shows it. */
public class ActivityBean {

    public String title;
    public String desc;

    /**
     * Copies only title and desc. The entity must not be null.
     */
    public static ActivityBean buildActivityBean(CoachCardInfo.ActivityEntity entity) {
        ActivityBean bean = new ActivityBean();
        bean.title = entity.title;
        bean.desc = entity.desc;
        return bean;
    }
}
