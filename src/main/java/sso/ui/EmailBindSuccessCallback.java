/*
 * Callback that reports RESULT_OK to the caller of the binding screen and then finishes it.
 * setResult has to come before finish for the result to be delivered.
 */
package sso.ui;

import android.app.Activity;

import com.cmcc.migusso.sdk.activity.EmailBindPhoneActivty;
import com.cmcc.migusso.sdk.common.ICallBack;

/**
 * 成功回掉
 */
public final class EmailBindSuccessCallback implements ICallBack {

	private EmailBindPhoneActivty activity;

	public EmailBindSuccessCallback(EmailBindPhoneActivty activity) {
		this.activity = activity;
	}

	@Override
	public final void callback() {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
