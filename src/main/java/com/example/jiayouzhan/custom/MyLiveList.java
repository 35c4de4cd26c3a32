/*
 * Holds one picked entry of a list that serves pickup sites, coupons and reasons alike. Each use
 * fills only the fields it needs, and the rest keep their defaults: null for strings and 0 for
 * numbers. There are no checks or conversions, so every getter returns just what was set.
 */
package com.example.jiayouzhan.custom;

/**
 * A picked list entry: a pickup site, a coupon or a reason.
 */
public class MyLiveList {
    /**
     * Distance kept as ready-made text; it is not derived from the coordinates below.
     */
    private String lonLatDistance;
    private String id;
    private String title;
    private String source;
    private String img;
    /**
     * The price stays a string; callers parse it for any arithmetic.
     */
    private String price;
    /**
     * An int, unlike the string id, so an unset site type reads 0.
     */
    private int siteTypes;
    /**
     * lon/lat and latitude/longitude are two independent pairs. Setting one pair leaves the other
     * at 0, so a reader must use the same pair its writer filled.
     */
    private double lon;
    private double lat;
    private double latitude;
    private double longitude;

    public String getLonLatDistance() {
        return lonLatDistance;
    }

    public void setLonLatDistance(String lonLatDistance) {
        this.lonLatDistance = lonLatDistance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getSiteTypes() {
        return siteTypes;
    }

    public void setSiteTypes(int siteTypes) {
        this.siteTypes = siteTypes;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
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
