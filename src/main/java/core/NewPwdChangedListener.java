package core;

import com.cmcc.migupaysdk.activity.MiguMoneySetNewPwdActivity;
import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;

import internal.DialogUtil;

/** A full new password that is not six equal digits is kept, and the confirm field takes the input. */
public class NewPwdChangedListener implements GridPasswordView.OnPasswordChangedListener {
	private final MiguMoneySetNewPwdActivity activity;

	public NewPwdChangedListener(MiguMoneySetNewPwdActivity activity) {
		this.activity = activity;
	}

	public void onTextChanged(String password) {
	}

	public void onInputFinish(String password) {
		if (!MiguMoneySetNewPwdActivity.isRepeatedDigits(activity, password)) {
			MiguMoneySetNewPwdActivity.setNewPassword(activity, password);
			DialogUtil.showSoftInput(MiguMoneySetNewPwdActivity.getConfirmPwdView(activity));
		}
	}
}
