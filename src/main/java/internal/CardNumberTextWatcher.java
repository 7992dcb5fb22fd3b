package internal;

import com.cmcc.migupaysdk.activity.RechargeByCardActivity;

/** Re-checks whether the card can be submitted. */
public class CardNumberTextWatcher extends CardFieldsWatcher {
	public CardNumberTextWatcher(RechargeByCardActivity activity) {
		super(activity);
	}
}
