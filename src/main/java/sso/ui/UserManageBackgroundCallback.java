/*
 * When invoked, sets the user management screen's avatar row to a fresh background drawable from
 * createButtonBackground, using setBackgroundDrawable.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.UserManageActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

public final class UserManageBackgroundCallback implements ICallBack {
    private UserManageActivity activity;
    public UserManageBackgroundCallback(UserManageActivity parent){
        this.activity = parent;
    }
    
    @Override
    public final void callback() {
        activity.avatarLayout.setBackgroundDrawable(UserManageActivity.createButtonBackground());
    }
}
