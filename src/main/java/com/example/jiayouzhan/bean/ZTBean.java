/*
 * Describes a picked pickup site. Name, id and siteType are public and also have setters, while
 * lonLatDistance is private with a getter and setter. siteType is an int and reads 0 when unset.
 */
package com.example.jiayouzhan.bean;

/**
 * Event: a pickup site was picked.
 */
public class ZTBean {
    public String name;
    public String id;
    public int siteType;
    /**
     * The distance arrives as ready-made text; nothing here computes it.
     */
    private String lonLatDistance;

    public String getLonLatDistance() {
        return lonLatDistance;
    }

    public void setLonLatDistance(String lonLatDistance) {
        this.lonLatDistance = lonLatDistance;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSiteType(int siteType) {
        this.siteType = siteType;
    }
}
