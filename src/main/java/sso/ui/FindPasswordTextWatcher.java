/*
 * Watcher for the forgot-password form. After any edit it re-reads all three fields, not just the
 * edited text, so the result is the same whichever field changed. It stores a has-content flag for
 * the phone, SMS code and password fields, then sets the SMS button and the submit button from
 * those flags.
 */
package sso.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.FindPasswordActivity;

/**
 * OnTextChangedListener类处理类
 */
public final class FindPasswordTextWatcher implements TextWatcher {

	private FindPasswordActivity activity;

	public FindPasswordTextWatcher(FindPasswordActivity activity) {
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
		FindPasswordActivity.setHasPhone(activity, !TextUtils.isEmpty(FindPasswordActivity.getPhoneEdit(activity).getText()));
		FindPasswordActivity.setHasSmsCode(activity, !TextUtils.isEmpty(FindPasswordActivity.getSmsCodeEdit(activity).getText()));
		FindPasswordActivity.setHasPassword(activity, !TextUtils.isEmpty(FindPasswordActivity.getPasswordEdit(activity).getText()));

		// The SMS button needs a phone number and a countdown at its full value. For example, with
		// a total of 60 and 45 seconds remaining, it stays disabled even when a number is typed.
		if (FindPasswordActivity.isHasPhone(activity) && FindPasswordActivity.getRemainingSeconds(activity) == FindPasswordActivity.getTotalCountdown(activity)) {
			FindPasswordActivity.getSmsButton(activity).setEnabled(true);
		} else {
			FindPasswordActivity.getSmsButton(activity).setEnabled(false);
		}
		// 检验当手机或密码输入为空时，取消按钮的显示
		if (FindPasswordActivity.isHasPhone(activity) && FindPasswordActivity.isHasSmsCode(activity) && FindPasswordActivity.isHasPassword(activity)) {
			FindPasswordActivity.getSubmitButton(activity).setEnabled(true);
		} else {
			FindPasswordActivity.getSubmitButton(activity).setEnabled(false);
		}
	}
}
