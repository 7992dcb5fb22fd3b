/*
 * Watches the set-password field. Non-empty text sets the activity's requesting flag and enables
 * confirm, and empty text clears the flag and disables confirm. Text for which EncUtil.isCN
 * returns true also shows a toast with the 6–16 character format hint.
 */
package sso.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.SetPasswordActivity;
import com.cmcc.migusso.ssoutil.EncUtil;

/**
 * 文件名称：SetPasswordTextWatcher
 * 功能描述：密码输入监听
 */
public final class SetPasswordTextWatcher implements TextWatcher {
    private SetPasswordActivity activity;

    public SetPasswordTextWatcher(SetPasswordActivity activity) {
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
        // The flag is written before the button reads it, so the button always follows the current
        // text.
        SetPasswordActivity.setRequesting(this.activity, !TextUtils.isEmpty(s.toString()));

        if (SetPasswordActivity.isRequesting(this.activity)) {
            SetPasswordActivity.getConfirmButton(this.activity).setEnabled(true);
        } else {
            SetPasswordActivity.getConfirmButton(this.activity).setEnabled(false);
        }

        // The toast does not change the button, so confirm stays enabled while the hint is shown,
        // and the hint reappears on each edit while the check stays true.
        if (EncUtil.isCN(s.toString())) {
            this.activity.showToast("请输入6-16位的数字、字母或符号");
        } else if (s.toString().length() < 6) {
            return;
        }
    }
}
