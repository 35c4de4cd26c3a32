/*
 * Carries a picked attendant. The id is a public field set directly, while the attendant value and
 * its display name go through accessors. Each stays null until assigned.
 */
package com.example.jiayouzhan.bean;

/**
 * Event: an attendant was picked.
 */
public class QiangShouBean {
    public String id;
    private String qiangshou;
    private String qiangshouname;

    public String getQiangshou() {
        return qiangshou;
    }

    public void setQiangshou(String qiangshou) {
        this.qiangshou = qiangshou;
    }

    public String getQiangshouname() {
        return qiangshouname;
    }

    public void setQiangshouname(String qiangshouname) {
        this.qiangshouname = qiangshouname;
    }
}
