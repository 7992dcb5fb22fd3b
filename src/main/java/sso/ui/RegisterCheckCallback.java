/*
 * Acts on the boolean answer of a registration check on the register screen. On true with a phone
 * number that passes EncUtil.isRightPhoneNum, it clears the exit-toast flag, returns the phone
 * under "ALREADY_REGISTER_USER" with result code 37, and closes the screen. On false, it puts
 * focus back on the username field with the cursor at the end.
 */
package sso.ui;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.RegisterActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.ssoutil.EncUtil;

/**
 * 文件名称：RegisterCheckCallback
 * 功能描述：注册检查回调
 */
public final class RegisterCheckCallback implements BoolCallBack {
    private RegisterActivity registerActivity;
    private RegisterActivity activity;

    /**
     * Mind the argument order: the second argument is stored as registerActivity, which receives
     * setResult, finish and focus, while the first only supplies the phone and the exit-toast
     * flag.
     */
    public RegisterCheckCallback(RegisterActivity activity, RegisterActivity activity2) {
        this.registerActivity = activity2;
        this.activity = activity;
    }

    @Override
    public final void callback(boolean cbb) {
        if (cbb) {
            // A true answer with a null or malformed phone does nothing at all.
            if (RegisterActivity.getPhone(this.activity) != null && EncUtil.isRightPhoneNum(RegisterActivity.getPhone(this.activity))) {
                RegisterActivity.clearExitToastEnabled(this.activity);
                Intent i = new Intent();
                i.putExtra("ALREADY_REGISTER_USER", RegisterActivity.getPhone(this.activity));
                this.registerActivity.setResult(37, i);
                this.registerActivity.finish();
            }
        } else {
            RegisterActivity.getUsernameEdt(this.registerActivity).requestFocus();
            String str = RegisterActivity.getUsernameEdt(this.registerActivity).getText().toString();
            // Setting the selection to the text length puts the cursor after the last character,
            // e.g. position 11 for an 11-character entry.
            RegisterActivity.getUsernameEdt(this.registerActivity).setSelection(str.length());
        }
    }
}
