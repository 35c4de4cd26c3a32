/*
 * Holds the fields of one WeChat pay order as public strings, the timestamp included as text.
 */
package com.example.jiayouzhan.bean;

/**
 * A WeChat pay order.
 */
public class WxPayBean {
    public String appid;
    public String sign;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
}
