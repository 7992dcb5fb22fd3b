/*
 * Builds the "UG_CV" user-management request against HostConfig's user-manage path. The login id
 * and nickname are Base64-encoded at construction. prepare fills the inherited params map,
 * encrypting any password with the RSA public key and setting a setpwd flag. onResponse copies
 * appid, a source id, the request and only the response's resultCode into reportData. onSuccess
 * hands the data to the inherited handleResult.
 */
package authcommon;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;

import java.util.HashMap;
import java.util.Map;

public final class UserManageRequest extends BaseSso {


    private String loginId;
    private String msisdn;
    private String upgradeType;
    private String nickname;
    private String password;
    private String validCode;
    private String setPwdFlag = "1";

    public UserManageRequest(Context context, String pLoginId, String pMsisdn, String pUpgradeType, String pValidcode, String pPasswd, String pNickname,
            String pAppid) {
        super(context, "UG_CV", HostConfig.getUserManagePath(), "UserManage", pAppid);
        this.msisdn = pMsisdn;
        this.validCode = pValidcode;
        this.password = pPasswd;
        this.loginId = Base64Codec.encodeText(pLoginId);
        this.upgradeType = pUpgradeType;
        // An empty or null nickname becomes null, so prepare puts a null "nickname" value into
        // params.
        this.nickname = TextUtils.isEmpty(pNickname) ? null : Base64Codec.encodeText(pNickname);
    }

    @Override
    protected Boolean makeKs(String appid, String requseColloseSession, long requestColloseSessionT, String requseGenKs, long requestGenKsT,
            String cacheKS, String ReportSessionId) {
        // Always declines, returning false whatever arguments it receives.
        return false;
    }

    @Override
    protected void prepare() {
        this.params.put("loginid", this.loginId);
        this.params.put("msisdn", this.msisdn);
        this.params.put("validcode", this.validCode);
        this.params.put("upgradetype", this.upgradeType);
        this.params.put("nickname", this.nickname);
        // An empty password gives setpwd "0" and no encpasswd entry. A non-empty one gives setpwd
        // "1" plus its public-key ciphertext.
        if (TextUtils.isEmpty(this.password)) {
            this.setPwdFlag = "0";
        } else {
            this.setPwdFlag = "1";
            this.params.put("encpasswd", RSAUtil.getInstance(this.context).byPublicKeyEncrypt(this.password));
        }
        this.params.put("setpwd", this.setPwdFlag);
        RequestSender.getInstance(this.context).recordRequest(this.requestType, HostConfig.getUserManagePath(), this.msisdn, null);
    }

    @Override
    protected void onResponse(String appid, Map<String, String> pRequestMap, Map<String, String> data) {
        try {
            this.reportData.put("appid", appid);
            // The source id is the first six characters of appid. An appid shorter than six throws
            // here, which the catch logs, and the remaining report entries are skipped.
            this.reportData.put("sourceid", appid.substring(0, 6));
            this.reportData.put("request", pRequestMap.toString());
            Map<String, String> map = new HashMap<String, String>();
            // Only resultCode is copied, so other response fields never reach the report.
            map.put("resultCode", data.get("resultCode"));
            this.reportData.put("response", map.toString());
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected void onSuccess(Map<String, String> data) {
        super.handleResult(data);
    }
}
