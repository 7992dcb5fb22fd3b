/*
 * Handles the yes or no answer from the SMS reminder dialog.
 */
package sso.ui;

import com.cmcc.migusso.sdk.common.BoolCallBack;

import org.json.JSONObject;

final class DialogConfirmCallback implements BoolCallBack
{
    private ShowDialogRunnable owner;

    DialogConfirmCallback(ShowDialogRunnable runnable)
    {
        owner = runnable;
    }

    @Override
    public void callback(boolean confirmed) {
        if(confirmed) {
            // On confirm, requests a token with the configured client id and secret and the
            // "datasms" type. The outcome arrives later through the client's tokenListener, not
            // here.
            owner.owner.getAccessToken(SsoConfig.getInstance().clientId,
                SsoConfig.getInstance().clientSecret, null,
                "datasms", owner.owner.tokenListener);
        }
        else {
            // Declining delivers code 102208, the same result a dialog cancel gives.
            JSONObject result = LoginResultBuilder.resultJson(102208,
                null);
            owner.owner.deliverResult(result);
        }
    }
}
