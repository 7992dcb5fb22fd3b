/*
 * Passes every token reply, null included, straight to VerifyOldPhoneActivity.dispatchResult,
 * which reads the JSON.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.VerifyOldPhoneActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class VerifyTokenListener implements TokenListener
{
		private VerifyOldPhoneActivity activity;
		
		public VerifyTokenListener(VerifyOldPhoneActivity activity)
		{
				this.activity = activity;
		}

		@Override
		public final void onGetTokenComplete(JSONObject json)
		{
				VerifyOldPhoneActivity.dispatchResult(activity, json);
		}
}
