package internal;

import android.text.TextUtils;

import com.cmcc.migupaysdk.activity.MiguMoneyOldPwdActivity;
import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;

/** A full password is checked, after a pre-order when there is no transaction code yet. */
public class OldPasswordChangedListener implements GridPasswordView.OnPasswordChangedListener {
	private final MiguMoneyOldPwdActivity activity;

	public OldPasswordChangedListener(MiguMoneyOldPwdActivity activity) {
		this.activity = activity;
	}

	public void onTextChanged(String password) {
	}

	public void onInputFinish(String password) {
		MiguMoneyOldPwdActivity.setNewPassword(activity, password);
		if (TextUtils.isEmpty(MiguMoneyOldPwdActivity.getTransactionCode(activity))) {
			MiguMoneyOldPwdActivity.requestPreOrder(activity);
		} else {
			MiguMoneyOldPwdActivity.verifyPassword(activity, password);
		}
	}
}
