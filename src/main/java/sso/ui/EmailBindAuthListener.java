/*
 * Forwards the token response for a bind request to EmailBindPhoneActivty.handleBindResult,
 * together with the activity it was built with, so the activity decides what the JSON means.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.EmailBindPhoneActivty;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class EmailBindAuthListener implements TokenListener {

	private EmailBindPhoneActivty activity;

	public EmailBindAuthListener(EmailBindPhoneActivty activity) {
		this.activity = activity;
	}

	@Override
	public final void onGetTokenComplete(JSONObject object) {
		EmailBindPhoneActivty.handleBindResult(activity, object);
	}
}
