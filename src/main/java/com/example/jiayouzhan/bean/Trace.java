package com.example.jiayouzhan.bean;

/**
 * One step of a logistics trace: type 0 is the newest, 1 any other.
 */
public class Trace {
    private final int type;
    private final String time;
    private final String desc;

    public Trace(int type, String time, String desc) {
        this.type = type;
        this.time = time;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getDesc() {
        return desc;
    }
}
