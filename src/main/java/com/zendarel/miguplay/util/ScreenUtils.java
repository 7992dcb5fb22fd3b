package com.zendarel.miguplay.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen sizes in pixels. getScreenWidth/Height give the area apps draw in; getRelScreenWidth and
 * is2x1 use the whole panel. calculateValue scales a size drawn for a 360 dp wide screen (1080
 * pixels at density 3) by this screen's width in dp, so it keeps its unit (px, dp or sp): on a
 * 360 dp wide screen it is unchanged.
 */
public class ScreenUtils {
    private static final float DESIGN_WIDTH_DP = 360f;

    private static Display display() {
        WindowManager wm = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    private static DisplayMetrics metrics() {
        DisplayMetrics dm = new DisplayMetrics();
        display().getMetrics(dm);
        return dm;
    }

    private static DisplayMetrics realMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        display().getRealMetrics(dm);
        return dm;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getRelScreenWidth() {
        return realMetrics().widthPixels;
    }

    /**
     * True on panels whose long side is at least twice the short one (18:9 and longer).
     */
    public static boolean is2x1() {
        DisplayMetrics dm = realMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        return shortSide > 0 && longSide >= 2 * shortSide;
    }

    public static int calculateValue(float value) {
        return (int) (calculateValueFloat(value) + 0.5f);
    }

    public static float calculateValueFloat(float value) {
        return value * getShortSideDp() / DESIGN_WIDTH_DP;
    }

    /**
     * The panel's short side in dp, so the scale is the same in portrait and landscape.
     */
    private static float getShortSideDp() {
        DisplayMetrics dm = realMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
    }

    public static int dp2px(float dpValue) {
        return ConvertUtils.dp2px(dpValue);
    }
}
