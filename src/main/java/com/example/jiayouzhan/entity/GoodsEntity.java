/*
 * Holds a name and an id, both as text, each with a getter and setter and no checks.
 */
package com.example.jiayouzhan.entity;

/**
 * A goods category (or a shop class).
 */
public class GoodsEntity {
    private String goodsName;
    private String id;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
