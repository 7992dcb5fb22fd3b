/*
 * Cancel handler that turns off the activity's leave tip through disableLeaveTip and then finishes
 * the screen, so the tip is already off when finish runs.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.ChangePasswordActivity;

/**
 * 修改密码页面
 *
 */
public final class ChangePasswordCancelListener implements View.OnClickListener
{
    private ChangePasswordActivity activity;

    public ChangePasswordCancelListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ChangePasswordActivity.disableLeaveTip(activity);
        activity.finish();
    }

}
