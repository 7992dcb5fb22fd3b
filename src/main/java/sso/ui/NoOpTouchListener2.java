/*
 * Returns false from onTouch, which leaves every touch to the view's normal handling.
 */
package sso.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * <p/>
 * 不执行任何事件处理的OnTouchListener
 *
 */
public final class NoOpTouchListener2 implements View.OnTouchListener
{
    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        return false;
    }
}
