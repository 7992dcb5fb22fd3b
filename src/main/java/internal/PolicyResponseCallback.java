package internal;

import com.cmcc.migupaysdk.customview.view.CashierPageView;

import org.json.JSONObject;

/** The cashier's pay channels and discounts fill the view; without them the host hears why. */
public class PolicyResponseCallback implements ResponseCallback {
	private final CashierPageView view;

	public PolicyResponseCallback(CashierPageView view) {
		this.view = view;
	}

	public void onSuccess(JSONObject response) {
		view.dealPolicyData(response);
	}

	public void onFailure(String returnCode, String returnMsg) {
		if (view.mInitCashierPageViewListener != null) {
			view.mInitCashierPageViewListener.initCashierPageViewFail(returnCode, returnMsg);
		}
	}
}
