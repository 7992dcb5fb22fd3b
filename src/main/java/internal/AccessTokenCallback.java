package internal;

import com.cmcc.migusso.sdk.activity.UpgradeUserActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/** The login after the upgrade: its token goes to the screen. */
public class AccessTokenCallback implements TokenListener {
	private final UpgradeUserActivity activity;

	public AccessTokenCallback(UpgradeUserActivity activity) {
		this.activity = activity;
	}

	public void onGetTokenComplete(JSONObject result) {
		UpgradeUserActivity.handleUpgradeResult(activity, result);
	}
}
