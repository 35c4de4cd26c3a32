/*
 * Takes resultStatus from the raw map and picks result_code out of the &-separated result text.
 */
package com.example.jiayouzhan.zfbapi;

import java.util.Map;

/**
 * Alipay's answer to an authorisation: its status, and the result_code inside its result.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            // A null map leaves both fields null.
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result != null) {
            for (String pair : result.split("&")) {
                if (pair.startsWith("result_code=")) {
                    resultCode = pair.substring("result_code=".length());
                    // With removeBrackets, result_code="200" yields 200; without it the quotes
                    // stay. If the key appears more than once, the last one wins.
                    if (removeBrackets && resultCode.startsWith("\"") && resultCode.endsWith("\"")) {
                        resultCode = resultCode.substring(1, resultCode.length() - 1);
                    }
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
