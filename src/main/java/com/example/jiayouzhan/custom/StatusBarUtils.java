package com.example.jiayouzhan.custom;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Whether the screen's root view leaves room for the system bars.
 */
public class StatusBarUtils {

    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            root.setFitsSystemWindows(fitSystemWindows);
        }
    }
}
