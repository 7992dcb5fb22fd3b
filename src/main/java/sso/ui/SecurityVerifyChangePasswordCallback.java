/*
 * Acts on a boolean answer given after security verification. True opens the change-password
 * screen for the verified username with request code 54. False finishes the verify screen with
 * RESULT_OK (-1).
 */
package sso.ui;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.ChangePasswordActivity;
import com.cmcc.migusso.sdk.activity.SecurityVerifyActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

/**
 * 文件名称：SecurityVerifyChangePasswordCallback
 */
public final class SecurityVerifyChangePasswordCallback implements BoolCallBack {
    private SecurityVerifyActivity activity;

    public SecurityVerifyChangePasswordCallback(SecurityVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void callback(boolean isMiguPassport) {
        if (isMiguPassport) {
            Intent intent = new Intent(this.activity, ChangePasswordActivity.class);
            intent.putExtra("userName", SecurityVerifyActivity.getUsername(this.activity));
            // Started for a result, so the verify screen stays open beneath the password screen
            // instead of finishing.
            this.activity.startActivityForResult(intent, 54);
        } else {
            this.activity.setResult(-1);
            this.activity.finish();
        }
    }
}
