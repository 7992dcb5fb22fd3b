/*
 * Checks an upgrade for a login id and number and returns a Bundle with the result code plus
 * either setpwd or the error text. The constructor Base64-encodes the login id. prepare sends it
 * with the number and the upgrade type and records the request under the number. onSuccess builds
 * its own Bundle and passes it to sendBundle.
 */
package authcommon;

import android.content.Context;
import android.os.Bundle;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpgradeCheckRequest extends BaseSso {

    private String loginId;

    private String msisdn;

    private String upgradeType;

    public UpgradeCheckRequest(final Context context, final String loginId,
                               final String msisdn, final String userName, String grade) {
        super(context, "UC", HostConfig.getUserManagePath(), "UserManage", userName);
        this.msisdn = msisdn;
        // Encoded once here, so prepare sends the Base64 form.
        this.loginId = Base64Codec.encodeText(loginId);
        upgradeType = grade;
    }

    @Override
    protected final Boolean makeKs(final String cmd, final String appId, final long currentTime,
                                   final String nonce, final long expireTime,
                                   final String userName, final String password) {
        // Ignores every argument and always returns false.
        return false;
    }

    @Override
    protected final void prepare() {
        params.put("loginid", loginId);
        params.put("msisdn", msisdn);
        params.put("upgradetype", upgradeType);
        RequestSender.getInstance(context).recordRequest(requestType, HostConfig.getUserManagePath(), msisdn, null);
    }

    @Override
    protected final void onResponse(final String appId,
                                    final Map<String, String> request, final Map<String, String> response) {
        try {
            reportData.put("appid", appId);
            // Throws for an appId shorter than six characters. The catch logs it, and only appid
            // is kept.
            reportData.put("sourceid", appId.substring(0, 6));
            reportData.put("request", request.toString());

            Map<String, String> result = new HashMap<String, String>();
            result.put("resultCode", response.get("resultCode"));
            reportData.put("response", result.toString());
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected final void onSuccess(final Map<String, String> response) {
        if (response != null && response.containsKey("resultCode")) {
            int resultCode = Integer.parseInt(response.get("resultCode"));
            // resultCode goes in before the branch, so both success and error Bundles carry it.
            Bundle bundle = new Bundle();
            bundle.putInt("resultCode", resultCode);
            /* 成功则填充setpwd，否则填充错误信息 */
            if (103000 == resultCode) {
                // Malformed JSON makes JSONObject throw JSONException. It is logged, and the
                // Bundle goes out without setpwd.
                String body = response.get("Query-Result");
                try {
                    JSONObject object = new JSONObject(body);
                    bundle.putString("setpwd", object.optString("setpwd"));
                } catch (JSONException e) {
                    LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
                }
            } else {
                // The WWW-Authenticate text goes out as resultInfo, and no code is remapped.
                bundle.putString("resultInfo", response.get("WWW-Authenticate"));
            }
            LogUtil.debug(bundle.toString());
            sendBundle(bundle);
        } else {
            // A null response, or one without resultCode, results in 102222.
            sendResult(102222, null);
        }
    }
}
