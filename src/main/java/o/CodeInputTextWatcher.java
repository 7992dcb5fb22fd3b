package o;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.cmcc.migupaysdk.activity.MiguMoneyForgetPwdActivity;
import com.cmcc.util.ResourceUtil;

/** A typed SMS code shows the clear icon; six digits enable submit. */
public class CodeInputTextWatcher implements TextWatcher {
	private final MiguMoneyForgetPwdActivity activity;

	public CodeInputTextWatcher(MiguMoneyForgetPwdActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		activity.clearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		boolean ready = s.toString().trim().length() == 6;
		Button submit = MiguMoneyForgetPwdActivity.getSubmitButton(activity);
		submit.setEnabled(ready);
		submit.setBackgroundResource(ResourceUtil.getDrawableId(activity,
				ready ? "union_pay_common_btn_bg" : "union_pay_common_btn_unable_bg"));
		submit.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity,
				ready ? "union_pay_common_btn_tv_normal" : "union_pay_common_bt_unable_text")));
	}
}
