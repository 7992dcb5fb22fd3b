/*
 * Callback for the change-password request that hands the server's JSON reply straight to the
 * activity's handleChangeResponse, adding no processing of its own.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.ChangePasswordActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 修改密码页面
 *
 */
public final class ChangePasswordTokenListener implements TokenListener
{
    private ChangePasswordActivity activity;

    public ChangePasswordTokenListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject result) {
        ChangePasswordActivity.handleChangeResponse(activity, result);
    }
}
