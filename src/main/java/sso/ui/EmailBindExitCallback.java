/*
 * Callback that, when fired, finishes the binding activity it was built with and sets no result
 * code.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.EmailBindPhoneActivty;
import com.cmcc.migusso.sdk.common.ICallBack;

/**
 * 退出当前页面
 */
public final class EmailBindExitCallback implements ICallBack {

	private EmailBindPhoneActivty activity;

	public EmailBindExitCallback(EmailBindPhoneActivty activity) {
		this.activity = activity;
	}

	@Override
	public final void callback() {
		activity.finish();
	}
}
