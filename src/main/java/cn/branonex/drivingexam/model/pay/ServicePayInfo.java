/*
 * Holds one pay order for an extra service: its id and name, the price to pay, the original price,
 * and whether it has been paid.
 */
package cn.branonex.drivingexam.model.pay;

import java.io.Serializable;

/**
 * A pay order that adds a service to an enrolment order.
 */
public class ServicePayInfo implements Serializable {
    private String payId;
    private String name;
    /**
     * Both prices are doubles, so exact comparisons can fail on fractions; for example, 0.1 + 0.2
     * is not exactly 0.3.
     */
    private double price;
    private double originalPrice;
    /** 1 once paid. */
    private int paid;

    public String getPayId() {
        return payId;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    /**
     * originalPrice is the only field with a setter, so it alone can be changed after the order is
     * read.
     */
    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getPaid() {
        return paid;
    }
}
