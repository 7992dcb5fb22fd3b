/*
 * Starts the password change on click by delegating to the activity's static submitChangePassword;
 * this listener makes no checks of its own.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.ChangePasswordActivity;

/**
 * 修改密码页面
 *
 */
public final class ChangePasswordActionListener implements View.OnClickListener
{
    private ChangePasswordActivity activity;

    public ChangePasswordActionListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ChangePasswordActivity.submitChangePassword(activity);
    }


}
