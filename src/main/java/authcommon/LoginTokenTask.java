/*
 * Requests a key for a user who is already logged in, identified by passId. prepare reads the btid
 * and sqn stored for that passId, sets rcflag to 1 and registers the request with RequestSender.
 * The response only adds resultCode to the report, and the whole map goes unchanged to
 * BaseSso.handleResult.
 */
package authcommon;

import android.content.Context;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.migusso.auth.common.LoginInfo;
import com.cmcc.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 认证获取秘钥
 */
public final class LoginTokenTask extends BaseSso {
    private String passId = null;

    public LoginTokenTask(Context context, String passId, String appId) {
        super(context, "LT", HostConfig.getKsQueryPath(), "query", appId);
        this.passId = passId;
    }

    @Override
    protected Boolean makeKs(String keyId, String nonce, long lifeTime,
            String btid, long sqn, String opt, String mac) {
        // No key is derived on the client for this request; the result is always false.
        return false;
    }

    @Override
    protected void prepare() {
        params.put("btid", LoginInfo.readBtidByPassid(context, passId));
        // btid and sqn come from what LoginInfo stored for this passId, so they reflect the last
        // successful login for that account.
        params.put("sqn", LoginInfo.getSqnByPassid(context, passId));
        params.put("rcflag", "1");
        // The request is registered under the same query path the constructor passed to BaseSso,
        // with passId as its identifier.
        RequestSender.getInstance(context).addRequest(requestType, HostConfig.getKsQueryPath(),
                passId, null);
    }

    @Override
    protected void onResponse(String appId,
            Map<String, String> firstRequestContet, Map<String, String> retMap) {
        try {
            reportData.put("appid", appId);
            // If appId is shorter than six characters, substring throws and the catch below logs
            // it.
            reportData.put("sourceid", appId.substring(0, 6));
            reportData.put("request", firstRequestContet.toString());
            Map<String, String> response = new HashMap<String, String>();
            response.put("resultCode", retMap.get("resultCode"));
            reportData.put("response", response.toString());
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected void onSuccess(Map<String, String> ksQueryResponse) {
        handleResult(ksQueryResponse);
    }
}
