/*
 * Builds the "SSO" authorization request and, depending on operateType, either hands the reply
 * straight back or derives a key from it. The constructor makes a random cnonce. prepare sends it
 * RSA-encrypted together with the optional token and BTID, and picks the RequestSender type from
 * the token and rcFlag. onResponse records the result code, WWW-Authenticate and mac, plus
 * authtype and implicit from that header. makeKs passes the same plain cnonce and the server's
 * values to KeyHandlerNative.getKeyBySso.
 */
package authcommon;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.migusso.auth.http.KeyHandlerNative;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * 鉴权请求
 *
 */

public final class SsoAuthorizationRequest extends BaseSso {

    private String token;
    private String cnonce;
    private String sipApp;
    private String operateType;
    private String btid;
    private String rcFlag;

    public SsoAuthorizationRequest(Context context, String token,
                                   String sipApp, String appId, String operateType, String btid, String rcFlag) {
        super(context, "SSO", HostConfig.getSsoAuthPath(), "Authorization",
                appId);
        this.token = token;
        // 128 random bits are written as hex and then MD5-hashed, giving the cnonce that makeKs
        // reuses.
        this.cnonce = EncUtil.toMd5(new BigInteger(128, new SecureRandom()).toString(16));
        this.sipApp = sipApp;
        this.operateType = operateType;
        this.btid = btid;
        this.rcFlag = rcFlag;
    }

    @Override
    protected final void prepare() {
        params.put("enccnonce", RSAUtil.getInstance(context).byPublicKeyEncrypt(cnonce));

        // Empty or null token and BTID are left out of params, while isSipApp, operatetype and
        // rcflag are always put, even when null.
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }

        params.put("isSipApp", sipApp);
        params.put("operatetype", operateType);
        if (!TextUtils.isEmpty(btid)) {
            params.put("BTID", btid);
        }
        params.put("rcflag", rcFlag);
        // The notice type depends on token and rcFlag: no token gives "RISKY", a token with rcFlag
        // "0" gives "UPDATE_KS", and otherwise requestType ("SSO") is used. For example, token
        // "abc" with rcFlag "1" gives "SSO".
        if (TextUtils.isEmpty(token)) {
            RequestSender.getInstance(context).request("RISKY", HostConfig.getAuthPath(), userName, null);
        } else if ("0".equals(rcFlag)) {
            RequestSender.getInstance(context).request("UPDATE_KS", HostConfig.getAuthPath(), userName, null);
        } else {
            RequestSender.getInstance(context).request(requestType, HostConfig.getAuthPath(), userName, null);
        }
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
            // The ksType and isDefaultRegister report entries are added only when a
            // WWW-Authenticate header is present.
            if (!EncUtil.isEmpty(authenticate)) {
                Map<String, String> authMap = parseParams(authenticate);
                String ksType = authMap.get("authtype");
                String isDefaultRegister = authMap.get("implicit");
                reportData.put("ksType", ksType);
                reportData.put("isDefaultRegister", isDefaultRegister);
            }
            map.put("WWW-Authenticate", response.get("WWW-Authenticate"));
            map.put("mac", response.get("mac"));
            reportData.put("response", map.toString());
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected final void onSuccess(Map<String, String> resultMap) {
        // For operateType "2", the code and header go straight to sendResult without key handling;
        // resultMap must hold a numeric resultCode here, because it is parsed without a check.
        if ("2".equals(operateType)) {
            sendResult(Integer.parseInt(resultMap.get("resultCode")), resultMap.get("WWW-Authenticate"));
        } else {
            handleKsResponse(resultMap);
        }
    }

    @Override
    protected final Boolean makeKs(String appId, String nonce, long kslifetime, String btid, long ksid, String rand, String mac) {
        Boolean makeKs;
        // An empty nonce returns false and skips the native call.
        if (TextUtils.isEmpty(nonce)) {
            LogUtil.info("nonce is null");
            makeKs = false;
        } else {
            LogUtil.info("result : nonce=" + nonce + ",btid=" + btid
                    + ",mac=" + mac + ",kslifetime=" + kslifetime);
            makeKs = KeyHandlerNative.getKeyBySso(appId, nonce, cnonce, kslifetime, btid, ksid, rand, mac);
        }
        return makeKs;

    }

}
