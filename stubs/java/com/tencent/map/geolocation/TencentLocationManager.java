/*
 * Plain stand-in for the location SDK (no device here): the one location manager. With no
 * positioning hardware it finds no fix by itself: deliverLocation and deliverError hand a fix or a
 * failure to every registered listener, and setRequestResult sets the code that
 * requestLocationUpdates answers (0 registers; 1 no positioning, 2 wrong key, 3 native library
 * missing refuse).
 */
package com.tencent.map.geolocation;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TencentLocationManager {
    private static TencentLocationManager instance;

    private final List<TencentLocationListener> listeners = new ArrayList<TencentLocationListener>();
    private int requestResult;

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        if (requestResult == 0 && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        return requestResult;
    }

    public void removeUpdates(TencentLocationListener listener) {
        listeners.remove(listener);
    }

    public void setRequestResult(int code) {
        requestResult = code;
    }

    public void deliverLocation(final String provider, final double latitude, final double longitude, final float accuracy) {
        deliver(new TencentLocation() {
            @Override
            public String getProvider() {
                return provider;
            }

            @Override
            public double getLatitude() {
                return latitude;
            }

            @Override
            public double getLongitude() {
                return longitude;
            }

            @Override
            public float getAccuracy() {
                return accuracy;
            }

            @Override
            public float getBearing() {
                return 0;
            }
        }, TencentLocation.ERROR_OK, "OK");
    }

    public void deliverError(int error, String reason) {
        deliver(null, error, reason);
    }

    /** Listeners may remove themselves while a fix is handed out. */
    private void deliver(TencentLocation location, int error, String reason) {
        for (TencentLocationListener listener : new ArrayList<TencentLocationListener>(listeners)) {
            listener.onLocationChanged(location, error, reason);
        }
    }
}
