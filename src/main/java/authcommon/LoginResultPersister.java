/*
 * Consumes the authorization result. The result code is always recorded through RequestSender. On
 * 103000 with a non-empty username, the local login records are rewritten; any other code sends
 * message 2 to the worker's handler. The worker's context is reached through the
 * BusinessTokenListener that created this callback.
 */
package authcommon;

import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.migusso.auth.common.LoginInfo;
import com.cmcc.migusso.auth.http.KeyHandlerNative;
import com.cmcc.util.LogUtil;

/**
 * Handles the result of the authorization request: records the result code and, on success,
 * persists the user info; otherwise notifies the worker's handler.
 */
final class LoginResultPersister implements AuthRequest.ResultCallback {
    LoginResultPersister(BusinessTokenListener listener) {
        owner = listener;
    }

    /**
     * @param bundle login result Bundle
     */
    @Override
    public void onResult(Bundle bundle) {
        int resultCode = bundle.getInt("resultCode");
        String authType = bundle.getString("authType");
        String msisdn = bundle.getString("msisdn");
        String email = bundle.getString("email");
        String riskResult = bundle.getString("resultString");
        LogUtil.info("In BusinessThread, accountRisk = " + riskResult);

        // Record the callback result
        RequestSender sender = RequestSender.getInstance(this.owner.owner.context);
        sender.record(String.valueOf(resultCode));

        if (103000 == resultCode) {
            String username = bundle.getString("username");
            if (!TextUtils.isEmpty(username)) {
                String passid = bundle.getString("passid");
                // Advances the sequence number by one; a bundle without sqn reads as 0, so the
                // stored value becomes 1.
                long prevSqn = bundle.getLong("sqn");
                long newSqn = prevSqn + 1;

                LoginInfo.isAutoChannel("mannal");
                // Clears the auto-login record before saving the new user as the login,
                // token-generating and last user with the advanced sequence.
                LoginInfo.cleanAutoLogionUserInfo(this.owner.owner.context);
                LoginInfo.setUserInfo(this.owner.owner.context, username, passid, true);
                LoginInfo.setUserForGenToken(this.owner.owner.context, username);
                LoginInfo.setSqnByUser(this.owner.owner.context, username, newSqn);
                LoginInfo.setLastLoginUser(this.owner.owner.context, username);

                // For this auth type the native stored info and the record for the passid are
                // deleted, and the username's sequence is reset to 0 right after being set.
                if ("ServicePassport".equals(authType)) {
                    KeyHandlerNative.deleteUserInfo(passid);
                    LoginInfo.setSqnByUser(this.owner.owner.context, username, 0L);
                    LoginInfo.delUserInfoByPassid(this.owner.owner.context, passid);
                } else {
                    // The msisdn and the email are each saved as extra entries sharing the passid
                    // and sequence, unless they are empty, the text null in any case, or equal to
                    // the username.
                    if (!TextUtils.isEmpty(msisdn) && !msisdn.equalsIgnoreCase("null") && !msisdn.equals(username)) {
                        LoginInfo.setUserInfo(this.owner.owner.context, msisdn, passid, false);
                        LoginInfo.setUserForGenToken(this.owner.owner.context, msisdn);
                        LoginInfo.setSqnByUser(this.owner.owner.context, msisdn, newSqn);
                    }
                    if (!TextUtils.isEmpty(email) && !email.equalsIgnoreCase("null") && !email.equals(username)) {
                        LoginInfo.setUserInfo(this.owner.owner.context, email, passid, false);
                        LoginInfo.setUserForGenToken(this.owner.owner.context, email);
                        LoginInfo.setSqnByUser(this.owner.owner.context, email, newSqn);
                    }
                }
                // Update last sso time
                LoginInfo.setLastSsoTime(this.owner.owner.context, System.currentTimeMillis());
            }
        } else {
            // With no handler set, a code other than 103000 leaves no trace beyond the recorded
            // result.
            if (this.owner.owner.handler != null) {
                this.owner.owner.handler.sendEmptyMessage(2);
            }
        }
    }

    private BusinessTokenListener owner;
}
