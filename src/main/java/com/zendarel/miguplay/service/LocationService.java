/*
 * Bound service that relays device location to one listener. A client binds, gets the service
 * through LocationBinder, sets OnGetLocationListener, then calls registerLocation, which
 * subscribes to LocationUtils only if coarse location permission is granted. The location
 * callbacks update shared string fields and send all seven values to the listener on each report.
 * onDestroy unregisters and drops the listener.
 */
package com.zendarel.miguplay.service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.LocationUtils;
import com.zendarel.miguplay.util.permission.PermissionUtils;

public class LocationService extends Service {
    private static final String TAG = "LocationService";
    /**
     * Each value stays "" until its callback first runs, so the listener receives empty strings
     * for data not yet seen.
     */
    private String lastLatitude = "";
    private String lastLongitude = "";
    private String latitude = "";
    private String longitude = "";
    private String country = "";
    private String locality = "";
    private String street = "";
    /**
     * Only one listener is held; a later setter call replaces the earlier one, and null drops
     * reports.
     */
    private OnGetLocationListener mOnGetLocationListener;

    public void setOnGetLocationListener(OnGetLocationListener onGetLocationListener) {
        mOnGetLocationListener = onGetLocationListener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        L.d(TAG, "onCreate");
    }

    public void registerLocation() {
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Without the permission nothing is registered, so the listener is never called.
            LocationUtils.register(400, 0, mOnLocationChangeListener);
        }
    }

    public void unRegisterLocation() {
        LocationUtils.unregister();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new LocationBinder();
    }

    @Override
    public void onDestroy() {
        L.d(TAG, "onDestroy");
        // Unregistered here as well as in unRegisterLocation, so updates stop once the service is
        // destroyed.
        LocationUtils.unregister();
        // Cleared so no report reaches the old listener after destruction.
        mOnGetLocationListener = null;
        super.onDestroy();
    }

    private LocationUtils.OnLocationChangeListener mOnLocationChangeListener = new LocationUtils.OnLocationChangeListener() {

        @Override
        public void getLastKnownLocation(Location location) {
            // 最后一次缓存的位置信息
            lastLatitude = String.valueOf(location.getLatitude());
            // Only the last-known fields change; the live coordinates keep their earlier values.
            lastLongitude = String.valueOf(location.getLongitude());
            if (mOnGetLocationListener != null) {
                mOnGetLocationListener.getLocation(lastLatitude, lastLongitude, latitude, longitude, country, locality, street);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            // 更新Location信息
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
            if (mOnGetLocationListener != null) {
                // This first report has the new coordinates but the country, locality and street
                // from the previous fix (or empty), because the lookups come after it.
                mOnGetLocationListener.getLocation(lastLatitude, lastLongitude, latitude, longitude, country,locality,street);
            }
            // 获取该经纬度信息的国家名称
            country = LocationUtils.getCountryName(Double.parseDouble(latitude), Double.parseDouble(longitude));
            // 获取该经纬度信息的地址
            locality = LocationUtils.getLocality(Double.parseDouble(latitude), Double.parseDouble(longitude));
            // 获取该经纬度信息的具体街道
            street = LocationUtils.getStreet(Double.parseDouble(latitude), Double.parseDouble(longitude));
            if (mOnGetLocationListener != null) {
                // The second report carries the address fields for this fix, so the listener gets
                // two calls per location change.
                mOnGetLocationListener.getLocation(lastLatitude, lastLongitude, latitude, longitude, country,locality,street);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    /**
     * Returns the service object itself, so callers in the same process call its methods directly.
     */
    public class LocationBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    /**
     * Arguments arrive in this order: last-known latitude and longitude, current latitude and
     * longitude, then country, locality and street.
     */
    public interface OnGetLocationListener {
        void getLocation(String lastLatitude, String lastLongitude, String latitude, String longitude, String country, String locality, String street);
    }
}
