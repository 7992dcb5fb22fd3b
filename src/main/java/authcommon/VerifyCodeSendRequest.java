/*
 * Sends a "VCC" user-management request for an msisdn and message type, with a timestamp and an
 * RSA-encrypted cnonce derived from the construction time. The reply is reported by result code
 * only and passed to the inherited handleResult; makeKs always returns false.
 */
package authcommon;

import android.content.Context;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class VerifyCodeSendRequest extends BaseSso {
    private String msisdn;
    private String cnonce;
    private String msgType;

    public VerifyCodeSendRequest(Context context, String msisdn, String msgType, String appId) {
        super(context, "VCC", HostConfig.getUserManagePath(), "UserManage", appId);
        this.msisdn = msisdn;
        this.msgType = msgType;
        // The cnonce is the MD5 of the construction time in milliseconds as decimal text.
        this.cnonce = EncUtil.toMd5(Long.toString(System.currentTimeMillis()));
    }

    @Override
    protected final void prepare() {
        params.put("msisdn", msisdn);
        params.put("rcflag", "1");
        params.put("msgtype", msgType);
        // The timestamp is taken when prepare runs, so it can be later than the time hashed into
        // the cnonce.
        params.put("timestamp", String.valueOf(new Date().getTime()));
        params.put("enccnonce", RSAUtil.getInstance(context).byPublicKeyEncrypt(cnonce));
        // The msisdn and message type both go into the RequestSender notice.
        RequestSender.getInstance(context).request(requestType, HostConfig.getUserManagePath(), msisdn, msgType);
    }

    @Override
    protected final void onResponse(String appId, Map<String, String> params,
                                    Map<String, String> response) {
        try {
            reportData.put("appid", appId);
            // A short appId makes substring throw; the catch then leaves only the appid entry in
            // reportData.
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
        handleResult(resultMap);
    }

    @Override
    protected final Boolean makeKs(String appId, String nonce, long kslifetime, String btid, long ksid, String rand, String mac) {
        return false;
    }

}
