/*
 * Closes the user management screen on any click of the view it is attached to, without setting a
 * result.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.UserManageActivity;

public final class FinishClickListener2 implements View.OnClickListener {
    private UserManageActivity activity;
    public FinishClickListener2(UserManageActivity parent){
        this.activity = parent;
    }
    
    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
