package com.example.jiayouzhan.bean;

/**
 * Event: an order row's action (type), with its order id and price.
 */
public class DingDanBean {
    public String type;
    public String orderId;
    public String price;

    public void setType(String type) {
        this.type = type;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
