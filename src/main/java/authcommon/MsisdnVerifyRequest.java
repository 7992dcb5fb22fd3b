package authcommon;

import android.content.Context;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;

import java.util.HashMap;
import java.util.Map;

/** Checks the code sent to the account's old phone number before it is changed (OV). */
public final class MsisdnVerifyRequest extends BaseSso {

    private final String oldMsisdn;

    private final String validCode;

    public MsisdnVerifyRequest(Context context, String oldMsisdn, String validCode, String appId) {
        super(context, "OV", HostConfig.getUserManagePath(), "UserManage", appId);
        this.oldMsisdn = oldMsisdn;
        this.validCode = validCode;
    }

    @Override
    protected final void prepare() {
        params.put("encoldmsisdn", RSAUtil.getInstance(context).byPublicKeyEncrypt(oldMsisdn));
        params.put("validcode", validCode);
        RequestSender.getInstance(context).recordRequest(requestType, HostConfig.getUserManagePath(), oldMsisdn, null);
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
