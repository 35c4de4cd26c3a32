/*
 * A plain holder of text values set one at a time through setters, with no parsing, defaults or
 * checks; every field is a String and reads null until set.
 */
package com.example.jiayouzhan.entity;

/**
 * A row of the announcement and coupon lists.
 */
public class GongGaoEntity {
    /**
     * type and id are public and have only setters, so code reads them straight off the fields
     * rather than through a getter.
     */
    public String type;
    public String id;
    private String name;
    private String xiaoxi;
    /**
     * tiem and riqi are two independent strings; nothing here ties them together or checks their
     * format.
     */
    private String tiem;
    private String riqi;
    private String jiage;
    private String yiqiang;
    private String fettle;
    private String status;
    private String webview;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getXiaoxi() {
        return xiaoxi;
    }

    public void setXiaoxi(String xiaoxi) {
        this.xiaoxi = xiaoxi;
    }

    public String getTiem() {
        return tiem;
    }

    public void setTiem(String tiem) {
        this.tiem = tiem;
    }

    public String getRiqi() {
        return riqi;
    }

    public void setRiqi(String riqi) {
        this.riqi = riqi;
    }

    public String getJiage() {
        return jiage;
    }

    public void setJiage(String jiage) {
        this.jiage = jiage;
    }

    public String getYiqiang() {
        return yiqiang;
    }

    public void setYiqiang(String yiqiang) {
        this.yiqiang = yiqiang;
    }

    public void setFettle(String fettle) {
        this.fettle = fettle;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWebview() {
        return webview;
    }

    public void setWebview(String webview) {
        this.webview = webview;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }
}
