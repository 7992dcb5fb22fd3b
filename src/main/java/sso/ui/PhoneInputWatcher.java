/*
 * Keeps the bind screen's confirm button in step with a text field. After each edit it records
 * whether the field is empty in the activity's code-empty flag. It then enables the button only
 * when neither the phone flag nor the code flag is set.
 */
package sso.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;

public final class PhoneInputWatcher implements TextWatcher {

    private ThirdBindPhoneActivity activity;
    public PhoneInputWatcher(ThirdBindPhoneActivity parent){
        this.activity = parent;
    }
    
    @Override
    public final void afterTextChanged(Editable s) {
        // The text is not trimmed here, so a field holding only spaces counts as non-empty.
        ThirdBindPhoneActivity.setCodeEmpty(activity, TextUtils.isEmpty(s.toString()));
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
