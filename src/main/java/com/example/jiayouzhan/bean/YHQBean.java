/*
 * One event type serves two picks. A product sets youpin and name, and a coupon sets activityId
 * and amount. Fields the sender leaves unset keep their defaults, 0 for the numbers and null for
 * the strings, so a receiver must know which kind was posted.
 */
package com.example.jiayouzhan.bean;

/**
 * Event: a product (youpin, name) or a coupon (activityId, its minimum spend amount) was picked.
 */
public class YHQBean {
    private int youpin;
    private String name;
    private String activityId;
    /**
     * A double, so an unset minimum spend reads as 0.0.
     */
    private double amount;

    public int getYoupin() {
        return youpin;
    }

    public void setYoupin(int youpin) {
        this.youpin = youpin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
