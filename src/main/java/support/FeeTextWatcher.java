package support;

import android.text.Editable;
import android.text.TextWatcher;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;

/** A typed amount (whole yuan, 1 to 5000) becomes the recharge; 110 coins a yuan. */
public class FeeTextWatcher implements TextWatcher {
	private final ChooseRechargeNumActivity activity;

	public FeeTextWatcher(ChooseRechargeNumActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		if (!ChooseRechargeNumActivity.getFeeRow(activity).isSelected()) {
			return;
		}
		int fee;
		try {
			fee = Integer.parseInt(s.toString().trim());
		} catch (NumberFormatException e) {
			fee = 0;
		}
		boolean valid = fee >= 1 && fee <= 5000;
		ChooseRechargeNumActivity.setFeeValid(activity, valid);
		ChooseRechargeNumActivity.setRechargeFee(activity, valid ? fee : 0);
		ChooseRechargeNumActivity.setDisplayNum(activity, valid ? fee * 110 : 0);
		ChooseRechargeNumActivity.refreshRechargeNum(activity);
	}
}
