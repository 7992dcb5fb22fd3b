/*
 * Queries the server's HS feature configuration and hands the result to the caller. The
 * constructor fixes a timestamp-based cnonce and the request type, and prepare copies them into
 * the params inherited from BaseSso. onResponse records the exchange in reportData, and onSuccess
 * reads the resultCode. On success it saves sdk_first_item to shared preferences, decodes the HS
 * text fields when enabled, and returns the JSON as hs_text. No key is derived for this request,
 * so makeKs always returns false.
 */
package authcommon;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.migusso.ssoutil.SpUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * HS功能配置查询
 */
public final class HsQueryTask extends BaseSso {

    /**
     * MD5 of the current time in milliseconds, computed once in the constructor; prepare only ever
     * sends it RSA-encrypted.
     */
    private String cnonce = null; // 时间戳的md5，加密后上传
    private String type = null;// 请求类型

    public HsQueryTask(Context context, String appId, String type) {
        super(context, "HS_QC", HostConfig.getFuncManagerPath(), "funcManager",
                appId);
        cnonce = EncUtil.toMd5(Long.toString(System.currentTimeMillis()));
        this.type = type;
    }

    @Override
    protected Boolean makeKs(String keyId, String nonce, long lifeTime,
            String btid, long sqn, String opt, String mac) {
        // This request derives no key locally, so it always reports false.
        return false;
    }

    @Override
    protected void prepare() {
        params.put("enccnonce",
                RSAUtil.getInstance(context).byPublicKeyEncrypt(cnonce));
        params.put("type", type);
        // Only the MD5 digest of the inherited argsData is sent, never the raw value.
        params.put("encArgsData", EncUtil.toMd5(argsData));
    }

    @Override
    protected void onResponse(String appId,
            Map<String, String> firstRequestContet, Map<String, String> retMap) {
        try {
            reportData.put("appid", appId);
            // sourceid is the first six characters of appId; a shorter appId makes substring
            // throw, the catch logs it, and the request and response fields are left out of the
            // report.
            reportData.put("sourceid", appId.substring(0, 6));
            reportData.put("request", firstRequestContet.toString());
            Map<String, String> response = new HashMap<String, String>();
            response.put("resultCode", retMap.get("resultCode"));
            response.put("Query-Result", retMap.get("Query-Result"));
            reportData.put("response", response.toString());
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected void onSuccess(Map<String, String> ksQueryResponse) {
        // resultCode 103000为成功，其余为失败;
        if (ksQueryResponse == null
                || !ksQueryResponse.containsKey("resultCode")) { // 请求失败
            // A null map or a map without resultCode counts as a failed request and is reported as
            // 102222 with no info string.
            sendResult(102222, null);
            return;
        }

        String hsMessage = null; // 服务端返回的Query-Result

        int resultCode = Integer.parseInt(ksQueryResponse.get("resultCode"));// 返回码
        LogUtil.info("resultCode=" + resultCode);
        switch (resultCode) {
        default:
            // Every code other than 103000 goes to sendResult with the WWW-Authenticate header as
            // its info, so the caller never gets hs_text here.
            sendResult(resultCode, ksQueryResponse.get("WWW-Authenticate"));
            break;
        case 103000:
            hsMessage = ksQueryResponse.get("Query-Result");
            LogUtil.info("hsMessage=" + hsMessage);
            if (!TextUtils.isEmpty(hsMessage)) {
                try {
                    JSONObject json = new JSONObject(hsMessage);
                    String key = "sdk_first_item";
                    // optInt gives 0 when the key is absent or not numeric, so a value is always
                    // saved, for example 0 when the server omits it.
                    long value = json.optInt(key);
                    SpUtils.save2Sp(context, key, value);
                    // The Base64 text fields are decoded only when hs_text_enable is true;
                    // otherwise hsMessage stays the raw server string.
                    if (json.optBoolean("hs_text_enable")) {
                        String hs_text_info = json.optString("hs_text_info");
                        if (!TextUtils.isEmpty(hs_text_info)) {
                            json.put("hs_text_info",
                                    Base64Codec.decodeText(hs_text_info));
                        }
                        String hs_text_tip = json.optString("hs_text_tip");
                        if (!TextUtils.isEmpty(hs_text_tip)) {
                            json.put("hs_text_tip",
                                    Base64Codec.decodeText(hs_text_tip));
                        }
                        // hsMessage is replaced only after both decodes succeed; if anything
                        // throws, the caller still receives the original string.
                        hsMessage = json.toString();
                    }
                } catch (Exception e) {
                    LogUtil.error("parse Hs text error: "
                            + e.getLocalizedMessage());
                }
            }
            // With no callback set, the success result is not delivered anywhere.
            if (callback != null) {
                Bundle ret = new Bundle();
                ret.putInt("resultCode", resultCode);
                ret.putString("hs_text", hsMessage);
                callback.onResult(ret);
            }
            break;
        }
    }
}
