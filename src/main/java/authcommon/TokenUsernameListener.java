package authcommon;

import com.cmcc.util.LogUtil;
import com.cmic.sso.sdk.auth.TokenListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the username to the token result, sends it to the worker's handler and reports it.
 */
final class TokenUsernameListener implements TokenListener {
    TokenUsernameListener(SsoWorkerThread worker, String username, long startTime) {
        owner = worker;
        this.username = username;
        this.startTime = startTime;
    }

    /**
     * @param resp token result
     */
    @Override
    public void onGetTokenComplete(JSONObject resp) {
        // Nothing is sent or reported when the handler is gone or the result is null.
        if (this.owner.handler == null) {
            return;
        } else if (resp == null) {
            return;
        }

        try {
            resp.put("username", this.username);
        } catch (JSONException e) {
            LogUtil.error("procSso parse error");
        }
        // Sent as message 0 even if adding the username failed.
        this.owner.handler.obtainMessage(0, resp).sendToTarget();

        // The report runs after the handler message, using the appid of the current request.
        RequestSender.report(this.owner.context, this.startTime, resp, this.owner.requestBundle.getString("appid"));
    }

    private SsoWorkerThread owner;
    /**
     * Username of the current request.
     */
    private String username;
    private long startTime;
}
