/*
 * Closes the nickname screen on click by finishing the activity it was built with, without reading
 * or saving the field.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.ChangeNickNameActivity;

/**
 * 修改昵称页面
 */
public final class ChangeNickNameCloseListener implements View.OnClickListener
{

    private ChangeNickNameActivity activity;

    public ChangeNickNameCloseListener(ChangeNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

}
