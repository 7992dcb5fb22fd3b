/*
 * Binds a number to an existing login during an account upgrade. The constructor RSA-encrypts the
 * user name and the number and hashes the current time with MD5. prepare RSA-encrypts that hash as
 * enccnonce and adds the encrypted ids, code and account type. businesstoken and consumerkey are
 * added only when non-empty. It then records the request under the plain user name, and the reply
 * goes to the inherited handleResult.
 */
package authcommon;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;

import java.util.HashMap;
import java.util.Map;

public final class UpgradeBindRequest extends BaseSso {

    private String plainId;
    private String encryptedId;
    private String encryptedMsisdn;

    private String validCode;

    private String accountType;
    private String consumerKey;
    private String businessToken;

    private String nonceHash;

    public UpgradeBindRequest(final Context context, final String userName,
                              final String msisdn, final String validCode, final String loginAccount,
                              final String accountType, final String businessToken, final String consumerKey) {
        // The base class receives loginAccount, while userName becomes the encrypted id.
        super(context, "UG_BD", HostConfig.getUserManagePath(), "UserManage", loginAccount);

        plainId = userName;
        encryptedId = RSAUtil.getInstance(this.context).byPublicKeyEncrypt(plainId);
        encryptedMsisdn = RSAUtil.getInstance(this.context).byPublicKeyEncrypt(msisdn);
        this.validCode = validCode;
        this.accountType = accountType;
        this.businessToken = businessToken;
        // Hashed once per object. For example, a clock reading of 1000 ms gives the MD5 of the
        // text "1000".
        nonceHash = EncUtil.toMd5(Long.toString(System.currentTimeMillis()));
        this.consumerKey = consumerKey;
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
        params.put("enccnonce", RSAUtil.getInstance(context).byPublicKeyEncrypt(nonceHash));
        params.put("encID", encryptedId);
        params.put("encmsisdn", encryptedMsisdn);
        params.put("validcode", validCode);
        params.put("accountType", accountType);
        // businesstoken and consumerkey are optional, while the other five params are always sent.
        if (!TextUtils.isEmpty(businessToken)) {
            params.put("businesstoken", businessToken);
        }
        if (!TextUtils.isEmpty(consumerKey)) {
            params.put("consumerkey", consumerKey);
        }
        RequestSender.getInstance(context).recordRequest(requestType, HostConfig.getUserManagePath(), plainId, null);
    }

    @Override
    protected final void onResponse(final String appId,
            final Map<String, String> request, final Map<String, String> response) {
        try {
            reportData.put("appid", appId);
            // Throws for an appId shorter than six characters. The catch logs it, leaving only
            // appid.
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
        // Result handling is left entirely to the inherited handleResult.
        handleResult(response);
    }

}
