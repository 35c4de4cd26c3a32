package com.example.jiayouzhan.bean;

/**
 * Event: add this goods to the cart.
 */
public class ShopBean {
    public String id;
}
