/*
 * Starts a phone flow from the account screen. A user with no bound phone goes to binding, and a
 * user whose bound phone passes the format check goes to verifying the old number first.
 */
package sso.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.cmcc.migusso.sdk.activity.BindPhoneNumActivity;
import com.cmcc.migusso.sdk.activity.UserManageActivity;
import com.cmcc.migusso.sdk.activity.VerifyOldPhoneActivity;
import com.cmcc.migusso.ssoutil.EncUtil;

/**
 * 绑定手机号和修改绑定手机号
 */
public final class BindPhoneClickListener implements View.OnClickListener
{
    private UserManageActivity activity;
    
    public BindPhoneClickListener(UserManageActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
        // 如果未绑定手机号
        if (TextUtils.isEmpty(UserManageActivity.getNewBindPhone(activity)))
        {
            // With no bound number, a fresh bind starts with bindType 1 and FLAG_NEED_LOGIN false,
            // under request code 98.
            Intent intent = new Intent();
            intent.putExtra("userName", UserManageActivity.getLoginId(activity));
            intent.putExtra("bindType", 1);
            intent.putExtra("FLAG_NEED_LOGIN", false);
            intent.setClass(activity, BindPhoneNumActivity.class);
            activity.startActivityForResult(intent, 98);
        }
        else if (EncUtil.isRightPhoneNum(UserManageActivity.getNewBindPhone(activity)))
        {
            // A bound number that fails EncUtil.isRightPhoneNum matches neither branch, so the
            // click does nothing. Here the result callback held by the SsoConfig singleton is set
            // to null before the change flow starts.
            SsoConfig.getInstance().resultCallback = null;
            Intent intent = new Intent();
            intent.putExtra("userName", UserManageActivity.getLoginId(activity));
            intent.setClass(activity, VerifyOldPhoneActivity.class);
            intent.putExtra("msisdn", UserManageActivity.getNewBindPhone(activity));
            // Request code 99 keeps the change-number result apart from the bind result (98) when
            // it returns to the activity.
            activity.startActivityForResult(intent, 99);
        }
    }
    
}
