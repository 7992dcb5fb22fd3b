package internal;

import android.text.Editable;

import com.cmcc.migupaysdk.activity.RechargeByCardActivity;

/** The card's face value (yuan) is the recharge; it arrives in full as 110 coins a yuan. */
public class CardValueTextWatcher extends CardFieldsWatcher {
	public CardValueTextWatcher(RechargeByCardActivity activity) {
		super(activity);
	}

	@Override
	public void afterTextChanged(Editable s) {
		int value;
		try {
			value = Integer.parseInt(s.toString().trim());
		} catch (NumberFormatException e) {
			value = 0;
		}
		RechargeByCardActivity.setRechargeValue(activity, value);
		RechargeByCardActivity.setFee(activity, 0);
		RechargeByCardActivity.setActualAmount(activity, value * 110);
		RechargeByCardActivity.getActualAmountView(activity).setText(
				RechargeByCardActivity.getDecimalFormat(activity).format(RechargeByCardActivity.getActualAmount(activity)));
		super.afterTextChanged(s);
	}
}
