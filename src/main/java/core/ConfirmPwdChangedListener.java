package core;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.MiguMoneySetNewPwdActivity;
import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;

import internal.DialogUtil;

/** A confirmation equal to the new password sends it; a different one clears both fields. */
public class ConfirmPwdChangedListener implements GridPasswordView.OnPasswordChangedListener {
	private final MiguMoneySetNewPwdActivity activity;

	public ConfirmPwdChangedListener(MiguMoneySetNewPwdActivity activity) {
		this.activity = activity;
	}

	public void onTextChanged(String password) {
	}

	public void onInputFinish(String password) {
		MiguMoneySetNewPwdActivity.setConfirmPassword(activity, password);
		if (password.equals(MiguMoneySetNewPwdActivity.getNewPassword(activity))) {
			MiguMoneySetNewPwdActivity.updatePassword(activity, password);
		} else {
			BaseActivity.showToast(activity, "两次输入的密码不一致");
			MiguMoneySetNewPwdActivity.getConfirmPwdView(activity).clearPassword();
			MiguMoneySetNewPwdActivity.getNewPwdView(activity).clearPassword();
			MiguMoneySetNewPwdActivity.setNewPassword(activity, "");
			DialogUtil.showSoftInput(MiguMoneySetNewPwdActivity.getNewPwdView(activity));
		}
	}
}
