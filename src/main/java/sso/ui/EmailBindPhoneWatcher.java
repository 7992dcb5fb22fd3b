/*
 * Enables the next button on the email-binds-phone screen only while the phone field holds exactly
 * 11 characters.
 */
package sso.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.EmailBindMobileActivity;

/**
 * 邮箱绑定手机号页面
 *
 */
public final class EmailBindPhoneWatcher implements TextWatcher
{
    private EmailBindMobileActivity activity;

    public EmailBindPhoneWatcher(EmailBindMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public final void afterTextChanged(Editable s) {
        // Only the length is checked: 10 or 12 characters disable the button, and any 11
        // characters enable it.
        EmailBindMobileActivity.getNextButton(activity).setEnabled(s.toString().length() == 11);
    }

}
