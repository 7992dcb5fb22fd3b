package internal;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migupaysdk.activity.RechargeByCardActivity;

/** Base of the card inputs' watchers: submit is enabled while value, number and password are all typed. */
abstract class CardFieldsWatcher implements TextWatcher {
	final RechargeByCardActivity activity;

	CardFieldsWatcher(RechargeByCardActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		RechargeByCardActivity.getSubmitButton(activity).setEnabled(RechargeByCardActivity.getRechargeValue(activity) > 0
				&& !TextUtils.isEmpty(text("union_pay_et_recharge_card_number"))
				&& !TextUtils.isEmpty(text("union_pay_et_recharge_card_psw")));
	}

	private String text(String idName) {
		android.widget.TextView view = (android.widget.TextView) activity.findViewById(
				com.cmcc.util.ResourceUtil.getId(activity, idName));
		return view.getText().toString().trim();
	}
}
