package com.zendarel.miguplay.widget.drawable;

import android.graphics.drawable.GradientDrawable;

/**
 * Rounded-rectangle background, radius in dp, filled with a left-to-right gradient from startColor to
 * endColor.
 */
public class RoundGradientDrawable extends GradientDrawable {

    public RoundGradientDrawable(int radiusDp, int startColor, int endColor) {
        super(Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        setCornerRadius(RoundDrawable.dp2px(radiusDp));
    }
}
