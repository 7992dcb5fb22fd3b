package internal;

import com.cmcc.migupaysdk.activity.MiguMoneyInitPwdActivity;
import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;

/** A full first password that is not six equal digits is kept; the confirm field takes the input. */
public class NewPasswordChangedListener implements GridPasswordView.OnPasswordChangedListener {
	private final MiguMoneyInitPwdActivity activity;

	public NewPasswordChangedListener(MiguMoneyInitPwdActivity activity) {
		this.activity = activity;
	}

	public void onTextChanged(String password) {
		if (password.length() < 6) {
			MiguMoneyInitPwdActivity.setFirstPassword(activity, "");
		}
	}

	public void onInputFinish(String password) {
		if (!MiguMoneyInitPwdActivity.isRepeatedDigits(activity, password)) {
			MiguMoneyInitPwdActivity.setFirstPassword(activity, password);
			DialogUtil.showSoftInput(MiguMoneyInitPwdActivity.getConfirmPasswordView(activity));
		}
	}
}
