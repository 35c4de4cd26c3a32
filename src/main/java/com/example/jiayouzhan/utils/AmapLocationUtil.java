/*
 * Wraps a location client: initLocation creates it once and sets the listener, startLocation
 * begins locating, and the first successful fix stops it. Every fix, failed or not, goes to the
 * listener while one is set, and destroyLocation ends the client and drops the listener.
 */
package com.example.jiayouzhan.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * Takes one location fix and hands it to the listener: longitude, latitude, the fix, whether it
 * succeeded, and its place.
 */
public class AmapLocationUtil {
    private final Context mContext;
    private AMapLocationClient locationClient;
    private onCallBackListener mOnCallBackListener;

    public interface onCallBackListener {
        void onCallBack(double longitude, double latitude, AMapLocation location, boolean isSucdess, String address);
    }

    public AmapLocationUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Must run before startLocation, which calls the client directly. A second call returns early
     * and keeps the first client.
     */
    public void initLocation() {
        if (locationClient != null) {
            return;
        }
        locationClient = new AMapLocationClient(mContext);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Error code 0 marks success. On failure, locating keeps running and each failed
                // fix is still reported with success false.
                boolean success = location.getErrorCode() == 0;
                if (success) {
                    locationClient.stopLocation();
                }
                if (mOnCallBackListener != null) {
                    // The address is the province, city and district joined with no separator.
                    mOnCallBackListener.onCallBack(location.getLongitude(), location.getLatitude(), location, success,
                            location.getProvince() + location.getCity() + location.getDistrict());
                }
            }
        });
    }

    public void startLocation() {
        locationClient.startLocation();
    }

    public void setOnCallBackListener(onCallBackListener listener) {
        this.mOnCallBackListener = listener;
    }

    /** Stops locating for good; no callback follows. */
    public void destroyLocation() {
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        mOnCallBackListener = null;
    }
}
