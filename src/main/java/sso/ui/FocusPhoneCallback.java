/*
 * When invoked, requests focus for the phone field of ThirdBindPhoneActivity and does nothing
 * else, fitting any ICallBack slot.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

public final class FocusPhoneCallback implements ICallBack {
    private ThirdBindPhoneActivity activity;
    public FocusPhoneCallback(ThirdBindPhoneActivity parent){
        this.activity = parent;
    }
    
    @Override
    public final void callback() {
        ThirdBindPhoneActivity.getPhoneEdit(activity).requestFocus();
    }
}
