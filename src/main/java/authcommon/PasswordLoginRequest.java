/*
 * Builds a third-party account login request of type TPL and derives the session key from the
 * answer. The constructor Base64-encodes nickname, head image URL and access token, and fixes a
 * client nonce as the MD5 of a SecureRandom long. prepare sends the open id, its type, the
 * RSA-encrypted nonce and each optional field only when it is non-empty. onResponse copies the
 * result code, WWW-Authenticate and mac into reportData, plus authtype and implicit parsed from
 * that header. onSuccess hands the headers to handleKsResponse, and makeKs derives the key
 * natively from the server nonce and the same cnonce.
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

public final class PasswordLoginRequest extends BaseSso {

    private String headImageUrl;

    private String nickname;

    /**
     * Created once per instance. It is sent encrypted in prepare and used in plain form in makeKs,
     * so both see the same value.
     */
    private String cnonce;

    private String accessToken;

    private String consumerKey;

    private String openId;

    private String openIdType;

    public PasswordLoginRequest(Context context, String openId, String openIdType, String nickname, String headImageUrl,
                                String userName, String accessToken, String consumerKey) {
        super(context, "TPL", userName);
        this.openId = openId;
        this.openIdType = openIdType;
        // Encoded once here, so the emptiness checks in prepare test the encoded strings.
        this.nickname = Base64Codec.encodeText(nickname);
        this.headImageUrl = Base64Codec.encodeText(headImageUrl);
        String randomStr = String.valueOf(new SecureRandom().nextLong());
        cnonce = EncUtil.toMd5(randomStr);
        this.accessToken = Base64Codec.encodeText(accessToken);
        this.consumerKey = consumerKey;
    }

    @Override
    protected final void prepare() {
        params.put("openID", openId);
        params.put("openIDType", openIdType);
        // Only the encrypted form of cnonce goes into params.
        String encCc = RSAUtil.getInstance(context).byPublicKeyEncrypt(cnonce);
        params.put("enccnonce", encCc);
        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(headImageUrl)) {
            params.put("headImageUrl", headImageUrl);
        }
        if (!TextUtils.isEmpty(accessToken)) {
            params.put("accesstoken", accessToken);
        }
        if (!TextUtils.isEmpty(consumerKey)) {
            params.put("consumerkey", consumerKey);
        }

        // Recorded under requestType with the user-manage path, after all params are set.
        RequestSender.getInstance(context).recordRequest(requestType, HostConfig.getUserManagePath(), userName, null);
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
            // ksType and isDefaultRegister are added only when the header is non-empty; otherwise
            // they are absent from reportData.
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
        // An empty kId counts as a missing server nonce and ends with false; unlike
        // SmsAuthRequest, no retry is made.
        if (TextUtils.isEmpty(kId)) {
            LogUtil.info("nonce is null");
            return false;
        } else {
            String paswd = userName;
            // ha1 is the MD5 of userName, a fixed middle segment and paswd, joined with colons as
            // written; paswd is taken from userName.
            String ha1 = EncUtil.toMd5(userName + ":idmp.example:" + paswd);

            LogUtil.info("result : kslifetime=" + lifetime + ",sqn=" + SQN);
            // Returns whatever the native call returns; cnonce is the same value that prepare sent
            // encrypted.
            return KeyHandlerNative.getKeyByUPwd(algorithm, ha1, kId, cnonce, lifetime, AUTN, SQN, method, resValue);
        }
    }

}
