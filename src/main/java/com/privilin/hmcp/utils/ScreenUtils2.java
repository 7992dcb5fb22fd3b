package com.privilin.hmcp.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.privilin.hmcp.AppConfig;
import com.privilin.hmcp.beans.DeviceInfo;

/** Screen and device facts the SDK sends and lays out with. */
public class ScreenUtils2 {
    private static final String SDK_VERSION = "1.0.0";
    private static String netType;

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        if (netType == null) {
            netType = NetworkUtils2.getNetType(context);
        }
        DeviceInfo info = new DeviceInfo();
        info.brand = Build.BRAND;
        info.model = Build.MODEL;
        info.osVersion = Build.VERSION.RELEASE;
        info.screenWidth = getScreenWidth(context);
        info.screenHeight = getScreenHeight(context);
        info.netType = netType;
        return info;
    }

    /** The network type that later device infos report. */
    public static void onNetworkChanged(Context context) {
        netType = NetworkUtils2.getNetType(context);
    }

    /** A measured bit rate is enough when it reaches the configuration's minimum. */
    public static boolean isBitRateSupported(int bitRate) {
        return bitRate >= AppConfig.minimumBitRate;
    }
}
