package helper;

import android.os.Handler;
import android.os.Looper;

import com.cmcc.migupaysdk.activity.MiguPayResultActivity;

import java.util.TimerTask;

import internal.DialogUtil;

/** After a coin payment succeeded, the success sheet stays 3 s, then the result goes to the host. */
public class PayResultTimerTask extends TimerTask {
	private final MiguPayResultActivity activity;
	private int ticks;

	public PayResultTimerTask(MiguPayResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (++ticks < 4) {
			return;
		}
		cancel();
		MiguPayResultActivity.clearTimer(activity);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				DialogUtil.handlePayResult(MiguPayResultActivity.getContext(activity), null, "0000", "支付成功", "MGB",
						"", MiguPayResultActivity.getTag());
			}
		});
	}
}
