package com.example.jiayouzhan.bean;

/**
 * The goods' collection state and delivery flags.
 */
public class ShouCangBean {
    public String collectionId;
    public String dispatchingType;
    public String isDirectly;
    public int value;
}
