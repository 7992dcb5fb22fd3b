package authcommon;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Upgrades the logged-in account to a phone account (UG): the phone number's code (none when the account
 * upgrades itself), the account's password and the login's BTID.
 */
public final class ValidCodeBindRequest extends BaseSso {

    private final String loginId;

    private final String password;

    private final String validCode;

    private final String btid;

    public ValidCodeBindRequest(Context context, String loginId, String password, String validCode,
                                String appId, String btid) {
        super(context, "UG", HostConfig.getUserManagePath(), "UserManage", appId);
        this.loginId = loginId;
        this.password = password;
        this.validCode = validCode;
        this.btid = btid;
    }

    @Override
    protected final void prepare() {
        RSAUtil rsa = RSAUtil.getInstance(context);
        params.put("encloginid", rsa.byPublicKeyEncrypt(loginId));
        if (!TextUtils.isEmpty(password)) {
            params.put("encpasswd", rsa.byPublicKeyEncrypt(password));
        }
        if (!TextUtils.isEmpty(validCode)) {
            params.put("validcode", validCode);
        }
        if (!TextUtils.isEmpty(btid)) {
            params.put("BTID", btid);
        }
        RequestSender.getInstance(context).recordRequest(requestType, HostConfig.getUserManagePath(), loginId, null);
    }

    @Override
    protected final void onResponse(String appId, Map<String, String> params, Map<String, String> response) {
        try {
            reportData.put("appid", appId);
            reportData.put("request", params.toString());
            Map<String, String> map = new HashMap<>();
            map.put("resultCode", response.get("resultCode"));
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
    protected final Boolean makeKs(String passid, String nonce, long lifetime, String btid, long sqn,
                                   String header, String mac) {
        return false;
    }
}
