/*
 * One event class serves two picks. A grade fills num and unitPrice, and a spec fills specId and
 * pointsDiscountPrice; the other pair stays null. Counts and prices are strings, so receivers
 * parse them before doing any arithmetic.
 */
package com.example.jiayouzhan.bean;

/**
 * Event: a grade (youhao, num, unitPrice) or a spec (youhao, specId, pointsDiscountPrice) was picked.
 */
public class YouHao {
    /**
     * Set by both kinds of pick, and 0 when the sender leaves it unset.
     */
    private int youhao;
    private String num;
    private String unitPrice;
    private String specId;
    /**
     * The spec's points price as text, null for a grade pick.
     */
    private String pointsDiscountPrice;

    public int getYouhao() {
        return youhao;
    }

    public void setYouhao(int youhao) {
        this.youhao = youhao;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getSpecId() {
        return specId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public String getPointsDiscountPrice() {
        return pointsDiscountPrice;
    }

    public void setPointsDiscountPrice(String pointsDiscountPrice) {
        this.pointsDiscountPrice = pointsDiscountPrice;
    }
}
