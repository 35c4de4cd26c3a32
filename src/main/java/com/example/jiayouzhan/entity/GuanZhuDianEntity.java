/*
 * A plain holder for the text values of one result row, every field a String with a setter that
 * stores it unchanged; ratings, counts and prices stay text, so callers parse them before any
 * arithmetic.
 */
package com.example.jiayouzhan.entity;

/**
 * A goods row of the search results.
 */
public class GuanZhuDianEntity {
    private String dianpu_name;
    private String dianpu_num;
    /**
     * The rating and the review count are text as set; nothing here checks that they are numeric
     * or within a range.
     */
    private String dianpu_haopinglv;
    private String dianpu_pingjia_num;
    private String dianpu_img;
    private String dianpu_pointsDiscountPrice;
    private String dianpu_shopMaxPrice;
    /**
     * Two separate ids are kept side by side, dianpu_id and dianpu_shopid; setting one never
     * changes the other, so a caller that needs both must set both.
     */
    private String dianpu_id;
    private String dianpu_shopid;

    public String getDianpu_name() {
        return dianpu_name;
    }

    public void setDianpu_name(String dianpu_name) {
        this.dianpu_name = dianpu_name;
    }

    public String getDianpu_num() {
        return dianpu_num;
    }

    public void setDianpu_num(String dianpu_num) {
        this.dianpu_num = dianpu_num;
    }

    public String getDianpu_haopinglv() {
        return dianpu_haopinglv;
    }

    public void setDianpu_haopinglv(String dianpu_haopinglv) {
        this.dianpu_haopinglv = dianpu_haopinglv;
    }

    public String getDianpu_pingjia_num() {
        return dianpu_pingjia_num;
    }

    public void setDianpu_pingjia_num(String dianpu_pingjia_num) {
        this.dianpu_pingjia_num = dianpu_pingjia_num;
    }

    public String getDianpu_img() {
        return dianpu_img;
    }

    public void setDianpu_img(String dianpu_img) {
        this.dianpu_img = dianpu_img;
    }

    public void setDianpu_pointsDiscountPrice(String dianpu_pointsDiscountPrice) {
        this.dianpu_pointsDiscountPrice = dianpu_pointsDiscountPrice;
    }

    public String getDianpu_shopMaxPrice() {
        return dianpu_shopMaxPrice;
    }

    public void setDianpu_shopMaxPrice(String dianpu_shopMaxPrice) {
        this.dianpu_shopMaxPrice = dianpu_shopMaxPrice;
    }

    public String getDianpu_id() {
        return dianpu_id;
    }

    public void setDianpu_id(String dianpu_id) {
        this.dianpu_id = dianpu_id;
    }

    public String getDianpu_shopid() {
        return dianpu_shopid;
    }

    public void setDianpu_shopid(String dianpu_shopid) {
        this.dianpu_shopid = dianpu_shopid;
    }
}
