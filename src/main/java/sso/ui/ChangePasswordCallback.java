/*
 * Acts on a yes/no answer in the SMS login screen. Yes opens ChangePasswordActivity for the
 * current phone number with request code 54. No sets result -1, which is Activity.RESULT_OK, and
 * closes the login screen.
 */
package sso.ui;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.ChangePasswordActivity;
import com.cmcc.migusso.sdk.activity.SmsLoginActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

public final class ChangePasswordCallback implements BoolCallBack {
    private SmsLoginActivity activity;
    public ChangePasswordCallback(SmsLoginActivity parent){
        this.activity = parent;
    }
    
    @Override
    public final void callback(boolean toChange) {
        if (toChange) {
            Intent intent = new Intent(activity, ChangePasswordActivity.class);
            intent.putExtra("userName", SmsLoginActivity.getPhoneNumber(activity));
            // The answer from the password screen returns to the login activity under request code
            // 54.
            activity.startActivityForResult(intent, 54);
        } else {
            activity.setResult(-1);
            activity.finish();
        }
    }
}
