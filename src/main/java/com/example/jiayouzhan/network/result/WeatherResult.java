package com.example.jiayouzhan.network.result;

/**
 * The answer to an upload: {code, message, result}.
 */
public class WeatherResult {
    private int code;
    private String message;
    private Object result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getResult() {
        return result;
    }
}
