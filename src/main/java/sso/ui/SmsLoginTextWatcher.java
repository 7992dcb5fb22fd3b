/*
 * Watches the SMS-login field that pairs with SmsLoginPhoneWatcher. Whether the field has text
 * goes into the smsEnabled flag. Get-SMS is enabled only with text and an idle countdown, login
 * only when both flags are true, and any edit hides the voice container if it is shown.
 */
package sso.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.cmcc.migusso.sdk.activity.SmsLoginActivity;

/**
 * 文件名称：SmsLoginTextWatcher
 * 功能描述：短信登录输入框监听
 */
public final class SmsLoginTextWatcher implements TextWatcher {
    private SmsLoginActivity activity;

    public SmsLoginTextWatcher(SmsLoginActivity activity) {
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
        SmsLoginActivity.setSmsEnabled(this.activity, !TextUtils.isEmpty(s.toString()));

        // A countdown equal to getCountdownSeconds means no countdown is running: with 60 of 60
        // the button enables, while at 42 it stays disabled.
        if (SmsLoginActivity.isSmsEnabled(this.activity) && SmsLoginActivity.getSmsCountdown(this.activity) == SmsLoginActivity.getCountdownSeconds(this.activity)) {
            SmsLoginActivity.getGetSmsButton(this.activity).setEnabled(true);
        } else {
            SmsLoginActivity.getGetSmsButton(this.activity).setEnabled(false);
        }

        // Repeats SmsLoginPhoneWatcher's rule so the login button is updated whichever of the two
        // fields changed.
        if (SmsLoginActivity.isSmsEnabled(this.activity) && SmsLoginActivity.isActivityActive(this.activity)) {
            SmsLoginActivity.getLoginButton(this.activity).setEnabled(true);
        } else {
            SmsLoginActivity.getLoginButton(this.activity).setEnabled(false);
        }

        // Editing hides the voice container.
        if (SmsLoginActivity.getVoiceContainer(this.activity).getVisibility() == View.VISIBLE) {
            // Only a visible container is switched to GONE, so setVisibility is not called on each
            // keystroke once it is already hidden.
            SmsLoginActivity.getVoiceContainer(this.activity).setVisibility(View.GONE);
        }
    }
}
