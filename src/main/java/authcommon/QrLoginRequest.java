/*
 * Sends a "LOGIN" request for a QR session, carrying the session id and token to a URL the caller
 * supplies under the "qrAuthType" header. It overrides doHandShake: it signs methodValue with
 * signQr and sends the method value and the signature as a GET request through HttpUtil2. It then
 * records the reply and always sends reportData to RequestSender. The reply is handed to
 * handleResult, and makeKs always returns false.
 */
package authcommon;

import android.content.Context;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;

import java.util.HashMap;
import java.util.Map;

public final class QrLoginRequest extends BaseSso {

    private String accountId;
    private String sessionId;
    private String token;

    public QrLoginRequest(Context context, String msisdn, String sessionId,
                          String token, String appId, String url) {
        super(context, "LOGIN", url, "qrAuthType", appId);
        // The msisdn is kept as accountId and is used only as the account argument of the
        // RequestSender notice.
        this.accountId = msisdn;
        this.sessionId = sessionId;
        this.token = token;
    }

    @Override
    protected final void prepare() {
        params.put("sessionid", sessionId);
        params.put("token", token);
        RequestSender.getInstance(context).request(requestType, HostConfig.getUserManagePath(), accountId, null);
    }

    @Override
    protected final void onResponse(String appId, Map<String, String> params,
                                    Map<String, String> response) {
        try {
            reportData.put("appid", appId);
            reportData.put("sourceid", appId.substring(0, 6));
            reportData.put("request", params.toString());
            Map<String, String> map = new HashMap<>();
            map.put("resultCode", response.get("resultCode"));
            reportData.put("response", map.toString());
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected final void onSuccess(Map<String, String> resultMap) {
        handleResult(resultMap);
    }

    @Override
    protected final Boolean makeKs(String appId, String nonce, long kslifetime, String btid, long ksid, String rand, String mac) {
        return false;
    }

    @Override
    public final Map<String, String> doHandShake() {
        Map<String, String> requestMap = new HashMap<>();
        // The signature covers the bytes of methodValue in the platform default charset.
        String signature = RSAUtil.getInstance(context).signQr(
                methodValue.getBytes());
        requestMap.put(authHeader, methodValue);
        requestMap.put("signature", signature);
        LogUtil.info("mUrl : " + authUrl);
        LogUtil.info(authHeader + " : " + methodValue);
        LogUtil.info("signature : " + signature);
        Map<String, String> respMap;
        // For a "WP" request whose URL contains the marker text, authUrl is overwritten with the
        // online auth path; the change stays in the field for later calls. Both branches send the
        // same GET.
        if (requestType != null && requestType.equals("WP") && authUrl.contains("auth.example")) {
            authUrl = HostConfig.getOnlineAuthPath();
            LogUtil.info("wap auth mUrl : " + authUrl);
            respMap = HttpUtil2.httpGet(authUrl, requestMap);
        } else {
            respMap = HttpUtil2.httpGet(authUrl, requestMap);
        }
        // onResponse runs only when there is a reply; the report below is still sent, carrying
        // whatever reportData already holds.
        if (respMap != null) {
            onResponse(appId, requestMap, respMap);
        }
        RequestSender.getInstance(context).report(reportData.toString());
        // The result can be null when HttpUtil2 returns no reply.
        return respMap;
    }

}
