package core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmcc.migupaysdk.activity.MiguMoneySetNewPwdActivity;

/** Message 1 (six equal digits) clears the new password field. */
public class NewPwdHandler extends Handler {
	private final MiguMoneySetNewPwdActivity activity;

	public NewPwdHandler(MiguMoneySetNewPwdActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			MiguMoneySetNewPwdActivity.getNewPwdView(activity).clearPassword();
		}
	}
}
