package core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcc.migupaysdk.activity.MiguMoneySafeManageActivity;

/** com.cmcc.migupay.ACTION_CLEAR_PASSWORD (sent when the pay password changes) drops the cached password. */
public class PasswordClearReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.cmcc.migupay.ACTION_CLEAR_PASSWORD";
	private final MiguMoneySafeManageActivity activity;

	public PasswordClearReceiver(MiguMoneySafeManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		MiguMoneySafeManageActivity.clearPayPassword(activity);
	}
}
