/*
 * Logs in with a phone number and an SMS verification code (request type DUP) and derives the
 * session key from the answer. The constructor puts msisdn in place of userName after the super
 * call and fixes a cnonce as the MD5 of a SecureRandom long. prepare sends the number, the plain
 * code, the RSA-encrypted cnonce and the flags. onResponse fills reportData, including authtype
 * and implicit parsed from WWW-Authenticate. makeKs combines the server nonce with a hash of the
 * number and the code.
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

public final class SmsVerifyRequest extends BaseSso {

    private String verificationCode;

    private String cnonce;

    private String sipApp;
    private boolean tvFlag;

    public SmsVerifyRequest(Context context, String msisdn, String verificationCode, String sipApp, String userName, boolean tvFlag) {
        super(context, "DUP", userName);
        // Overwrites the userName given to super, so prepare, recordRequest and makeKs all use
        // msisdn.
        this.userName = msisdn;
        this.verificationCode = verificationCode;
        this.sipApp = sipApp;
        this.tvFlag = tvFlag;
        String randomStr = String.valueOf(new SecureRandom().nextLong());
        cnonce = EncUtil.toMd5(randomStr);
    }

    @Override
    protected final void prepare() {
        params.put("username", userName);
        params.put("verificationcode", verificationCode);

        String encCc = RSAUtil.getInstance(context).byPublicKeyEncrypt(cnonce);
        params.put("enccnonce", encCc);
        params.put("isSipApp", sipApp);
        // Sent as the text true or false.
        params.put("tvflag", String.valueOf(tvFlag));
        params.put("rcflag", "1");
        RequestSender.getInstance(context).recordRequest(requestType, HostConfig.getAuthPath(), userName, null);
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
            String header = responseParams.get("WWW-Authenticate");
            if (!EncUtil.isEmpty(header)) {
                Map<String, String> paramsMap = parseParams(header);
                String keyType = paramsMap.get("authtype");
                String implicit = paramsMap.get("implicit");
                reportData.put("ksType", keyType);
                reportData.put("isDefaultRegister", implicit);
            }
            responseData.put("WWW-Authenticate", responseParams.get("WWW-Authenticate"));
            responseData.put("mac", responseParams.get("mac"));
            reportData.put("response", responseData.toString());
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected final void onSuccess(Map<String, String> resHeaders) {
        handleKsResponse(resHeaders);
    }

    @Override
    protected final Boolean makeKs(String algorithm, String kId, long lifetime, String AUTN,
                            long SQN, String method, String resValue) {
        // An empty kId ends with false and no retry.
        if (TextUtils.isEmpty(kId)) {
            LogUtil.info("nonce is null");
            return false;
        } else {
            // ha1 is the MD5 of msisdn, a fixed middle segment and the verification code, joined
            // with colons as written.
            String ha1 = EncUtil.toMd5(userName + ":idmp.example:" + verificationCode);

            LogUtil.info("result : nonce=" + kId + ",cnonce=" + cnonce + ",btid=" + AUTN
                    + ",mac=" + resValue + ",kslifetime=" + lifetime);
            // cnonce is fixed per instance, so it matches the value prepare sent encrypted.
            return KeyHandlerNative.getKeyByUSmsCode(algorithm, ha1, kId, cnonce, lifetime, AUTN, SQN, method, resValue);
        }
    }

}
