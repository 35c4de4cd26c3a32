package com.example.jiayouzhan.bean;

/**
 * Event: the goods page's name and image.
 */
public class ShangPinBean {
    public String name;
    public String image;
}
