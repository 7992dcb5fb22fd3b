/*
 * Sends one RSA-signed authentication POST and reports the outcome through a ResultCallback. A
 * subclass fills bodyFields and postParams in buildParams. upload adds the common body fields,
 * joins them into one string and signs it. It then posts over https or http, has logTransaction
 * record the exchange and saves jsonLog as a report. Finally it passes the response to
 * handleResponse or sends an error code. A 20-second Timer, cancelled once the post returns,
 * reports a timeout and then detaches the listener.
 */
package authcommon;

import android.content.Context;
import android.os.Bundle;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;

import org.json.JSONObject;

public abstract class AuthRequest {
    protected String url;
    protected Context context;
    protected Map<String, String> bodyFields = new HashMap<String, String>();
    protected Map<String, String> postParams = new HashMap<String, String>();
    /**
     * Replaced by the constructor's authPath, so this HostConfig default only stands until
     * construction ends.
     */
    private String authUrl = HostConfig.getAuthPath();
    private String authHeaderName = "Authorization";
    private String signedBody;
    private String appId;
    protected JSONObject jsonLog = new JSONObject();
    /**
     * Each instance owns one Timer, and upload cancels it after the post. A java.util.Timer cannot
     * schedule again once cancelled, so an instance supports only one upload that reaches the
     * scheduling step.
     */
    private Timer timer = new Timer();
    /**
     * Set by upload and cleared by TimeoutTask, after which notifyResultCode and sendResult
     * deliver nothing.
     */
    protected ResultCallback listener;

    public interface ResultCallback {
        void onResult(Bundle data);
    }

    public AuthRequest(Context context, String url, String authPath, String authName,
            String appId) {
        this.context = context;
        this.url = url;
        this.authUrl = authPath;
        this.authHeaderName = authName;
        this.appId = appId;
    }

    protected abstract void buildParams();

    /**
     * Wraps just the code under the key "resultCode" and does nothing when no listener is
     * attached.
     */
    protected final void notifyResultCode(int resultCode) {
        if (this.listener != null) {
            Bundle data = new Bundle();
            data.putInt("resultCode", resultCode);
            this.listener.onResult(data);
        }
    }

    protected final void sendResult(Bundle pBundle) {
        if (this.listener != null) {
            this.listener.onResult(pBundle);
        }
    }

    /**
     * Runs the whole request on the calling thread. Only the timeout callback runs on the Timer's
     * own thread, so it can fire while the post is still blocking here.
     */
    public final void upload(ResultCallback listener) {
        this.listener = listener;
        LogUtil.error("home  doRequest");
        if (!CommonUtils.hasNetwork(this.context)) {
            // With no network the request is never built or sent, and 102101 is reported at once.
            this.notifyResultCode(102101);
        } else {
            this.buildParams();
            // Ends in a RuntimeException unless buildParams left a url and at least one postParams
            // entry.
            if (this.url != null && this.bodyFields != null && !this.postParams.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                builder.append("").append(this.url).append(" ");

                // A subclass may set its own appid; the constructor's appId is only a fallback.
                // The four fields that follow are always overwritten.
                if (!bodyFields.containsKey("appid")) {
                    this.bodyFields.put("appid", this.appId);
                }

                this.bodyFields.put("apptype", "3");
                this.bodyFields.put("Phone_ID", SsoUtils.getAndroidId(this.context));
                this.bodyFields.put("clientversion", "1.0");
                this.bodyFields.put("msgid", RequestSender.getInstance(this.context).newMsgId());
                Iterator<Entry<String, String>> iter = this.bodyFields.entrySet().iterator();
                while (iter.hasNext()) {
                    Entry<String, String> entry = iter.next();
                    String key = entry.getKey();
                    String val = entry.getValue();
                    builder.append(key).append("=\"").append(val).append("\",");
                }
                // Removes the trailing comma. For url "UG_CV" and fields a=1, b=2 this gives UG_CV
                // a="1",b="2", with fields in HashMap iteration order.
                this.signedBody = new String(builder).substring(0, builder.length() - 1);
                // Reports a timeout if no response has arrived after 20 seconds
                this.timer.schedule(new TimeoutTask(this), 20000L);
                LogUtil.error("home before doRequest");

                LogUtil.error("home doHttpPost");
                Map<String, String> headerFields = new HashMap<String, String>();
                // The signature covers exactly the bytes of signedBody. The same string is then
                // sent as the header value, so the two must not diverge.
                String sign = RSAUtil.getInstance(this.context).sign(signedBody.getBytes());
                headerFields.put(this.authHeaderName, this.signedBody);
                headerFields.put("signature", sign);
                LogUtil.error("mUrl : " + this.authUrl);
                LogUtil.info(this.authHeaderName + " : " + this.signedBody);
                LogUtil.info("signature : " + sign);
                Map<String, String> lastResponse;
                // The scheme is picked by prefix: any authUrl starting with "https" goes through
                // httpsPost, and everything else through plain httpPost.
                if (this.authUrl.startsWith("https")) {
                    lastResponse = HttpUtil2.httpsPost(this.context, this.authUrl, headerFields, this.postParams);
                } else {
                    lastResponse = HttpUtil2.httpPost(this.authUrl, headerFields, this.postParams);
                }

                // Runs before the report is saved, so whatever logTransaction writes into jsonLog
                // ends up in the saved report.
                this.logTransaction(this.appId, headerFields, lastResponse);
                RequestSender.getInstance(this.context).saveReport(this.jsonLog.toString());
                LogUtil.error("home after doRequest");
                try {
                    this.timer.cancel();
                } catch (Exception e) {
                    LogUtil.error(e.getLocalizedMessage(), e);
                }

                // A null response is reported as 102220; only a non-null map reaches the subclass.
                if (lastResponse != null) {
                    this.handleResponse(lastResponse);
                } else {
                    LogUtil.error("home doresponse is null");
                    this.notifyResultCode(102220);
                }
            } else {
                throw new RuntimeException(
                        "mUrl or mParams must not be null or empty");
            }
        }
    }


    protected abstract void logTransaction(String appId, Map<String, String> headers,
            Map<String, String> response);

    protected abstract void handleResponse(Map<String, String> respdata);

}
