/*
 * A LinearLayout that the user can drag around inside its parent and that glides to the nearest
 * parent edge when released. onTouchEvent does the work. ACTION_DOWN records the press and the
 * parent size, ACTION_MOVE moves the view by raw-coordinate deltas clamped to the parent, and
 * ACTION_UP either reports a short tap to ButtonOnClickListener or animates the snap and records
 * snapSide. suspendMoveEnd posts a delayed Runnable on the shared handler that slides the view
 * half its height further toward a side, and the next ACTION_DOWN cancels it. portrait and
 * isPlugin decide whether screen width and height are swapped.
 */
package com.zendarel.miguplay.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.ScreenUtils;

public class DragFloatActionButton extends LinearLayout {
    /**
     * Raw screen position of the previous touch event; each ACTION_MOVE takes its delta from here
     * and then updates it.
     */
    private int lastX;
    private int lastY;
    /**
     * Parent size captured at ACTION_DOWN; while either value is 0, ACTION_MOVE leaves the view in
     * place and clears isDrag.
     */
    private int parentWidth;
    private int parentHeight;
    /**
     * Set true by an ACTION_MOVE that actually moved and cleared on ACTION_DOWN, but not on
     * ACTION_UP; isNotDrag reads it to pick who handles the event.
     */
    private boolean isDrag;
    /**
     * Press time, used in ACTION_UP to accept a tap only if it ends under 500 ms later.
     */
    long beginTime;
    ButtonOnClickListener buttonOnClickListener;
    boolean isPlugin = false;
    /**
     * Compared only against "0"; when it is "0" and isPlugin is set, ACTION_UP and isCanMove swap
     * screen width and height.
     */
    String portrait;

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    /**
     * Raw press position; ACTION_UP measures tap movement from here, and downX also picks which
     * part of the button was tapped.
     */
    float downX = 0, downY = 0;
    /**
     * Edge chosen by the last snap: 0 bottom, 1 top, 2 right, 3 left, and -1 before any snap;
     * these match the side codes of suspendMoveEnd.
     */
    private int snapSide = -1;
    /**
     * Bound to the Looper of the constructing thread; it carries the delayed Runnable from
     * suspendMoveEnd.
     */
    private Handler handler = new Handler();
    private Runnable runnable = null;

    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        // Masking drops the pointer-index bits, so only the base action is switched on.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                beginTime = System.currentTimeMillis();
                downX = event.getRawX();
                downY = event.getRawY();
                // Cancels a pending half-hide from suspendMoveEnd so the button does not slide
                // away while it is being touched.
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }
                setPressed(true);
                isDrag = false;
                // Stops the parent from taking over the gesture, for example as a scroll, while
                // the button is pressed.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = rawX;
                lastY = rawY;
                if (getParent() != null) {
                    ViewGroup parent = (ViewGroup) getParent();
                    parentHeight = parent.getHeight();
                    parentWidth = parent.getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (parentHeight > 0 && parentWidth != 0) {
                    isDrag = true;
                    int dx = rawX - lastX;
                    int dy = rawY - lastY;
                    // Only whether the distance is zero matters; a move event with no pixel change
                    // clears isDrag and leaves the view where it is.
                    int distance = (int) Math.sqrt(dx * dx + dy * dy);
                    if (distance == 0)
                    {
                        isDrag = false;
                        break;
                    }
                    // The new position is then clamped so the whole view stays inside the parent:
                    // with parent width 1080 and view width 200, x is held to 0..880.
                    float x = getX() + dx;
                    float y = getY() + dy;
                    // 左边和右边
                    x = x < 0 ? 0 : x > parentWidth - getWidth() ? parentWidth - getWidth() : x;
                    // 上边和下边
                    y = y < 0 ? 0 : y + getHeight() > parentHeight ? parentHeight - getHeight() : y;
                    setX(x);
                    setY(y);
                    // Moving the anchor after each step makes dx and dy incremental, so the view
                    // follows the finger without drift.
                    lastX = rawX;
                    lastY = rawY;
                } else {
                    isDrag = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap is a release within 15 px of the press on both axes and under 500 ms after
                // it; a drag shorter than that still counts.
                if (Math.abs(rawX - downX) < 15 && Math.abs(rawY - downY) < 15 && System.currentTimeMillis() - beginTime < 500) {
                    beginTime = System.currentTimeMillis();
                    if (buttonOnClickListener != null) {
                        // downX - getX() is the press offset across the button; under 0.42 of its
                        // width reports 1, otherwise 2. With width 200 and getX 100, a press at
                        // raw x 170 gives 0.35 and reports 1.
                        if ((downX - getX()) / getWidth() < 0.42) {
                            buttonOnClickListener.onClick(1);
                        } else {
                            buttonOnClickListener.onClick(2);
                        }
                    }
                }
                L.e("buttonOnClickListener", getWidth() + "|" + getX() + "|" + downX + "|" + downY + "|" + rawX + "|" + rawY);
                // The snap runs only when isNotDrag is false, which includes every release after a
                // real drag, because isDrag is still true here.
                if (!isNotDrag()) {
                    setPressed(false);
                    L.e("floatbutton", rawY + "|" + rawX);
                    int screenWidth1, screenHeight;
                    int screenWidth = ScreenUtils.getScreenWidth();
                    int screenHeight1 = ScreenUtils.getScreenHeight();
                    if ("0".equals(portrait)) {
                        if (isPlugin) { // 在插件下
                            screenWidth1 = ScreenUtils.getScreenHeight();
                            screenHeight = ScreenUtils.getScreenWidth();
                        } else {
                            screenWidth1 = ScreenUtils.getScreenWidth();
                            screenHeight = ScreenUtils.getScreenHeight();
                        }
                    } else {
                        screenWidth1 = ScreenUtils.getScreenWidth();
                        screenHeight = ScreenUtils.getScreenHeight();
                    }
                    // x and y become the finger's distance to the nearest side and to the nearest
                    // top or bottom screen edge: with screen width 1080, rawX 900 gives x 180.
                    int x = Math.abs(rawX);
                    int y = Math.abs(rawY);
                    if (x > screenWidth1 / 2) {
                        x = screenWidth1 - x;
                    }
                    if (y > screenHeight / 2) {
                        y = screenHeight - y;
                    }

                    // The smaller distance picks the axis: a nearer top or bottom edge snaps
                    // vertically, otherwise horizontally, and ties go horizontal; the half test
                    // below then uses the parent size, not the screen size.
                    if (y < x) {
                        // 上下
                        if (rawY >= parentHeight / 2) {
                            //靠近屏幕下部

                            animate().setInterpolator(new DecelerateInterpolator()).setDuration(500)
                                    .yBy(parentHeight - getHeight() - getY()).start();
                            // yBy moves by the remaining gap, so the view's bottom lands on the
                            // parent's bottom edge.
                            snapSide = 0;
                        } else {
                            //靠近屏幕上部
                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "y", getY(), 0);
                            objectAnimator.setInterpolator(new DecelerateInterpolator());
                            objectAnimator.setDuration(500);
                            objectAnimator.start();
                            snapSide = 1;
                        }
                    } else {
                        // 左右
                        if (rawX >= parentWidth / 2) {
                            //靠近屏幕右部

                            animate().setInterpolator(new DecelerateInterpolator()).setDuration(500)
                                    .xBy(parentWidth - getWidth() - getX()).start();
                            snapSide = 2;
                        } else {
                            //靠近屏幕左部
                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "x", getX(), 0);
                            objectAnimator.setInterpolator(new DecelerateInterpolator());
                            objectAnimator.setDuration(500);
                            objectAnimator.start();
                            snapSide = 3;
                        }
                    }
                }
                break;
        }
        L.e("isNotDrag", isNotDrag() + "|" + getX() + "|" + (parentWidth - getWidth()) + "|" + getY() + "|" + (parentHeight - getHeight()));
        // Returns true, consuming the event, while dragged or away from the edges; otherwise the
        // event goes to LinearLayout's own handling.
        return isNotDrag() ? super.onTouchEvent(event) : true;
    }

    /**
     * For a side code from suspendMoveEnd, compares the view position with a limit built from the
     * screen size, swapped as in ACTION_UP, and half the view height; for side 1 it allows the
     * move while getY() + getHeight() is above getHeight() / 2.
     */
    private boolean isCanMove(int i) {
        boolean isMove = false;
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        if ("0".equals(portrait)) {
            if (isPlugin) { // 在插件下
                screenWidth = ScreenUtils.getScreenHeight();
                screenHeight = ScreenUtils.getScreenWidth();
            } else {
                screenWidth = ScreenUtils.getScreenWidth();
                screenHeight = ScreenUtils.getScreenHeight();
            }
        } else {
            screenWidth = ScreenUtils.getScreenWidth();
            screenHeight = ScreenUtils.getScreenHeight();
        }
        switch (i) {
            case 0:
                isMove = screenHeight + getHeight() / 2 > getY();
                break;
            case 1:
                isMove = getHeight() / 2 < getY() + getHeight();
                break;
            case 2:
                isMove = screenWidth - getHeight() / 2 > getX();
                break;
            case 3:
                isMove = getHeight() / 2 < getX() + getHeight();
                break;
        }
        L.e("hello", "isCanMove=" + isMove + ";i=" + i + "-after--getX=" + getX() + "；getY()=" + getY()
                + "\nwidth=" + screenWidth + ";height=" + screenHeight + ";getHeight=" + getHeight());
        return isMove;
    }

    /**
     * Schedules, 2000 ms later, a 100 ms slide of half the view height toward side (0 down, 1 up,
     * 2 right, 3 left) if isCanMove still allows it; each call overwrites runnable, and
     * ACTION_DOWN removes only the one stored there.
     */
    public void suspendMoveEnd(int side) {
        runnable = new Runnable() {
            @Override
            public void run() {
                if (isCanMove(side)) {
                    L.e("hello", "i=" + side
                            + "-after--getX=" + getX() + "；getY()=" + getY()
                    );
                    switch (side) {
                        case 0:
                            animate().setInterpolator(new DecelerateInterpolator()).setDuration(100)
                                    .yBy(getHeight() / 2).
                                    start();
                            break;
                        case 1:
                            animate().setInterpolator(new DecelerateInterpolator()).setDuration(100)
                                    .yBy(-getHeight() / 2).
                                    start();
                            break;
                        case 2:
                            animate().setInterpolator(new DecelerateInterpolator()).setDuration(100)
                                    .xBy(getHeight() / 2).
                                    start();
                            break;
                        case 3:
                            animate().setInterpolator(new DecelerateInterpolator()).setDuration(100)
                                    .xBy(-getHeight() / 2).
                                    start();
                            break;
                    }
                }
            }
        };
        handler.postDelayed(runnable, 2000);
    }

    /**
     * True when not dragging and the view is within 20 px of the left or top, or exactly at the
     * right or bottom limit; with parentWidth 1080 and width 200, getX 880 counts but 879 does
     * not.
     */
    private boolean isNotDrag() {
        return (!isDrag && (Math.abs(getX()) <= 20 || getX() == parentWidth - getWidth())) || (!isDrag && (Math.abs(getY()) <= 20 || getY() == parentHeight - getHeight()));
    }

    public void setButtonOnClickListener(ButtonOnClickListener buttonOnClickListener) {
        this.buttonOnClickListener = buttonOnClickListener;
    }

    /**
     * Called from ACTION_UP for taps only, never for releases that moved 15 px or more.
     */
    public interface ButtonOnClickListener {
        /**
         * @param i 1左边2右边
         */
        void onClick(int i);
    }
}
