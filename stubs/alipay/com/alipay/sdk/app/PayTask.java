/*
 * stubs/alipay: plain billing stand-in for the Alipay SDK's PayTask (the served SDK blocks its
 * thread on a web pay screen here). It always answers unpaid: resultStatus "6001", never "9000".
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "支付未完成");
        result.put("result", "");
        return result;
    }
}
