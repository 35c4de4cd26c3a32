/*
 * Holds one row of a points order, with accessors for each field. Names, image, points and the
 * pickup code are kept as text exactly as set. The status and the quantity are ints, so an unset
 * row reads as 0 for both and null for the strings.
 */
package com.example.jiayouzhan.bean;

/**
 * A points order row.
 */
public class JFDDBean {
    private String jfdd_img;
    /**
     * The points of this row as text; a caller that sums points must parse it.
     */
    private String jfdd_jifen;
    private String jfdd_name;
    private String name;
    private String jfdd_id;
    private String orderNo;
    private String pickUpCode;
    private String shopTatlePoint;
    /**
     * An int code, compared numerically by readers, unlike the string fields around it.
     */
    private int orderStatus;
    /**
     * How many were ordered; 0 until set.
     */
    private int shoppingNumber;

    public String getJfdd_img() {
        return jfdd_img;
    }

    public void setJfdd_img(String jfdd_img) {
        this.jfdd_img = jfdd_img;
    }

    public String getJfdd_jifen() {
        return jfdd_jifen;
    }

    public void setJfdd_jifen(String jfdd_jifen) {
        this.jfdd_jifen = jfdd_jifen;
    }

    public String getJfdd_name() {
        return jfdd_name;
    }

    public void setJfdd_name(String jfdd_name) {
        this.jfdd_name = jfdd_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJfdd_id() {
        return jfdd_id;
    }

    public void setJfdd_id(String jfdd_id) {
        this.jfdd_id = jfdd_id;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPickUpCode() {
        return pickUpCode;
    }

    public void setPickUpCode(String pickUpCode) {
        this.pickUpCode = pickUpCode;
    }

    public String getShopTatlePoint() {
        return shopTatlePoint;
    }

    public void setShopTatlePoint(String shopTatlePoint) {
        this.shopTatlePoint = shopTatlePoint;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getShoppingNumber() {
        return shoppingNumber;
    }

    public void setShoppingNumber(int shoppingNumber) {
        this.shoppingNumber = shoppingNumber;
    }
}
