/*
 * Wraps the system LocationManager and reports positions to a LocationImp callback as a LatLng.
 * startLocation first posts the newer of the last known GPS and network locations to the main
 * thread. It then registers one shared listener with each of those two providers that the device
 * has. Every location goes through onLocation, which drops it once stopLocation has cleared the
 * started flag.
 */
package com.pritarix.apparitor.apparitor.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.pritarix.apparitor.apparitor.imp.LocationImp;

/**
 * 定位: 系统 LocationManager 的 GPS 和网络定位.
 * startLocation 后先回调最近一次已知位置(有的话), 之后每次新定位都回调, 直到 stopLocation.
 * 回调都在主线程; 不做地址解析, city 和 address 为 null.
 */
public class LocationUtils {
    /**
     * Minimum time between updates asked of each provider; the minimum distance passed with it is
     * 0, so any movement qualifies.
     */
    private static final long MIN_TIME = 1000; //定位间隔 ms

    private LocationImp locationImp;
    private LocationManager locationManager;
    /**
     * Main-thread handler used only for the posted last known location, so that stopLocation can
     * remove it if it has not run yet.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean started = false;

    private LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocation(location);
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

    public LocationUtils(Context context, LocationImp locationImp) {
        this.locationImp = locationImp;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        // The last known location is posted rather than delivered at once, so the callback never
        // runs inside startLocation itself.
        final Location last = getLastKnownLocation();
        if (last != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onLocation(last);
                }
            });
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // Providers the device lacks are skipped, because requestLocationUpdates rejects
            // unknown provider names.
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME, 0, listener, Looper.getMainLooper());
            }
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        locationManager.removeUpdates(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * GPS 和网络定位中较新的已知位置
     */
    private Location getLastKnownLocation() {
        Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (gps == null) {
            return network;
        }
        if (network == null) {
            return gps;
        }
        // When both times are equal, the GPS location wins.
        return gps.getTime() >= network.getTime() ? gps : network;
    }

    private void onLocation(Location location) {
        // Locations that arrive after stopLocation are dropped here; city and address are always
        // passed as null.
        if (started) {
            locationImp.onSuccess(new LatLng(location.getLatitude(), location.getLongitude()), null, null);
        }
    }
}
