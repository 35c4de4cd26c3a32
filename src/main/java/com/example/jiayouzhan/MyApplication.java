package com.example.jiayouzhan;

import android.app.Application;

import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;

/**
 * The app: sets up the update library, which shows its dialog on the screen in front.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUpdateUtils.init(this);
    }
}
