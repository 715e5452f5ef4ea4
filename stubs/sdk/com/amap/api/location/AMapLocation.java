// Stand-in for the AMap location SDK's location (closed device service): an android Location plus
// the error holder.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final AMapLocException exception = new AMapLocException();

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocException getAMapException() {
        return exception;
    }
}
