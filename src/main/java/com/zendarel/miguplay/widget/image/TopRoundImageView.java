package com.zendarel.miguplay.widget.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RoundImageView with only the two top corners rounded, for a picture that sits on top of a card.
 */
public class TopRoundImageView extends RoundImageView {

    public TopRoundImageView(Context context) {
        super(context);
    }

    public TopRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float[] getCornerRadii(float radius) {
        return new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
    }
}
