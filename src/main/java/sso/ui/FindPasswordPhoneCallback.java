/*
 * Reacts to the confirm or cancel answer of a yes/no prompt on the forgot-password screen. Confirm
 * returns the phone number read from activity as the INPUT_PHONENUMBER extra with result code 38,
 * then finishes resultActivity. Cancel gives focus back to resultActivity's phone field and places
 * the cursor after its last character.
 */
package sso.ui;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.FindPasswordActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.ssoutil.EncUtil;

public final class FindPasswordPhoneCallback implements BoolCallBack {

	private FindPasswordActivity activity;
	private FindPasswordActivity resultActivity;

	public FindPasswordPhoneCallback(FindPasswordActivity activity, FindPasswordActivity resultActivity) {
		this.activity = activity;
		this.resultActivity = resultActivity;
	}

	@Override
	public final void callback(boolean result) {
		// 点击确认
		if (result) {
			// A null number, or one that EncUtil.isRightPhoneNum rejects, makes confirm do
			// nothing, so the screen stays open.
			if (FindPasswordActivity.getPhoneNumber(activity) == null || !EncUtil.isRightPhoneNum(FindPasswordActivity.getPhoneNumber(activity))) {
				return;
			}
			FindPasswordActivity.resetToastFlag(activity);// 复位flag
			Intent intent = new Intent();
			intent.putExtra("INPUT_PHONENUMBER", FindPasswordActivity.getPhoneNumber(activity));
			resultActivity.setResult(38, intent);
			resultActivity.finish();
		} else {// 点击取消
			FindPasswordActivity.getPhoneEdit(resultActivity).requestFocus();
			String phoneNumber = FindPasswordActivity.getPhoneEdit(resultActivity).getText().toString();
			// For an 11-character number the selection index is 11, which is just past the last
			// character.
			FindPasswordActivity.getPhoneEdit(resultActivity).setSelection(phoneNumber.length());// 将光标设置到文本框最后
		}
	}
}
