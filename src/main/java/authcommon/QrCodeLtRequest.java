/*
 * Sends a "QRC_LT" request to the function-manager path carrying the RSA-encrypted QR session id,
 * and passes the reply to the inherited handleResult. The superclass gets the function-manager
 * path, but the RequestSender notice in prepare names the auth path with the inherited userName.
 * onResponse reports only resultCode and Query-Result. makeKs always returns false, so no key is
 * derived.
 */
package authcommon;

import android.content.Context;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;

import java.util.HashMap;
import java.util.Map;

public final class QrCodeLtRequest extends BaseSso {

    private String sessionId;

    public QrCodeLtRequest(Context context, String appId, String sessionId) {
        super(context, "QRC_LT", HostConfig.getFuncManagerPath(), "funcManager", appId);
        this.sessionId = sessionId;
    }

    @Override
    protected final void prepare() {
        // rcflag is always the fixed value "1".
        params.put("rcflag", "1");
        // The session id is sent only in its public-key-encrypted form.
        params.put("encsessionid",
                RSAUtil.getInstance(context).byPublicKeyEncrypt(sessionId));
        RequestSender.getInstance(context).request(requestType, HostConfig.getAuthPath(), userName, null);
    }

    @Override
    protected final void onResponse(String appId, Map<String, String> params,
                                    Map<String, String> response) {
        try {
            reportData.put("appid", appId);
            // An appId shorter than six characters throws here and is caught below, which leaves
            // only appid in reportData.
            reportData.put("sourceid", appId.substring(0, 6));
            reportData.put("request", params.toString());
            Map<String, String> map = new HashMap<>();
            map.put("resultCode", response.get("resultCode"));
            map.put("Query-Result", response.get("Query-Result"));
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
}
