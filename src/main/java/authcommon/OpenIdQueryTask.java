/*
 * Exchanges a third-party open account (openId, its type and access token) for unified login
 * information. The constructor Base64-encodes the access token and builds a timestamp cnonce;
 * prepare adds these to params and registers the request. onSuccess sends a Bundle for three
 * result codes: the server's openid from Query-Result, a decoded bindmsg from Query-Msg, and a
 * message looked up in ErrorMessages. Every other code goes to sendResult.
 */
package authcommon;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据开放账号信息换取统一认证信息
 */
public final class OpenIdQueryTask extends BaseSso {
    private String openId = null; // 第三方的openId
    private String openIdType = null; // openId的类型
    private String accessToken = null;// 第三方的accessToken
    private String consumerKey = null; // consumerKey
    private String cnonce = null; // 时间戳的md5，加密后上传

    public OpenIdQueryTask(Context context, String openId, String openidType,
            String accessToken, String consumerKey, String appId) {
        super(context, "QTR", HostConfig.getUserManagePath(), "UserManage",
                appId);
        this.openId = openId;
        this.openIdType = openidType;
        // Only the Base64-encoded token is kept, so params never carry the raw access token;
        // consumerKey is stored as given.
        this.accessToken = Base64Codec.encodeText(accessToken);
        this.consumerKey = consumerKey;
        // The MD5 of the construction time is sent only RSA-encrypted, as enccnonce.
        cnonce = EncUtil.toMd5(Long.toString(System.currentTimeMillis()));
    }

    @Override
    protected Boolean makeKs(String keyId, String nonce, long lifeTime,
            String btid, long sqn, String opt, String mac) {
        // No local key derivation here; always false.
        return false;
    }

    @Override
    protected void prepare() {
        params.put("enccnonce",
                RSAUtil.getInstance(context).byPublicKeyEncrypt(cnonce));
        params.put("openID", openId);
        params.put("openIDType", openIdType);
        params.put("accesstoken", accessToken);
        // An empty or null consumerKey is left out of the request instead of being sent blank.
        if (!TextUtils.isEmpty(consumerKey)) {
            params.put("consumerkey", consumerKey);
        }

        RequestSender.getInstance(context).addRequest(requestType, HostConfig.getUserManagePath(),
                openId, null);
    }

    @Override
    protected void onResponse(String appId,
            Map<String, String> firstRequestContet, Map<String, String> retMap) {
        try {
            reportData.put("appid", appId);
            // A short appId makes substring throw; the catch logs it and the remaining report
            // fields are skipped.
            reportData.put("sourceid", appId.substring(0, 6));
            reportData.put("request", firstRequestContet.toString());
            Map<String, String> response = new HashMap<String, String>();
            response.put("resultCode", retMap.get("resultCode"));
            reportData.put("response", response.toString());
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected void onSuccess(Map<String, String> ret) {
        String queryResult = null;// 服务端返回的Query-Result
        String errorMessage = null;// 服务端返回的Query-Msg
        String wwwAuthenticateString = null;// 服务端返回的WWW-Authenticate

        // resultCode 103000、103522、103521返回结果，其余为失败;
        if (ret == null || !ret.containsKey("resultCode")) { // 请求失败
            // A missing map or resultCode is treated as a failed request, code 102222.
            sendResult(102222, null);
            return;
        }

        int resultCode = Integer.parseInt(ret.get("resultCode"));// 返回码
        wwwAuthenticateString = ret.get("WWW-Authenticate");
        LogUtil.info("resultCode=" + resultCode + " resultInfo:"
                + wwwAuthenticateString);

        // 103000, 103522 and 103521 all produce the full Bundle with the same keys; only
        // resultCode tells them apart.
        switch (resultCode) {
        case 103000: // 成功
        case 103522:
        case 103521:
            Bundle ret1 = new Bundle();// 回调的内容
            ret1.putInt("resultCode", resultCode);
            // ret was already checked for null above, so these reads always run.
            if (ret != null) {
                queryResult = ret.get("Query-Result");// 获取Query-Result
                wwwAuthenticateString = ret.get("WWW-Authenticate");// 获取WWW-Authenticate
                errorMessage = ret.get("Query-Msg");// 获取Query-Msg
            }
            // resultString is the readable message chosen from the code and header; resultInfo
            // below keeps the raw header text.
            String resultString = ErrorMessages.getErrorMessage(resultCode,
                    wwwAuthenticateString);
            ret1.putString("resultString", resultString);
            ret1.putString("resultInfo", wwwAuthenticateString);

            try {
                if (!TextUtils.isEmpty(queryResult)) {
                    JSONObject obj = new JSONObject(queryResult);
                    // openID is stored as null when Query-Result has no openid field.
                    String openIdString = obj.optString("openid", null);
                    ret1.putString("openID", openIdString);

                }

                if (!TextUtils.isEmpty(errorMessage)) {
                    JSONObject obj = new JSONObject(errorMessage);
                    String bindmsg = obj.optString("bindmsg", null);
                    if (!TextUtils.isEmpty(bindmsg)) {
                        // bindmsg arrives Base64-encoded and is decoded only when present and
                        // non-empty.
                        ret1.putString("bindmsg", Base64Codec.decodeText(bindmsg));
                    }
                }

            } catch (JSONException e) {
                // Bad JSON in Query-Result skips the Query-Msg parsing too, but the Bundle is
                // still sent with whatever keys were already set.
                LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
            } catch (Exception e) {
                LogUtil.error(e.getLocalizedMessage(), e);
            }

            // The Bundle is handed to sendBundle, not to the callback directly.
            sendBundle(ret1);
            break;
        default:
            sendResult(resultCode, wwwAuthenticateString);
            break;
        }

    }
}
