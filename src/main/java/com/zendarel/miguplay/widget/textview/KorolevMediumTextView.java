package com.zendarel.miguplay.widget.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView for numbers (remaining time, scores, page counters) in the Korolev Medium face. The font file is
 * not in the project's assets, so the system's medium sans-serif face stands in for it.
 */
public class KorolevMediumTextView extends AppCompatTextView {

    public KorolevMediumTextView(Context context) {
        this(context, null);
    }

    public KorolevMediumTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public KorolevMediumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
