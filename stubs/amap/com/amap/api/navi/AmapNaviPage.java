/*
 * stubs/amap: plain stand-in for AMap's navigation screen (the served navi jar needs its Arm-only
 * native core). It logs the route it was asked for, under the tag AmapNaviPage.
 */
package com.amap.api.navi;

import android.content.Context;
import android.util.Log;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        Log.i("AmapNaviPage", params.type + " route from " + (params.start == null ? "current position" : params.start)
                + " to " + params.end);
    }
}
