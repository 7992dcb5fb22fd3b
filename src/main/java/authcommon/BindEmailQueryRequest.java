/*
 * Queries the server about an email and number pair and, on success, returns the setpwd and
 * passportType values read from the JSON in Query-Result. prepare sends email and msisdn and
 * records the request under the email. onResponse stores a trimmed copy of the request and
 * response in reportData. onSuccess either builds a Bundle for the callback or forwards the error
 * code.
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

public final class BindEmailQueryRequest extends BaseSso {

    private String email;
    private String msisdn;

    public BindEmailQueryRequest(final Context context, final String email,
            final String msisdn, final String userName) {
        super(context, "UB_EUC", HostConfig.getUserBindManagerPath(), "UserManage", userName);
        this.email = email;
        this.msisdn = msisdn;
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
        params.put("email", email);
        params.put("msisdn", msisdn);
        // The request is recorded under the email rather than the number.
        RequestSender.getInstance(context).recordRequest(requestType, HostConfig.getUserBindManagerPath(), email, null);

    }

    @Override
    protected final void onResponse(final String appId,
            final Map<String, String> request, final Map<String, String> response) {
        try {
            reportData.put("appid", appId);
            // Throws for an appId shorter than six characters. The catch logs it, and only appid
            // stays in reportData.
            reportData.put("sourceid", appId.substring(0, 6));
            reportData.put("request", request.toString());

            Map<String, String> result = new HashMap<String, String>();
            result.put("resultCode", response.get("resultCode"));
            result.put("Query-Result", response.get("Query-Result"));
            reportData.put("response", result.toString());
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected final void onSuccess(final Map<String, String> response) {
        // A null response, or one without resultCode, results in 102222.
        if (response != null && response.containsKey("resultCode")) {
            int resultCode = Integer.parseInt(response.get("resultCode"));
            LogUtil.info("resultCode=" + resultCode);

            /* If succeeded, return setpwd and passportType */
            /* 成功则返回setpwd和passportType */
            if (103000 == resultCode) {
                String queryResult = response.get("Query-Result");
                String setPwd = "";
                String passportType = "";
                // If Query-Result is missing or is not valid JSON, both values stay empty strings
                // and the success Bundle is still sent. optString returns an empty string for an
                // absent key, so a partial object also gives empty values.
                if (queryResult != null) {
                    try {
                        JSONObject jobect = new JSONObject(queryResult);
                        setPwd = jobect.optString("setpwd");
                        passportType = jobect.optString("passportType");
                    } catch (JSONException e) {
                        LogUtil.error(e.getLocalizedMessage(), e);
                    }
                }
                // With no callback set, a success produces nothing.
                if (null != callback) {
                    Bundle result = new Bundle();
                    result.putInt("resultCode", resultCode);
                    result.putString("setpwd", setPwd);
                    result.putString("passportType", passportType);
                    callback.onResult(result);
                }
            } else {
                // Errors go out with the WWW-Authenticate text, and no code is remapped.
                sendResult(resultCode, response.get("WWW-Authenticate"));
            }

        } else {
            sendResult(102222, null);
        }
    }

}
