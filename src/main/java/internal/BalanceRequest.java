package internal;

import android.content.Context;

import org.json.JSONObject;

/** The wallet balance query (20007): its parameters and the listener that hands the answer to callback. */
public class BalanceRequest {
	public String idValue;
	public String showExpire = "1";
	public String needCurrentMonth = "1";
	public ResponseCallback callback;
	public ResponseCallback listener = new ResponseCallback() {
		public void onSuccess(JSONObject response) {
			if (callback != null) {
				callback.onSuccess(response);
			}
		}

		public void onFailure(String returnCode, String returnMsg) {
			if (callback != null) {
				callback.onFailure(returnCode, returnMsg);
			}
		}
	};

	public BalanceRequest(Context context, String idValue) {
		this.idValue = idValue;
	}
}
