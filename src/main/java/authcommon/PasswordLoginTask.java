/*
 * Logs in with a username and password and derives a session key from the server's challenge. The
 * constructor Base64-encodes a username containing Chinese characters and RSA-encrypts the
 * password for transport. It keeps the plaintext password and a random cnonce for later key
 * derivation. prepare sends the credentials and flags, and onResponse records authtype and
 * implicit from the WWW-Authenticate header. onSuccess passes the response to handleKsResponse,
 * which calls makeKs; makeKs builds HA1 from the username, realm and password and hands it to
 * KeyHandlerNative.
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

/**
 * 帐号密码登录
 */
public final class PasswordLoginTask extends BaseSso {
    private String encUsername = null;// 用户名-编码后
    /**
     * The plaintext is kept because makeKs needs it to compute HA1; only encPassword is ever put
     * in params.
     */
    private String password = null;// 密码-明文
    private String encPassword = null; // 密码-加密密文
    private String cnonce = null; // 随机数的md5，用于生成ks
    private boolean usernameIsCn = false; // 用户名是否含中文
    private String isSipApp = null;// 是否是sip应用
    private boolean tvFlag = false;// 是否是tv应用
    private String sessionId = null;// sessionId
    private String validCode = null;// validCode
    private String rcFlag = null;// rcFlag

    public PasswordLoginTask(Context context, String username, String password,
            String isSipApp, String appId, boolean tvFlag, String sessionId,
            String validCode, String rcFlag) {

        // This constructor takes no path; the auth path is given to RequestSender in prepare
        // instead.
        super(context, "UP", appId);

        this.userName = username;

        // encUsername stays null for non-Chinese names, and prepare then sends userName as is;
        // isusernamecn tells the server which form it got.
        if (EncUtil.isCN(username)) {
            this.encUsername = Base64Codec.encodeText(username);
            usernameIsCn = true;
        }
        this.password = password;
        this.encPassword = RSAUtil.getInstance(this.context).byPublicKeyEncrypt(
                password);
        // The same random cnonce is sent encrypted in prepare and reused in makeKs, so the key
        // derivation uses the value the server received.
        this.cnonce = EncUtil.toMd5(Long.toString(new SecureRandom().nextLong()));
        this.isSipApp = isSipApp;
        this.tvFlag = tvFlag;
        this.sessionId = sessionId;
        this.validCode = validCode;
        this.rcFlag = rcFlag;
    }

    @Override
    protected Boolean makeKs(String keyId, String nonce, long lifeTime,
            String btid, long sqn, String opt, String mac) {
        if (TextUtils.isEmpty(nonce)) {
            LogUtil.info("nonce is null");
            // Without a server nonce no key can be derived, so the result is false.
            return false;
        } else {
            // HA1是用户名、realm与密码拼接后的md5
            String ha1 = EncUtil.toMd5(userName
                    + ":sso.example:"
                    + this.password);
            LogUtil.info("result : nonce=" + nonce
                    + ",cnonce=" + cnonce + ",btid=" + btid + ",mac=" + mac
                    + ",kslifetime=" + lifeTime + ",sqn=" + sqn);
            // The native call derives and stores the key for keyId; its boolean is returned
            // unchanged.
            boolean result = KeyHandlerNative.getKeyByUPwd(keyId, ha1, nonce, cnonce,
                    lifeTime, btid, sqn, opt, mac);

            return result;
        }
    }

    @Override
    protected void prepare() {
        if (usernameIsCn) {
            params.put("username", encUsername);
        } else {
            params.put("username", userName);
        }
        params.put("enccnonce",
                RSAUtil.getInstance(context).byPublicKeyEncrypt(cnonce));
        params.put("encpasswd", encPassword);
        // true is sent as "1" and false as "0", whereas tvflag below is sent as "true" or "false".
        params.put("isusernamecn", (usernameIsCn?"1":"0")); 
        params.put("isSipApp", isSipApp);       
        
        params.put("tvflag", String.valueOf(tvFlag));
        params.put("sessionid", sessionId);
        params.put("validcode", validCode);
        // rcflag is sent only when the caller supplied a non-empty value.
        if(!TextUtils.isEmpty(rcFlag)){
            params.put("rcflag", rcFlag);
        }

        RequestSender.getInstance(context).addRequest(requestType, HostConfig.getAuthPath(),
                userName, null);
    }

    @Override
    protected void onResponse(String appId,
            Map<String, String> firstRequestContet, Map<String, String> retMap) {
        try {
            reportData.put("appid", appId);
            reportData.put("sourceid", appId.substring(0, 6));
            reportData.put("request", firstRequestContet.toString());
            Map<String, String> response = new HashMap<String, String>();
            response.put("resultCode", retMap.get("resultCode"));
            String wwwAuthenticateString = retMap.get("WWW-Authenticate");
            if (!EncUtil.isEmpty(wwwAuthenticateString)) {
                // authtype and implicit are reported only when the header is non-empty; otherwise
                // those report keys are absent.
                Map<String, String> kimSsoParam = parseParams(wwwAuthenticateString);
                // 获取ks类型
                String ksType = kimSsoParam.get("authtype");
                // 是否默认注册
                String isDefaultRegister = kimSsoParam.get("implicit");
                reportData.put("ksType", ksType);
                reportData.put("isDefaultRegister", isDefaultRegister);
            }
            response.put("WWW-Authenticate", retMap.get("WWW-Authenticate"));
            response.put("mac", retMap.get("mac"));
            reportData.put("response", response.toString());
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected void onSuccess(Map<String, String> retMap) {
        handleKsResponse(retMap);
    }
}
