/*
 * When invoked, moves input focus to the bind screen's phone field, for places where an ICallBack
 * is expected.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

public final class FocusInputCallback implements ICallBack {
    private ThirdBindPhoneActivity activity;
    public FocusInputCallback(ThirdBindPhoneActivity parent){
        this.activity = parent;
    }

    @Override
    public final void callback() {
        ThirdBindPhoneActivity.getPhoneEdit(activity).requestFocus();
    }
}
