package com.privilin.hmcp.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privilin.hmcp.utils.StringFormatUtils;

/**
 * A text over the bottom of the game: a toast shown for a few seconds, or a countdown of the
 * remaining play time that tells its listener (the video view) when time is up.
 */
public class CountDownToastView extends TextView {
    private static final int TOAST_MS = 3000;
    private OnCountDownCompleteListener listener;
    private CountDownTimer timer;
    private long countDownEnd;
    private String countDownFormatter;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (countDownFormatter != null) {
                startCountDown((int) (countDownEnd - SystemClock.elapsedRealtime()), countDownFormatter);
            } else {
                setVisibility(GONE);
            }
        }
    };

    public CountDownToastView(HmcpVideoView videoView, Context context) {
        super(context);
        listener = videoView;
        setTextColor(Color.WHITE);
        setBackgroundColor(0xB3000000);
        setPadding(24, 12, 24, 12);
        setVisibility(GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        videoView.addView(this, params);
    }

    public void setListener(OnCountDownCompleteListener listener) {
        this.listener = listener;
    }

    public void showToast(String message) {
        cancelTimer();
        setText(message);
        setVisibility(VISIBLE);
        removeCallbacks(hideTask);
        postDelayed(hideTask, TOAST_MS);
    }

    /** formatter holds "%s" for the remaining time (HH:mm:ss). */
    public void startCountDown(int millis, final String formatter) {
        cancelTimer();
        countDownEnd = SystemClock.elapsedRealtime() + millis;
        countDownFormatter = formatter;
        removeCallbacks(hideTask);
        setVisibility(VISIBLE);
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long left) {
                setText(StringFormatUtils.fillTemplate(formatter, StringFormatUtils.formatDuration("HH:mm:ss", (int) left)));
            }

            @Override
            public void onFinish() {
                countDownFormatter = null;
                setVisibility(GONE);
                if (listener != null) {
                    listener.onGameOver();
                }
            }
        }.start();
    }

    public void cancel() {
        countDownFormatter = null;
        cancelTimer();
        removeCallbacks(hideTask);
        setVisibility(GONE);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public interface OnCountDownCompleteListener {
        /** The play time counted down is over. */
        void onGameOver();
    }
}
