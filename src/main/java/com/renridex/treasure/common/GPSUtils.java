/*
 * Keeps one LocationManager-backed instance per process and one listener at a time. Each
 * getLngAndLat call replaces the listener, hands it a cached fix if there is one, and on the first
 * call that succeeds starts updates into locationListener, which forwards every fix to whichever
 * listener is current.
 */
package com.renridex.treasure.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * 定位工具，每个进程一个
 */
public class GPSUtils {

    private static GPSUtils instance;

    private LocationManager locationManager;
    /**
     * Only the last listener passed to getLngAndLat hears later fixes; earlier ones stop getting
     * them.
     */
    private OnLocationResultListener listener;
    /**
     * Once true, later calls skip the request; nothing here sets it back.
     */
    private boolean updating;

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (listener != null) {
                listener.OnLocationChange(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private GPSUtils(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized GPSUtils getInstance(Context context) {
        if (instance == null) {
            instance = new GPSUtils(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Hands the last known location (GPS, else network) to onLocationResult, and the later fixes
     * to OnLocationChange. Without location permission nothing is handed on.
     */
    public void getLngAndLat(OnLocationResultListener listener) {
        this.listener = listener;
        try {
            // Updates come from GPS when it is on, else from the network provider, even if that
            // one is off too.
            String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            // The cached fix prefers GPS whether or not GPS is on, falling back to network only
            // when GPS has none.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                listener.onLocationResult(location);
            }
            if (!updating) {
                // minTime 1000 ms and minDistance 0: at most about one fix a second whatever the
                // movement, delivered on the main thread.
                locationManager.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
                // Set only after the request returns, so a call that threw SecurityException
                // leaves it false and a later call, once permission is granted, tries again.
                updating = true;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public interface OnLocationResultListener {
        void onLocationResult(Location location);

        void OnLocationChange(Location location);
    }
}
