/*
 * Records one funnel step: the event id is the enum constant's name, and the label joins refer and
 * orderId.
 */
package cn.branonex.drivingexam.model;

import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.utils.AnalyticsUtils;

/**
 * A tracked step of the enrolment funnel, sent as an analytics event labelled with where it
 * happened and the order.
 */
public class TrackEvent {

    public enum Type {
        orderPay
    }

    /**
     * Fixed at construction. Only its name() is sent.
     */
    private final Type type;
    private String refer;
    private String orderId;

    public TrackEvent(Type type) {
        this.type = type;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void send() {
        // The label is refer, then "-", then orderId. For example, "home" and "42" give "home-42".
        // An unset field is concatenated as "null".
        AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), type.name(), refer + "-" + orderId);
    }
}
