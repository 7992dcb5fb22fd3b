/*
 * Picks the password screen from the account screen's password flag. Flag "1" opens password setup
 * under request 102, and flag "0" opens password change under request 101.
 */
package sso.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.cmcc.migusso.sdk.activity.ChangePasswordActivity;
import com.cmcc.migusso.sdk.activity.SetPasswordActivity;
import com.cmcc.migusso.sdk.activity.UserManageActivity;

/**
 * 设置密码和修改密码
 */
public final class PasswordClickListener implements View.OnClickListener
{
    private UserManageActivity activity;
    
    public PasswordClickListener(UserManageActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
        // 未设置密码
        if (!TextUtils.isEmpty(UserManageActivity.getPasswordSetFlag(activity))
            && "1".equals(UserManageActivity.getPasswordSetFlag(activity)))
        {
            Intent intent = new Intent();
            intent.putExtra("userName", UserManageActivity.getLoginId(activity));
            intent.setClass(activity, SetPasswordActivity.class);
            activity.startActivityForResult(intent, 102);
        }
        else if (!TextUtils.isEmpty(UserManageActivity.getPasswordSetFlag(activity))
                 && "0".equals(UserManageActivity.getPasswordSetFlag(activity)))
        {
            // Any flag other than "1" or "0", including null or empty, matches neither branch, so
            // the click opens nothing.
            Intent intent = new Intent();
            intent.putExtra("userName", UserManageActivity.getLoginId(activity));
            intent.setClass(activity, ChangePasswordActivity.class);
            // Both branches pass only the login id. The two request codes tell the results apart
            // when they return.
            activity.startActivityForResult(intent, 101);
        }
    }
    
}
