package com.example.jiayouzhan.bean;

/**
 * Event: the quantity shared by the redeem tabs (nums), or the points toggle (isDeduct, type); also a station of a coupon.
 */
public class BoolsBean {
    public Boolean isDeduct;
    public String type;
    public String nums;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
