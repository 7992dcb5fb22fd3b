package com.zendarel.miguplay.widget.drawable;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * Rounded-rectangle background, radius in dp: filled (white or a colour) or, with a stroke width in dp, an
 * outline in the colour.
 */
public class RoundDrawable extends GradientDrawable {

    /** White, filled. */
    public RoundDrawable(int radiusDp) {
        this(radiusDp, Color.WHITE);
    }

    /** Filled with the colour. */
    public RoundDrawable(int radiusDp, int color) {
        setCornerRadius(dp2px(radiusDp));
        setColor(color);
    }

    /** An outline strokeWidthDp wide in the colour, hollow inside. */
    public RoundDrawable(int radiusDp, int strokeWidthDp, int color) {
        setCornerRadius(dp2px(radiusDp));
        setStroke((int) dp2px(strokeWidthDp), color);
    }

    static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density + 0.5f;
    }
}
