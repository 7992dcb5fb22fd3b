package internal;

import android.widget.Button;

import com.cmcc.migupaysdk.activity.MiguMoneyInitPwdActivity;
import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;
import com.cmcc.util.ResourceUtil;

/** A full confirmation enables submit; removing a digit disables it again. */
public class ConfirmPasswordChangedListener implements GridPasswordView.OnPasswordChangedListener {
	private final MiguMoneyInitPwdActivity activity;

	public ConfirmPasswordChangedListener(MiguMoneyInitPwdActivity activity) {
		this.activity = activity;
	}

	public void onTextChanged(String password) {
		if (password.length() < 6) {
			MiguMoneyInitPwdActivity.setConfirmPassword(activity, "");
			enable(false);
		}
	}

	public void onInputFinish(String password) {
		MiguMoneyInitPwdActivity.setConfirmPassword(activity, password);
		enable(true);
	}

	private void enable(boolean enabled) {
		Button submit = MiguMoneyInitPwdActivity.getSubmitButton(activity);
		submit.setEnabled(enabled);
		submit.setBackgroundResource(ResourceUtil.getDrawableId(activity,
				enabled ? "union_pay_common_btn_bg" : "union_pay_common_btn_unable_bg"));
		submit.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity,
				enabled ? "union_pay_common_btn_tv_normal" : "union_pay_common_bt_unable_text")));
	}
}
