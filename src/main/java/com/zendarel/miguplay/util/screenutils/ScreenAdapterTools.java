package com.zendarel.miguplay.util.screenutils;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendarel.miguplay.util.Utils;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Fits inflated layouts to the screen width: layouts are drawn for a 360 dp wide screen, and
 * loadView scales each view's fixed sizes, margins, paddings and text sizes by
 * (screen width in dp / 360). A view is scaled once, however often loadView sees it.
 */
public class ScreenAdapterTools {
    private static final float DESIGN_WIDTH_DP = 360f;
    private final Set<View> scaledViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    private static ScreenAdapterTools instance;

    private ScreenAdapterTools() {
    }

    public static synchronized ScreenAdapterTools getInstance() {
        if (instance == null) {
            instance = new ScreenAdapterTools();
        }
        return instance;
    }

    private float scale() {
        DisplayMetrics dm = Utils.getContext().getResources().getDisplayMetrics();
        float widthDp = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
        return widthDp / DESIGN_WIDTH_DP;
    }

    public void loadView(ViewGroup root) {
        float scale = scale();
        if (scale <= 0f || scale == 1f) {
            return;
        }
        scaleView(root, scale);
    }

    private void scaleView(View view, float scale) {
        if (scaledViews.add(view)) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                if (lp.width > 0) {
                    lp.width = scaled(lp.width, scale);
                }
                if (lp.height > 0) {
                    lp.height = scaled(lp.height, scale);
                }
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                    mlp.leftMargin = scaled(mlp.leftMargin, scale);
                    mlp.topMargin = scaled(mlp.topMargin, scale);
                    mlp.rightMargin = scaled(mlp.rightMargin, scale);
                    mlp.bottomMargin = scaled(mlp.bottomMargin, scale);
                }
                view.setLayoutParams(lp);
            }
            view.setPadding(scaled(view.getPaddingLeft(), scale), scaled(view.getPaddingTop(), scale),
                    scaled(view.getPaddingRight(), scale), scaled(view.getPaddingBottom(), scale));
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scale);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleView(group.getChildAt(i), scale);
            }
        }
    }

    private static int scaled(int px, float scale) {
        if (px == 0) {
            return 0;
        }
        int v = Math.round(px * scale);
        return v == 0 ? (px > 0 ? 1 : -1) : v;
    }
}
