/*
 * Sends a "VC" user-management request for a verification code for an msisdn and message type,
 * optionally with an email and an openID pair. The constructor derives a cnonce from the current
 * time, and prepare sends it RSA-encrypted with fixed flags. The RequestSender notice carries both
 * the msisdn and the message type. The reply is reported by result code only and passed to the
 * inherited handleQueryResult; makeKs always returns false.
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

public final class VerifyCodeRequest extends BaseSso {

    private String msisdn;
    private String cnonce;
    private String msgType;
    private String email;
    private String openId;
    private String openIdType;

    public VerifyCodeRequest(Context context, String msisdn, String msgType, String appId, String email, String openId, String openIdType) {
        super(context, "VC", HostConfig.getUserManagePath(), "UserManage", appId);
        this.msisdn = msisdn;
        this.msgType = msgType;
        // The cnonce is the MD5 of the construction time in milliseconds, written as decimal text.
        this.cnonce = EncUtil.toMd5(Long.toString(System.currentTimeMillis()));
        this.email = email;
        this.openId = openId;
        this.openIdType = openIdType;
    }

    @Override
    protected final void prepare() {
        params.put("msisdn", msisdn);
        params.put("msgtype", msgType);
        params.put("enccnonce", RSAUtil.getInstance(context).byPublicKeyEncrypt(cnonce));
        // vcSecVal and rcflag are always "1".
        params.put("vcSecVal", "1");
        params.put("rcflag", "1");
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        // openID and openIDType are sent only together; if either is empty, both are left out.
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(openIdType)) {
            params.put("openID", openId);
            params.put("openIDType", openIdType);
        }
        RequestSender.getInstance(context).request(requestType, HostConfig.getUserManagePath(), msisdn, msgType);
    }

    @Override
    protected final void onResponse(String appId, Map<String, String> params,
                                    Map<String, String> response) {
        try {
            reportData.put("appid", appId);
            // An appId shorter than six characters throws; the catch keeps only the appid entry.
            reportData.put("sourceid", appId.substring(0, 6));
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
        // Unlike the send request, this reply goes through handleQueryResult rather than
        // handleResult.
        handleQueryResult(resultMap);
    }

    @Override
    protected final Boolean makeKs(String appId, String nonce, long kslifetime, String btid, long ksid, String rand, String mac) {
        return false;
    }

}
