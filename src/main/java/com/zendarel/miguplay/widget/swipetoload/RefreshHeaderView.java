package com.zendarel.miguplay.widget.swipetoload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.zendarel.miguplay.widget.LoadingView;

/**
 * Pull-to-refresh header of the SwipeToLoadLayout lists. It passes how far it is pulled to its
 * onMoveListener (the screens shrink and fade their content with it) and spins a LoadingView while the
 * refresh runs.
 */
public class RefreshHeaderView extends FrameLayout implements SwipeRefreshTrigger, SwipeTrigger {
    private static final int SPINNER_DP = 24;

    private final LoadingView loadingView;
    private onMoveListener moveListener;

    public interface onMoveListener {
        /** @param y pixels the header is pulled out */
        void onMove(int y);
    }

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int size = (int) (SPINNER_DP * context.getResources().getDisplayMetrics().density);
        loadingView = new LoadingView(context);
        addView(loadingView, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setOnMoveListener(onMoveListener listener) {
        this.moveListener = listener;
    }

    @Override
    public void onRefresh() {
        loadingView.startLoading();
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (moveListener != null) {
            moveListener.onMove(y);
        }
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onComplete() {
        loadingView.stopLoading();
    }

    @Override
    public void onReset() {
        loadingView.stopLoading();
    }
}
