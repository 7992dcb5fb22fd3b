/*
 * Keeps the bind screen's buttons in step with the phone field. After each edit it stores whether
 * the trimmed phone text is empty. The SMS-code button is enabled only when a phone is entered and
 * the countdown sits at its maximum. Confirm is enabled only when both the phone and code flags
 * are clear.
 */
package sso.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;

public final class ThirdBindInputWatcher implements TextWatcher {
    private ThirdBindPhoneActivity activity;
    public ThirdBindInputWatcher(ThirdBindPhoneActivity parent){
        this.activity = parent;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // It reads the phone field directly rather than s and trims it, so a field of spaces
        // counts as empty.
        ThirdBindPhoneActivity.setPhoneEmpty(activity, TextUtils.isEmpty(ThirdBindPhoneActivity.getPhoneEdit(activity).getText().toString().trim()));
        // Any countdown value other than the maximum keeps the button off; with a maximum of 60, a
        // reading of 45 disables it.
        if (!ThirdBindPhoneActivity.isPhoneEmpty(activity) && ThirdBindPhoneActivity.getCountdown(activity) == ThirdBindPhoneActivity.getMaxCountdown(activity)) {
            ThirdBindPhoneActivity.getSmsCodeButton(activity).setEnabled(true);
        } else {
            ThirdBindPhoneActivity.getSmsCodeButton(activity).setEnabled(false);
        }
        if (ThirdBindPhoneActivity.isPhoneEmpty(activity) || ThirdBindPhoneActivity.isCodeEmpty(activity)) {
            ThirdBindPhoneActivity.getConfirmButton(activity).setEnabled(false);
        } else {
            ThirdBindPhoneActivity.getConfirmButton(activity).setEnabled(true);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
