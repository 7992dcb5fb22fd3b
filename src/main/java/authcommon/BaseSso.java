/*
 * Runs one single sign-on request. doRequest checks connectivity and samples the battery state. It
 * then lets the subclass fill params in prepare(), serialises them into methodValue and calls
 * doHandShake. The handshake signs methodValue and attaches a JSON device report as rcData. It
 * then sends the request either by HTTP(S) GET with retries or, for WAP auth, over a requested
 * cellular network whose callback finishes the flow asynchronously. Subclasses receive the header
 * map through onResponse and onSuccess, and the handle* methods turn result codes into Bundles for
 * the one stored callback, while a 20-second timer reports a timeout and clears that callback
 * unless cancelled first.
 */
package authcommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.migusso.auth.common.LoginInfo;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.migusso.ssoutil.SpUtils;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;
import com.cmcc.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSso {

	/**
	 * 参数
	 */
	public Map<String, String> params;
	
	/**
	 * request type
	 * HS,UP...
	 */
	protected String requestType;
	/**
	 * appId
	 */
	protected String appId;
	/**
	 * required context !!!
	 */
	protected Context context;
	/**
	 * url 
	 */
	protected String authUrl = HostConfig.getAuthPath();
	/**
	 * method 
	 */
	protected String authHeader = "Authorization";
	/**
	 * methodValue 
	 */
	protected String methodValue;
	/**
	 * 运营商信息
	 */
	protected String argsData;
	
	/**
	 * userName
	 */
	protected String userName;
	/**
	 * reportData
	 */
	public JSONObject reportData;
	
	/**
	 * baseSso参数
	 * @param context
	 * @param requestType
	 * @param url
	 * @param method
	 * @param appId
	 */
	public BaseSso(Context context, String requestType, String url, String method, String appId){
		// params starts empty; prepare() adds request-specific entries and buildMethodValue adds
		// the common ones on top, so both must work on this same map.
		this.params = new HashMap<String, String>();
		// BatteryReceiver writes into this object and buildDeviceInfo embeds it, so it must exist
		// before the receiver is registered in doRequest.
		this.batteryState = new JSONObject();
		this.reportData = new JSONObject();
		this.context = context;
		this.requestType = requestType;
		this.authUrl = url;
		// method is the name under which doHandShake sends methodValue, so it overrides the
		// "Authorization" default.
		this.authHeader = method;
		this.appId = appId;
		this.isWapAuth = false;
		this.timer = new Timer();
		// Lets WapNetworkCallback act on only the first onAvailable; nothing in this class sets it
		// back to true, so one instance serves one WAP handshake.
		this.callbackPending = true;
	}
	
	/**
	 * baseSso参数
	 * @param context
	 * @param requestType
	 * @param appId
	 */
	public BaseSso(Context context, String requestType, String appId){
		// Uses the default auth path and "Authorization" as the header name.
		this(context, requestType, HostConfig.getAuthPath(), "Authorization", appId);
	}
	
	/**
	 * 解析参数
	 * @param methodValue
	 * @return
	 */
	protected static Map<String, String> parseParams(String methodValue) {
		// Drops everything up to and including the first space (the request type) and hands the
		// rest to StringUtils.parseKeyValue split on commas; e.g. 'HS a="1",b="2"' passes
		// 'a="1",b="2"'. With no space, indexOf gives -1, so the whole string is parsed; null or
		// empty input, or nothing after the space, returns null.
		Map<String, String> mapParams = null;
		if (!TextUtils.isEmpty(methodValue)) {
			String paramsStr = methodValue.substring(methodValue.indexOf(" ") + 1);
			if (!TextUtils.isEmpty(paramsStr)) {
				mapParams = StringUtils.parseKeyValue(paramsStr, ",");
			}
		}
		return mapParams;
	}
	
	/**
	 * 构造mMethodValue
	 */
	private void buildMethodValue() {
		// The emptiness check runs before the common keys are added, so prepare() must have put at
		// least one entry, or a RuntimeException escapes doRequest.
		if (requestType == null || params == null || params.isEmpty()) {
			throw new RuntimeException("authUrl or mParams must not be null or empty");
		}

		StringBuilder methodSb = new StringBuilder();
		methodSb.append(requestType);
		methodSb.append(" ");

		// An appid already set by prepare() wins over appId.
		if (!params.containsKey("appid")) {
			params.put("appid", appId);
		}
		// Only these request types carry a stored btid, looked up by userName, which may still be
		// null at this point.
		if ("HS".equals(requestType) || "WP".equals(requestType) || "UP"
				.equals(requestType) || "DUP".equals(requestType)
				|| "TPL".equals(requestType)) {
			String btid = LoginInfo.getBtidByUserName(context, userName);
			if (!TextUtils.isEmpty(btid)) {
				// An empty or missing stored btid leaves any btid that prepare() already put
				// untouched.
				params.put("btid", btid);
			}
		}

		// These common keys overwrite any same-named entries from prepare(), unlike appid.
		params.put("apptype", "3");
		params.put("Phone_ID", SsoUtils.getAndroidId(context));
		params.put("clientversion", "1.0");
		params.put("sdkversion", "UnionSDK-20AndriodV3.4.0");
		params.put("msgid", RequestSender.getInstance (context).getMsgId());

		// HashMap iteration order is unspecified, so the pair order in methodValue can vary; the
		// signature in doHandShake is computed over this exact string, so it must not be rebuilt
		// between signing and sending.
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> mapEntry = iterator.next();
			String key = mapEntry.getKey();
			String value = mapEntry.getValue();
			// Each pair becomes key="value" followed by a comma; e.g. requestType HS with
			// {appid=A, apptype=3} gives 'HS appid="A",apptype="3",' in whatever order the HashMap
			// yields.
			methodSb.append(key).append("=\"").append(value).append("\",");
		}
		String method_value = new String(methodSb);

		// 去掉结尾逗号
		method_value = method_value.substring(0, method_value.length() - 1);
		methodValue = method_value;
		LogUtil.info("methodValue:" + methodValue);
	}

	/**
	 * 构造 rcData
	 */
	private JSONObject buildDeviceInfo() {
		// Collects device, network, window, battery and app details into the JSON sent as rcData.
		// An exception stops the filling but still returns what was added so far, so a partial
		// object is possible.
		JSONObject deviceInfoJson = new JSONObject();
		try {
			String os = null;
			if (!TextUtils.isEmpty(os)) {
				deviceInfoJson.put("os", os);
			} else {
				deviceInfoJson.put("os", SsoUtils.getOsInfo());// 通用
			}

			String devModel = null;
			if (!TextUtils.isEmpty(devModel)) {
				deviceInfoJson.put("dev_model", devModel + "");
			} else {
				deviceInfoJson.put("dev_model", "" + SsoUtils.getDeviceModel());// 通用
			}

			String imei = null;
			if (!TextUtils.isEmpty(imei)) {
				deviceInfoJson.put("imei", imei + "");
			} else {
				deviceInfoJson.put("imei", "" + SsoUtils.getImei(context));
			}

			String mac = null;
			if (!TextUtils.isEmpty(mac)) {
				deviceInfoJson.put("wifi_mac", mac + "");
			} else {
				deviceInfoJson.put("wifi_mac", "" + SsoUtils.readWifiMacFromSys());// 通用
			}

			deviceInfoJson.put("window_size", SsoUtils.getWindowSizeInfo(context));// 通用
			deviceInfoJson.put("sim_num", "" + SsoUtils.getImsi(context));
			deviceInfoJson.put("loc_info", "" + SsoUtils.getLocationInfo(context));
			deviceInfoJson.put("network_type", "" + SsoUtils.getConnectedNetworkTypes(context));
			// Holds whatever BatteryReceiver stored while it was registered in doRequest; if no
			// broadcast arrived in that window, the object may be empty.
			deviceInfoJson.put("battery_state", batteryState);
			deviceInfoJson.put ("button_size", CommonUtils.getLoginButtonSize (context));
			deviceInfoJson.put ("appName", context.getPackageName());
			deviceInfoJson.put("network_operator", SsoUtils.getNetworkOperatorInfo(context));

		} catch (JSONException e) {
			LogUtil.error(e.getLocalizedMessage(), e);
		} catch (Exception e) {
			LogUtil.error(e.getLocalizedMessage(), e);
		}
		return deviceInfoJson;
	}
	
	/**
	 * 接收电池状态
	 */
	final class BatteryReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Each put overwrites the previous value, so batteryState holds the latest broadcast
			// received.
			try {
				// 电源电量百分比
				batteryState.put("level", intent.getIntExtra("level", -1));
				// 电量满值
				batteryState.put("scale", intent.getIntExtra("scale", -1));
				// 电量科技
				batteryState.put("technology", intent.getStringExtra("technology"));
				// 电量温度
				batteryState.put("temperature",	intent.getIntExtra("temperature", -1));
				// 电量电压
				batteryState.put("voltage", intent.getIntExtra("voltage", -1));
			} catch (Exception e) {
				LogUtil.error(e.getLocalizedMessage(), e);
			}
		}
	}
	
	/**
	 * Kept so doRequest can unregister the same instance it registered.
	 */
	private BatteryReceiver batteryReceiver;
	/**
	 * Shared between BatteryReceiver, which writes it, and buildDeviceInfo, which reads it; the
	 * constructor replaces this initial object.
	 */
	JSONObject batteryState = new JSONObject();
	
	/**
	 * 结果回调callback
	 */
	public AuthRequest.ResultCallback callback;

	/**
	 * 发送结果
	 * @param resultCode
	 * @param info
	 */
	public final void sendResult(int resultCode, String info) {
		// Delivers only resultCode and resultInfo. With no callback, because none is set yet or
		// ReportTimeoutTask cleared it, the result is dropped without notice.
		if (callback != null) {
			Bundle data = new Bundle();
			data.putInt("resultCode", resultCode);
			data.putString("resultInfo", info);
			callback.onResult(data);
		}
	}
	
	/**
	 * 准备
	 */
	protected abstract void prepare();
	
	/**
	 * 回调处理
	 * @param resultCode
	 * @param map
	 */
	protected final void sendResultFromMap(int resultCode,
			Map<String, String> map) {
		// Unlike sendResult, this also adds a readable resultString from ErrorMessages and, when
		// Query-Result is JSON, its smsCode. Invalid JSON is logged and the Bundle is still sent
		// without smsCode; a null map gives null resultInfo.
		String smsCode = null;
		String queryResult = null;
		String resultInfo = null;
		if (map != null) {
			queryResult = map.get("Query-Result");
			resultInfo = map.get("WWW-Authenticate");
		}
		Bundle data = new Bundle();
		data.putInt("resultCode", resultCode);
		data.putString("resultString", ErrorMessages.getErrorMessage(resultCode, resultInfo));
		data.putString("resultInfo", resultInfo);
		try {
			if (!TextUtils.isEmpty(queryResult)) {
				JSONObject queryJson = new JSONObject(queryResult);
				smsCode = queryJson.optString("smsCode");
				data.putString("smsCode", smsCode);
			}
		} catch (Exception e) {
			LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
		}

		sendBundle(data);
	}
	
	
	/**
	 * bundle结果回掉处理
	 * @param bundle
	 */
	protected final void sendBundle(Bundle bundle) {
		if (callback != null) {
			callback.onResult(bundle);
		}
	}
	
	/**
	 * 处理http返回的报文
	 * @param header header
	 * @param sendHeaderMap 发送的headerMap
	 * @param receiveHeaderMap receiveHeaderMap
	 */
	protected abstract void onResponse(String header, Map<String, String> sendHeaderMap, Map<String, String> receiveHeaderMap);

	/**
	 * Called with the response header map once a handshake returns one, from doRequest on the
	 * synchronous path or from WapNetworkCallback.
	 */
	protected abstract void onSuccess(Map<String, String> headerMap);
	
	/**
	 * 处理resultCode
	 * @param headerMap
	 */
	protected final void handleResult(Map<String, String> headerMap) {
		// A missing map or resultCode is reported as 102222; a non-numeric resultCode makes
		// Integer.parseInt throw NumberFormatException out of this method.
		if (headerMap == null || !headerMap.containsKey("resultCode")) {
			sendResult(102222, null);
			return;
		}
		
		String resultCode = headerMap.get("resultCode");
		int resultCodeInt = Integer.parseInt(resultCode);
		String resultInfo = headerMap.get("WWW-Authenticate");
		LogUtil.info("resultCode="+resultCodeInt+" resultInfo:"+resultInfo);
		// 103203 is reported as 103108, and 103510 and 103511 go through sendResultFromMap to
		// carry smsCode. Any other code, including 103000, passes through unchanged.
		if (103203 == resultCodeInt) {
			sendResult(103108, resultInfo);
		} else if (103510 == resultCodeInt || 103511 == resultCodeInt) {
			sendResultFromMap(resultCodeInt, headerMap);
		} else {
			sendResult(resultCodeInt, resultInfo);
		}
	}
	

	/**
	 * ks http请求返回数据的后续处理
	 * @param headerMap
	 */
	protected final void handleKsResponse(Map<String, String> headerMap) {
		// Any code other than 103000 takes an error branch that reports once and returns. 103000
		// parses key-setup values from WWW-Authenticate, calls makeKs, and reports the account
		// data only when makeKs returns true.
		String mac;
		if (headerMap == null || !headerMap.containsKey("resultCode")) {
			sendResult(102222, null);
			return;
		}
		String resultStr = headerMap.get("resultCode");
		int resultCode = Integer.parseInt(resultStr);
		String resultInfo = headerMap.get("WWW-Authenticate");
		LogUtil.info("cp resultCode=" + resultCode);
		if (103000 != resultCode) {
			// For 103204, a non-empty Query-Result is stored under sms_dest and makeKs is called
			// with empty arguments. A null return reports nothing at all; otherwise no branch
			// below matches 103204, so it ends in the final sendResult.
			if (103204 == resultCode ) {
				String phone = headerMap.get("Query-Result");
				if(!TextUtils.isEmpty(phone)){
					SpUtils.save2Sp (context, "sms_dest", phone);
				}

				Boolean ks = makeKs(null, null, 0L, null, 0L, null, null);
				if (ks == null) {
					LogUtil.info("make ks return null, skipping this request");
					return;
				}
			}
			
				if (103203 == resultCode) {
					sendResult(103108, resultInfo);
				} else if (103602 == resultCode) {
					String queryResult = null;
					if (headerMap != null) {
						queryResult = headerMap.get("Query-Result");
						resultInfo = headerMap.get("WWW-Authenticate");
					}
					if (queryResult != null) {
						if(EncUtil.isRightPhoneNum(queryResult) || EncUtil.isRightEmail(queryResult)){
							Bundle data = new Bundle();
							data.putInt("resultCode", resultCode);
							data.putString("resultString", ErrorMessages.getErrorMessage(resultCode, resultInfo));
							data.putString("resultInfo", resultInfo);
							data.putString("bindAccount", queryResult);
							sendBundle(data);
							return;
						}
					}
					sendResult(resultCode, resultInfo);
				} else if (resultCode == 103507) {
					String queryResult = null;
					Bundle data = new Bundle();
					data.putInt("resultCode", resultCode);
					if (headerMap != null) {
						queryResult = headerMap.get("Query-Result");
						String desc = ErrorMessages.getErrorMessage(resultCode, headerMap.get("WWW-Authenticate"));
						data.putString("resultString", desc);
						data.putString("resultInfo",headerMap.get("WWW-Authenticate"));
					}
					try {
						JSONObject query = new JSONObject(queryResult);
						data.putString("smsCode", query.optString("smsCode"));
						data.putString("isEmailAccount", query.optString("isEmailAccount"));
					} catch (JSONException e) {
						LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
					}
					sendBundle(data);
				} else if(103607 == resultCode){
					String queryResult = null;
					Bundle data = new Bundle();
					data.putInt("resultCode", resultCode);
					if (headerMap != null) {
						queryResult = headerMap.get("Query-Result");
						String desc = ErrorMessages.getErrorMessage(resultCode, headerMap.get("WWW-Authenticate"));
						data.putString("resultString", desc);
						data.putString("resultInfo",headerMap.get("WWW-Authenticate"));
					}
					try {
						JSONObject query = new JSONObject(queryResult);
						data.putString("smsCode", query.optString("smsCode"));
					} catch (JSONException e) {
						LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
					}
					sendBundle(data);
				} else if(103516 == resultCode||
						103515 == resultCode||
						103901 == resultCode){


					// For 103516, 103515 and 103901, sessionid, url and msisdn are forwarded from
					// Query-Result; optString with a null fallback leaves absent keys as null in
					// the Bundle.
					String resultInfo1 = null;
					Bundle data = new Bundle();
					data.putInt("resultCode", resultCode);
					String queryResult = null;
					if (headerMap != null) {
						queryResult = headerMap.get("Query-Result");
						resultInfo1 = headerMap.get("WWW-Authenticate");
					}
					data.putString("resultString", ErrorMessages.getErrorMessage(resultCode, resultInfo1));
					data.putString("resultInfo",resultInfo1);
					try {
						if (!TextUtils.isEmpty(queryResult)) {
							JSONObject queryJson = new JSONObject(
									queryResult);
							String sessionId = queryJson
									.optString("sessionid", null);
							String redirect_url = queryJson.optString("url",
									null);
							String userPhoneNumber = queryJson.optString(
									"msisdn", null);
							data.putString("sessionid", sessionId);
							data.putString("url", redirect_url);
							data.putString("msisdn", userPhoneNumber);
						}

					} catch (JSONException e) {
						LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
					}
					sendBundle(data);
				}
				else {
					sendResult(resultCode, resultInfo);
				}
			// Every error branch ends here, so the code below runs only for 103000.
			return;
		} else {
			// flowCode stays -1 when the header is absent; a non-numeric value throws
			// NumberFormatException.
			int flowCode = -1;
			if(headerMap.containsKey("flowCode")){
				String code = headerMap.get("flowCode");
				flowCode = Integer.parseInt(code);
			}
			/*
			 * 邮箱绑定信息bindMsg
		 	 */
			String bindMsg = null;
			// When Auth-Msg is JSON with emailbindmsg, that value is Base64-decoded into bindMsg;
			// invalid JSON leaves bindMsg null.
			if(headerMap.containsKey("Auth-Msg")){
				String authMsg = headerMap.get("Auth-Msg");
				try {
					JSONObject json = new JSONObject(authMsg);
					if(json.has("emailbindmsg")){
						String bindMsgStr = json.optString("emailbindmsg");
						bindMsg = Base64Codec.decodeText(bindMsgStr);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// flowCode 103530 is reported with itself as resultCode and ends the request before
			// any mac or makeKs check.
			if(103530 == flowCode){
				if (callback != null) {
					Bundle data = new Bundle();
					data.putInt("resultCode", flowCode);
					data.putString("resultInfo", resultInfo);
					data.putInt("flowCode", flowCode);
					data.putString("bindmsg",bindMsg);
					callback.onResult(data);
				}
				return;
			}

			// A success without a mac header is reported as 103117, so makeKs never runs.
			mac = headerMap.get("mac");
			if (TextUtils.isEmpty(mac)) {
				LogUtil.info("ks http response no mac info.");
				sendResult(103117, resultInfo);
				return;
			}
			
			resultInfo = headerMap.get("WWW-Authenticate");
			// parseParams strips the token before the first space. lifetime and sqn must be
			// numeric or Long.parseLong throws, and keys match case-sensitively: Nonce and BTID
			// are capitalised, lifetime and sqn are not.
			Map<String, String> ksParamMap = parseParams(resultInfo);
			String nonce = null;
			String btid = null;
			String sqn_base = null; // sqn
			String lifetime_base = "0"; // lifetime
			long lifetime = 0;
			long sqnBase = 0;
			String spassword_base = null;
			String passid = null;
			String authtype = "";
			String msisdn = null;
			String email = null;
			String implicitRet = null;
			String key;
			String value;
			if (ksParamMap != null) {
				Set<Map.Entry<String, String>> paramSet = ksParamMap.entrySet();
				for (Iterator<Map.Entry<String, String>> itor = paramSet.iterator(); itor.hasNext();) {
					Map.Entry<String, String> entry = itor.next();
					key = entry.getKey();
					value = entry.getValue();
					if ("Nonce".equals(key)) {
						nonce = value;
					} else if ("BTID".equals(key)) {
						btid = value;
					} else if ("lifetime".equals(key)) {
						lifetime_base = value;
						lifetime = Long.parseLong(lifetime_base);
					} else if ("sqn".equals(key)) {
						sqn_base = value;
						sqnBase = Long.parseLong(sqn_base);
					} else if ("username".equals(key)) {
						// Overwrites the userName field, so later buildMethodValue calls on this
						// instance look up the btid for this user.
						userName = value;
					} else if ("spassword".equals(key)) {
						spassword_base = value;
					} else if ("passid".equals(key)) {
						passid = value;
					} else if ("authtype".equals(key)) {
						authtype = value;
					} else if ("msisdn".equals(key)) {
						msisdn = value;
					} else if ("email".equals(key)) {
						email = value;
					} else if ("implicit".equals(key)) {
						implicitRet = value;
					}
				}
			}
			// A null or false result from makeKs is reported as 103117; only true continues.
			Boolean ks = makeKs(passid, nonce, lifetime, btid, sqnBase, resultInfo, mac);
			if (ks == null) {
				LogUtil.info("make ks return null, skipping this request");
				sendResult(103117, resultInfo);
				return;
			}
			if (!ks) {
				sendResult(103117, resultInfo);
				return;
			}
			
			// 成功后更新btid和sqn
			LoginInfo.updateBtidSqn(context, passid, btid);
			LogUtil.info("make ks successfully, sqn = " + sqnBase);
			
			//埋点的resultString信息
			String resultString_base = headerMap.get("resultString");
			// The resultString header is Base64-decoded before it is reported.
			String resultString = Base64Codec.decodeText(resultString_base);
			LogUtil.info("In BaseSso, accountRisk = " + resultString);
			
			RequestSender requestSender = RequestSender.getInstance(context);
			String accountToReport = userName;
			// 记录上报的账号及账号类型
			if (requestSender.accountInfo != null) {
				if (!EncUtil.isEmpty(accountToReport)) {
					if (EncUtil.isRightPhoneNum(accountToReport)) {
						requestSender.accountInfo.accountType = "1";
						requestSender.accountInfo.account = accountToReport;
					} else if (EncUtil.isRightEmail(accountToReport)) {
						requestSender.accountInfo.accountType = "2";
						requestSender.accountInfo.account = accountToReport;
					} else {
						requestSender.accountInfo.account = passid;
						requestSender.accountInfo.accountType = "0";
					}
				} else if (EncUtil.isEmpty(passid)) {
					requestSender.accountInfo.account = passid;
					requestSender.accountInfo.accountType = "0";
				}
			}
			
			String finalTokenBase = null;
			if(btid != null && passid != null){
				String[] array = btid.split("@");
				if (array.length == 3) {
					finalTokenBase = array[2];
				}
				TextUtils.isEmpty(finalTokenBase);
			}
			
			// The success Bundle always carries resultCode 103000, with flowCode and bindmsg added
			// alongside whatever their values.
			if (callback != null) {
				Bundle data = new Bundle();
				data.putInt("resultCode", 103000);
				data.putString("username", userName);
				data.putLong("sqn", sqnBase);
				data.putString("passid", passid);
				data.putString("password", spassword_base);
				data.putString("authType", authtype);
				data.putString("msisdn", msisdn);
				data.putString("email", email);
				data.putString("implicit", implicitRet);
				data.putString("resultString", resultString);
				data.putString("resultInfo", resultInfo);
				data.putInt("flowCode", flowCode);
				data.putString("bindmsg",bindMsg);
				callback.onResult(data);
			}

		}
	}

	/**
	 * http请求返回数据的后续处理
	 */
	protected final void handleQueryResult(Map<String, String> headerMap) {
		// Maps 103203, 103510 and 103511 as handleResult does. Every other code gets a Bundle with
		// resultInfo and, when Query-Result is JSON, a boolean flag from it that is false when the
		// key is absent.
		if (headerMap == null || !headerMap.containsKey("resultCode")) {
			sendResult(102222, null);
			return;
		}

		String resultStr = headerMap.get("resultCode");
		int resultCode = Integer.parseInt(resultStr);
		String resultInfo = headerMap.get("WWW-Authenticate");
		LogUtil.info("resultCode=" + resultCode);
		if (103203 == resultCode) {
			sendResult(103108, resultInfo);
		} else if (103510 == resultCode || 103511 == resultCode) {
			sendResultFromMap(resultCode, headerMap);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("resultCode", resultCode);
			String resultString = null;
			if (headerMap != null) {
				resultString = headerMap.get("Query-Result");
				bundle.putString("resultInfo", headerMap.get("WWW-Authenticate"));
			}
			
			try {
				if (!TextUtils.isEmpty(resultString)) {
					JSONObject json = new JSONObject(resultString);
					bundle.putBoolean("isMiguPassport",
							json.optBoolean("isMiguPassport"));
				}

			} catch (Exception e) {
				LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
			}
			
			sendBundle(bundle);
		}
	}

	/**
	 * 生成ks
	 */
	protected abstract Boolean makeKs(String passid, String nonce,
			long lifetime, String btid, long sqn, String header, String mac);
	
	/**
	 * 握手超时的策略
	 */
	Timer timer;
	
	/**
	 * 网络回调是否待处理
	 */
	boolean callbackPending;
	
	/**
	 * 握手请求
	 * @return
	 */
	public Map<String, String> doHandShake() {
		// methodValue must already be built (doRequest calls buildMethodValue first) or the
		// getBytes call throws.
		String rcData = buildDeviceInfo().toString();

		// argsData, the operator info captured in doRequest, is sent only for HS_QC requests.
		String operatorArgs = "";
		if (!TextUtils.isEmpty(requestType)) {
			if (requestType.equals("HS_QC")) {
				operatorArgs = argsData;
			}
		}
		
		Map<String, String> responseMap = null;
		// This local map, not the params field, is what is sent: methodValue under the authHeader
		// name, its signature, rcData and optional argsData.
		Map<String, String> params = new HashMap<String, String>();
		
		// Signs the exact methodValue string that is stored in the map next, using its
		// default-charset bytes.
		String signature = RSAUtil.getInstance(context).sign(methodValue
				.getBytes());
		params.put(authHeader, methodValue);
		params.put("signature", signature);
		params.put("rcData", rcData);
		if (!TextUtils.isEmpty(operatorArgs)) {
			params.put("argsData", operatorArgs);
		}

		LogUtil.info("authUrl : " + authUrl);
		LogUtil.info(authHeader + " : " + methodValue);
		LogUtil.info("signature : " + signature);
		LogUtil.info("rcData : " + rcData);
		LogUtil.info("argsData : " + operatorArgs);

		// WAP auth for WP requests asks for a non-VPN cellular network with internet; on API 21
		// and later the system callback performs the request, and older versions run
		// RouteToHostTask on a new thread. Either way this returns null at once, after swapping an
		// authUrl on the passport host for the online auth path.
		if (isWapAuth && "WP".equals(requestType)) {// wap认证
			if(authUrl.contains("passport.migu.cn")){
				authUrl = HostConfig.getOnlineAuthPath();
			}
			LogUtil.info("wap auth authUrl : " + authUrl);
			final ConnectivityManager cm  = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				NetworkRequest.Builder builder = new NetworkRequest.Builder();
				builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
				builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
				builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
				NetworkRequest networkRequest = builder.build();
				ConnectivityManager.NetworkCallback networkCallback = new WapNetworkCallback(this, cm, params);
				cm.requestNetwork(networkRequest, networkCallback);
			}else{
				RouteToHostTask task = new RouteToHostTask(this, cm, params);
				new Thread(task).start();
			}
			return null;
		} else {// 一般认证
			// Up to three attempts, stopping after the first non-null response. For a WP request
			// to the passport host, the first pass only rewrites authUrl, and the rewritten URL is
			// then fetched.
			for(int requestTimes = 0; requestTimes <= 2; requestTimes++){
				if(responseMap!= null) break;
				else if(requestTimes > 0) {
					LogUtil.error("http requestTimes = " + (requestTimes + 1));
				}
				
				if (requestType!= null && requestType.equals("WP") && authUrl.contains("passport.migu.cn")){
					authUrl = HostConfig.getOnlineAuthPath();
					LogUtil.info("wap auth authUrl : " + authUrl);
				}else if (authUrl.startsWith("https")){
					responseMap = HttpUtil2.httpsGet(context, authUrl, params);
					continue;
				}
				responseMap = HttpUtil2.httpGet(authUrl, params);
			}
			// reportData is sent even when all three attempts returned null.
			if (responseMap != null)
				onResponse(appId, params, responseMap);
			RequestSender.getInstance(context).report(reportData.toString());
			return responseMap;
		}
	}

	/**
	 * 是否wap认证
	 */
	protected boolean isWapAuth;
	
	/**
	 * do Request
	 * @param resultCallback
	 */
	public void doRequest(AuthRequest.ResultCallback resultCallback){
		// The callback is stored first so the no-network result 102101 can reach it.
		callback = resultCallback;
		if(!CommonUtils.hasNetwork (context)){
			sendResult(102101,null);
			return;
		}
		// 接收电量状态
		IntentFilter batteryFilter = new IntentFilter();
		batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		batteryReceiver = new BatteryReceiver();
		// Registered only while operator info is read, prepare() runs and methodValue is built; it
		// is unregistered before the handshake.
		context.registerReceiver(batteryReceiver, batteryFilter);
		
		argsData = SsoUtils.getNetworkOperatorInfo(context).toString();
		
		prepare();
		buildMethodValue();

		// Replaces the constructor's Timer. ReportTimeoutTask fires after 20 * 1000 = 20 000 ms
		// unless timer.cancel() runs first, here after a synchronous handshake or in
		// WapNetworkCallback.
		timer = new Timer();
		timer.schedule (new ReportTimeoutTask (this), 20 * 1000);
		
		try {
			// IllegalArgumentException means the receiver is no longer registered; it is logged
			// and ignored.
			context.unregisterReceiver(batteryReceiver);
		} catch (IllegalArgumentException e) {
			LogUtil.error("Receiver has been unregistered in BaseSSO");
		}
		//网络访问
		Map<String, String> response = doHandShake();
		// For WAP, response is always null and the outcome is reported by WapNetworkCallback, so
		// nothing is sent here.
		if (!isWapAuth) {
			// Cancelling first stops the pending timeout from also reporting 102102 after this
			// result.
			try {
				timer.cancel();
			} catch (Exception e) {
				LogUtil.error(e.getLocalizedMessage(), e);
			}

			if (response != null){
				onSuccess(response);
			}else{
				sendResult(102221, null);
			}
		}
		
		// Outside HS_QC, an HS_INFO_MSG query with a null callback runs when save_config_time is
		// unset or older than 7*24*60*60*1000 = 604 800 000 ms (7 days), and the current time is
		// then saved.
		if (!"HS_QC".equals(requestType)) {
			long time = SpUtils.get4Sp(context, "save_config_time", 0L);
			boolean mOut = false;
			if (time != 0)
				mOut = (System.currentTimeMillis() - time) > (7 * 24 * 60
						* 60 * 1000);
			if (time == 0 || mOut) {
				new HsQueryTask(this.context, this.appId, "HS_INFO_MSG").doRequest(null);
				SpUtils.save2Sp(context, "save_config_time",
						System.currentTimeMillis());
			}
		}
	}

}
