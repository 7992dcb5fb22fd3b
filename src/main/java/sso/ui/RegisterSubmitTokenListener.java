/*
 * Callback for the register submit request. It marks the login as pending on the activity for
 * every reply. It lets the activity process the reply through handleTokenResult only when
 * SsoConfig's cacheEnabled flag is off.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.RegisterActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 文件名称：RegisterSubmitTokenListener
 * 功能描述：注册提交回调
 */
public final class RegisterSubmitTokenListener implements TokenListener {
    private RegisterActivity activity;

    public RegisterSubmitTokenListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject obj) {
        RegisterActivity.setLoginPending(this.activity);
        if (!SsoConfig.getInstance().cacheEnabled) {
            RegisterActivity.handleTokenResult(this.activity, obj);
        }
    }
}
