/*
 * Holds one added service of an order. The class has no setters and no constructor arguments, so
 * all values come from reflection-based deserialization and stay read-only for callers.
 */
package cn.branonex.drivingexam.model.appointment;

/**
 * An added service (value package) of an enrolment order, with whether the order has bought it.
 */
public class ValuePackage {
    /**
     * Only the fields with getters below can be read from outside.
     */
    private String serviceId;
    private String pic;
    private String name;
    private String desc;
    /**
     * Both prices are doubles. The class stores them as given and never compares them or computes
     * a difference.
     */
    private double price;
    private double origPrice;
    /** An http URL, or HTML. */
    private String detail;
    /** "4" = insurance. */
    private String type;
    /** 1 = bought by the order (services other than insurance). */
    private int checked;
    /** 1 = bought by the order (insurance). */
    private int insuranceChecked;

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public double getPrice() {
        return price;
    }

    public double getOrigPrice() {
        return origPrice;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * type is a String, so compare it with "4".equals(type) and not with ==.
     */
    public String getType() {
        return type;
    }

    public int getChecked() {
        return checked;
    }

    public int getInsuranceChecked() {
        return insuranceChecked;
    }
}
