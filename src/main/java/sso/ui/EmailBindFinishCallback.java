/*
 * Callback that finishes the held binding activity when invoked, with no result code set, just as
 * EmailBindExitCallback does.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.EmailBindPhoneActivty;
import com.cmcc.migusso.sdk.common.ICallBack;

/**
 * 结束callback
 */
public final class EmailBindFinishCallback implements ICallBack {

	private EmailBindPhoneActivty activity;

	public EmailBindFinishCallback(EmailBindPhoneActivty activity) {
		this.activity = activity;
	}

	@Override
	public final void callback() {
		activity.finish();
	}
}
