/*
 * Banner item with five private string properties, each read and written through its own getter
 * and setter. No constructor sets them, so all start null.
 */
package com.example.jiayouzhan.ui.bean;

/**
 * A banner: its image, what it opens and how.
 */
public class BannerBean {
    private String imageUrl;
    private String imageId;
    /**
     * type and mark are kept as raw strings; nothing in this class gives meaning to their values.
     */
    private String type;
    private String mark;
    private String shopId;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
