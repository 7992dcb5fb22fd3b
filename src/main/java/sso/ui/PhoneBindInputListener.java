/*
 * Runs once the full verification code has been typed on the bind screen. It shows a loading view,
 * then sends the code one of two ways depending on the activity's set-password flag.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.ValidCode4BindActivity;
import com.cmcc.migusso.sdk.view.ValidCodeView;

/**
 * <p/>
 * 描述：验证码输入填写后的监听回调
 */
public final class PhoneBindInputListener implements ValidCodeView.CodeCompleteListener{
    /**
     * Package-visible so the two token listeners created here can reach the activity to hide
     * loading and report results.
     */
    final ValidCode4BindActivity activity;
    public PhoneBindInputListener(ValidCode4BindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCodeComplete(String code) {
        activity.showLoading("绑定中");
        // Flag "1" checks the code against the phone number and reports through
        // PhoneBindTokenListener. Any other value, null included, starts the email upgrade with
        // fixed arguments null and "0" and reports through EmailBindTokenListener2.
        if("1".equals(ValidCode4BindActivity.getSetPwd(activity)))
        {
            ValidCode4BindActivity.getAuthApi(activity).checkValidCode(
                activity.appId,
                activity.appKey,
                code,
                ValidCode4BindActivity.getPhoneNumber(activity),
                ValidCode4BindActivity.getBusiType(activity), new PhoneBindTokenListener(this));
        }
        else
        {
            ValidCode4BindActivity.getAuthApi(activity)
            .startEmailUpgrade(activity.appId,
                activity.appKey,
                ValidCode4BindActivity.getUsername(activity),
                ValidCode4BindActivity.getPhoneNumber(activity),
                null,
                "0",
                ValidCode4BindActivity.getBusiType(activity),
                code,new EmailBindTokenListener2(this));
        }
    }
}
