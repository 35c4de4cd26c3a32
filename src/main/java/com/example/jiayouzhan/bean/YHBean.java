package com.example.jiayouzhan.bean;

/**
 * Event: open this shop's coupons.
 */
public class YHBean {
    public int position;
}
