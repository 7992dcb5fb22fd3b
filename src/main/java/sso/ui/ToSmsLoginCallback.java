/*
 * On a negative answer, opens SmsLoginActivity from the bind screen with request code 50; a
 * positive answer does nothing. The trimmed phone text is forwarded as INPUT_PHONENUMBER only when
 * EncUtil.isRightPhoneNum accepts it.
 */
package sso.ui;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.SmsLoginActivity;
import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.ssoutil.EncUtil;

public final class ToSmsLoginCallback implements BoolCallBack {
    private ThirdBindPhoneActivity activity;
    /**
     * The activity that starts the login screen and so receives its result.
     */
    private ThirdBindPhoneActivity context;

    public ToSmsLoginCallback(ThirdBindPhoneActivity context, ThirdBindPhoneActivity parent) {
        this.context = context;
        this.activity = parent;
    }

    @Override
    public final void callback(boolean wouldRegister) {
        if (!wouldRegister) {
            Intent intent = new Intent(activity, SmsLoginActivity.class);
            if (EncUtil.isRightPhoneNum(ThirdBindPhoneActivity.getPhoneEdit(activity).getText().toString().trim())) {
                intent.putExtra("INPUT_PHONENUMBER", ThirdBindPhoneActivity.getPhoneEdit(activity).getText().toString().trim());
            }
            // This extra is set on every launch, whether or not a phone number was attached.
            intent.putExtra("FROM_DEFAULT_LOGINACTIVITY", true);
            // The intent is built with activity but started from context, so request code 50
            // returns to context.
            context.startActivityForResult(intent, 50);
        }
    }
}
