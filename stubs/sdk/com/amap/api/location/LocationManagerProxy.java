// Stand-in for the AMap location SDK (closed device service): delivers one location, read from
// the system properties stub.lat / stub.lng (default 0,0), to the listener on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

    private static LocationManagerProxy instance;

    private LocationManagerProxy() {
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy();
        }
        return instance;
    }

    /**
     * The device stays where the properties put it, so one fix is delivered whatever the interval.
     */
    public void requestLocationData(final String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AMapLocation location = new AMapLocation(provider);
                location.setLatitude(readDouble("stub.lat"));
                location.setLongitude(readDouble("stub.lng"));
                location.setTime(System.currentTimeMillis());
                listener.onLocationChanged(location);
            }
        });
    }

    private static double readDouble(String key) {
        try {
            return Double.parseDouble(System.getProperty(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }
}
