/*
 * Serializable so a class can be put in an Intent or Bundle. The nested FenqiMsgInfo and School
 * must stay Serializable too, or serializing a class fails.
 */
package cn.branonex.drivingexam.model.apply;

import java.io.Serializable;

/**
 * A class (班型) of a school (Gson): its price, what it includes, how many learners asked about
 * it, and the installment offer when there is one.
 */
public class ClassInfo implements Serializable {

    /** The installment (分期) offer: its page and its icon. */
    public static class FenqiMsgInfo implements Serializable {
        public String url;
        public String icon_url;
    }

    private String id;
    private String name;
    /**
     * A double, so displayed prices depend on how the screen formats it.
     */
    private double price;
    private String desc;
    private int mode;
    /**
     * Kept as text from the server, not as a number.
     */
    private String consultNum;
    private School school;
    /**
     * Public and null when the class has no installment offer, so check it before reading url or
     * icon_url.
     */
    public FenqiMsgInfo fenqi_msg_info;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public String getDesc() {
        return desc;
    }

    public int getMode() {
        return mode;
    }

    public String getConsultNum() {
        return consultNum;
    }

    public School getSchool() {
        return school;
    }
}
