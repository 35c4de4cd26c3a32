/*
 * One public text field with a setter and no getter, so callers read sousuoName directly.
 */
package com.example.jiayouzhan.entity;

/**
 * A hot search term.
 */
public class SouSuoEntity {
    public String sousuoName;

    public void setSousuoName(String sousuoName) {
        this.sousuoName = sousuoName;
    }
}
