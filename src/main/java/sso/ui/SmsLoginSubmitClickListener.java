/*
 * Click handler that leaves the SMS-login screen. It hides the keyboard using the phone field's
 * window token when an input method is active. It then calls clearLeaving on the activity and
 * finishes it.
 */
package sso.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cmcc.migusso.sdk.activity.SmsLoginActivity;

/**
 * 文件名称：SmsLoginSubmitClickListener
 * 功能描述：短信登录页关闭点击监听
 */
public final class SmsLoginSubmitClickListener implements View.OnClickListener {
    private SmsLoginActivity activity;

    public SmsLoginSubmitClickListener(SmsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(SmsLoginActivity.getPhoneEdit(this.activity).getWindowToken(), 0);
        }

        // Runs before finish(), while the activity is still running.
        SmsLoginActivity.clearLeaving(this.activity);
        this.activity.finish();
    }
}
