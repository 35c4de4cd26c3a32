package com.example.jiayouzhan.bean;

/**
 * What a redeem or pickup pane hands its screen: quantity, site, points toggle.
 */
public class SendValueBean {
    public String payPrice;
    public String type;
    public String id;
    public String siteType;
    public String num;
    public int postage;
}
