/*
 * On click, prepares the avatar files, creates a ModifyAvatarDialog and stores it in the activity.
 * It then attaches a Holder built from this listener and shows the dialog.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.UserManageActivity;

public final class ShowDialogClickListener implements View.OnClickListener {
    public final UserManageActivity activity;
    public ShowDialogClickListener(UserManageActivity parent){
        this.activity = parent;
    }

    @Override
    public final void onClick(View v) {
        UserManageActivity.prepareAvatarFiles(activity);
        UserManageActivity.setProgressDialog(activity, new ModifyAvatarDialog(activity.context));
        // The listener is set before show(), so it is in place when the dialog first appears.
        UserManageActivity.getProgressDialog(activity).listener = new ModifyAvatarDialog.Holder(this);
        UserManageActivity.getProgressDialog(activity).show();
    }
}
