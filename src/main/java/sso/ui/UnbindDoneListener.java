package sso.ui;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

/**
 * 解绑当前登录的三方帐号后：回到登录页面
 */
public final class UnbindDoneListener implements ICallBack {
    private BindAccountActivity activity;

    public UnbindDoneListener(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void callback() {
        BindAccountActivity.returnToLogin(activity);
    }
}
