/*
 * Binds an email or phone number to the user on the bind-manager path (request type UB_EU). The
 * constructor RSA-encrypts a non-empty password once. prepare always sends email, msisdn, setpwd
 * and msgtype, and adds encpasswd and validcode only when they are non-empty. onResponse logs only
 * the result code and Query-Result; onSuccess passes the headers to handleResult, and makeKs
 * always returns false.
 */
package authcommon;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;

import java.util.HashMap;
import java.util.Map;

public final class UserBindRequest extends BaseSso {

    private String encPassword;

    private String setPassword;

    private String email;

    private String msisdn;

    private String msgType;

    private String validCode;

    public UserBindRequest(Context context, String email, String msisdn, String encPassword,
                           String setPassword, String msgType, String validCode, String userName) {
        super(context, "UB_EU", HostConfig.getUserBindManagerPath(),
                "UserManage", userName);
        this.email = email;
        this.msisdn = msisdn;
        // Encrypted once at construction, so prepare sends the stored ciphertext; an empty
        // password stays as given and is left out of params.
        if (!TextUtils.isEmpty(encPassword)) {
            encPassword = RSAUtil.getInstance(this.context).byPublicKeyEncrypt(encPassword);
        }
        this.encPassword = encPassword;
        this.setPassword = setPassword;
        this.msgType = msgType;
        this.validCode = validCode;
    }

    @Override
    protected final void prepare() {
        // Put even when null or empty, unlike encpasswd and validcode.
        params.put("email", email);
        params.put("msisdn", msisdn);
        if (!TextUtils.isEmpty(encPassword)) {
            params.put("encpasswd", encPassword);
        }
        params.put("setpwd", setPassword);
        params.put("rcflag", "1");
        params.put("msgtype", msgType);
        if (!TextUtils.isEmpty(validCode)) {
            params.put("validcode", validCode);
        }

        // Recorded with email and msgType rather than the user name.
        RequestSender.getInstance(context).recordRequest(requestType, HostConfig.getUserBindManagerPath(), email, msgType);
    }

    @Override
    protected final void onResponse(String appid, Map<String, String> requestParams,
                                    Map<String, String> responseParams) {
        try {
            reportData.put("appid", appid);
            // Throws for a null appid or one shorter than six characters; the catch below logs it
            // and leaves reportData partly filled.
            reportData.put("sourceid", appid.substring(0, 6));
            reportData.put("request", requestParams.toString());
            Map<String, String> responseData = new HashMap<>();
            responseData.put("resultCode", responseParams.get("resultCode"));
            responseData.put("Query-Result", responseParams.get("Query-Result"));
            reportData.put("response", responseData.toString());
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected final void onSuccess(Map<String, String> resHeaders) {
        handleResult(resHeaders);
    }

    @Override
    protected final Boolean makeKs(String algorithm, String kId, long lifetime, String AUTN, long SQN, String method, String resValue) {
        return false;
    }

}
