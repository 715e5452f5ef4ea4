// Stand-in for the AMap search SDK's geocoder (closed service): reverse geocoding answers the
// province and city from the system properties stub.province / stub.city (empty when unset), on
// the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {

        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                RegeocodeAddress address = new RegeocodeAddress(
                        System.getProperty("stub.province", ""), System.getProperty("stub.city", ""));
                listener.onRegeocodeSearched(new RegeocodeResult(query, address), 0);
            }
        });
    }
}
