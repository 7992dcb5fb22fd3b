/*
 * Watches the phone number field and recomputes two buttons after each edit. Whether the field is
 * non-empty is stored in the activity's sms-code-sent flag. The SMS button is switched on only
 * when that flag is set and the countdown is at its full value. The bind button needs both that
 * flag and the bind-in-progress flag.
 */
package sso.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.EmailBindPhoneActivty;

/**
 * 手机号码的epitText的文字改变监听处理类
 */
public final class EmailBindPhoneWatcher2 implements TextWatcher {

	private EmailBindPhoneActivty activity;

	public EmailBindPhoneWatcher2(EmailBindPhoneActivty activity) {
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
		EmailBindPhoneActivty.setSmsCodeSent(activity, !TextUtils.isEmpty(s.toString()));
		if (EmailBindPhoneActivty.isSmsCodeSent(activity)) {
			// 如果倒计时结束后，手机号码输入框里面若有号码，则重新启用发送验证的按钮。
			if (EmailBindPhoneActivty.getRemainingSeconds(activity) == EmailBindPhoneActivty.getSmsCountdown(activity)) {
				EmailBindPhoneActivty.getSmsButton(activity).setEnabled(true);
			}
		}
		// 如果验证码发送成功，且有验证码输入，启用绑定按钮
		if (EmailBindPhoneActivty.isSmsCodeSent(activity) && EmailBindPhoneActivty.isBindInProgress(activity)) {
			EmailBindPhoneActivty.getBindButton(activity).setEnabled(true);
		} else {
			EmailBindPhoneActivty.getBindButton(activity).setEnabled(false);
		}
	}
}
