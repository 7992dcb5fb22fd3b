/*
 * Keeps the bind button in step with the SMS code field. After each edit it stores whether the
 * field is non-empty in the activity's bind-in-progress flag, then enables the button only when
 * the sms-code-sent flag is also set.
 */
package sso.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.EmailBindPhoneActivty;

/**
 * 短信验证码编辑框的监听处理类
 */
public final class EmailBindCodeWatcher implements TextWatcher {

	private EmailBindPhoneActivty activity;

	public EmailBindCodeWatcher(EmailBindPhoneActivty activity) {
		this.activity = activity;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Whitespace counts as input here, because TextUtils.isEmpty only checks for null or zero
		// length.
		EmailBindPhoneActivty.setBindInProgress(activity, !TextUtils.isEmpty(s.toString()));
		// 如果验证码发送成功，且有验证码输入，启用绑定按钮
		if (EmailBindPhoneActivty.isSmsCodeSent(activity) && EmailBindPhoneActivty.isBindInProgress(activity)) {
			EmailBindPhoneActivty.getBindButton(activity).setEnabled(true);
		} else {
			EmailBindPhoneActivty.getBindButton(activity).setEnabled(false);
		}
	}
}
