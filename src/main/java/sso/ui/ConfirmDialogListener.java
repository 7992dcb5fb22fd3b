package sso.ui;

import android.app.Activity;

import com.cmcc.migusso.sdk.common.ICallBack;

/**
 * 绑定成功提示消失后关闭页面
 */
public final class ConfirmDialogListener implements ICallBack {
    private Activity activity;

    public ConfirmDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void callback() {
        activity.finish();
    }
}
