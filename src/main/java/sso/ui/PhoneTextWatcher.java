package sso.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.BindPhoneNumActivity;

/**
 * 绑定手机号页面手机号输入监听：有号码且不在发送中时可获取验证码，号码和验证码都有时可绑定
 */
public final class PhoneTextWatcher implements TextWatcher {
    private BindPhoneNumActivity activity;

    public PhoneTextWatcher(BindPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public final void afterTextChanged(Editable s) {
        boolean filled = !TextUtils.isEmpty(s);
        BindPhoneNumActivity.setSmsEnabled(activity, filled);
        if (!BindPhoneNumActivity.isSending(activity)
                && BindPhoneNumActivity.getCountdown(activity) == BindPhoneNumActivity.getCountdownTotal(activity)) {
            BindPhoneNumActivity.getResendButton(activity).setEnabled(filled);
        }
        BindPhoneNumActivity.getBindButton(activity).setEnabled(
                filled && !TextUtils.isEmpty(BindPhoneNumActivity.getSmsCodeEt(activity).getText()));
    }
}
