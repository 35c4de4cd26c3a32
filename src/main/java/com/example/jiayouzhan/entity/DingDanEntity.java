/*
 * Holds one live order shown on the station page as five strings: phone, time, price, saving and
 * image. They are set and read through plain accessors with no formatting or checks, and each
 * stays null until set.
 */
package com.example.jiayouzhan.entity;

/**
 * A live order on the station page: who paid what, when.
 */
public class DingDanEntity {
    private String dingPhone;
    private String dingTiem;
    /**
     * Price and saving are kept as text, so callers parse them before any arithmetic or
     * comparison.
     */
    private String dingPrice;
    private String dingJieSheng;
    private String dingImage;

    public String getDingPhone() {
        return dingPhone;
    }

    public void setDingPhone(String dingPhone) {
        this.dingPhone = dingPhone;
    }

    public String getDingTiem() {
        return dingTiem;
    }

    public void setDingTiem(String dingTiem) {
        this.dingTiem = dingTiem;
    }

    public String getDingPrice() {
        return dingPrice;
    }

    public void setDingPrice(String dingPrice) {
        this.dingPrice = dingPrice;
    }

    public String getDingJieSheng() {
        return dingJieSheng;
    }

    public void setDingJieSheng(String dingJieSheng) {
        this.dingJieSheng = dingJieSheng;
    }

    public String getDingImage() {
        return dingImage;
    }

    public void setDingImage(String dingImage) {
        this.dingImage = dingImage;
    }
}
