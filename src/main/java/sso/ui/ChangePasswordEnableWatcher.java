/*
 * Watches the old-password field and records whether it is non-empty. It then recomputes the OK
 * button from that flag together with the new-password flag that ChangePasswordValidationWatcher
 * keeps.
 */
package sso.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.ChangePasswordActivity;

/**
 * 修改密码页面
 *
 */
public final class ChangePasswordEnableWatcher implements TextWatcher
{
    private ChangePasswordActivity activity;

    public ChangePasswordEnableWatcher(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public final void afterTextChanged(Editable s) {
        // Not trimmed, so a single space counts as filled.
        ChangePasswordActivity.setOldPwdValid(activity, !(TextUtils.isEmpty(s.toString())));
        // Both flags must be true; clearing either field disables the button again, whichever
        // watcher fires.
        if (ChangePasswordActivity.isOldPwdValid(activity) && ChangePasswordActivity.isNewPwdValid(activity))
        {
            ChangePasswordActivity.getOkButton(activity).setEnabled(true);
        }
        else
        {
            ChangePasswordActivity.getOkButton(activity).setEnabled(false);
        }
    }

}
