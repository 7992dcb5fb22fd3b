/*
 * Collects package-level facts about the running app and turns a session's open and close times
 * into a launch record. buildOCInfo reads the label and version from PackageManager. It adds
 * network type and location only when the matching PrefsStore switches are 1, which is their
 * default. reportOCInfo then writes that OCInfo into a JSON object, optionally adds the deep-link
 * session and account fields, and hands it to DataCleaner as record type 202. The other static
 * helpers answer foreground/background, label and version questions, swallowing failures and
 * returning fallback values instead of throwing.
 */
package com.zendarel.uem.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.zendarel.uem.bean.AccountInfo;
import com.zendarel.uem.bean.OCInfo;
import com.zendarel.uem.statistics.deeplink.DataCleaner;
import com.zendarel.uem.a.location.LocationHelper;
import com.zendarel.uem.upload2.UuidMatcher;

import java.util.List;

import org.json.JSONObject;

/**
 * App相关工具
 */
public class AppUtils2 {

    static
    {
        // The static initializer computes the simple class name and discards it, so it changes no
        // state.
        AppUtils2.class.getSimpleName();
    }

    /*
     * 初始化OCINFO对象
     */
    public static OCInfo buildOCInfo(Context context, long aot, long act) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = 128;
        ApplicationInfo ai = pm.getApplicationInfo(packageName, flags);
        // Appending an empty string turns the CharSequence label into a String; a null label would
        // become the text "null".
        String applicationName = pm.getApplicationLabel(ai) + "";
        // versionName can be null in the package info, which is why it is checked before use
        // below.
        String applicationVersionName = pm.getPackageInfo(packageName, 0).versionName;
        String applicationVersionCode = String.valueOf(pm.getPackageInfo(packageName, 0).versionCode);

        OCInfo ocinfo = new OCInfo();
        ocinfo.setApplicationOpenTime(aot);
        ocinfo.setApplicationCloseTime(act);
        ocinfo.setApplicationPackageName(packageName);
        ocinfo.setApplicationName(applicationName);
        // Name and code are joined with a pipe, so name "2.3.1" and code 57 give "2.3.1|57". When
        // the name is null or the literal text "null", the whole field becomes "1.0" and the code
        // is dropped.
        ocinfo.setApplicationVersionCode(applicationVersionName != null && !applicationVersionName.equals("null")
                ? applicationVersionName + "|" + applicationVersionCode : "1.0");

        // A missing preference reads as 1, so network type is collected unless the switch holds
        // another value, in which case an empty string is stored rather than null.
        if (PrefsStore.getInstance(context).getInt("data_upload_network", 1) == 1) {
            ocinfo.setNt(UuidMatcher.getNetType(context).getValue());
        } else
            ocinfo.setNt("");
        // Location follows the same default-on rule, and both coordinates are always filled
        // together or blanked together.
        if (PrefsStore.getInstance(context).getInt("data_upload_location", 1) == 1) {
            ocinfo.setLot(LocationHelper.getLongitude(context));
            ocinfo.setLat(LocationHelper.getLatitude(context));
        } else {
            ocinfo.setLot("");
            ocinfo.setLat("");
        }
        return ocinfo;
    }

    /*
     * 获取Application内的metaData值
     */
    public static String getMetaData(Context current, String key) {
        // Stays empty when metaData is absent or the package lookup fails. A missing key yields
        // null from metaData.get, and a non-String value fails the cast and is swallowed, leaving
        // "".
        String value = "";
        UuidMatcher.logInfo("getMetaData");
        try {
            PackageManager pm = current.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(
                    current.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                value = (String) appInfo.metaData.get(key);
            }

        } catch (PackageManager.NameNotFoundException e) {
            UuidMatcher.logMessage("could not get meta data with: " + key);
        } catch (Exception ex) {
        }
        return value;
    }

    /*
     * 记录一次启动日志, 并缓存到文件
     */
    public static void reportOCInfo(Context context, OCInfo ocInfo, AccountInfo accountInfo, String ocid) {
        // Only records whose close time is the -1 marker or not earlier than the open time. An
        // inverted pair such as open 5000 and close 4000 is dropped silently, as is a null ocInfo.
        if (ocInfo != null && (ocInfo.getApplicationCloseTime() == -1 || ocInfo.getApplicationCloseTime() >= ocInfo.getApplicationOpenTime())) {
            try {

                JSONObject objectInfo = new JSONObject();
                objectInfo.put("AOT", ocInfo.getApplicationOpenTime());
                // The -1 marker is written as the string "0" while real close times stay numeric,
                // so the JSON type of ACT differs between the two cases.
                objectInfo.put("ACT", ocInfo.getApplicationCloseTime() == -1 ? "0" : ocInfo.getApplicationCloseTime());
                objectInfo.put("AVC", ocInfo.getApplicationVersionCode());
                objectInfo.put("LOT", ocInfo.getLot());
                objectInfo.put("LAT", ocInfo.getLat());
                objectInfo.put("NT", ocInfo.getNt());
                objectInfo.put("OCID", ocid);
                // Account logging defaults to on (1) when unset, while deep-link logging defaults
                // to off (0).
                int logAccount = PrefsStore.getInstance(context).getInt("data_upload_logaccount", 1);
                int logDeepLink = PrefsStore.getInstance(context).getInt("data_deeplink", 0);
                if(logDeepLink == 1){
                    String deepLinkSession = PrefsStore.getInstance(context).getString("data_deeplink_session",null);
                    // A missing or empty session leaves the DUUID key out entirely instead of
                    // writing a blank value.
                    if(!TextUtils.isEmpty(deepLinkSession)){
                        objectInfo.put("DUUID",deepLinkSession);
                    }
                }
                // The three account fields are added together or not at all, and only when the
                // account reports itself valid.
                if (logAccount == 1 && accountInfo != null && accountInfo.isValid()) {
                    objectInfo.put("UAC", accountInfo.getAccount());
                    objectInfo.put("UACTP", accountInfo.getType().getValue());
                    objectInfo.put("TSDKV", accountInfo.getSdkVersion());
                }
                // With data_upload_control set to anything other than 1, the JSON is built but
                // never stored.
                int chargeTrench = PrefsStore.getInstance(context).getInt("data_upload_control", 1);
                if(1 == chargeTrench) {
                    DataCleaner.getInstance(context).insertRecord(202, objectInfo.toString());
                    UuidMatcher.logError("记录OCInfo："+objectInfo.toString());
                }

            } catch (Exception localException) {
            }
        }
    }

    /**
     * 判断应用是否在后台
     */
    public static boolean isAppInBackground(Context context) {
        // Starts as background, so every path that finds no evidence of foreground keeps true.
        boolean isAppInBackground = true; //默认为true 后台
        if(context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // On API 21 and later, any foreground-importance process whose pkgList contains this
            // package marks the app as foreground. The break leaves only the inner loop, but once
            // the result is false nothing sets it back.
            if (Build.VERSION.SDK_INT >= 21) {
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if(processes != null) {
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            String[] activeProcesses = process.pkgList;
                            for (String processName : activeProcesses) {
                                if (processName.equals(context.getPackageName())) {
                                    isAppInBackground = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                // Older releases compare the package of the top activity of the most recent task.
                // Any failure, such as an empty task list, leaves the default true.
                try {
                    List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
                    if (!taskList.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                        isAppInBackground = true;
                    } else {
                        isAppInBackground = false;
                    }
                } catch (Exception e) {
                }
            }
        } else {
            // A null context reports foreground (false), the opposite of the default used
            // elsewhere.
            isAppInBackground = false;
        }

        return isAppInBackground;
    }

    /**
     * Tries the PackageManager label first and, only on NameNotFoundException, the string resource
     * named by labelRes. It returns "UnKnown" when context is null or both attempts fail.
     */
    public static String getAppName(Context context) {
        String appName = "UnKnown";
        if (context == null)
            return appName;
        try {
            // 方法1：
            Context appContext = context.getApplicationContext();
            PackageManager packageManager = appContext.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
            appName = (String) packageManager.getApplicationLabel(appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            // 先用方法1，出现异常后用方法2
            try {
                appName = context.getString(context.getApplicationInfo().labelRes);
            } catch (Exception ex) {
            }
        }
        return appName;
    }

    /**
     * Returns "0.0" when lookup fails, but can return null when the package has no versionName.
     */
    public static String getVersionName(Context context) {
        String versionName = "0.0";

        try {
            PackageInfo info = getPackageInfo2(context);
            if (info != null) {
                versionName = info.versionName;
            }
        } catch (Exception ex) {
        }

        return versionName;
    }

    /**
     * Returns 0 when the package info cannot be read.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;

        try {
            PackageInfo info = getPackageInfo2(context);
            if (info != null) {
                versionCode = info.versionCode;
            }
        } catch (Exception ex) {
        }

        return versionCode;
    }

    /**
     * Lets NameNotFoundException propagate; both callers catch it and fall back to their defaults.
     */
    private static PackageInfo getPackageInfo2(Context context)
            throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(
                context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        return packInfo;
    }
}
