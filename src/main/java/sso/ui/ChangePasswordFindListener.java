/*
 * Opens the find-password screen from the change-password page, passing the current user name as
 * the phone number and FLAG_NEED_LOGIN as false. It waits for that screen's result under request
 * code 51.
 */
package sso.ui;

import android.content.Intent;
import android.view.View;

import com.cmcc.migusso.sdk.activity.ChangePasswordActivity;
import com.cmcc.migusso.sdk.activity.FindPasswordActivity;
import com.cmcc.migusso.ssoutil.EncUtil;

/**
 * 修改密码页面
 *
 */
public final class ChangePasswordFindListener implements View.OnClickListener
{
    private ChangePasswordActivity activity;

    public ChangePasswordFindListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ChangePasswordActivity.disableLeaveTip(activity);
        Intent intent = new Intent(activity, FindPasswordActivity.class);
        // When EncUtil.isRightPhoneNum rejects the user name, the click only disables the leave
        // tip and starts nothing.
        if (EncUtil.isRightPhoneNum(ChangePasswordActivity.getUserName(activity)))
        {
            intent.putExtra("INPUT_PHONENUMBER", ChangePasswordActivity.getUserName(activity));
            intent.putExtra("FLAG_NEED_LOGIN", false);
            activity.startActivityForResult(intent, 51);
        }
    }

}
