/*
 * Changes a user's password. The constructor RSA-encrypts the old and new passwords with the
 * public key, so no field holds a plain password. prepare sends the number, both ciphertexts, the
 * BTID and a fixed rcflag of "1", then records the request under the number. The reply is reported
 * with its result code and handed to the inherited handleResult.
 */
package authcommon;

import android.content.Context;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;

import java.util.HashMap;
import java.util.Map;

public final class ChangePasswordRequest extends BaseSso {

    private String msisdn;

    private String encryptedOldPassword;

    private String encryptedPassword;

    private String btid;

    public ChangePasswordRequest(final Context context, final String msisdn,
    		final String oldPassword, final String newPassword, final String userName,
    		final String btid) {
        super(context, "CP", HostConfig.getUserManagePath(), "UserManage", userName);
        this.msisdn = msisdn;
        encryptedOldPassword = RSAUtil.getInstance(this.context).byPublicKeyEncrypt(oldPassword);
        encryptedPassword = RSAUtil.getInstance(this.context).byPublicKeyEncrypt(newPassword);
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
        params.put("msisdn", msisdn);
        params.put("encoldpasswd", encryptedOldPassword);
        params.put("encpasswd", encryptedPassword);
        // BTID is put as given, with no empty check.
        params.put("BTID", btid);
        params.put("rcflag", "1");
        RequestSender.getInstance(context).recordRequest(requestType, HostConfig.getUserManagePath(), msisdn, null);
    }

    @Override
    protected final void onResponse(final String appId,
                                    final Map<String, String> request, final Map<String, String> response) {
        try {
            reportData.put("appid", appId);
            // Throws for an appId shorter than six characters. The catch logs it, and only appid
            // is kept.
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
