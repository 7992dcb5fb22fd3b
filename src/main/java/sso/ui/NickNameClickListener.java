/*
 * Opens the nickname editor with the current login id and nickname under request code 97. That
 * code keeps its result apart from the phone (98, 99) and password (101, 102) flows started from
 * the same screen.
 */
package sso.ui;

import android.content.Intent;
import android.view.View;

import com.cmcc.migusso.sdk.activity.ChangeNickNameActivity;
import com.cmcc.migusso.sdk.activity.UserManageActivity;

/**
 * 修改呢称
 */
public final class NickNameClickListener implements View.OnClickListener
{
    private UserManageActivity activity;
    
    public NickNameClickListener(UserManageActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent();
        intent.putExtra("userName", UserManageActivity.getLoginId(activity));
        intent.putExtra("nickName", UserManageActivity.getNickName(activity));
        intent.setClass(activity, ChangeNickNameActivity.class);
        activity.startActivityForResult(intent, 97);
    }
    
}
