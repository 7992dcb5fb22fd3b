/*
 * Acts on a yes/no answer in the SMS login screen. Yes opens SetPasswordActivity for the current
 * phone number with FLAG_NEED_LOGIN set and request code 54. No sets result -1 (RESULT_OK) and
 * closes the screen.
 */
package sso.ui;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.SetPasswordActivity;
import com.cmcc.migusso.sdk.activity.SmsLoginActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

public final class SetPasswordCallback implements BoolCallBack {
    private SmsLoginActivity activity;
    public SetPasswordCallback(SmsLoginActivity parent){
        this.activity = parent;
    }
    
    @Override
    public final void callback(boolean toSet) {
        if (toSet) {
            Intent intent = new Intent(activity, SetPasswordActivity.class);
            intent.putExtra("userName", SmsLoginActivity.getPhoneNumber(activity));
            intent.putExtra("FLAG_NEED_LOGIN", true);
            // Request code 54 is the same one ChangePasswordCallback uses.
            activity.startActivityForResult(intent, 54);
        } else {
            activity.setResult(-1);
            activity.finish();
        }
    }
}
