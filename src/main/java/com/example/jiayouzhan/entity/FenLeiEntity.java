/*
 * Carries one goods row for the category and shop pages. All eight fields are strings with plain
 * accessors, so prices, points and flags arrive as text and stay null until set. Nothing here
 * converts or checks a value; readers parse what they need.
 */
package com.example.jiayouzhan.entity;

/**
 * A goods row of the category and shop pages.
 */
public class FenLeiEntity {
    private String sp_name;
    private String sp_jifendi;
    /**
     * Current and original prices are both text, so comparing them or working out a discount needs
     * parsing by the caller.
     */
    private String sp_xianjia;
    private String sp_yuanjia;
    private String id;
    /**
     * The shop's id, kept beside the goods id so both can be read from one row.
     */
    private String shopId;
    private String sp_image;
    /**
     * A flag held as a string, so readers compare it as text.
     */
    private String sp_ziying;

    public String getSp_name() {
        return sp_name;
    }

    public void setSp_name(String sp_name) {
        this.sp_name = sp_name;
    }

    public String getSp_jifendi() {
        return sp_jifendi;
    }

    public void setSp_jifendi(String sp_jifendi) {
        this.sp_jifendi = sp_jifendi;
    }

    public String getSp_xianjia() {
        return sp_xianjia;
    }

    public void setSp_xianjia(String sp_xianjia) {
        this.sp_xianjia = sp_xianjia;
    }

    public String getSp_yuanjia() {
        return sp_yuanjia;
    }

    public void setSp_yuanjia(String sp_yuanjia) {
        this.sp_yuanjia = sp_yuanjia;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getSp_image() {
        return sp_image;
    }

    public void setSp_image(String sp_image) {
        this.sp_image = sp_image;
    }

    public String getSp_ziying() {
        return sp_ziying;
    }

    public void setSp_ziying(String sp_ziying) {
        this.sp_ziying = sp_ziying;
    }
}
