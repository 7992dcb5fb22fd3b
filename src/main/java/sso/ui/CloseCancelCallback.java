/*
 * When invoked, closes the bind screen with result 0, Activity.RESULT_CANCELED, and attaches no
 * data intent.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

public final class CloseCancelCallback implements ICallBack {
    private ThirdBindPhoneActivity activity;
    public CloseCancelCallback(ThirdBindPhoneActivity parent){
        this.activity = parent;
    }
    
    @Override
    public final void callback() {
        activity.setResult(0);
        activity.finish();
    }
}
