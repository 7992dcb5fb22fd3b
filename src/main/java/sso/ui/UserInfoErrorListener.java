package sso.ui;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

/**
 * 查询帐号信息失败提示确认后关闭页面
 */
public final class UserInfoErrorListener implements ICallBack {
    private BindAccountActivity activity;

    public UserInfoErrorListener(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void callback() {
        activity.finish();
    }
}
