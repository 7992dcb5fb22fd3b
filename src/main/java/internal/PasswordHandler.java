package internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmcc.migupaysdk.activity.MiguMoneyInitPwdActivity;

/** Message 11 (six equal digits) starts the password entry over. */
public class PasswordHandler extends Handler {
	private final MiguMoneyInitPwdActivity activity;

	public PasswordHandler(MiguMoneyInitPwdActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 11) {
			MiguMoneyInitPwdActivity.resetInputs(activity);
		}
	}
}
