/*
 * Asks the server about the calling app under a given app id and hands that app's check details
 * back to the caller. The constructor stores the id. prepare puts the id and the host package name
 * into params and records the request. onResponse copies a trimmed view of the request and
 * response into reportData. onSuccess reads the result code and, on 103000, turns Query-Result
 * into a key/value map whose sourceId, isSipApp, epackage and esign entries go to the callback in
 * a Bundle.
 */
package authcommon;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AppSignCheckRequest extends BaseSso {

    /**
     * Stored apart from the id given to the base constructor so that prepare can send it as the
     * appid parameter.
     */
    private String appId2 = null;

    public AppSignCheckRequest(final Context context, final String appId) {
        super(context, "CK", HostConfig.getAppRequestPath(), "query", appId);
        this.appId2 = appId;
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
        params.put("appid", appId2);
        // The package name is read from the context at send time, so it is the package of the app
        // running this code.
        params.put("package", context.getPackageName());
        RequestSender.getInstance(context).recordRequest(requestType, HostConfig.getAppRequestPath(), userName, null);
    }

    @Override
    protected final void onResponse(final String appId,
            final Map<String, String> request, final Map<String, String> response) {
        try {
            reportData.put("appid", appId);
            // substring throws if appId is shorter than six characters. The catch below then logs
            // it, and reportData keeps only the appid entry.
            reportData.put("sourceid", appId.substring(0, 6));
            reportData.put("request", request.toString());

            // Only resultCode and Query-Result go into the report, not the whole response map.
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
        // A response without resultCode is answered with code 102222 and no info text.
        if (!response.containsKey("resultCode")) {
            sendResult(102222, null);
            return;
        }

        int resultCode = Integer.parseInt(response.get("resultCode"));
        LogUtil.info("resultCode=" + resultCode);
        /* If no succeeded HTTP result, just return! */
        /* 非成功的请求，直接返回 */
        if (103000 != resultCode) {
            sendResult(resultCode, response.get("WWW-Authenticate"));
            return;
        }

        // If parseParams returns null, the iterator stays null and the loop is skipped, so all
        // four values stay empty strings.
        Map<String, String> resultMap = parseParams(response.get("Query-Result"));
        String sourceId = "";
        String epackage = "";
        String isSipApp = "";
        String esign = "";

        Iterator<Map.Entry<String, String>> iterator = null;
        if (resultMap != null) {
            iterator = resultMap.entrySet().iterator();
        }

        while (iterator != null && iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String name = entry.getValue();
            LogUtil.info("name :" + name);
            // Keys are matched case-sensitively, and any other key is ignored.
            if ("sourceId".equals(key)) {
                sourceId = name;
            } else if ("isSipApp".equals(key)) {
                isSipApp = name;
            } else if ("epackage".equals(key)) {
                epackage = name;
            } else if ("esign".equals(key)) {
                esign = name;
            }
        }

        // An absent or empty isSipApp defaults to "1". The other three values may still be empty
        // strings.
        if (TextUtils.isEmpty(isSipApp)) {
            isSipApp = "1";
        }
        LogUtil.info("procAppSignCheck, resultCode = " + resultCode
                + ", sourceId = " + sourceId + ", isSipApp = " + isSipApp
                + ", epackage = " + epackage + ", esign = " + esign);
        // Without a callback the parsed values are only logged. The literal 103000 equals the code
        // already checked above.
        if (null != callback) {
            Bundle result = new Bundle();
            result.putInt("resultCode", 103000);
            result.putString("sourceid", sourceId);
            result.putString("issipapp", isSipApp);
            result.putString("epackage", epackage);
            result.putString("esign", esign);
            callback.onResult(result);
        }
    }

}
