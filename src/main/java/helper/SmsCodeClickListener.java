package helper;

import android.view.View;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.PhonePayActivity;
import com.zendarel.sdk.api.CallBack;

/** Asks the phone-bill SDK for an SMS code to the paying number and starts the 60 s countdown. */
public class SmsCodeClickListener implements View.OnClickListener {
	private final PhonePayActivity activity;

	public SmsCodeClickListener(PhonePayActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		v.setEnabled(false);
		PhonePayActivity.resetCountdown(activity);
		PhonePayActivity.updateCountdown(activity, PhonePayActivity.getCountdownHandler(activity));
		PhonePayActivity.setPhoneNum(activity, PhonePayActivity.getPhoneText(activity).getText().toString());
		PhonePayActivity.querySmsCode(activity, activity, new CallBack.ISmsCallBack() {
			public void onResult(int resultCode, String smsToken, String message) {
				if (resultCode == 0) {
					PhonePayActivity.setSmsToken(activity, smsToken);
				} else {
					BaseActivity.showToast(activity, message);
				}
			}
		});
	}
}
