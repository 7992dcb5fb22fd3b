/*
 * Runs as a CountDownTimer with a one-second interval. On every tick and once more at finish it
 * calls show() on the toast from SimpleToast.getToast. Nothing runs until start() is called.
 */
package authcommon;

import android.os.CountDownTimer;

import com.cmcc.util.SimpleToast;

public final class ToastCountdownTimer extends CountDownTimer {
    private SimpleToast toast;

    public ToastCountdownTimer(SimpleToast toast, long millisInFuture) {
        super(millisInFuture, 1000L);

        this.toast = toast;
    }

    @Override
    public final void onFinish() {
        SimpleToast.getToast(this.toast).show();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        SimpleToast.getToast(this.toast).show();
    }
}
