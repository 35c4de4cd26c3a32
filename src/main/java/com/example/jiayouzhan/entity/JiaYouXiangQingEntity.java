/*
 * Four text values with getters and setters and no logic; nothing is parsed or checked.
 */
package com.example.jiayouzhan.entity;

/**
 * A row of a history list: what, when, how much, in or out.
 */
public class JiaYouXiangQingEntity {
    private String name;
    private String price;
    private String shijian;
    /**
     * jiajian is held apart from price; nothing here applies it to the amount, so a caller that
     * needs a signed figure combines the two itself.
     */
    private String jiajian;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getShijian() {
        return shijian;
    }

    public void setShijian(String shijian) {
        this.shijian = shijian;
    }

    public String getJiajian() {
        return jiajian;
    }

    public void setJiajian(String jiajian) {
        this.jiajian = jiajian;
    }
}
