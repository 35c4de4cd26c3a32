/*
 * Pairs a grade name with its national price, both kept as strings, so callers parse or format the
 * price themselves; nothing is checked on set.
 */
package com.example.jiayouzhan.bean;

/**
 * The national price of one grade.
 */
public class GuoJiJiaBean {
    private String price;
    private String numberName;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNumberName() {
        return numberName;
    }

    public void setNumberName(String numberName) {
        this.numberName = numberName;
    }
}
