/*
 * Receives the nickname-update reply and passes its JSON to the activity's handleNickNameResult,
 * reaching the activity through the submit listener that created it.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.ChangeNickNameActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 修改昵称页面
 */
final class ChangeNickNameTokenListener implements TokenListener
{
	private ChangeNickNameSubmitListener submitListener;

	ChangeNickNameTokenListener(ChangeNickNameSubmitListener submitListener)
	{
        this.submitListener = submitListener;
	}

	@Override
	public final void onGetTokenComplete(JSONObject jsonData)
	{
		ChangeNickNameActivity.handleNickNameResult(submitListener.activity, jsonData);
	}
}
