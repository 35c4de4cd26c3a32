package com.example.jiayouzhan.bean;

/**
 * Event: "1" reload the user, "2" reload the stations, "3" location refused.
 */
public class MsgEvenBus {
    public String type;
}
