/*
 * Counterpart of ChangePasswordEnableWatcher for the new-password field. It records whether the
 * field is non-empty, recomputes the OK button from both flags, and shows a toast when
 * EncUtil.isCN accepts the text.
 */
package sso.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.ChangePasswordActivity;
import com.cmcc.migusso.ssoutil.EncUtil;

/**
 * 修改密码页面
 *
 */
public final class ChangePasswordValidationWatcher implements TextWatcher
{
    private ChangePasswordActivity activity;

    public ChangePasswordValidationWatcher(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public final void afterTextChanged(Editable s) {
        // The old-password flag read below was last set by the other watcher, so the button
        // reflects both fields whichever one changed.
        ChangePasswordActivity.setNewPwdValid(activity, !(TextUtils.isEmpty(s.toString())));
        if (ChangePasswordActivity.isOldPwdValid(activity) && ChangePasswordActivity.isNewPwdValid(activity))
        {
            ChangePasswordActivity.getOkButton(activity).setEnabled(true);
        }
        else
        {
            ChangePasswordActivity.getOkButton(activity).setEnabled(false);
        }

        // The toast asks for 6 to 16 digits, letters or symbols, but it does not affect the button
        // state set above.
        if (EncUtil.isCN(s.toString()))
        {
            activity.showToast("请输入6-16位的数字、字母或符号");
        }
        else if (s.toString().length() < 6)
        {}
    }

}
