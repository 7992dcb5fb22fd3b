/*
 * Sends a "QG" user-management query that identifies the device by IMEI, IMSI, Wi-Fi MAC and a
 * pseudo unique id, and returns the matching customer id and device id. The identifiers are read
 * by field initialisers when the object is built. prepare sends only the non-empty ones, except
 * the pseudo unique id, which is always sent. onSuccess decrypts the customer id with the RSA
 * private key and hands the three values to the callback; failures go to sendResult. onResponse is
 * empty, so this request adds nothing to reportData.
 */
package authcommon;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据设备信息查询用户标识
 *
 */

public final class DeviceInfoRequest extends BaseSso {
    /**
     * These initialisers run after the superclass constructor returns, so they can read the
     * inherited context.
     */
    private String imei = SsoUtils.getImei(context);
    private String imsi = SsoUtils.getImsi(context);
    private String mac = SsoUtils.getWifiMac();
    private String pseudoUniqueId = SsoUtils.getDeviceId2();

    public DeviceInfoRequest(Context context, String appId) {
        super(context, "QG", HostConfig.getUserManagePath(), "UserManage",
                appId);
    }

    @Override
    protected final void prepare() {
        // ostype is always the fixed value "0".
        params.put("ostype", "0");
        if (!TextUtils.isEmpty(imei)) {
            params.put("imei", imei);
        }
        if (!TextUtils.isEmpty(imsi)) {
            params.put("imsi", imsi);
        }
        if (!TextUtils.isEmpty(mac)) {
            params.put("mac", mac);
        }
        // Unlike the other identifiers, pseudouniqueid is put without an emptiness check.
        params.put("pseudouniqueid", pseudoUniqueId);
    }

    @Override
    protected final void onResponse(String appId, Map<String, String> params,
                                    Map<String, String> response) {
    }

    @Override
    protected final void onSuccess(Map<String, String> resultMap) {
        if (resultMap != null && resultMap.containsKey("resultCode")) {
            int resultCode = Integer.parseInt(resultMap.get("resultCode"));
            LogUtil.info("resultCode=" + resultCode);
            // Only 103000 leads to parsing; any other code goes to sendResult with the
            // WWW-Authenticate value.
            if (103000 != resultCode) {
                sendResult(resultCode, resultMap.get("WWW-Authenticate"));
            } else {
                String queryResult = resultMap.get("Query-Result");
                String customerId = "";
                String deviceId = "";
                String deviceIdType = "";
                try {
                    JSONObject queryObject = new JSONObject(queryResult);
                    String encCustomerId = queryObject.optString("customerid");
                    // The customer id is decrypted without checking for emptiness, so a missing
                    // key passes an empty string to byPrivateKeyDecrypt.
                    customerId = RSAUtil.getInstance(context).byPrivateKeyDecrypt(encCustomerId);
                    deviceId = queryObject.optString("deviceid");
                    deviceIdType = queryObject.optString("deviceidtype");
                } catch (JSONException e) {
                    LogUtil.error(e.getLocalizedMessage(), e);
                }
                if (callback != null) {
                    Bundle data = new Bundle();
                    data.putInt("resultCode", resultCode);
                    data.putString("customerid", customerId);
                    data.putString("deviceid", deviceId);
                    data.putString("deviceidtype", deviceIdType);
                    callback.onResult(data);
                }
            }
        } else {
            // 102222 covers a null result map or one with no resultCode.
            sendResult(102222, null);
        }
    }

    @Override
    protected final Boolean makeKs(String passid, String nonce, long lifetime, String btid, long sqn, String header, String mac) {
        return false;
    }

}
