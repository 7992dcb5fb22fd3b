/*
 * Click handler that closes the email-to-phone binding screen by finishing the activity it holds;
 * it sets no result code first.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.EmailBindPhoneActivty;

/**
 * 点击返回
 */
public final class EmailBindCloseListener implements View.OnClickListener {

	private EmailBindPhoneActivty activity;

	public EmailBindCloseListener(EmailBindPhoneActivty activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
