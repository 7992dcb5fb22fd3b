/*
 * Static helpers that turn result Bundles into JSON objects, build a pipe-separated report line
 * with device and memory details, and send a package-local broadcast. An instance also serves as
 * the login page's username input-state listener and toggles the history drop-down arrow. A Bundle
 * value that is null leaves its key out, because JSONObject.put removes the mapping for a null
 * value. Each JSON builder logs a JSONException and returns the object as filled up to that point.
 * The static methods share no state.
 */
package sso.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.view.ClearEditText;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结果JSON构建工具，同时监听登录页用户名输入框状态
 */
public final class LoginResultBuilder implements ClearEditText.OnInputStateListener
{
	/**
	 * Login screen whose arrow and history popup onInputStateChanged updates; the static helpers
	 * never use it.
	 */
	private LoginActivity activity;

    public LoginResultBuilder(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds one report record of 13 fields. Fields 1, 8 and 9 share a single timestamp, opt fills
     * field 5, fields 2, 4, 6, 7 and 10 to 12 are fixed text, and the appid JSON closes the
     * record. usedJsonObj becomes memory_info, for example the output of memoryInfoJson.
     */
    public static String buildReportString(int opt, Bundle resultBundle, JSONObject usedJsonObj)
	{
		final SimpleDateFormat dateFormat;
		String timeStamp;
		String msisdn;
		String appId;
		int request_type;

		// Millisecond timestamp in the default locale and time zone; a new formatter per call
		// avoids sharing a SimpleDateFormat, which is not thread-safe.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		timeStamp = dateFormat.format(new Date(System.currentTimeMillis()));
		// When clientId is null the appid key is left out and no sourceid is added.
		appId = SsoConfig.getInstance().clientId;

		// 从Bundle中提取数据
		msisdn = null;
		// With no bundle, msisdn stays null and StringBuffer writes the text "null" into field 3;
		// request_type stays 0.
		request_type = 0;
		if (resultBundle != null)
		{
			msisdn = resultBundle.getString("username");
			// openID stands in when username is missing or empty.
			if (TextUtils.isEmpty(msisdn))
			{
				msisdn = resultBundle.getString("openID");
			}
			// getInt returns 0 when nextcommandid is absent.
			request_type = resultBundle.getInt("nextcommandid");
		}

		JSONObject appidSourceidJsonObj = new JSONObject();
		try
		{
			appidSourceidJsonObj.put("appid", appId);
			// Only for ids longer than six characters: "1234567890" gives sourceid "123456", while
			// an id of exactly six characters gets no sourceid.
			if (!TextUtils.isEmpty(appId) && appId.length() > 6)
			{
				appidSourceidJsonObj.put("sourceid", appId.substring(0, 6));
			}
			appidSourceidJsonObj.put("request_type", request_type);
			appidSourceidJsonObj.put("sdkversion", "UnionSDK-20AndriodV3.4.0");
			appidSourceidJsonObj.put("dev_model", Build.MANUFACTURER + " " + Build.MODEL);
			appidSourceidJsonObj.put("os", "AndroidV-" + Build.VERSION.SDK_INT + " " + Build.VERSION.RELEASE + " " + Build.ID);
			// A null usedJsonObj leaves memory_info out of the JSON.
			appidSourceidJsonObj.put("memory_info", usedJsonObj);
		} catch (JSONException e)
		{
			// The record is still built, with whatever keys were put before the failure.
			LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
		}

		// 以"|"分隔各字段，整条记录用"<"和">"包裹
		StringBuffer report = new StringBuffer();
		report.append("<")
			.append(timeStamp)
			.append("|")
			.append("0")
			.append("|")
			.append(msisdn)
			.append("|")
			.append("10490001")
			.append("|")
			.append(opt)
			.append("|")
			.append("2")
			.append("|")
			.append("null")
			.append("|")
			.append(timeStamp)
			.append("|")
			.append(timeStamp)
			.append("|")
			.append("null")
			.append("|")
				.append("null")
			.append("|")
				.append("null")
			.append("|")
				.append(appidSourceidJsonObj.toString())
				.append(">");
		
		return report.toString() ;
	}

    /**
     * resultBundle must be non-null; openID and bindmsg are left out when the bundle lacks them.
     */
    public static JSONObject bindResultJson(int resultCode, Bundle resultBundle)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("resultCode", resultCode);
            json.put("openID", resultBundle.getString("openID"));
            json.put("bindmsg", resultBundle.getString("bindmsg"));
        } catch (JSONException e)
        {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return json;
    }

	/**
	 * Maps a server error code to a message and wraps it with resultJson. For example, 102002
	 * yields resultString "服务器开小差了，请稍后再试(102002)". Codes not listed get an empty message, so
	 * 102000 yields only {"resultCode":102000}.
	 */
	public static JSONObject handleServerError(int resultCode, Bundle bundle, Context context)
	{
		String msg = "";
		switch (resultCode)
		{
		case 102001:
		case 102002:
			msg = String.format("服务器开小差了，请稍后再试(%d)", resultCode);
			// Uploading needs both a context and a bundle; without them the message is still
			// returned. The thread is started and not joined, so this method returns at once.
			if(context != null && bundle != null){
				Thread t = new Thread(new BpLogUploader(context, resultCode, bundle));
				t.start();
			}
			break;
		// Same message as above but no upload thread.
		case 102202:
		case 102204:
			msg = String.format("服务器开小差了，请稍后再试(%d)", resultCode);
			break;
		case 102203:
			msg = String.format("服务器开小差了，请稍后再试(%d)", resultCode);
			break;
		default:
			break;
		}
		return resultJson(resultCode, msg);
	}

    /**
     * resultString is written only when non-empty, so null or "" leaves just resultCode.
     */
    public static JSONObject resultJson(int resultCode, String resultStr)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("resultCode", resultCode);
            if (!TextUtils.isEmpty(resultStr))
            {
                json.put("resultString", resultStr);
            }
        } catch (JSONException e)
        {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return json;
    }

    /**
     * Heap figures come from this process's Runtime, in bytes; availMem, lowMemory and threshold
     * come from the system-wide ActivityManager.MemoryInfo.
     */
    public static JSONObject memoryInfoJson(Context mContext)
    {
        JSONObject dataJson = new JSONObject();

        try
        {
            long maxMemory = Runtime.getRuntime().maxMemory();
            long totalMemory = Runtime.getRuntime().totalMemory();
            long freeMemory = Runtime.getRuntime().freeMemory();
            dataJson.put("maxMemory", maxMemory);
            dataJson.put("totalMemory", totalMemory);
            dataJson.put("freeMemory", freeMemory);
            // mContext must be non-null, since only JSONException is caught here.
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);

            dataJson.put("systemAvailMem", mi.availMem);
            dataJson.put("isLowMemory", mi.lowMemory);
            dataJson.put("threshold", mi.threshold);
        } catch (JSONException e)
        {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }

        return dataJson;
    }

    /**
     * resultCode is read with getInt, so a missing key gives 0; each string is written only when
     * non-empty.
     */
    public static JSONObject bindAccountJson(Bundle bundle) {
        int resultCode = bundle.getInt("resultCode");
        String resultString = bundle.getString("resultString");
        String bindAccount = bundle.getString("bindAccount");
        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", resultCode);

            if (!TextUtils.isEmpty(resultString)) {
                json.put("resultString", resultString);
            }

            if (!TextUtils.isEmpty(bindAccount)) {
                json.put("bindAccount", bindAccount);
            }
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return json;
    }

    /**
     * 发送联合认证事件广播
     */
    public static void sendUnionAuthBroadcast(Context context, String eventType,
                                              String username, int resultCode, String resultString) {
        // Any exception, including one from a null context, is caught and printed, so a failed
        // broadcast does not reach the caller.
        try {
            JSONObject json = new JSONObject();
            json.put("eventType", eventType);
            json.put("resultCode", resultCode);
            json.put("username", username);
            json.put("resultString", resultString);

            Intent intent = new Intent();
            intent.setAction("com.cmcc.migusso.ACTION_UNIONAUTH");
            intent.putExtra("eventResult", json.toString());
            // Delivery is limited to receivers in the caller's own package.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * flowCode is 0 when the bundle lacks it; a missing bindmsg is left out.
     */
    public static JSONObject flowCodeJson(int resultCode, Bundle bundle) {
        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", resultCode);
            json.put("flowCode", bundle.getInt("flowCode"));
            json.put("bindmsg", bundle.getString("bindmsg"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return json;
    }

    /**
     * isEmailAccount is read as a String, not a boolean; every optional field goes in only when
     * non-empty.
     */
    public static JSONObject smsEmailJson(Bundle bundle) {
        int resultCode = bundle.getInt("resultCode");
        String resultString = bundle.getString("resultString");
        String smsCode = bundle.getString("smsCode");
        String isEmailAccount = bundle.getString("isEmailAccount");

        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", resultCode);

            if (!TextUtils.isEmpty(resultString)) {
                json.put("resultString", resultString);
            }

            if (!TextUtils.isEmpty(smsCode)) {
                json.put("smsCode", smsCode);
            }

            if (!TextUtils.isEmpty(isEmailAccount)) {
                json.put("isEmailAccount", isEmailAccount);
            }
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return json;
    }

    /**
     * The bundle must be non-null; a missing setpwd leaves only resultCode.
     */
    public static JSONObject setPwdJson(int resultCode, Bundle bundle) {
        JSONObject setPwdJson = new JSONObject();
        try {
            setPwdJson.put("resultCode", resultCode);
            setPwdJson.put("setpwd", bundle.getString("setpwd"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return setPwdJson;
    }

    /**
     * Gives the same keys as smsOnlyJson for the same bundle; resultCode falls back to 0 when
     * absent.
     */
    public static JSONObject smsCodeJson(Bundle bundle) {

        int resultCode = bundle.getInt("resultCode");
        String resultString = bundle.getString("resultString");
        String smsCode = bundle.getString("smsCode");
        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", resultCode);

            if (!TextUtils.isEmpty(resultString)) {
                json.put("resultString", resultString);
            }

            if (!TextUtils.isEmpty(smsCode)) {
                json.put("smsCode", smsCode);
            }

        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return json;
    }

   /**
    * A missing hs_text leaves only resultCode.
    */
   public static JSONObject hsTextJson(int resultCode, Bundle bundle) {
        JSONObject hsTextJson = new JSONObject();
        try {
            hsTextJson.put("resultCode", resultCode);
            hsTextJson.put("hs_text", bundle.getString("hs_text"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return hsTextJson;
    }

    /**
     * resultString and smsCode each appear only when non-empty.
     */
    public static JSONObject smsOnlyJson(Bundle bundle) {
        int resultCode = bundle.getInt("resultCode");
        String resultString = bundle.getString("resultString");
        String smsCode = bundle.getString("smsCode");

        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", resultCode);

            if (!TextUtils.isEmpty(resultString)) {
                json.put("resultString", resultString);
            }

            if (!TextUtils.isEmpty(smsCode)) {
                json.put("smsCode", smsCode);
            }

        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }

        return json;
    }

    public static JSONObject sessionJson(Bundle bundle) {
        int resultCode = bundle.getInt("resultCode");
        String resultString = bundle.getString("resultString");
        String sessionId = bundle.getString("sessionid");
        String url = bundle.getString("url");
        String msisdn = bundle.getString("msisdn");

        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", resultCode);

            if (!TextUtils.isEmpty(resultString)) {
                json.put("resultString", resultString);
            }

            // sessionid and url go in as a pair: if either is empty, neither is written.
            if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(url)) {
                json.put("sessionid", sessionId);
                json.put("url", url);
            }

            if (!TextUtils.isEmpty(msisdn)) {
                json.put("msisdn", msisdn);
            }
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return json;
    }

    /**
     * bundle.get keeps each value's stored type, and resultCode is taken from the bundle instead
     * of fixed; a missing key drops out.
     */
    public static JSONObject userListJson(Bundle bundle) {
        JSONObject resultDataJson = new JSONObject();
        try {
            resultDataJson.put("resultCode", bundle.get("resultCode"));
            resultDataJson.put("userlist", bundle.get("userlist"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return resultDataJson;
    }

    /**
     * resultCode is fixed at 102000 whatever the bundle holds. The other fields are copied as they
     * are, so an empty string is kept and only null drops out.
     */
    public static JSONObject authnResultJson(Bundle bundle) {

        // Only key names are logged here and below, never the values.
        LogUtil.info("In AuthnResult, keys = " + bundle.keySet());
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("resultCode", 102000);
            dataJson.put("passid", bundle.getString("passid"));
            dataJson.put("token", bundle.getString("token"));
            dataJson.put("username", bundle.getString("username"));
            dataJson.put("implicit", bundle.getString("implicit"));
            dataJson.put("resultString", bundle.getString("resultString"));
            String accountInfo = bundle.getString("password");
            // Unlike the other fields, an empty password is also left out.
            if (!TextUtils.isEmpty(accountInfo)) {
                dataJson.put("password", accountInfo);
            }
            dataJson.put("flowCode", bundle.getInt("flowCode"));
            dataJson.put("bindmsg", bundle.getString("bindmsg"));
            LogUtil.info("json keys = " + dataJson.names());
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return dataJson;
    }

    /**
     * resultCode is fixed at 102000; any profile field that is null in the bundle is left out.
     */
    public static JSONObject profileJson(Bundle bundle) {
        JSONObject profileJson = new JSONObject();
        try {
            profileJson.put("resultCode", 102000);
            profileJson.put("avatar", bundle.getString("avatar"));
            profileJson.put("nickname", bundle.getString("nickname"));
            profileJson.put("msisdn", bundle.getString("msisdn"));
            profileJson.put("email", bundle.getString("email"));
            profileJson.put("implicit", bundle.getString("implicit"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return profileJson;
    }

    /**
     * thirdpartyaccounts comes from getStringArrayList and is left out when the bundle has no list
     * under that key.
     */
    public static JSONObject profileWithAccountsJson(Bundle bundle) {
        JSONObject profileWithAccountJson = new JSONObject();
        try {
            profileWithAccountJson.put("resultCode", 102000);
            profileWithAccountJson.put("avatar", bundle.getString("avatar"));
            profileWithAccountJson.put("nickname", bundle.getString("nickname"));
            profileWithAccountJson.put("msisdn", bundle.getString("msisdn"));
            profileWithAccountJson.put("email", bundle.getString("email"));
            profileWithAccountJson.put("thirdpartyaccounts", bundle.getStringArrayList("thirdpartyaccounts"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return profileWithAccountJson;
    }

    /**
     * Fixed resultCode 102000 plus nickname, which is left out when null.
     */
    public static JSONObject nicknameJson(Bundle bundle) {
        JSONObject nicknameJson = new JSONObject();
        try {
            nicknameJson.put("resultCode", 102000);
            nicknameJson.put("nickname", bundle.getString("nickname"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return nicknameJson;
    }

    /**
     * Fixed resultCode 102000; each device field is left out when the bundle holds null for it.
     */
    public static JSONObject deviceJson(Bundle bundle) {
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("resultCode", 102000);
            dataJson.put("deviceid", bundle.getString("deviceid"));
            dataJson.put("deviceidtype", bundle.getString("deviceidtype"));
            dataJson.put("customerid", bundle.getString("customerid"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return dataJson;
    }

    /**
     * Fixed resultCode 102000 plus avatar, left out when null.
     */
    public static JSONObject avatarJson(Bundle bundle) {
        JSONObject avatarJson = new JSONObject();
        try {
            avatarJson.put("resultCode", 102000);
            avatarJson.put("avatar", bundle.getString("avatar"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return avatarJson;
    }

    /**
     * Fixed resultCode 102000; resultString is copied even when empty and left out only when null.
     */
    public static JSONObject resultStringJson(Bundle resultBundle) {
        JSONObject resultDataJson = new JSONObject();
        try {
            resultDataJson.put("resultCode", 102000);
            resultDataJson.put("resultString", resultBundle.getString("resultString"));
        } catch (JSONException e1) {
            LogUtil.error("JSONException : " + e1.getLocalizedMessage(), e1);
        }
        return resultDataJson;
    }

    /**
     * getBoolean returns false when the flag is missing, so an absent key is reported as false,
     * not left out.
     */
    public static JSONObject miguPassportJson(Bundle resultBundle) {
        JSONObject resultDataJson = new JSONObject();
        boolean isMiguPassport = resultBundle.getBoolean("isMiguPassport");
        try {
            resultDataJson.put("resultCode", 102000);
            resultDataJson.put("isMiguPassport", isMiguPassport);
        } catch (JSONException e1) {
            LogUtil.error("JSONException : " + e1.getLocalizedMessage(), e1);
        }
        return resultDataJson;
    }
    /**
     * Fixed resultCode 102000; setpwd and passportType are left out when null.
     */
    public static JSONObject passportJson(Bundle resultBundle) {
        JSONObject resultDataJson = new JSONObject();

        try {
            resultDataJson.put("resultCode", 102000);
            resultDataJson.put("setpwd", resultBundle.getString("setpwd"));
            resultDataJson.put("passportType", resultBundle.getString("passportType"));

        } catch (JSONException e1) {
            LogUtil.error("JSONException : " + e1.getLocalizedMessage(), e1);
        }

        return resultDataJson;
    }

    /**
     * 根据输入框状态切换下拉图标的显示
     */
    @Override
    public final void onInputStateChanged(boolean isUsernameFilled) {
        // When the field is empty and history exists, the arrow is shown with the down icon, the
        // history-showing state is cleared and the popup is dismissed.
        if (!isUsernameFilled && LoginActivity.isHistoryAvailable(activity)) {
            LoginActivity.getDropDownArrow(activity).setVisibility(View.VISIBLE);
            LoginActivity.clearHistoryShowing(activity);
            LoginActivity.getDropDownArrow(activity).setImageDrawable(activity.getResources().getDrawable(
                    ResourceUtil.getDrawableId(activity.context, "sso_down")));
            LoginActivity.dismissHistoryPopupFor(activity);
        }else if(isUsernameFilled && LoginActivity.isUsernameFilled(activity)){
            LoginActivity.getDropDownArrow(activity).setVisibility(View.GONE);
        }
    }

}
