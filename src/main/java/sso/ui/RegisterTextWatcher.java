/*
 * Recomputes the register screen's buttons after an edit. It stores whether the username, SMS code
 * and password fields are non-empty in three activity flags. Get-SMS then needs a username and an
 * idle countdown, and register needs all three fields filled.
 */
package sso.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.RegisterActivity;

/**
 * 文件名称：RegisterTextWatcher
 * 功能描述：注册输入框监听
 */
public final class RegisterTextWatcher implements TextWatcher {
    private RegisterActivity activity;

    public RegisterTextWatcher(RegisterActivity activity) {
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
        // The Editable argument is ignored and all three fields are re-read, so the flags are
        // correct whichever field changed.
        RegisterActivity.setUsernameFilled(this.activity, !TextUtils.isEmpty(RegisterActivity.getUsernameEdt(this.activity).getText()));
        RegisterActivity.setSmsCodeFilled(this.activity, !TextUtils.isEmpty(RegisterActivity.getSmsCodeEdt(this.activity).getText()));
        RegisterActivity.setPwdFilled(this.activity, !TextUtils.isEmpty(RegisterActivity.getPwdEdt(this.activity).getText()));

        // The countdown equals its maximum only while no countdown is in progress: with a maximum
        // of 60, a value of 60 enables the button and 45 keeps it disabled even with a username.
        if (RegisterActivity.isUsernameFilled(this.activity) && RegisterActivity.getCountdown(this.activity) == RegisterActivity.getCountdownMax(this.activity)) {
            RegisterActivity.getGetSmsButton(this.activity).setEnabled(true);
        } else {
            RegisterActivity.getGetSmsButton(this.activity).setEnabled(false);
        }

        // Any single character counts as filled, so this only checks presence, not length or
        // format.
        if (RegisterActivity.isUsernameFilled(this.activity) && RegisterActivity.isSmsCodeFilled(this.activity) && RegisterActivity.isPwdFilled(this.activity)) {
            RegisterActivity.getRegisterButton(this.activity).setEnabled(true);
        } else {
            RegisterActivity.getRegisterButton(this.activity).setEnabled(false);
        }
    }
}
