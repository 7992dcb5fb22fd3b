/*
 * Click handler on the email-binds-phone screen that hides the soft keyboard attached to the phone
 * field's window, then calls finishBinding on the activity.
 */
package sso.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cmcc.migusso.sdk.activity.EmailBindMobileActivity;

/**
 * 邮箱绑定手机号页面
 *
 */
public final class EmailBindClickListener implements View.OnClickListener
{
    private EmailBindMobileActivity activity;

    public EmailBindClickListener(EmailBindMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is skipped when the input method manager reports it is not active; finishBinding
        // runs in either case.
        if (imm.isActive())
        {
            imm.hideSoftInputFromWindow(EmailBindMobileActivity.getPhoneEdit(activity).getWindowToken(), 0);
        }
        EmailBindMobileActivity.finishBinding(activity);
    }

}
