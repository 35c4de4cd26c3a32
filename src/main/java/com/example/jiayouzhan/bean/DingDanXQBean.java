/*
 * Holds one item of an order for the order detail page as public string fields that callers set
 * and read directly, with no accessors, defaults or checks; each field stays null until assigned.
 */
package com.example.jiayouzhan.bean;

/**
 * An item of an order on the order detail page.
 */
public class DingDanXQBean {
    public String ddimg;
    public String ddcanshu;
    public String dddanjia;
    public String ddname;
    public String ddshifu;
    public String ddshuliang;
    public String ddid;
    public String refundState;
    public String orderStatus;
    public String evaluationStatus;
    public String ddids;
    public String type;
    public String orderId;
    public String orderType;
    public String commodityId;
    public String shopId;
    public String refundType;
}
