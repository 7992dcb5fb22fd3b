/*
 * Callback that only finishes the account management screen when invoked, without setting a
 * result.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.UserManageActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

public final class FinishCallback implements ICallBack
{
    private UserManageActivity activity;
    
    public FinishCallback(UserManageActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void callback()
    {
        activity.finish();
    }
}
