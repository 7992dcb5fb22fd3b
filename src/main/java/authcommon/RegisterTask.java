/*
 * Registers a new account with a phone number, password and verification code. The password is
 * RSA-encrypted at construction, and prepare sends the three fields with rcflag fixed at 1 to the
 * user-management path, keyed by msisdn. Only resultCode is reported, and the response goes
 * unchanged to BaseSso.handleResult.
 */
package authcommon;

import android.content.Context;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 普通账号注册
 */
public final class RegisterTask extends BaseSso {
    private String msisdn = null;// 手机号
    private String encPassword = null;// 加密后的密码
    private String validCode = null;// 验证码

    public RegisterTask(Context context, String msisdn, String password,
            String validCode, String appId) {
        super(context, "RG", HostConfig.getUserManagePath(), "UserManage",
                appId);
        this.msisdn = msisdn;
        // The password is encrypted once here and the plaintext is not kept in any field.
        this.encPassword = RSAUtil.getInstance(this.context).byPublicKeyEncrypt(
                password);
        this.validCode = validCode;
    }

    @Override
    protected Boolean makeKs(String keyId, String nonce, long lifeTime,
            String btid, long sqn, String opt, String mac) {
        // Registration derives no key; always false.
        return false;
    }

    @Override
    protected void prepare() {
        params.put("msisdn", msisdn);
        params.put("encpasswd", encPassword);
        params.put("validcode", validCode);
        // rcflag is always "1" for this request, whatever the caller passes.
        params.put("rcflag", "1");

        RequestSender.getInstance(context).addRequest(requestType, HostConfig.getUserManagePath(),
                msisdn, null);
    }

    @Override
    protected void onResponse(String appId,
            Map<String, String> firstRequestContet, Map<String, String> retMap) {
        try {
            reportData.put("appid", appId);
            // A short appId makes substring throw; the catch logs it and the report is left partly
            // filled.
            reportData.put("sourceid", appId.substring(0, 6));
            reportData.put("request", firstRequestContet.toString());
            Map<String, String> response = new HashMap<String, String>();
            response.put("resultCode", retMap.get("resultCode"));
            reportData.put("response", response.toString());
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected void onSuccess(Map<String, String> ret) {
        handleResult(ret);

    }
}
