package com.zendarel.miguplay.stubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the device's geocoding backend (android.location.Geocoder asks an online service on a
 * phone; Robolectric's own shadow answers nothing): reverse look-ups answer the nearest of the cities the
 * app-server stand-in lists, when the point lies within 50 km of its centre, else no address.
 * Named in src/test/resources/robolectric.properties.
 */
@Implements(Geocoder.class)
public class ShadowGeocoder {
    /** country, city, district, latitude, longitude of each city centre. */
    private static final Object[][] CITIES = {
            {"中国", "北京市", "东城区", 39.9042, 116.4074},
            {"中国", "上海市", "黄浦区", 31.2304, 121.4737},
            {"中国", "广州市", "越秀区", 23.1291, 113.2644},
            {"中国", "深圳市", "福田区", 22.5431, 114.0579},
            {"中国", "长沙市", "芙蓉区", 28.2282, 112.9388},
            {"中国", "成都市", "锦江区", 30.5728, 104.0668},
            {"中国", "重庆市", "渝中区", 29.5630, 106.5516},
    };

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
            throw new IllegalArgumentException("latitude or longitude out of range");
        }
        List<Address> result = new ArrayList<>();
        Object[] nearest = null;
        double best = 50;
        for (Object[] city : CITIES) {
            double km = km(latitude, longitude, (Double) city[3], (Double) city[4]);
            if (km <= best) {
                best = km;
                nearest = city;
            }
        }
        if (nearest != null && maxResults > 0) {
            Address address = new Address(Locale.CHINA);
            address.setCountryName((String) nearest[0]);
            address.setLocality((String) nearest[1]);
            address.setSubLocality((String) nearest[2]);
            address.setAddressLine(0, nearest[0] + "" + nearest[1] + nearest[2]);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            result.add(address);
        }
        return result;
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
