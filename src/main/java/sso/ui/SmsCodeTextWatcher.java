package sso.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.BindPhoneNumActivity;

/**
 * 绑定手机号页面验证码输入监听：号码和验证码都有时可绑定
 */
public final class SmsCodeTextWatcher implements TextWatcher {
    private BindPhoneNumActivity activity;

    public SmsCodeTextWatcher(BindPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public final void afterTextChanged(Editable s) {
        BindPhoneNumActivity.getBindButton(activity).setEnabled(
                !TextUtils.isEmpty(s) && BindPhoneNumActivity.isSmsEnabled(activity));
    }
}
