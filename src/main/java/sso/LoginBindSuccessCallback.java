/*
 * Closes the phone-binding screen with RESULT_OK once binding succeeds. Whether the activity holds
 * a password decides which of two exits it takes.
 */
package sso;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.ValidCode4BindActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

import sso.ui.ActivityStack;

import org.json.JSONObject;

public final class LoginBindSuccessCallback implements ICallBack
{
	private ValidCode4BindActivity activity;
	
	public LoginBindSuccessCallback(ValidCode4BindActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void callback()
	{
		// 手机绑定成功之后
		if (TextUtils.isEmpty(ValidCode4BindActivity.getPassword(activity)))
		{
			// With no password, a JSON success result goes to the registered callback, which is
			// skipped when none is set. The activity still finishes with RESULT_OK.
			if (null != ValidCode4BindActivity.getCallBack(activity))
			{
				JSONObject result =
					ValidCode4BindActivity.wrapSuccess("绑定成功");
				ValidCode4BindActivity.getCallBack(activity).callback(result);
			}
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
		else
		{
			// With a password, the phone number and password go back to the caller as intent
			// extras. The activity is also removed from ActivityStack before it finishes.
			Intent intent = new Intent();
			intent.putExtra("msisdn", ValidCode4BindActivity.getPhoneNumber(activity));
			intent.putExtra("password", ValidCode4BindActivity.getPassword(activity));
			ActivityStack.getInstance().remove(activity);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
