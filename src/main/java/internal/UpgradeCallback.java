package internal;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.UpgradeUserActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/** The upgrade's result: 21 on success, else 20 with the code and the screen's own text for it (or the server's). */
public class UpgradeCallback implements TokenListener {
	private final UpgradeUserActivity activity;

	public UpgradeCallback(UpgradeUserActivity activity) {
		this.activity = activity;
	}

	public void onGetTokenComplete(JSONObject result) {
		int code = result == null ? -1 : result.optInt("resultCode", -1);
		if (code == 102000) {
			UpgradeUserActivity.getHandler(activity).sendEmptyMessage(21);
			return;
		}
		String message = UpgradeUserActivity.getErrorMessage(code);
		if (message.isEmpty() && result != null) {
			message = result.optString("resultString");
		}
		Message msg = Message.obtain(UpgradeUserActivity.getHandler(activity), 20, code, 0, message);
		msg.sendToTarget();
	}
}
