/*
 * Watches one SMS-login input. Whether it has text is stored in the activity's activityActive
 * flag. The login button is enabled only when that flag and the smsEnabled flag written by
 * SmsLoginTextWatcher are both true.
 */
package sso.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.SmsLoginActivity;

/**
 * 文件名称：SmsLoginPhoneWatcher
 * 功能描述：短信登录输入框监听
 */
public final class SmsLoginPhoneWatcher implements TextWatcher {
    private SmsLoginActivity activity;

    public SmsLoginPhoneWatcher(SmsLoginActivity activity) {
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
        SmsLoginActivity.setActivityActive(this.activity, !TextUtils.isEmpty(s.toString()));

        // Both flags must be set, so filling only this field leaves login disabled until the other
        // field has text as well.
        if (SmsLoginActivity.isSmsEnabled(this.activity) && SmsLoginActivity.isActivityActive(this.activity)) {
            SmsLoginActivity.getLoginButton(this.activity).setEnabled(true);
        } else {
            SmsLoginActivity.getLoginButton(this.activity).setEnabled(false);
        }
    }
}
