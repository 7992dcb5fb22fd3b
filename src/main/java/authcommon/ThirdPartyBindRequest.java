/*
 * Binds a third-party account to the user-manage service (request type TPA_UBD). prepare looks up
 * a personal secret for userAccount and AES-encrypts ticket with it into encID. It sends that with
 * BTID, the id type, the Base64 access token and an RSA-encrypted cnonce. onResponse logs only the
 * result code and Query-Result. onSuccess passes the headers to handleResult, and makeKs always
 * returns false.
 */
package authcommon;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.migusso.auth.http.KeyHandlerNative;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.AESUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;

import java.util.HashMap;
import java.util.Map;

public final class ThirdPartyBindRequest extends BaseSso {

    private String consumerKey;

    private String accessToken;

    private String encId;

    private String cnonce;

    private String btid;

    private String openIdType;

    private String userAccount;

    private String ticket;

    /**
     * sno goes to the base class as its user name; userName is kept as userAccount for the secret
     * lookup and the request record.
     */
    public ThirdPartyBindRequest(Context context, String openDi, String openIdType, String sno, String consumerKey,
                                 String accessToken, String userName, String ticket) {
        super(context, "TPA_UBD", HostConfig.getUserManagePath(), "UserManage", sno);
        btid = openDi;
        userAccount = userName;
        this.openIdType = openIdType;
        this.consumerKey = consumerKey;
        this.accessToken = accessToken;
        // cnonce is the MD5 of the current time in milliseconds, fixed at construction.
        String randomStr = String.valueOf(System.currentTimeMillis());
        cnonce = EncUtil.toMd5(randomStr);
        this.ticket = ticket;
    }

    @Override
    protected final void prepare() {
        String token = KeyHandlerNative.getPersonalSecret(context, userAccount);
        // encId stays null when the secret is empty or encryption throws, and is still put into
        // params as null below.
        if (!TextUtils.isEmpty(token)) {
            try {
                encId = AESUtil.encryptSso(ticket, token);
            } catch (Exception e) {
                LogUtil.error(e.getLocalizedMessage(), e);
            }
        }
        if (!TextUtils.isEmpty(consumerKey)) {
            params.put("consumerkey", consumerKey);
        }
        params.put("BTID", btid);
        params.put("openIDType", openIdType);
        params.put("encID", encId);
        // accessToken must be non-null here; a null value makes getBytes throw
        // NullPointerException, which this method does not catch.
        params.put("accesstoken", Base64Codec.encodeBase64(accessToken.getBytes()));
        String encCc = RSAUtil.getInstance(context).byPublicKeyEncrypt(cnonce);
        params.put("enccnonce", encCc);

        // Recorded under userAccount, not the sno given to super.
        RequestSender.getInstance(context).recordRequest(requestType, HostConfig.getUserManagePath(), userAccount, null);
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
