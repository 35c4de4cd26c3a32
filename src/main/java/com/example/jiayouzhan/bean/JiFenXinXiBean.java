/*
 * Carries one points item into the redeem form. It implements Serializable, so every field, the
 * private spID included, goes with it when it is serialized. Postage and the coordinates are
 * primitives and read 0 when unset.
 */
package com.example.jiayouzhan.bean;

import java.io.Serializable;

/**
 * A points item as the redeem form takes it.
 */
public class JiFenXinXiBean implements Serializable {
    public String shopPoint;
    public String franchiseeName;
    public String shopAddress;
    public String lonLatDistance;
    public String shopTitle;
    public String shopPicture;
    public int postage;
    public int postageNumber;
    public int isDirectly;
    public double latitude;
    public double lontitude;
    private String spID;

    public String getSpID() {
        return spID;
    }

    public void setSpID(String spID) {
        this.spID = spID;
    }
}
