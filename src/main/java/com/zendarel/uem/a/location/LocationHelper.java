package com.zendarel.uem.a.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.zendarel.uem.core.PrefsStore;
import com.zendarel.uem.upload2.UuidMatcher;

import java.util.List;

/**
 * Caches the last fix in PrefsStore and asks for a new one only when the stored fix is more than a
 * day old; the listener removes itself after the first fix.
 */
public final class LocationHelper implements LocationListener {
    private LocationManager locationManager;

    private Context context;

    public LocationHelper(Context context) {
        if (context != null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        this.context = context;
    }

    /**
     * Returns the cached value as a string, "0" when no fix has been stored yet.
     */
    public static String getLongitude(Context context) {
        return PrefsStore.getInstance(context).getString("longitude", "0");
    }

    public static String getLatitude(Context context) {
        return PrefsStore.getInstance(context).getString("latitude", "0");
    }

    /**
     * 上次定位超过一天(或读取失败)时返回 true
     */
    private boolean isLocationStale() {
        try {
            long long_last = PrefsStore.getInstance(context).getLong("location_time");
            // 24 * 3600 * 1000 = 86,400,000 ms, which fits in an int. A missing or failed read of
            // location_time falls through to true, so a new request is made.
            if (System.currentTimeMillis() - long_last <= 24 * 3600 * 1000) {
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }

    public final synchronized void requestLocation() {
        try {
            // Returns when there is no LocationManager, because the context was null, or when the
            // cached fix is under a day old.
            if (null == locationManager || !isLocationStale()) return;
            List<String> providers = locationManager.getProviders(true);
            if (providers != null && providers.size() > 0) {
                String provider_type;
                // The network provider is preferred over GPS whenever both are enabled.
                if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    provider_type = LocationManager.NETWORK_PROVIDER;
                } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                    provider_type = LocationManager.GPS_PROVIDER;
                } else {
                    provider_type = null;
                }
                if (provider_type == null) {
                    UuidMatcher.logError("没找到定位提供者");
                } else {
                    if (locationManager.isProviderEnabled(provider_type)) {
                        try {
                            // Either fine or coarse permission is enough. An exception thrown by
                            // the check is swallowed and the request still goes ahead.
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                                    PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission
                                    .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                UuidMatcher.logError("没有定位权限");
                                return;
                            }
                        } catch (Exception e) {
                        }
                        UuidMatcher.logError("开始定位");
                        // The update interval is 3,600,000 ms (one hour) and the minimum distance
                        // is 1000 m. The callback arrives on this listener.
                        locationManager.requestLocationUpdates(provider_type, 3600000, 1000.0F,
                                this);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onLocationChanged(Location location) {
        if (location != null) {
            try {
                UuidMatcher.logError("开始成功");
                // The coordinates are stored as strings, so they match getLongitude and
                // getLatitude.
                PrefsStore.getInstance(context).putString("longitude", String.valueOf(location
                        .getLongitude()));
                PrefsStore.getInstance(context).putString("latitude", String.valueOf(location.getLatitude()));
                PrefsStore.getInstance(context).putLong("location_time", System.currentTimeMillis());
                if (locationManager != null) {
                    // Stops updates after the first fix, so each requestLocation call leads to at
                    // most one stored fix.
                    locationManager.removeUpdates(this);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onProviderDisabled(String s) {
        try {
            if (locationManager != null) {
                // Disabling a provider cancels the pending request.
                locationManager.removeUpdates(this);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onProviderEnabled(String s) {
        try {
            if (locationManager != null) {
                // Enabling a provider also cancels updates.
                locationManager.removeUpdates(this);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onStatusChanged(String s, int i, Bundle bundle) {

    }
}
