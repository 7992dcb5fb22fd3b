/*
 * Looks up a user's profile by login name and BTID: nickname, avatar, phone number, email and the
 * implicit flag. The login name is RSA-encrypted for the request. On result 103000, onSuccess
 * parses Query-Result: it Base64-decodes the nickname and decrypts the phone number and email with
 * the private key before putting everything into a Bundle for the callback. Any other code goes to
 * sendResult.
 */
package authcommon;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询用户的统一认证信息，手机号，邮箱，头像昵称
 */
public final class UserInfoQueryTask extends BaseSso {
    private String loginId = null;// 登录名-明文
    private String encLoginId = null;// 登录名-密文
    private String btid = null;// BTID

    public UserInfoQueryTask(Context context, String loginId, String appId,
            String btid) {
        super(context, "QU", HostConfig.getUserManagePath(), "UserManage",
                appId);
        this.loginId = loginId;
        // Encrypted once for the request body; the plain loginId is kept only as the RequestSender
        // identifier.
        this.encLoginId = RSAUtil.getInstance(this.context).byPublicKeyEncrypt(
                loginId);
        this.btid = btid;
    }

    @Override
    protected Boolean makeKs(String keyId, String nonce, long lifeTime,
            String btid, long sqn, String opt, String mac) {
        // No key derivation for this query; always false.
        return false;
    }

    @Override
    protected void prepare() {
        params.put("encloginid", encLoginId);
        params.put("BTID", btid);

        RequestSender.getInstance(context).addRequest(requestType, HostConfig.getUserManagePath(),
                loginId, null);
    }

    @Override
    protected void onResponse(String appId,
            Map<String, String> firstRequestContet, Map<String, String> retMap) {
        try {
            reportData.put("appid", appId);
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
    protected void onSuccess(Map<String, String> ret) {
        // resultCode 103000为成功，其余为失败;
        if (!ret.containsKey("resultCode")) { // 请求失败
            // A response without resultCode is reported as a failed request, 102222.
            sendResult(102222, null);
            return;
        }

        int resultCode = Integer.parseInt(ret.get("resultCode"));// 返回码
        LogUtil.info("resultCode=" + resultCode);
        switch (resultCode) {
        default:
            // Codes other than 103000 report the WWW-Authenticate header as info and return no
            // profile fields.
            sendResult(resultCode, ret.get("WWW-Authenticate"));
            break;
        case 103000:
            String queryResult = ret.get("Query-Result");// 获取Query-Result
            // Each field starts as an empty string, so the Bundle always has string values even
            // when parsing stops early.
            String avatar = "";// 头像
            String nickName = "";// 昵称
            String implicit = "";// 隐式
            String phoneNumberInfo = "";// 手机号info
            String emailInfo = "";// 邮箱info
            String phoneNumber = "";// 手机号
            String email = "";// 邮箱
            try {
                JSONObject obj = new JSONObject(queryResult);

                String nicknameString = obj.optString("nickname");
                // The nickname arrives Base64-encoded and is decoded whether or not it is empty.
                nickName = Base64Codec.decodeText(nicknameString);
                avatar = obj.optString("avatar");
                implicit = obj.optString("implicit");
                phoneNumberInfo = obj.optString("msisdn");
                emailInfo = obj.optString("email");

                // The phone number and email arrive RSA-encrypted and are decrypted only when
                // present; otherwise they stay "".
                if (!TextUtils.isEmpty(phoneNumberInfo))
                    phoneNumber = RSAUtil.getInstance(context)
                            .byPrivateKeyDecrypt(obj.optString("msisdn"));
                email = !TextUtils.isEmpty(emailInfo) ? RSAUtil.getInstance(
                        context).byPrivateKeyDecrypt(obj.optString("email"))
                        : "";

            } catch (JSONException e) {
                // On a JSON error, fields read before the failure keep their values and the rest
                // stay "".
                LogUtil.error(e.getLocalizedMessage(), e);
            }

            // Unlike sendBundle in other tasks, the callback is used directly and nothing is
            // delivered when it is null.
            if (callback != null) {
                Bundle ret1 = new Bundle();
                ret1.putInt("resultCode", resultCode);
                ret1.putString("avatar", avatar);
                ret1.putString("nickname", nickName);
                ret1.putString("msisdn", phoneNumber);
                ret1.putString("email", email);
                ret1.putString("implicit", implicit);

                callback.onResult(ret1);
            }
            break;
        }
    }
}
