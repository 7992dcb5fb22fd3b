/*
 * Cancel path for the set-password-for-binding screen. It reports RESULT_CANCELED (0) to the
 * caller before finishing, so the result is in place when the activity closes.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.SetPassword4BindActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

/**
 * 文件名称：SetPassword4BindCancelCallback
 */
public final class SetPassword4BindCancelCallback implements ICallBack {
    private SetPassword4BindActivity activity;

    public SetPassword4BindCancelCallback(SetPassword4BindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void callback() {
        this.activity.setResult(0);
        this.activity.finish();
    }
}
