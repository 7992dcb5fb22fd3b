/*
 * Runs "QRC" authentication for a QR session and derives a key from the reply. The constructor
 * makes a random client nonce once. prepare sends that nonce and the session id RSA-encrypted with
 * the public key, and notifies RequestSender under the inherited userName. onResponse records the
 * result code, WWW-Authenticate and mac, plus the authtype and implicit values parsed from that
 * header. onSuccess passes the reply to the inherited handleKsResponse. makeKs feeds the same
 * plain cnonce and the server's values to KeyHandlerNative.getKeyByQRC.
 */
package authcommon;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.migusso.auth.http.KeyHandlerNative;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class QrCodeAuthRequest extends BaseSso {
    private String sessionId;
    private String sipApp;
    /**
     * The cnonce sent encrypted in prepare and the one passed to getKeyByQRC must be the same
     * value, so it is set once, in the constructor.
     */
    private String cnonce;

    public QrCodeAuthRequest(Context context, String sipApp, String appId, String sessionId) {
        super(context, "QRC", appId);
        // The nonce is the MD5 of the decimal text of a SecureRandom long.
        this.cnonce = EncUtil.toMd5(Long.toString(new SecureRandom().nextLong()));
        this.sessionId = sessionId;
        this.sipApp = sipApp;
    }

    @Override
    protected final void prepare() {
        params.put("isSipApp", sipApp);
        params.put("rcflag", "1");
        params.put("enccnonce",
                RSAUtil.getInstance(context).byPublicKeyEncrypt(cnonce));
        params.put("encsessionid",
                RSAUtil.getInstance(context).byPublicKeyEncrypt(sessionId));
        RequestSender.getInstance(context).request(requestType, HostConfig.getAuthPath(), userName, null);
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
            String authenticate = response.get("WWW-Authenticate");
            // parseParams splits the header into a key-value map; authtype is reported as ksType
            // and implicit as isDefaultRegister.
            if (!EncUtil.isEmpty(authenticate)) {
                Map<String, String> authMap = parseParams(authenticate);
                String ksType = authMap.get("authtype");
                String isDefaultRegister = authMap.get("implicit");
                reportData.put("ksType", ksType);
                reportData.put("isDefaultRegister", isDefaultRegister);
            }
            // The header is copied even when empty, so the reported response always has this key.
            map.put("WWW-Authenticate", response.get("WWW-Authenticate"));
            map.put("mac", response.get("mac"));
            reportData.put("response", map.toString());
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected final void onSuccess(Map<String, String> resultMap) {
        handleKsResponse(resultMap);
    }

    @Override
    protected final Boolean makeKs(String appId, String nonce, long kslifetime, String btid, long ksid, String rand, String mac) {
        Boolean makeKs;
        // An empty or null nonce returns false without calling the native key function.
        if (TextUtils.isEmpty(nonce)) {
            LogUtil.info("nonce is null");
            makeKs = false;
        } else {
            LogUtil.info("result : nonce=" + nonce + ",btid=" + btid
                    + ",mac=" + mac + ",kslifetime=" + kslifetime);
            // The true or false result of the native call is returned as is.
            makeKs = KeyHandlerNative.getKeyByQRC(appId, nonce, cnonce, kslifetime, btid, ksid, rand, mac);
        }
        return makeKs;
    }
}
