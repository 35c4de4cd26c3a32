/*
 * Wraps the picked gun in one string with a getter and setter; it reads null until set.
 */
package com.example.jiayouzhan.bean;

/**
 * Event: a gun was picked.
 */
public class QiangHaoBean {
    private String qianghao;

    public String getQianghao() {
        return qianghao;
    }

    public void setQianghao(String qianghao) {
        this.qianghao = qianghao;
    }
}
