package com.example.jiayouzhan.bean;

/**
 * An uploaded refund photo.
 */
public class DDBean {
    public String image;

    public void setImage(String image) {
        this.image = image;
    }
}
