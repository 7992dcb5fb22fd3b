package sso.ui;

import com.cmcc.migusso.sdk.activity.BindPhoneNumActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 绑定手机号页面绑定帐号回调
 */
public final class BindAccountCallback implements TokenListener {
    private BindPhoneNumActivity activity;

    public BindAccountCallback(BindPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject json) {
        BindPhoneNumActivity.handleBindResult(activity, json);
    }
}
