package helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmcc.migupaysdk.activity.PhonePayActivity;

/** One tick (message 1) a second of the SMS code button's countdown. */
public class CountdownHandler extends Handler {
	private final PhonePayActivity activity;

	public CountdownHandler(PhonePayActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			PhonePayActivity.updateCountdown(activity, this);
		}
	}
}
