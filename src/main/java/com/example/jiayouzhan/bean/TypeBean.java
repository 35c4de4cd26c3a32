package com.example.jiayouzhan.bean;

/**
 * Event: a typed request, with what it is about.
 */
public class TypeBean {
    public String type;
    public String image;
    public String gasName;
    public String id;
    public String orderNo;
}
