/*
 * Holds static helpers for the sign-in flow. They cover preference reads and writes backed by a
 * soft-referenced in-memory cache, AES-encrypted config entries stored under MD5-hashed keys, app
 * info lookup, and probes of device, network, SIM, location and screen state. putPreference checks
 * the shared static cache before writing, so an equal value skips storage, then records what it
 * wrote. collectDeviceInfo calls most probes and bundles their results into one JSON object. Most
 * probes catch their own exceptions, log them and fall back to null, "", false or a partly filled
 * object.
 */
package authcommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cmcc.migusso.service.IPCCallback;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.migusso.ssoutil.SpUtils;
import com.cmcc.util.AESUtil;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.ConstantUtil;
import com.cmcc.util.LogUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.ref.SoftReference;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class SsoUtils {
    /**
     * Map of keys last written by putPreference; the garbage collector may clear it, after which
     * lookups miss and the next write goes to storage again.
     */
    public static SoftReference<Map<String, Object>> cache;
    public Bundle extras;
    public IPCCallback callback;

    public SsoUtils(Bundle bundle, IPCCallback callback) {
        this.extras = bundle;
        this.callback = callback;
    }

    /**
     * Opens the main preference file in private mode; a null context gives null, which the
     * preference helpers check for.
     */
    public static SharedPreferences getSharedPrefs(Context context) {
        SharedPreferences sharedPreferences = null;
        if (context != null) {
            sharedPreferences = context.getSharedPreferences("SPHelper_sp_main", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * Null covers a cache that was never built, a cleared cache, and a missing key alike.
     */
    public static Object getCachedValue(String key) {
        Map map;
        if (cache != null) {
            map = (Map) cache.get();
            if (map != null) {
                return map.get(key);
            }
        }
        map = null;
        return map;
    }

    /**
     * Writes only when the value differs from the cached copy; storing true under a key already
     * cached as true returns at once. The value must be non-null. Boolean, String, Integer, Long
     * and Float are written with a blocking commit; any other type writes nothing yet is still
     * cached.
     */
    public synchronized static <T> void putPreference(Context context, String key, T value) {
        SharedPreferences pref = getSharedPrefs(context);
        if (pref != null && !value.equals(getCachedValue(key))) {
            Editor editor = pref.edit();
            if (value instanceof Boolean) {
                editor.putBoolean(key, ((Boolean) value).booleanValue());
            }
            if (value instanceof String) {
                editor.putString(key, (String) value);
            }
            if (value instanceof Integer) {
                editor.putInt(key, ((Integer) value).intValue());
            }
            if (value instanceof Long) {
                editor.putLong(key, ((Long) value).longValue());
            }
            if (value instanceof Float) {
                editor.putFloat(key, ((Float) value).floatValue());
            }
            editor.commit();
            cacheValue(key, value);
        }
    }

    /**
     * Stores the value AES-encrypted under the MD5 of key, so getEncryptedConfig needs the same
     * key. If encryption throws, including an UnsatisfiedLinkError, it is logged and apply runs
     * with no change for that key.
     */
    public synchronized static void putEncryptedConfig(Context context, String key, String value) {
        Editor preferences = context.getSharedPreferences("miguSsoConfig", Context.MODE_PRIVATE).edit();
        try {
            preferences.putString(EncUtil.toMd5(key), AESUtil.encryptSso(value, ConstantUtil.getAESKey()));
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        } catch (UnsatisfiedLinkError e2) {
            LogUtil.error(e2.getLocalizedMessage(), e2);
        }
        preferences.apply();
    }

    /**
     * A fresh map in a new soft reference is made whenever none exists or the old one was cleared,
     * so earlier entries are gone.
     */
    public static void cacheValue(String key, Object value) {
        Map map;
        if (cache == null) {
            map = new HashMap();
            cache = new SoftReference(map);
        } else {
            map = (Map) cache.get();
            if (map == null) {
                map = new HashMap();
                cache = new SoftReference(map);
            }
        }
        map.put(key, value);
    }

    /**
     * Returns true when a tun0 or ppp0 interface is up and has addresses.
     */
    public static boolean isVpnConnected() {
        // Any Throwable is logged and treated as no VPN; interfaces that are down or have no
        // addresses are skipped.
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            if (en != null) {
                for (NetworkInterface networkInterface : Collections.list(en)) {
                    if (networkInterface.isUp() && networkInterface.getInterfaceAddresses().size() != 0) {
                        if ("tun0".equals(networkInterface.getName()) || "ppp0".equals(networkInterface.getName())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable th) {
            LogUtil.error(th.getLocalizedMessage(), th);
        }
        return false;
    }

    /**
     * Splits the comma-joined record stored under appid, so "x,y" gives ["x","y"]; null when
     * nothing is stored.
     */
    public static String[] getAppInfo(Context context, String appid) {
        String appinfoStr = SpUtils.get4Sp(context, appid, null);
        LogUtil.info("appinfo query========================" + appinfoStr);
        if (appinfoStr != null) {
            return appinfoStr.split(",");
        }
        return null;
    }

    /**
     * Each byte becomes two uppercase hex digits plus a colon, and the last colon is dropped, so
     * bytes 0A 1B give "0A:1B". The two fixed addresses tested below, a missing wlan0 or any
     * exception all yield null.
     */
    public static String getWifiMac() {
        String wifiMac = null;
        try {
            NetworkInterface iface = NetworkInterface.getByName("wlan0");
            if (iface != null) {
                byte[] addr = iface.getHardwareAddress();
                StringBuilder buf = new StringBuilder();
                for (byte b : addr) {
                    buf.append(String.format("%02X:", new Object[]{Byte.valueOf(b)}));
                }
                wifiMac = buf.substring(0, buf.length() - 1);
                if ("02:00:00:00:00:00".equals(wifiMac) || "00:00:00:00:00:00".equals(wifiMac)) {
                    wifiMac = null;
                }
            }
        } catch (Exception ex) {
            LogUtil.warn(ex.getLocalizedMessage(), ex);
        }
        return wifiMac;
    }

    /**
     * Returns the connected networks as a comma-separated list of APN names or type names.
     */
    public static String getConnectedNetworkTypes(Context context) {
        // A connected mobile network with non-empty extra info adds that text; any other connected
        // network adds its type name. Each entry ends with a comma and the last one is cut, so
        // Wi-Fi plus an APN named internet gives "WIFI,internet"; with nothing connected the
        // result is "".
        String types = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        // API 21 and later query each Network; older releases use getAllNetworkInfo with the same
        // rule.
        if (VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = connectivityManager.getAllNetworks();
            if (networks != null) {
                for (Network network : networks) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo.getState() == State.CONNECTED) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && !TextUtils.isEmpty(networkInfo.getExtraInfo())) {
                            types = types + networkInfo.getExtraInfo() + ",";
                        } else {
                            types = types + networkInfo.getTypeName() + ",";
                        }
                    }
                }
            }
        } else {
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (NetworkInfo networkInfo : allNetworkInfo) {
                    if (networkInfo.getState() == State.CONNECTED) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && !TextUtils.isEmpty(networkInfo.getExtraInfo())) {
                            types = types + networkInfo.getExtraInfo() + ",";
                        } else {
                            types = types + networkInfo.getTypeName() + ",";
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(types)) {
            types = types.substring(0, types.length() - 1);
        }
        return types;
    }

    /**
     * Reads straight from the main preference file without the cache; null for a null context or
     * absent key.
     */
    public static String getPreferenceString(Context context, String key) {
        String value = null;
        SharedPreferences pref = getSharedPrefs(context);
        if (pref != null) {
            value = pref.getString(key, null);
        }
        return value;
    }

    /**
     * A missing entry returns defaultValue, and a stored value equal to defaultValue is returned
     * without decryption. If decryption throws, the error is logged and the still-encrypted text
     * is returned.
     */
    public synchronized static String getEncryptedConfig(Context context, String key, String defaultValue) {
        String value = context.getSharedPreferences("miguSsoConfig", Context.MODE_PRIVATE).getString(EncUtil.toMd5(key), defaultValue);
        if (!(value == null || value.equals(defaultValue))) {
            try {
                value = AESUtil.decryptSso(value, ConstantUtil.getAESKey());
            } catch (Exception e) {
                LogUtil.error(e.getLocalizedMessage(), e);
            } catch (UnsatisfiedLinkError e2) {
                LogUtil.error(e2.getLocalizedMessage(), e2);
            }
        }
        return value;
    }

    /**
     * Builds a pseudo device id from the lengths of build properties and the serial number.
     */
    public static String getDeviceId2() {
        // "35" is followed by one digit per build field, its length modulo 10, so a 6-letter brand
        // adds 6 and the string always has 15 digits. Its hashCode becomes the most significant
        // half of a UUID.
        String id = new StringBuilder(String.valueOf(35)).append(Build.BOARD.length() % 10).append(Build.BRAND.length() % 10).append(Build.CPU_ABI.length() % 10).append(Build.DEVICE.length() % 10).append(Build.DISPLAY.length() % 10).append(Build.HOST.length() % 10).append(Build.ID.length() % 10).append(Build.MANUFACTURER.length() % 10).append(Build.MODEL.length() % 10).append(Build.PRODUCT.length() % 10).append(Build.TAGS.length() % 10).append(Build.TYPE.length() % 10).append(Build.USER.length() % 10).toString();
        String serial;
        try {
            // The serial is read by reflection and its hashCode fills the low half. If that fails,
            // the literal "serial" is hashed instead, so such devices share an id whenever their
            // build lengths match.
            serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID((long) id.hashCode(), (long) serial.hashCode()).toString();
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
            serial = "serial";
            return new UUID((long) id.hashCode(), (long) serial.hashCode()).toString();
        }
    }

    /**
     * Uses reflection to call getDataEnabled on API 21 and later, or getMobileDataEnabled earlier;
     * any failure, including a missing method, is logged and reported as false.
     */
    public static boolean isMobileDataEnabled(Context context) {
        boolean isMobileDataEnable = false;
        if (VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TelephonyManager telephonyService = (TelephonyManager) context.getSystemService("phone");
            try {
                isMobileDataEnable = ((Boolean) telephonyService.getClass().getMethod("getDataEnabled", new Class[0]).invoke(telephonyService, new Object[0])).booleanValue();
            } catch (Exception e) {
                LogUtil.error(e.getLocalizedMessage(), e);
            }
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            try {
                isMobileDataEnable = ((Boolean) connectivityManager.getClass().getMethod("getMobileDataEnabled", new Class[0]).invoke(connectivityManager, new Object[0])).booleanValue();
            } catch (Exception e2) {
                LogUtil.error(e2.getLocalizedMessage(), e2);
            }
        }
        return isMobileDataEnable;
    }

    /**
     * False for a null context, otherwise whether the main preference file holds key.
     */
    public static boolean hasPreference(Context context, String key) {
        SharedPreferences pref = getSharedPrefs(context);
        return pref == null ? false : pref.contains(key);
    }

    /**
     * API 30, release 11 and build id X1 give "AndroidV-30 11 X1".
     */
    public static String getOsInfo() {
        return "AndroidV-" + VERSION.SDK_INT + " " + VERSION.RELEASE + " " + Build.ID;
    }

    public static String getAndroidId(Context context) {
        return Secure.getString(context.getContentResolver(), "android_id");
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * An empty subscriber id and a missing READ_PHONE_STATE permission both give "nosimcard", so
     * this never returns null or empty; other exceptions propagate.
     */
    public static String getSubscriberId2(Context context) {
        String subscriberid = null;
        try {
            subscriberid = ((TelephonyManager) context.getSystemService("phone")).getSubscriberId();
            if (TextUtils.isEmpty(subscriberid)) {
                subscriberid = "nosimcard";
            }
        } catch (SecurityException e2) {
            LogUtil.warn("Permission READ_PHONE_STATE is not Granted");
            subscriberid = "nosimcard";
        }
        return subscriberid;
    }

    /**
     * Reads the first line of the wlan0 address file.
     */
    public static String readWifiMacFromSys() {
        String result = null;
        String line = "";
        LineNumberReader lnr = null;
        try {
            // Runs cat as a child process and keeps only the first line, trimmed. No output or an
            // IOException leaves null, and the reader is closed in finally either way.
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            lnr = new LineNumberReader(new InputStreamReader(process.getInputStream()));
            while (line != null) {
                line = lnr.readLine();
                if (line != null) {
                    result = line.trim();
                    break;
                }
            }
        } catch (IOException ex) {
            LogUtil.error(ex.getLocalizedMessage(), ex);
        } finally {
            if (lnr != null) {
                try {
                    lnr.close();
                } catch (Exception e2) {
                    LogUtil.error(e2.getLocalizedMessage(), e2);
                }
            }
        }
        return result;
    }

    /**
     * The all-zero 15-digit id becomes null. If the lookup throws, "" is returned, since imei
     * keeps its initial value.
     */
    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
            imei = tm.getDeviceId();
            if (imei != null && imei.equals("000000000000000")) {
                imei = null;
            }
        } catch (Exception e) {
            LogUtil.warn("Exception " + e.getClass().getName() + "throwed.Permission READ_PHONE_STATE maybe not Granted");
        }
        return imei;
    }

    /**
     * Returns the first non-loopback IPv4 address, or null.
     */
    public static String getLocalIpAddress() {
        String address = null;
        try {
            // Returns the first non-loopback address whose text has no colon (char 58), which
            // rules out IPv6 text. With none found, or on any exception such as a null interface
            // list, it returns null.
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(intf.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()) {
                        address = inetAddress.getHostAddress().toString();
                        boolean ipv4 = address.indexOf(58) < 0;
                        if (ipv4) {
                            return address;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LogUtil.warn(ex.getLocalizedMessage(), ex);
        }
        return null;
    }

    /**
     * Same as getImei for the subscriber id: all zeros become null, and an exception leaves "".
     */
    public static String getImsi(Context context) {
        String imsi = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
            imsi = tm.getSubscriberId();
            if (imsi != null && imsi.equals("000000000000000")) {
                imsi = null;
            }
        } catch (Exception e) {
            LogUtil.warn("Exception " + e.getClass().getName() + "throwed.Permission READ_PHONE_STATE maybe not Granted");
        }
        return imsi;
    }

    /**
     * Prefers the gps provider over network and returns null if neither is enabled. Without
     * ACCESS_FINE_LOCATION, or with no fix even from a new GpsTracker, an empty object is
     * returned; exceptions return what was put so far.
     */
    public static JSONObject getLocationInfo(Context context) {
        JSONObject jsonObject = new JSONObject();
        String provider = null;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService("location");
            List<String> providers = locationManager.getProviders(true);
            LogUtil.debug("location provider = " + providers.toString());
            if (providers.contains("gps")) {
                provider = "gps";
            } else if (providers.contains("network")) {
                provider = "network";
            }
            LogUtil.debug("use provider : " + provider);
            if (EncUtil.isEmpty(provider)) {
                return null;
            }
            if (context.getPackageManager().checkPermission("android.permission.ACCESS_FINE_LOCATION", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                LogUtil.debug("============application has location permission======");
                Location location = locationManager.getLastKnownLocation(provider);
                if (location == null) {
                    LogUtil.debug(" GPSTracker location ");
                    GpsTracker gps = new GpsTracker(context);
                    if (gps.location != null) {
                        location = gps.location;
                    }
                }
                if (location != null) {
                    jsonObject.put("latitude", location.getLatitude());
                    jsonObject.put("longitude", location.getLongitude());
                }
            }
        } catch (Exception e) {
            Exception ex = e;
            LogUtil.warn(ex.getLocalizedMessage(), ex);
        }
        return jsonObject;
    }

    /**
     * Null when metrics are missing or a put fails, otherwise both pixel sizes.
     */
    public static JSONObject getWindowSizeInfo(Context context) {
        JSONObject jsonObject = new JSONObject();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm != null) {
            try {
                // heightPixels is reported as windowHeight and widthPixels as windowWidth, so the
                // JSON keys get the matching values.
                int height = dm.heightPixels;
                int width = dm.widthPixels;
                jsonObject.put("windowHeight", height);
                jsonObject.put("windowWidth", width);
            } catch (Exception ex) {
                LogUtil.error(ex.getLocalizedMessage(), ex);
                jsonObject = null;
            }
        } else {
            jsonObject = null;
        }
        return jsonObject;
    }

    public static JSONObject getNetworkOperatorInfo(Context context) {
        JSONObject jsonObject = new JSONObject();
        TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
        try {
            jsonObject.put("net_country_iso", tm.getNetworkCountryIso());
            jsonObject.put("net_oper", tm.getNetworkOperator());
        } catch (JSONException e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
        return jsonObject;
    }

    /**
     * Values concatenated with "" turn a null probe result into the text "null", and loc_info
     * holds the location object's JSON text. A null window size leaves its key out, since org.json
     * put with null removes the mapping. An exception stops filling, and the object built so far
     * is returned.
     */
    public static JSONObject collectDeviceInfo(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("os", getOsInfo());
            jsonObject.put("dev_model", "" + getDeviceModel());
            jsonObject.put("imei", "" + getImei(context));
            jsonObject.put("wifi_mac", "" + readWifiMacFromSys());
            jsonObject.put("window_size", getWindowSizeInfo(context));
            jsonObject.put("sim_num", "" + getImsi(context));
            jsonObject.put("loc_info", "" + getLocationInfo(context));
            jsonObject.put("network_type", "" + getConnectedNetworkTypes(context));
            jsonObject.put("button_size", CommonUtils.getLoginButtonSize(context));
            jsonObject.put("appName", context.getPackageName());
            jsonObject.put("network_operator", getNetworkOperatorInfo(context));
        } catch (JSONException e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        } catch (Exception e2) {
            LogUtil.error(e2.getLocalizedMessage(), e2);
        }
        return jsonObject;
    }
}
