/*
 * A plain holder of text values for one tile, every field a String stored unchanged by its setter;
 * the two prices, the points price and jifen are separate fields, and none is derived from
 * another.
 */
package com.example.jiayouzhan.entity;

/**
 * A goods tile: name, prices or points, image.
 */
public class NewsEntity {
    private String newsName;
    /**
     * newsPrice and newsYuanPrice are set independently, so nothing keeps one at or below the
     * other.
     */
    private String newsPrice;
    private String newsYuanPrice;
    private String imgPath;
    private String id;
    /**
     * Separate from id; each is set on its own and neither is derived from the other.
     */
    private String shopId;
    private String pointsDiscountPrice;
    private String jifen;

    public String getNewsName() {
        return newsName;
    }

    public void setNewsName(String newsName) {
        this.newsName = newsName;
    }

    public String getNewsPrice() {
        return newsPrice;
    }

    public void setNewsPrice(String newsPrice) {
        this.newsPrice = newsPrice;
    }

    public String getNewsYuanPrice() {
        return newsYuanPrice;
    }

    public void setNewsYuanPrice(String newsYuanPrice) {
        this.newsYuanPrice = newsYuanPrice;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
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

    public String getPointsDiscountPrice() {
        return pointsDiscountPrice;
    }

    public void setPointsDiscountPrice(String pointsDiscountPrice) {
        this.pointsDiscountPrice = pointsDiscountPrice;
    }

    public String getJifen() {
        return jifen;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }
}
