package com.example.jiayouzhan.service;

/**
 * The envelope of every server answer: {code, message, result}. result is left as parsed JSON,
 * which the screens turn back into text with Gson and read with org.json.
 */
public class Bean {
    public int code;
    public String message;
    public Object result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
