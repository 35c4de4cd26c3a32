/*
 * stubs/amap: stand-in for AMap's location client (the served jar asks AMap's servers). Each start
 * delivers the device's last known position from Android's LocationManager, on the main thread,
 * or, after a while, an error code when the device has none.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    /** AMap's code for a failed fix. */
    static final int ERROR_NO_FIX = 12;
    /** How long a start looks for a position before it gives up. */
    private static final long TIMEOUT_MILLIS = 2000;

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        AMapLocation location = locate();
        handler.postDelayed(() -> {
            if (started && listener != null) {
                listener.onLocationChanged(location);
            }
        }, location.getErrorCode() == 0 ? 0 : TIMEOUT_MILLIS);
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    @SuppressWarnings("MissingPermission")
    private AMapLocation locate() {
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best == null ? new AMapLocation(ERROR_NO_FIX, "no last known location") : new AMapLocation(best);
    }
}
