/*
 * Keeps the verify screen's OK button in step with the watched field: disabled for empty text,
 * enabled for any non-empty text; the other two callbacks are left empty.
 */
package sso.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.SecurityVerifyActivity;

/**
 * 文件名称：SecurityVerifyTextWatcher
 * 功能描述：输入框监听
 */
public final class SecurityVerifyTextWatcher implements TextWatcher {
    private SecurityVerifyActivity activity;

    public SecurityVerifyTextWatcher(SecurityVerifyActivity activity) {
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
        // Only the length matters here, so whitespace-only input enables the button just like real
        // content.
        if (TextUtils.isEmpty(s.toString())) {
            SecurityVerifyActivity.getOkButton(this.activity).setEnabled(false);
        } else {
            SecurityVerifyActivity.getOkButton(this.activity).setEnabled(true);
        }
    }
}
