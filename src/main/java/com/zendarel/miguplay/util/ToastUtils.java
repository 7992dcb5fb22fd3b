package com.zendarel.miguplay.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * One toast at a time: a new one cancels the one showing. setView swaps in a custom view (null
 * goes back to the plain text toast); setGravity applies to every toast after it. The default
 * place is bottom centre, 64 dp up.
 */
public class ToastUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Toast toast;
    private static View customView;
    private static int gravity = -1;
    private static int xOffset;
    private static int yOffset;

    public static void setView(View view) {
        customView = view;
    }

    public static void setGravity(int g, int x, int y) {
        gravity = g;
        xOffset = x;
        yOffset = y;
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        show(Utils.getContext().getText(resId), Toast.LENGTH_SHORT);
    }

    /**
     * Shows the toast only when isTop is true (the calling screen is in front).
     */
    public static void showShort(CharSequence text, boolean isTop) {
        if (isTop) {
            show(text, Toast.LENGTH_SHORT);
        }
    }

    public static void showShort(int resId, boolean isTop) {
        if (isTop) {
            show(Utils.getContext().getText(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    /**
     * Safe from any thread: the toast is shown from the main thread.
     */
    public static void showShortSafe(final CharSequence text) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                show(text, Toast.LENGTH_SHORT);
            }
        });
    }

    public static void showShortSafe(final int resId) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                show(Utils.getContext().getText(resId), Toast.LENGTH_SHORT);
            }
        });
    }

    private static void show(CharSequence text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        if (customView != null) {
            toast = new Toast(Utils.getContext());
            toast.setView(customView);
            toast.setDuration(duration);
        } else {
            toast = Toast.makeText(Utils.getContext(), text, duration);
        }
        if (gravity != -1) {
            toast.setGravity(gravity, xOffset, yOffset);
        } else {
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                    ConvertUtils.dp2px(64));
        }
        toast.show();
    }
}
