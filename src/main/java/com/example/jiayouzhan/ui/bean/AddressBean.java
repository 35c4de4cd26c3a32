/*
 * Plain holder for address data with public fields, a private select flag and a few accessors.
 * Because the fields are public, callers can read and write them directly; the accessors cover
 * only the name, phone and detail, plus a setter for the id.
 */
package com.example.jiayouzhan.ui.bean;

/**
 * A saved address, or an address or note handed to an order screen.
 */
public class AddressBean {
    public String type;
    public String yuliuxinxi;
    public String address_id;
    public String address_name;
    public String address_phone;
    public String address_dizhi;
    public String address_defaultval;
    public String address;
    public String address_xd;
    public String postcode;
    public String sheng;
    public String shi;
    public String qu;
    /**
     * The only private field. No constructor sets it, so it starts false until setSelect marks the
     * entry as chosen.
     */
    private boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getAddress_name() {
        return address_name;
    }

    public String getAddress_phone() {
        return address_phone;
    }

    public String getAddress_dizhi() {
        return address_dizhi;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public void setAddress_phone(String address_phone) {
        this.address_phone = address_phone;
    }

    public void setAddress_dizhi(String address_dizhi) {
        this.address_dizhi = address_dizhi;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }
}
