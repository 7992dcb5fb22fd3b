/*
 * On click, sends the nickname stored on the activity to the auth API. The reply comes back
 * through a ChangeNickNameTokenListener that points back at this listener.
 */
package sso.ui;

import android.text.TextUtils;
import android.view.View;

import com.cmcc.migusso.sdk.activity.ChangeNickNameActivity;

/**
 * 修改昵称页面
 */
public final class ChangeNickNameSubmitListener implements View.OnClickListener
{
	/**
	 * Package-visible rather than private because ChangeNickNameTokenListener reads it to reach
	 * the activity.
	 */
	final ChangeNickNameActivity activity;

    public ChangeNickNameSubmitListener(ChangeNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Nothing runs, not even the loading view, unless the nickname is non-empty and both the
        // user name and the API object are non-null.
        if (!TextUtils.isEmpty(ChangeNickNameActivity.getNickName(activity)) && null != ChangeNickNameActivity.getUserName(activity) && null != ChangeNickNameActivity.getAuthApi(activity))
        {
            activity.showLoading();
            ChangeNickNameActivity.getAuthApi(activity).updateNickName(activity.appId, activity.appKey, ChangeNickNameActivity.getUserName(activity), ChangeNickNameActivity.getNickName(activity), new ChangeNickNameTokenListener(this));
        }
    }

}
