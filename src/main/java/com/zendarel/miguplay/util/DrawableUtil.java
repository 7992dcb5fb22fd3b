/*
 * Builds rounded-rectangle GradientDrawables. The radius in dp goes through
 * ScreenUtils.calculateValue and then dp2px, and the shape gets either a solid fill or a
 * stroke-only outline.
 */
package com.zendarel.miguplay.util;

import android.graphics.drawable.GradientDrawable;

public class DrawableUtil {

    /**
     * 圆角
     * @param radius_dp
     */
    public static GradientDrawable getRoundDrawble(int radius_dp, int colorResourceId){
        GradientDrawable gd = new GradientDrawable();
        int radius = ConvertUtils.dp2px(ScreenUtils.calculateValue(radius_dp));
        gd.setCornerRadius(radius);
        // The int is passed straight to setColor, so it must be a colour value, not a resource id.
        gd.setColor(colorResourceId);
        return gd;
    }

    /**
     * 圆角 镂空
     * @param radius_dp
     */
    public static GradientDrawable getRoundDrawble(int radius_dp, float strokeWidthvalue, int colorResourceId){
        GradientDrawable gd = new GradientDrawable();
        int radius = ConvertUtils.dp2px(ScreenUtils.calculateValue(radius_dp));
        int strokeWidth = ConvertUtils.dp2px(ScreenUtils.calculateValueFloat(strokeWidthvalue));
        gd.setCornerRadius(radius);
        // No fill is set, so only the outline is drawn and the inside stays empty.
        gd.setStroke(strokeWidth, colorResourceId);
        return gd;
    }
}
