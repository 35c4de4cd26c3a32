package com.example.jiayouzhan.bean;

/**
 * An order preview handed to a pickup pane.
 */
public class UserBean {
    public String weather;
    public String finalDire;
}
