/*
 * stubs/jpush: plain stand-in for the JPush push service (not served, and it needs JPush's servers
 * and native code). It takes the app's set-up calls and delivers no pushes.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
