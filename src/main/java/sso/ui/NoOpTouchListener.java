/*
 * Returns false for every touch, so it never consumes an event and the view's normal touch
 * handling still runs.
 */
package sso.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 文件名称：NoOpTouchListener
 */
public final class NoOpTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
