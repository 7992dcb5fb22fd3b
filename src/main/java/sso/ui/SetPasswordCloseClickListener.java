/*
 * Close button handler for the set-password screen that finishes the activity without setting a
 * result; the clicked view is ignored.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.SetPasswordActivity;

/**
 * 文件名称：SetPasswordCloseClickListener
 */
public final class SetPasswordCloseClickListener implements View.OnClickListener {
    private SetPasswordActivity activity;

    public SetPasswordCloseClickListener(SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
