/*
 * A plain holder of text values for one shop, each with a setter that stores it unchanged.
 */
package com.example.jiayouzhan.entity;

/**
 * A shop of the shop list.
 */
public class JiaMenShangEntity {
    /**
     * Public and set only through setId, so callers read id straight off the field; it is text, so
     * compare it with equals.
     */
    public String id;
    private String name;
    private String image;
    /**
     * sp_num and pingfen are text as given; nothing here parses them.
     */
    private String sp_num;
    private String pingfen;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSp_num() {
        return sp_num;
    }

    public void setSp_num(String sp_num) {
        this.sp_num = sp_num;
    }

    public String getPingfen() {
        return pingfen;
    }

    public void setPingfen(String pingfen) {
        this.pingfen = pingfen;
    }

    public void setId(String id) {
        this.id = id;
    }
}
