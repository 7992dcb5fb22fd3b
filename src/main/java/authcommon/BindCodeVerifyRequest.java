/*
 * Sends a verification code together with the number being bound and a message type, and leaves
 * the outcome to the inherited handleResult. The constructor only stores the three values. prepare
 * puts them into params as validcode, msisdn and msgtype and records the request. onResponse
 * copies the request, resultCode and Query-Result into reportData.
 */
package authcommon;

import android.content.Context;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public final class BindCodeVerifyRequest extends BaseSso {

    private String msgType;

    private String msisdn;

    private String validCode;

    public BindCodeVerifyRequest(final Context context, final String validCode,
                                 final String bindMsisdn, final String bindType,
                                 final String userName) {
        super(context, "UB_CV", HostConfig.getUserBindManagerPath(), "UserManage", userName);
        this.validCode = validCode;
        this.msisdn = bindMsisdn;
        // The caller's bind type is sent under the name msgtype.
        this.msgType = bindType;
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
        params.put("validcode", validCode);
        params.put("msisdn", msisdn);
        params.put("msgtype", msgType);
        // This is the only request here that passes a non-null last argument to recordRequest,
        // namely the message type.
        RequestSender.getInstance(context).recordRequest(requestType, HostConfig.getUserBindManagerPath(), msisdn, msgType);

    }

    @Override
    protected final void onResponse(final String appId,
                                    final Map<String, String> request, final Map<String, String> response) {
        try {
            reportData.put("appid", appId);
            // Throws for an appId shorter than six characters. The catch logs it, leaving only the
            // appid entry.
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
        // Result handling is left entirely to the inherited handleResult.
        handleResult(response);
    }

}
