/*
 * Sends a request that binds a second number or account to a main number, with both identifiers
 * encrypted. Each constructor RSA-encrypts both numbers with the public key straight away. When a
 * BTID is given and a personal secret is found, prepare replaces those two ciphertexts with AES
 * ones, then builds the params from the fields. onResponse fills reportData with the request and
 * the result code, and onSuccess maps the server code to what the caller receives.
 */
package authcommon;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.migusso.auth.http.KeyHandlerNative;
import com.cmcc.util.AESUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;

import java.util.HashMap;
import java.util.Map;

public final class BindAccountRequest extends BaseSso {

    /**
     * The plain numbers are kept beside the ciphertexts because prepare needs them to re-encrypt
     * with AES and to record the request.
     */
    private String plainMsisdn;
    private String encryptedLoginId;
    private String plainNewMsisdn;
    private String encryptedNewMsisdn;

    private String validCode;

    private String accountType;
    private String bindType;
    private String consumerKey;
    private String btid;
    private String accessToken;

    /**
     * Short form. Account type, bind type, consumer key, access token and BTID become empty
     * strings, so prepare skips the AES branch and the bindType and consumerkey params, but still
     * sends accountType and accesstoken as empty values.
     */
    public BindAccountRequest(final Context context, final String msisdn,
                              final String newMsisdn, final String validCode, final String userName) {
        super(context, "BD", HostConfig.getUserManagePath(), "UserManage", userName);
        /* 需要用自己的公钥加密的内容. RSA加密 */
        plainMsisdn = msisdn;
        encryptedLoginId = RSAUtil.getInstance(this.context).byPublicKeyEncrypt(plainMsisdn);
        plainNewMsisdn = newMsisdn;
        encryptedNewMsisdn = RSAUtil.getInstance(this.context).byPublicKeyEncrypt(plainNewMsisdn);
        this.validCode = validCode;
        accountType = "";
        bindType = "";
        consumerKey = "";
        accessToken = "";

        btid = "";

    }

    /**
     * Full form. Every optional value is taken as given, and a non-empty btid turns on the AES
     * path in prepare.
     */
    public BindAccountRequest(final Context context, final String mainMsisdn,
    		final String bindingAccountType, final String bindingMsisdn,
            final String validCode, final String bindType,
            final String consumerKey, final String accessToken,
            final String btid, final String userName) {
        super(context, "BD", HostConfig.getUserManagePath(), "UserManage", userName);
        /* 需要用自己的公钥加密的内容. RSA加密 */
        plainMsisdn = mainMsisdn;
        encryptedLoginId = RSAUtil.getInstance(this.context).byPublicKeyEncrypt(plainMsisdn);
        plainNewMsisdn = bindingMsisdn;
        encryptedNewMsisdn = RSAUtil.getInstance(this.context).byPublicKeyEncrypt(plainNewMsisdn);
        this.validCode = validCode;
        this.accountType = bindingAccountType;
        this.bindType = bindType;
        this.consumerKey = consumerKey;
        this.accessToken = accessToken;

        this.btid = btid;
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
        /* 有BTID时改用个人密钥AES加密 */
        if (!TextUtils.isEmpty(btid)) {
            // The secret is looked up by the plain main number. If it is empty, the RSA values
            // from the constructor are kept and no BTID param is added.
            String secKey = KeyHandlerNative.getPersonalSecret(context, plainMsisdn);
            if (!TextUtils.isEmpty(secKey)) {
                try {
                    // A failure in either encryption is only logged, and BTID is still added
                    // below.
                    encryptedLoginId = AESUtil.encryptSso(plainMsisdn, secKey);
                    encryptedNewMsisdn = AESUtil.encryptSso(plainNewMsisdn, secKey);
                } catch (Exception e) {
                    LogUtil.error(e.getLocalizedMessage(), e);
                }
                params.put("BTID", btid);
            }
        }

        params.put("encID", encryptedLoginId);
        params.put("encmsisdnNew", encryptedNewMsisdn);
        params.put("validcode", validCode);
        // bindType and consumerkey are sent only when non-empty, while accountType and accesstoken
        // are always sent, even when empty.
        if (!TextUtils.isEmpty(bindType)) {
            params.put("bindType", bindType);
        }
        params.put("accountType", accountType);
        params.put("accesstoken", accessToken);
        if (!TextUtils.isEmpty(consumerKey)) {
            params.put("consumerkey", consumerKey);
        }
        // Recorded under the plain main number, not the ciphertext.
        RequestSender.getInstance(context).recordRequest(requestType, HostConfig.getUserManagePath(), plainMsisdn, null);
    }

    @Override
    protected final void onResponse(final String appId,
            final Map<String, String> request, final Map<String, String> response) {
        try {
            reportData.put("appid", appId);
            // Throws for an appId shorter than six characters. The catch logs it, and only the
            // appid entry is kept.
            reportData.put("sourceid", appId.substring(0, 6));
            reportData.put("request", request.toString());

            Map<String, String> result = new HashMap<String, String>();
            result.put("resultCode", response.get("resultCode"));
            reportData.put("response", result.toString());
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected final void onSuccess(final Map<String, String> response) {
        // A null map, or one without resultCode, yields 102222.
        if (response != null && response.containsKey("resultCode")) {
            int resultCode = Integer.parseInt(response.get("resultCode"));
            String resultInfo = response.get("WWW-Authenticate");
            LogUtil.info("resultCode=" + resultCode + " resultInfo:" + resultInfo);

            // Server code 103203 reaches the caller as 103108, with the same info text.
            if (103203 == resultCode) {
                sendResult(103108, resultInfo);
            } else if (103510 == resultCode
    				|| 103511 == resultCode) {
    			/* 返回原始参数给callback */
    			sendResultFromMap(resultCode, response);
            } else {
                // Any other code, 103000 included, is passed through unchanged with the
                // WWW-Authenticate text.
                sendResult(resultCode, resultInfo);
            }
        } else {
            sendResult(102222, null);
        }
    }

}
