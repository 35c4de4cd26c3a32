package com.example.jiayouzhan.bean;

/**
 * Event: add this goods (of this shop) to the cart.
 */
public class ShopBean {
    public String id;
    public String shopId;
}
