package com.example.jiayouzhan.bean;

/**
 * Event: the pickup pane's points toggle and totals.
 */
public class BooleanBean {
    public Boolean isDeduct;
    public String type;
    public String heji;
    public String id;
    public String siteType;
    public int postage;
}
