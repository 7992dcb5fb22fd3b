/*
 * No-argument callback that finishes the verify screen when invoked, without setting a result.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.SecurityVerifyActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

/**
 * 文件名称：SecurityVerifyFinishCallback
 */
public final class SecurityVerifyFinishCallback implements ICallBack {
    private SecurityVerifyActivity activity;

    public SecurityVerifyFinishCallback(SecurityVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void callback() {
        this.activity.finish();
    }
}
