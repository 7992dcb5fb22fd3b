/*
 * Sets a new nickname for a login id. The constructor RSA-encrypts the login id and Base64-encodes
 * the nickname text. prepare sends both with the BTID and records the request under the plain
 * login id. The reply is reported with its result code and handled by the inherited handleResult.
 */
package authcommon;

import android.content.Context;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;

import java.util.HashMap;
import java.util.Map;

public final class SetNicknameRequest extends BaseSso {

    private String loginId;
    private String encryptedLoginId;
    private String nickname;
    private String btid;

    public SetNicknameRequest(final Context context, final String loginId,
                              final String newNickname, final String appId, final String btid) {
        // The last constructor argument, named appId, goes where the other requests pass userName.
        super(context, "NS", HostConfig.getUserManagePath(), "UserManage", appId);
        this.loginId = loginId;
        this.encryptedLoginId = RSAUtil.getInstance(this.context).byPublicKeyEncrypt(loginId);
        this.nickname = Base64Codec.encodeText(newNickname);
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
        params.put("encloginid", encryptedLoginId);
        params.put("nickname", nickname);
        // BTID is put as given, with no empty check.
        params.put("BTID", btid);
        RequestSender.getInstance(context).recordRequest(requestType, HostConfig.getUserManagePath(), loginId, null);
    }

    @Override
    protected final void onResponse(final String appId,
            final Map<String, String> request, final Map<String, String> response) {
        try {
            reportData.put("appid", appId);
            // Throws for an appId shorter than six characters. The catch logs it, and only appid
            // stays.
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
