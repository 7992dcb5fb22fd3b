package sso.ui;

import com.cmcc.migusso.sdk.activity.BindPhoneNumActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 绑定手机号页面获取短信验证码回调
 */
public final class SmsCodeCallback implements TokenListener {
    private BindPhoneNumActivity activity;

    public SmsCodeCallback(BindPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject json) {
        BindPhoneNumActivity.handleSmsResult(activity, json);
    }
}
