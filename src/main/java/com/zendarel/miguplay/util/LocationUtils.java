package com.zendarel.miguplay.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Location updates from the system LocationManager and address look-ups with Geocoder. One
 * listener at a time: register replaces the previous one.
 */
public class LocationUtils {

    public interface OnLocationChangeListener {
        /** The last position the system kept, delivered once when registering. */
        void getLastKnownLocation(Location location);

        void onLocationChanged(Location location);

        void onStatusChanged(String provider, int status, Bundle extras);
    }

    private static LocationManager locationManager;
    private static LocationListener locationListener;

    private static LocationManager manager() {
        return (LocationManager) Utils.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Whether the GPS or the network location provider is on.
     */
    public static boolean isLocationEnabled() {
        LocationManager lm = manager();
        return lm != null && (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    /**
     * Opens the system's location settings.
     */
    public static void openGpsSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        Utils.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Starts updates every minTime ms / minDistance metres from the best enabled provider, on the
     * calling thread's looper. Returns false when no provider is on or the listener is null.
     */
    @SuppressLint("MissingPermission")
    public static boolean register(long minTime, long minDistance, final OnLocationChangeListener listener) {
        if (listener == null) {
            return false;
        }
        unregister();
        locationManager = manager();
        if (locationManager == null) {
            return false;
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setCostAllowed(false);
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider == null) {
            return false;
        }
        Location last = locationManager.getLastKnownLocation(provider);
        if (last != null) {
            listener.getLastKnownLocation(last);
        }
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusChanged(provider, status, extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        locationManager.requestLocationUpdates(provider, minTime, minDistance, locationListener);
        return true;
    }

    /**
     * Stops the updates that register started.
     */
    public static void unregister() {
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationListener = null;
        locationManager = null;
    }

    private static Address getAddress(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(Utils.getContext(), Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            L.e("LocationUtils", e.getMessage());
        }
        return null;
    }

    /** The country at the point, or "". */
    public static String getCountryName(double latitude, double longitude) {
        Address address = getAddress(latitude, longitude);
        return address == null || address.getCountryName() == null ? "" : address.getCountryName();
    }

    /** The city at the point, or "". */
    public static String getLocality(double latitude, double longitude) {
        Address address = getAddress(latitude, longitude);
        return address == null || address.getLocality() == null ? "" : address.getLocality();
    }

    /** The street address at the point, or "". */
    public static String getStreet(double latitude, double longitude) {
        Address address = getAddress(latitude, longitude);
        return address == null || address.getAddressLine(0) == null ? "" : address.getAddressLine(0);
    }
}
