/*
 * A plain mutable holder with one getter and one setter per field and no logic; each setter stores
 * exactly what it is given, with no checks or conversion. Every value except the four coordinates
 * is text, so prices, counts and flags stay strings, and a caller doing arithmetic must parse them
 * first. Fields never set read back as null, except latitude and longitude, which read 0.0.
 */
package com.example.jiayouzhan.entity;

/**
 * One row of the station lists: a station, or one of its products, grades, guns, attendants or reviews, or a product spec.
 */
public class GasEntity {
    private String gasName;
    /**
     * Prices are held as the text they were set with; nothing here checks that they parse as
     * numbers or compares one price with another.
     */
    private String CNgasPrice;
    private String gasAddress;
    private String gasDistance;
    private String jiangGasPrice;
    private String gasPrice;
    /**
     * Kept as text, so two ids must be compared with equals, not ==.
     */
    private String id;
    private String isNewGas;
    private String gasyoupin;
    private String gasqianghao;
    private String gasleixing;
    private String gasnum;
    private String staffId;
    private String staffName;
    private String pointsDiscountPrice;
    /**
     * Boxed Double, so lat and lon stay null until set; they are separate fields from latitude and
     * longitude, and setting one pair leaves the other pair unchanged.
     */
    private Double lat;
    private Double lon;
    /**
     * Primitive double, so an unset latitude or longitude reads 0.0, which cannot be told apart
     * from a real zero coordinate.
     */
    private double latitude;
    private double longitude;

    public String getGasName() {
        return gasName;
    }

    public void setGasName(String gasName) {
        this.gasName = gasName;
    }

    public String getCNgasPrice() {
        return CNgasPrice;
    }

    public void setCNgasPrice(String CNgasPrice) {
        this.CNgasPrice = CNgasPrice;
    }

    public String getGasAddress() {
        return gasAddress;
    }

    public void setGasAddress(String gasAddress) {
        this.gasAddress = gasAddress;
    }

    public String getGasDistance() {
        return gasDistance;
    }

    public void setGasDistance(String gasDistance) {
        this.gasDistance = gasDistance;
    }

    public String getJiangGasPrice() {
        return jiangGasPrice;
    }

    public void setJiangGasPrice(String jiangGasPrice) {
        this.jiangGasPrice = jiangGasPrice;
    }

    public String getGasPrice() {
        return gasPrice;
    }

    public void setGasPrice(String gasPrice) {
        this.gasPrice = gasPrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsNewGas() {
        return isNewGas;
    }

    public void setIsNewGas(String isNewGas) {
        this.isNewGas = isNewGas;
    }

    public String getGasyoupin() {
        return gasyoupin;
    }

    public void setGasyoupin(String gasyoupin) {
        this.gasyoupin = gasyoupin;
    }

    public String getGasqianghao() {
        return gasqianghao;
    }

    public void setGasqianghao(String gasqianghao) {
        this.gasqianghao = gasqianghao;
    }

    public String getGasleixing() {
        return gasleixing;
    }

    public void setGasleixing(String gasleixing) {
        this.gasleixing = gasleixing;
    }

    public String getGasnum() {
        return gasnum;
    }

    public void setGasnum(String gasnum) {
        this.gasnum = gasnum;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getPointsDiscountPrice() {
        return pointsDiscountPrice;
    }

    public void setPointsDiscountPrice(String pointsDiscountPrice) {
        this.pointsDiscountPrice = pointsDiscountPrice;
    }

    /**
     * Returns null when lat was never set; assigning that straight to a double unboxes it and
     * throws NullPointerException.
     */
    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
