/*
 * Callback that, when fired, asks the binding activity's phone number field to take input focus
 * and ignores whether the request succeeded.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.EmailBindPhoneActivty;
import com.cmcc.migusso.sdk.common.ICallBack;

public final class EmailBindFocusCallback implements ICallBack {

	private EmailBindPhoneActivty activity;

	public EmailBindFocusCallback(EmailBindPhoneActivty activity) {
		this.activity = activity;
	}

	@Override
	public final void callback() {
		EmailBindPhoneActivty.getPhoneEditText(activity).requestFocus();
	}
}
