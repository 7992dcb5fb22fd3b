package o;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmcc.migupaysdk.activity.MiguMoneyForgetPwdActivity;

/** One tick (message 1) a second of the send-code button's countdown. */
public class CountdownHandler extends Handler {
	private final MiguMoneyForgetPwdActivity activity;

	public CountdownHandler(MiguMoneyForgetPwdActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			MiguMoneyForgetPwdActivity.tickCountdown(activity, this);
		}
	}
}
