/*
 * Reacts to a token result. When its code is 103000, it reads the appid and username from the
 * worker's request bundle, looks up the stored btid for that username and the app info for that
 * appid, then sends an authorization request whose result LoginResultPersister handles. A null
 * result, or any other code, does nothing.
 */
package authcommon;

import android.text.TextUtils;

import com.cmcc.migusso.auth.common.LoginInfo;
import com.cmcc.util.LogUtil;
import com.cmic.sso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * On a successful token result, looks up the app info and sends an authorization request
 * whose result is handled by {@link LoginResultPersister}.
 */
final class BusinessTokenListener implements TokenListener {
    final SsoWorkerThread owner;

    /**
     * @param worker enclosing worker
     */
    BusinessTokenListener(SsoWorkerThread worker) {
        this.owner = worker;
    }

    /**
     * @param resultMsg token result
     */
    @Override
    public void onGetTokenComplete(JSONObject resultMsg) {
        if (resultMsg != null) {
            int resultCode = resultMsg.optInt("resultCode");
            String btid = null;
            if (103000 == resultCode) {
                String appid = this.owner.requestBundle.getString("appid");
                String username = this.owner.requestBundle.getString("username");
                if (!TextUtils.isEmpty(username)) {
                    btid = LoginInfo.getBtidByUserName(this.owner.context, username);
                }
                String tokenStr = resultMsg.optString("token");
                // A null lookup means nothing is stored for this appid; the worker is then
                // notified with 102299 and no request is sent.
                String[] appInfoStr = SsoUtils.getAppInfo(this.owner.context, appid);
                if (appInfoStr == null) {
                    LogUtil.info("appinfo is null.");
                    owner.notifyCallback(102299, null);
                } else {
                    // Second comma-separated field of the stored app info record.
                    String tid = appInfoStr[1];
                    LoginResultPersister cb = new LoginResultPersister(this);
                    SsoAuthorizationRequest req = new SsoAuthorizationRequest(this.owner.context, tokenStr, tid, this.owner.requestBundle.getString("appid"), "1", btid, "0");
                    req.doRequest(cb);
                }
            }
        }
    }
}
