/*
 * Submit button handler that hands all the work to SetPasswordActivity.submitPassword for its
 * activity; the clicked view is not used.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.SetPasswordActivity;

/**
 * 文件名称：SetPasswordSubmitClickListener
 * 功能描述：提交密码点击监听
 */
public final class SetPasswordSubmitClickListener implements View.OnClickListener {
    private SetPasswordActivity activity;

    public SetPasswordSubmitClickListener(SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SetPasswordActivity.submitPassword(this.activity);
    }
}
