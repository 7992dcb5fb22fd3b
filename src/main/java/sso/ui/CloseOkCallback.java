/*
 * When invoked, closes the bind screen with result -1, which is Activity.RESULT_OK, and attaches
 * no data intent.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

public final class CloseOkCallback implements ICallBack {
    private ThirdBindPhoneActivity activity;

    public CloseOkCallback(ThirdBindPhoneActivity parent) {
        this.activity = parent;
    }

    @Override
    public final void callback() {
        activity.setResult(-1);
        activity.finish();
    }
}
