/*
 * Token callback for the set-password request; it passes the reply unchanged, together with its
 * activity, to SetPasswordActivity.dispatchResult.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.SetPasswordActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 文件名称：SetPasswordTokenListener
 * 功能描述：设置密码回调
 */
public final class SetPasswordTokenListener implements TokenListener {
    private SetPasswordActivity activity;

    public SetPasswordTokenListener(SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject obj) {
        SetPasswordActivity.dispatchResult(this.activity, obj);
    }
}
