package o;

import android.view.View;

import com.cmcc.migupaysdk.activity.MiguMoneyForgetPwdActivity;

/** The clear icon shows only while the code input has focus and text. */
public class CodeInputFocusListener implements View.OnFocusChangeListener {
	private final MiguMoneyForgetPwdActivity activity;

	public CodeInputFocusListener(MiguMoneyForgetPwdActivity activity) {
		this.activity = activity;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		boolean hasText = MiguMoneyForgetPwdActivity.getCodeInput(activity).getText().length() > 0;
		activity.clearIcon.setVisibility(hasFocus && hasText ? View.VISIBLE : View.GONE);
	}
}
