/*
 * Builds a "QU_ALL" user-management query for one BTID and a set of account types, and turns the
 * server's reply into a Bundle for the callback. prepare fills the inherited params map and
 * notifies RequestSender before the request goes out. onResponse copies the request and two
 * response fields into reportData. onSuccess parses the Query-Result JSON, Base64-decodes
 * nicknames and RSA-decrypts msisdn and email with the private key. Any code other than 103000, or
 * a reply with no resultCode, goes to sendResult instead, and makeKs always returns false, so no
 * key is derived here.
 */
package authcommon;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号查询
 *
 */

public final class AccountQueryRequest extends BaseSso {

    private String btid;
    private String accountTypes;

    public AccountQueryRequest(Context context, String btid, String accountTypes, String appId) {
        super(context, "QU_ALL", HostConfig.getUserManagePath(), "UserManage", appId);
        this.btid = btid;
        this.accountTypes = accountTypes;
    }

    @Override
    protected final void prepare() {
        params.put("BTID", btid);
        params.put("accountTypes", accountTypes);
        // The BTID is passed as the account argument, and the last argument is null because this
        // query has no message type.
        RequestSender.getInstance(context).request(requestType, HostConfig.getUserManagePath(), btid, null);
    }

    @Override
    protected final void onResponse(String appId, Map<String, String> params, Map<String, String> response) {
        try {
            reportData.put("appid", appId);
            // An appId shorter than six characters throws here; the catch below logs it, so
            // reportData keeps only the appid entry.
            reportData.put("sourceid", appId.substring(0, 6));
            reportData.put("request", params.toString());
            // Only resultCode and Query-Result are copied, so the reported response holds just
            // these two values.
            Map<String, String> map = new HashMap<>();
            map.put("resultCode", response.get("resultCode"));
            map.put("Query-Result", response.get("Query-Result"));
            reportData.put("response", map.toString());
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected final void onSuccess(Map<String, String> resultMap) {
        if (resultMap != null && resultMap.containsKey("resultCode")) {
            // resultCode must be numeric; a non-numeric value throws NumberFormatException, which
            // is not caught in this method.
            int resultCode = Integer.parseInt(resultMap.get("resultCode"));
            LogUtil.info("resultCode=" + resultCode);
            // 103000 is the success code: a reply of 103000 reaches the JSON parsing below, while
            // any other code, for example 102222, is passed to sendResult with the
            // WWW-Authenticate value.
            if (103000 != resultCode) {
                sendResult(resultCode, resultMap.get("WWW-Authenticate"));
            } else {
                String queryResult = resultMap.get("Query-Result");
                // The empty defaults mean the callback still gets every key when parsing fails;
                // fields read before a JSONException keep their parsed values.
                String avatar = "";
                String nickname = "";
                String msisdn = "";
                ArrayList<String> thirdpartyaccounts = new ArrayList<>();
                String email = "";
                try {
                    JSONObject queryObject = new JSONObject(queryResult);
                    nickname = queryObject.optString("nickname");
                    // optString gives an empty string for a missing key, and that empty string is
                    // passed to decodeText as is.
                    nickname = Base64Codec.decodeText(nickname);
                    avatar = queryObject.optString("avatar");
                    JSONArray accountsJsonArray = queryObject.optJSONArray("thirdpartyaccounts");
                    String encMsisdn = queryObject.optString("msisdn");
                    String encEmail = queryObject.optString("email");
                    // Decryption runs only for a non-empty value, so a missing msisdn or email
                    // reaches the Bundle as an empty string.
                    if (!TextUtils.isEmpty(encMsisdn)) {
                        msisdn = RSAUtil.getInstance(context).byPrivateKeyDecrypt(queryObject.optString("msisdn"));
                    }
                    if (!TextUtils.isEmpty(encEmail)) {
                        email = RSAUtil.getInstance(context).byPrivateKeyDecrypt(queryObject.optString("email"));
                    }

                    // Each array element is a JSON object string whose nickname is replaced by its
                    // decoded text and then serialised again. For example, an element with
                    // nickname "<base64>" becomes the same object with the plain nickname.
                    if (accountsJsonArray != null && accountsJsonArray.length() != 0) {
                        for (int i = 0; i < accountsJsonArray.length(); i++) {
                            String accountString = accountsJsonArray.getString(i);
                            JSONObject jsonObject = new JSONObject(accountString);
                            String decodedNickname = Base64Codec.decodeText(jsonObject.optString("nickname"));
                            jsonObject.put("nickname", decodedNickname);
                            thirdpartyaccounts.add(jsonObject.toString());
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.error(e.getLocalizedMessage(), e);
                }
                // With no callback, a successful result is parsed and then dropped.
                if (callback != null) {
                    Bundle data = new Bundle();
                    data.putInt("resultCode", resultCode);
                    data.putString("avatar", avatar);
                    data.putString("nickname", nickname);
                    data.putString("msisdn", msisdn);
                    data.putString("email", email);
                    data.putStringArrayList("thirdpartyaccounts", thirdpartyaccounts);
                    callback.onResult(data);
                }
            }
        } else {
            // 102222 is reported when the result map is null or has no resultCode.
            sendResult(102222, null);
        }

    }

    @Override
    protected final Boolean makeKs(String passid, String nonce, long lifetime, String btid, long sqn, String header, String mac) {
        return false;
    }

}
