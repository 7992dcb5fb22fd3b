package internal;

import com.cmcc.migupaysdk.activity.RechargeByCardActivity;

/** Re-checks whether the card can be submitted. */
public class CardPasswordTextWatcher extends CardFieldsWatcher {
	public CardPasswordTextWatcher(RechargeByCardActivity activity) {
		super(activity);
	}
}
