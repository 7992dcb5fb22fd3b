/*
 * Returns false from onTouch, leaving every touch event unconsumed for the view itself.
 */
package sso.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸事件监听
 */
public final class TouchPassListener implements View.OnTouchListener
{

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
