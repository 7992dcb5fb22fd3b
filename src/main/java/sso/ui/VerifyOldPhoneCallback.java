/*
 * After verification succeeds, opens VerifyOldPhoneActivity for the bind screen, but only if the
 * new bind phone number passes EncUtil's check. The phone number, login id and open id type travel
 * as extras. The result comes back to the bind activity under request code 99.
 */
package sso.ui;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.activity.VerifyOldPhoneActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.ssoutil.EncUtil;

public final class VerifyOldPhoneCallback implements BoolCallBack
{
	private BindAccountActivity activity;

	public VerifyOldPhoneCallback(BindAccountActivity activity)
	{
		this.activity = activity;
	}

	public final void callback(boolean verifyResult)
	{
		if ((verifyResult) && (EncUtil.isRightPhoneNum(BindAccountActivity.getNewBindPhone(this.activity)))) {
			Intent intent = new Intent();
			SsoConfig.getInstance().resultCallback = null;
			intent.setClass(this.activity, VerifyOldPhoneActivity.class);
			intent.putExtra("msisdn", BindAccountActivity.getNewBindPhone(this.activity));
			intent.putExtra("userName", BindAccountActivity.getLoginId(this.activity));
			intent.putExtra("openIDType", BindAccountActivity.getOpenIdType(this.activity));
			this.activity.startActivityForResult(intent, 99);
		}
	}
}
