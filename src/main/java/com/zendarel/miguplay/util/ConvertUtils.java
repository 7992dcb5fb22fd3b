package com.zendarel.miguplay.util;

public class ConvertUtils {

    /**
     * dp to whole pixels at the screen's density, rounded.
     */
    public static int dp2px(float dpValue) {
        float scale = Utils.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
