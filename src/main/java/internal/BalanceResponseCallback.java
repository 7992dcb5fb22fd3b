package internal;

import com.cmcc.migupaysdk.customview.view.CashierPageView;

import org.json.JSONObject;

/** Shows the coin balance on the coin row, then the cashier; without a balance the cashier shows anyway. */
public class BalanceResponseCallback implements ResponseCallback {
	private final CashierPageView view;

	public BalanceResponseCallback(CashierPageView view) {
		this.view = view;
	}

	public void onSuccess(JSONObject response) {
		view.mMiguBalance = response.optLong("miguBalance", -1);
		view.mTvMiguBalance.setText(String.valueOf(view.mMiguBalance));
		view.updateView();
	}

	public void onFailure(String returnCode, String returnMsg) {
		view.updateView();
	}
}
