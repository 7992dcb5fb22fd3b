package helper;

import android.text.TextUtils;
import android.view.View;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.PhonePayActivity;

/** Pays once the codes the policy asks for are typed: SMS code for 8 and 10, picture code for 2 and 10. */
public class GoToPayClickListener implements View.OnClickListener {
	private final PhonePayActivity activity;

	public GoToPayClickListener(PhonePayActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		String policy = PhonePayActivity.getPolicy(activity);
		String smsCode = PhonePayActivity.getVerificationCodeEdit(activity).getText().toString().trim();
		String picCode = PhonePayActivity.getGraphCodeEdit(activity).getText().toString().trim();
		if (("8".equals(policy) || "10".equals(policy)) && TextUtils.isEmpty(smsCode)) {
			BaseActivity.showToast(activity, "请输入短信验证码");
			return;
		}
		if (("2".equals(policy) || "10".equals(policy)) && TextUtils.isEmpty(picCode)) {
			BaseActivity.showToast(activity, "请输入图形验证码");
			return;
		}
		PhonePayActivity.setSmsCode(activity, smsCode);
		PhonePayActivity.setPicCode(activity, picCode);
		PhonePayActivity.showProgress(activity);
		PhonePayActivity.pay(activity, activity, activity.payCallback);
	}
}
