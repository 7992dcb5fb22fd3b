/*
 * Queries the nickname for a bound account and returns it decoded from Base64. The constructor
 * stores its inputs and an MD5 of the current time in milliseconds. prepare AES-encrypts the
 * credential with a personal secret looked up by secretKeyAlias, RSA-encrypts the MD5 as
 * enccnonce, Base64-encodes the source token and records the request. On 103000, onSuccess reads
 * nickname from the Query-Result JSON; it maps other codes before passing them to the caller.
 */
package authcommon;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.migusso.auth.http.KeyHandlerNative;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.AESUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class NicknameQueryRequest extends BaseSso {

    private String btid;
    private String accountType;
    private String consumerKey;
    private String plainCredential;
    private String encryptedCredential;
    private String sourceToken;
    private String secretKeyAlias;
    private String timestampHash;

    public NicknameQueryRequest(final Context context, final String btid, final String accountType,
                                final String userName,
                                final String consumerKey, final String sourceToken, String secretKeyAlias,
                                final String credential) {
        super(context, "UM_BD", HostConfig.getUserManagePath(), "UserManage", userName);
        this.btid = btid;
        this.secretKeyAlias = secretKeyAlias;
        this.accountType = accountType;
        this.consumerKey = consumerKey;
        this.sourceToken = sourceToken;
        // Computed once here, so every prepare on this object sends the same value. For a clock
        // reading of 1000 ms, the MD5 input is the text "1000".
        this.timestampHash = EncUtil.toMd5(Long.toString(System.currentTimeMillis()));
        this.plainCredential = credential;

    }

    @Override
    protected final Boolean makeKs(final String cmd, final String appId, final long currentTime,
                                   final String nonce, final long expireTime,
                                   final String userName, final String password) {
        // Ignores every argument and always returns false.
        return false;
    }

    @Override
    protected final void prepare() {
        // If the secret is empty or encryption throws, encryptedCredential keeps its initial null.
        String secKey = KeyHandlerNative.getPersonalSecret(context, secretKeyAlias);
        if (!TextUtils.isEmpty(secKey)) {
            try {
                encryptedCredential = AESUtil.encryptSso(plainCredential, secKey);
            } catch (Exception e) {
                LogUtil.error(e.getLocalizedMessage(), e);
            }
        }

        // consumerkey is optional, while BTID and accountType are always added.
        if (!TextUtils.isEmpty(consumerKey)) {
            params.put("consumerkey", consumerKey);
        }
        params.put("BTID", btid);
        params.put("accountType", accountType);
        params.put("encID", encryptedCredential);
        // getBytes uses the platform default charset, which on Android is UTF-8.
        params.put("validIdentify", Base64Codec.encodeBase64(sourceToken.getBytes()));
        // The nonce hash is RSA-encrypted here at send time, not in the constructor.
        params.put("enccnonce", RSAUtil.getInstance(context).byPublicKeyEncrypt(timestampHash));
        // Recorded under the key alias rather than a number.
        RequestSender.getInstance(context).recordRequest(requestType, HostConfig.getUserManagePath(), secretKeyAlias, null);
    }

    @Override
    protected final void onResponse(final String appId,
            final Map<String, String> request, final Map<String, String> response) {
        try {
            reportData.put("appid", appId);
            // Throws for an appId shorter than six characters. The catch logs it, leaving only the
            // appid entry.
            reportData.put("sourceid", appId.substring(0, 6));
            reportData.put("request", request.toString());

            Map<String, String> result = new HashMap<String, String>();
            result.put("resultCode", response.get("resultCode"));
            result.put("Query-Result", response.get("Query-Result"));
            reportData.put("response", result.toString());
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected final void onSuccess(final Map<String, String> response) {
        if (response != null && response.containsKey("resultCode")) {
            int resultCode = Integer.parseInt(response.get("resultCode"));
            LogUtil.info("resultCode=" + resultCode);

            /* If succeeded, return the nickname */
            /* 成功则返回昵称 */
            if (103000 == resultCode) {
                String queryResult = response.get("Query-Result");
                String nickName = "";
                // Missing or malformed JSON leaves nickName empty. An absent nickname key gives
                // optString's empty string, which is still passed to decodeText.
                if (queryResult != null) {
                    try {
                        JSONObject jobect = new JSONObject(queryResult);
                        nickName = Base64Codec.decodeText(jobect.optString("nickname"));
                    } catch (JSONException e) {
                        LogUtil.error(e.getLocalizedMessage(), e);
                    }
                }
                // With no callback set, a success produces nothing.
                if (null != callback) {
                    Bundle result = new Bundle();
                    result.putInt("resultCode", resultCode);
                    result.putString("nickname", nickName);
                    callback.onResult(result);
                }
            } else {
                final String resultInfo = response.get("WWW-Authenticate");
                /* 103203 转换为 103108 返回 */
                if (103203 == resultCode) {
                    sendResult(103108, resultInfo);
                } else {
                    // Every other error code is passed through with its info text.
                    sendResult(resultCode, resultInfo);
                }

            }
        } else {
            // A null response, or one without resultCode, results in 102222.
            sendResult(102222, null);
        }
    }

}
