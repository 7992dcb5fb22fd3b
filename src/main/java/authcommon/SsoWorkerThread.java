/*
 * Runs one background consumer thread that takes queued client requests (a Bundle plus an IPC
 * callback) one at a time and switches on their "commandid" value. Each command is either answered
 * at once from local login state or starts a network request whose callback reports back later.
 * The Bundle and callback of the request being handled are kept in fields, and every reply path,
 * asynchronous callbacks included, writes into and sends that current Bundle. bind must run first:
 * it sets the context, initialises the native key store, starts this consumer and a separate
 * handler thread. On that handler thread, SsoHandler joins the carrier token result and the
 * optional risk-check result before replying, and local token generation always advances a
 * per-user sequence number.
 */
package authcommon;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.migusso.auth.common.LoginInfo;
import com.cmcc.migusso.auth.http.GetQrImageHttp;
import com.cmcc.migusso.auth.http.KeyHandlerNative;
import com.cmcc.migusso.service.IPCCallback;
import com.cmcc.migusso.sphelper.SPContentHelper;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.migusso.ssoutil.SpUtils;
import com.cmcc.util.AESUtil;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.SignUtil;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 免密业务逻辑处理线程
 */
public final class SsoWorkerThread extends Thread implements IpcService {

	/**
	 * Runs on the handler thread created in bind and joins two results: message 0 carries the
	 * token JSON and message 1 carries the risk-check JSON. The client gets a token reply only
	 * once the token has succeeded and, when riskCheck is on, the risk check has succeeded too.
	 * Message 2 is a follow-up refresh step scheduled after such a reply.
	 */
	static final class SsoHandler extends Handler {

		/**
		 * Held weakly, so a pending message does not keep the worker alive; once the worker is
		 * collected, handleMessage returns without doing anything.
		 */
		private WeakReference<SsoWorkerThread> ownerRef = null;
		private JSONObject tokenJson;
		private JSONObject userInfoJson;
		/**
		 * Set after a failure reply so that a late second result from the same attempt is ignored;
		 * checkRisk clears it before each new attempt.
		 */
		boolean finished;
		/**
		 * True once message 0 arrived with result code 103000.
		 */
		boolean tokenReady;
		/**
		 * True once message 1 arrived with result code 103000.
		 */
		boolean userInfoReady;

		public SsoHandler(SsoWorkerThread owner, Looper looper) {
			super(looper);
			ownerRef = new WeakReference<>(owner);
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			SsoWorkerThread owner = ownerRef.get();
			// A dead owner or an attempt that already failed drops every message, message 2
			// included.
			if (owner == null || finished) {
				return;
			}
			// Each message 2 uses up one unit of retryCount and calls procGetTokenSso once; it
			// never reschedules itself, and at zero it does nothing.
			if (2 == msg.what) {
				if (owner.retryCount > 0) {
					owner.retryCount--;
					owner.procGetTokenSso();
				}
				return;
			}

			// Any code other than 103000 is a failure and is reported at once with a new Bundle;
			// 200006 is reported to the client as 102208 with the fixed login-failed text instead
			// of the server's resultDesc.
			if (msg.what == 0) {
				tokenJson = (JSONObject) msg.obj;
				int resultCode = tokenJson.optInt("resultCode");
				String resultMsg = tokenJson.optString("resultDesc");
				if (resultCode != 103000) {
					if(resultCode == 200006){
						resultCode = 102208;
						resultMsg = ErrorMessages.loginFailedMessage;
					}
					Bundle b = new Bundle();
					b.putInt("resultCode", resultCode);
					b.putString("resultString", resultMsg);
					owner.callbackClient(b);
					// Marks the attempt finished and clears both flags, so a risk result that
					// arrives later cannot complete it.
					finished = true;
					tokenReady = false;
					userInfoReady = false;
					return;
				}
				tokenReady = true;
			} else if (1 == msg.what) {
				// A failed risk check replies through sendResult, which fills the shared
				// requestBundle, unlike the token failure above, which builds a new Bundle.
				userInfoJson = (JSONObject) msg.obj;
				int resultCode = userInfoJson.optInt("resultCode");
				String resultString = userInfoJson.optString("resultString");
				if (resultCode != 103000) {
					owner.sendResult(resultCode, null, resultString);
					tokenReady = false;
					userInfoReady = false;
					finished = true;
					return;
				}
				userInfoReady = true;
			}

			// With riskCheck off (checkRisk(false, ...)), one successful message 0 is enough; with
			// it on, the reply waits for whichever of messages 0 and 1 succeeds second. Example:
			// token arrives first, userInfoReady is still false and riskCheck true, so nothing is
			// sent until message 1 with 103000 arrives.
			if ((tokenReady && userInfoReady) || (tokenReady && !owner.riskCheck)) {
				// 检查返回码和有效信息是否验证，若全部验证通过则执行接下来的处理
				owner.retryCount = 2;
				String username = tokenJson.optString("username");
				// Kept in the shared request Bundle so later replies built from it carry the
				// carrier-reported username.
				owner.requestBundle.putString("username", username);
				this.sendEmptyMessage(2);
				// The client receives the carrier token with the "ANDT" prefix.
				String token = "ANDT" + tokenJson.optString("token");
				// The commandid is echoed so the client can match this reply, which is built on a
				// new Bundle rather than on requestBundle.
				int commandId = owner.requestBundle.getInt("commandid");
				Bundle b = new Bundle();
				b.putInt("resultCode", 102000);
				b.putString("token", token);
				b.putInt("commandid", commandId);
				owner.callbackClient(b);
				// Clears the flags so the next checkRisk attempt starts from nothing; finished
				// stays false, unlike the failure paths.
				tokenReady = false;
				userInfoReady = false;
				finished = false;
				return;
			}
		}
	}

	// 业务命令队列
	private BlockingQueue<SsoUtils> mRequestQueue = new LinkedBlockingQueue<>(30);
	// 业务线程标识位
	private boolean mLoop = true;
	// 上下文
	Context context;
	// 通讯对象
	IPCCallback callback;
	// 客户端请求数据
	Bundle requestBundle;
	/**
	 * Remaining refresh attempts for message 2 in SsoHandler; set to 2 after each successful token
	 * reply.
	 */
	private int retryCount = 0;
	/**
	 * Diagnostic fields for command 3, created new per request and filled step by step in
	 * procLocalLogin, which reports its JSON text several times as it grows.
	 */
	private JSONObject jsonParams;
	/**
	 * Null until bind runs, which is why checkRisk checks it before resetting the flags.
	 */
	SsoHandler handler;
	/**
	 * Written by checkRisk and read by SsoHandler to decide whether a risk result must be waited
	 * for.
	 */
	private boolean riskCheck;
	/**
	 * Supplies the looper for handler; quit in release.
	 */
	private HandlerThread mThread;

	/**
	 * Picks the channel to use from the substrings found in the request's "logintype" value. The
	 * fallback order is wap, then datasms, then mannal; datasms falls back only to mannal;
	 * anything not allowed and without a fallback becomes "disabled". Example: logintype holding
	 * only "mannal" and currentChannel "wap" returns "mannal".
	 */
	private String resolveLoginChannel(String currentChannel) {
		String allowedLogin = requestBundle.getString("logintype");
		LogUtil.info("loginChannel is " + allowedLogin);
		// A request without "logintype" allows no channel, so every caller then replies with a
		// failure code.
		if (allowedLogin == null) {
			return "disabled";
		} else if (allowedLogin.contains(currentChannel)) {
			return currentChannel;
		} else if ("wap".equals(currentChannel)) {
			if (allowedLogin.contains("datasms")) {
				return "datasms";
			}
			if (allowedLogin.contains("mannal")) {
				return "mannal";
			}
			return "disabled";
		} else if ("datasms".equals(currentChannel) && allowedLogin.contains("mannal")) {
			return "mannal";
		} else {
			return "disabled";
		}
	}

	/**
	 * 上报登录结果
	 * 
	 * @param resultCode
	 *            返回码
	 * @param userlist
	 *            用户列表
	 */
	final void sendResult(int resultCode, String userlist, String resultString) {
		// Writes into the current request's Bundle, so keys left from the request itself or from
		// earlier puts travel with the reply.
		requestBundle.putInt("resultCode", resultCode);
		// Only failures get a "resultString"; ErrorMessages.getErrorMessage chooses the text from
		// the code and the server's text, which may be null.
		if (102000 != resultCode) {
			requestBundle.putString("resultString", ErrorMessages.getErrorMessage(resultCode, resultString));
		}
		// An empty list adds no key, so procRemoveUser's empty result sends no "userlist".
		if (!TextUtils.isEmpty(userlist)) {
			requestBundle.putString("userlist", userlist);
		}
		long sqn = 0;
		if (sqn > 0) {
			requestBundle.putLong("randomsso", sqn);
		}
		// Always ends by sending the shared Bundle through callbackClient, which also reports the
		// code.
		callbackClient(requestBundle);
	}

	/** A request's result code and the server's text, as the result callbacks report it. */
	final void sendResult(int resultCode, String resultString) {
		sendResult(resultCode, null, resultString);
	}

	/**
	 * Same reply as the two-argument sendResult.
	 */
	final void notifyCallback(int resultCode, String resultString) {
		sendResult(resultCode, null, resultString);
	}

	/**
	 * Replies 102000 with the profile fields copied from b.
	 */
	final void handleSuccessResult(Bundle b) {
		sendProfileResult(b);
	}

	// The names the result callbacks call these members by.
	static void access$5300(SsoWorkerThread owner, int resultCode, String resultString) {
		owner.sendResult(resultCode, null, resultString);
	}

	static void access$5800(SsoWorkerThread owner, Bundle b) {
		owner.callbackClient(b);
	}

	/**
	 * Lets a result callback run the same signature comparison used by command 2.
	 */
	static boolean access$6200(SsoWorkerThread owner, String packageName, String signature) {
		return owner.checkAppSign(packageName, signature);
	}

	static void access$6700(SsoWorkerThread owner, Bundle b) {
		owner.sendAccountInfoResult(b);
	}

	static void access$6900(SsoWorkerThread owner, Bundle b) {
		owner.sendNicknameResult(b);
	}

	static void access$7100(SsoWorkerThread owner, Bundle b) {
		owner.sendPasswordInfoResult(b);
	}

	/**
	 * 回调通讯对象
	 * 
	 * @param b
	 *            上报数据
	 */
	private void callbackClient(Bundle b) {
		// Without a callback the reply is dropped and nothing is reported.
		if (callback == null) {
			return;
		}
		try {
			// The result code is reported only after the client callback returns normally; if the
			// callback throws, the report is skipped and the exception only logged. A Bundle
			// without "resultCode" reports "0".
			callback.callback(b);
			RequestSender.getInstance(context).reportResult(Integer.toString(b.getInt("resultCode")));
		} catch (Exception e) {
			LogUtil.error(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Initialises the AuthnHelper singleton with the app id and key and asks it for a token; the
	 * result reaches the given listener, not this method.
	 */
	private void requestToken(TokenListener listener) {
		LogUtil.info("ssoGetToken start");
		AuthnHelper auth_help = AuthnHelper.getInstance(context);
		auth_help.init("YOUR_APP_ID", "YOUR_APP_KEY");
		auth_help.getTokenImp(1, "4", listener);
	}

	/**
	 * 按照loginChannel登录
	 * 
	 * @param appkey
	 *            appkey
	 * @param appType
	 *            appType
	 * @param curUserName
	 *            当前用户名
	 * @param loginChannel
	 *            登录渠道
	 */
	private void dispatchLogin(String appkey, String appType, String curUserName, String loginChannel) {
		// Starts a login over the named channel. wap and datasms send network authentication
		// requests whose results go to a ChannelLoginCallback, mannal replies at once with the
		// stored user list as 102201, and wap_in_wifi uses the WapAuthRequest constructor that
		// takes an extra byte. Any other channel name sends no request and no reply.
		LogUtil.info("key handleShake start, loginChannel is [" + loginChannel + "].");
		if ("wap".equals(loginChannel)) {
			BaseSso wapReq = new WapAuthRequest(context, appType, requestBundle.getString("appid"));
			wapReq.doRequest(new ChannelLoginCallback(appkey, appType, curUserName, loginChannel));
		} else if ("datasms".equals(loginChannel)) {
			BaseSso wapReq = new SmsAuthRequest(context, appType, requestBundle.getString("appid"));
			wapReq.doRequest(new ChannelLoginCallback(appkey, appType, curUserName, loginChannel));
		} else if ("mannal".equals(loginChannel)) {
			String userList = LoginInfo.getUserInfo(context);
			sendUserListResult(userList);
		} else if ("wap_in_wifi".equals(loginChannel)) {
			BaseSso request = new WapAuthRequest(context, appType, requestBundle.getString("appid"), (byte) 0);
			request.doRequest(new ChannelLoginCallback(appkey, appType, curUserName, loginChannel));
		}
	}

	/**
	 * Starts a carrier token attempt that SsoHandler completes. The handler's flags are reset
	 * first so results from a previous attempt cannot combine with this one. The last login type
	 * is set to 1, which makes isLastLoginSso true for later commands such as 9 and 67.
	 */
	private void checkRisk(boolean selectAccount, String userName) {
		// 判断是否需要风控
		riskCheck = selectAccount;
		LoginInfo.setLastLoginType(context, 1L);
		long begin = System.currentTimeMillis();
		if (handler != null) {
			handler.tokenReady = false;
			handler.userInfoReady = false;
			handler.finished = false;
		}
		// The token request is always sent; the start time goes to the listener with the user
		// name.
		requestToken(new TokenUsernameListener(this, userName, begin));
		// 需要风控时执行风控
		if (selectAccount) {
			LogUtil.info("ssoCheckRisk start");
			String appId = requestBundle.getString("appid");
			String[] basicInfo = SsoUtils.getAppInfo(context, appId);
			// Without stored app info the client gets 102299; the token request above has already
			// been sent.
			if (null == basicInfo) {
				LogUtil.info("appinfo is null.");
				sendResult(102299, null, null);
				return;
			}
			// basicInfo[1] is passed as the app type, the same index the other login paths use.
			BaseSso request = new SsoAuthorizationRequest(context, null, basicInfo[1],
					requestBundle.getString("appid"), "2", null, "1");
			request.doRequest(new SsoResponseNotifier(this));
		}
	}

	/**
	 * Tries to issue a token locally from the stored per-user sequence number before falling back
	 * to a network channel. A named user is tried directly; without a name the master user is
	 * tried. Any early return means a reply was already sent; reaching the channel selection at
	 * the end means no local token was possible.
	 */
	private void procLocalLogin(String[] basicInfo, String userNameParam) {
		String loginChannel = LoginInfo.getLoginType(context);
		// LoginInfo reports "disabled" when no channel is usable, which is answered as the
		// no-network code 102101.
		if ("disabled".equals(loginChannel)) {
			LogUtil.info("no network.");
			sendResult(102101, null, null);
			return;
		}
		String userName = userNameParam;
		if (!TextUtils.isEmpty(userName)) {
			RequestSender.getInstance(context).record("TOKEN", null, userName, null);
			JSONObject userObj = LoginInfo.getUserInfo(context, userName);
			long sqnVal = LoginInfo.getSqnByUser(context, userName);
			String data = LoginInfo.getUserNames(context);
			try {
				// Each stage adds fields to jsonParams and reports the whole object again, so
				// later reports repeat earlier fields.
				jsonParams.put("showuname", data);
				jsonParams.put("username", userObj);
				jsonParams.put("sqn", sqnVal);
			} catch (Exception e) {
				LogUtil.error(e.getLocalizedMessage(), e);
			}
			RequestSender.getInstance(context).report(jsonParams.toString());
			// A local token needs a stored user entry and a positive sequence number. The number
			// is advanced before generation and saved only when a token comes back, so a failed
			// generation uses up nothing. Example: stored sqn 7 generates with 8 and stores 8.
			if (userObj != null && sqnVal > 0L) {
				sqnVal = sqnVal + 1L;
				String token = KeyHandlerNative.getToken(context, userName, basicInfo[0], sqnVal);
				try {
					jsonParams.put("token", token);
				} catch (Exception e) {
					LogUtil.error(e.getLocalizedMessage(), e);
				}
				if (!TextUtils.isEmpty(token)) {
					LoginInfo.setSqnByUser(context, userName, sqnVal);
					LoginInfo.setUserForGenToken(context, userName);
					RequestSender.getInstance(context).report(jsonParams.toString());
					// 本地可以发token，返回token
					sendTokenResult(userName, null, userObj.optString("passid"), token);
					return;
				}
			} else {
				// no usable local user, check master user
				JSONObject masterObj = LoginInfo.getMasterUser(context);
				try {
					jsonParams.put("isMasterPhone", masterObj);
				} catch (Exception e) {
					LogUtil.error(e.getLocalizedMessage(), e);
				}
				if (masterObj != null && !userName.equals(masterObj.optString("username")) && requestBundle != null
						&& requestBundle.getString("logintype") != null) {
					RequestSender.getInstance(context).report(jsonParams.toString());
					if (requestBundle.getString("logintype").contains("mannal")) {
						sendUserListResult(null);
					} else {
						sendResult(102210, null, null);
					}
					return;
				}
			}
			// Falls through to network channel selection after reporting the collected fields.
			RequestSender.getInstance(context).report(jsonParams.toString());
		} else {
			// No user name: only the master user can get a local token; its name then also becomes
			// the name used for the network login below.
			JSONObject masterObj = LoginInfo.getMasterUser(context);
			if (masterObj != null) {
				userName = masterObj.optString("username");
				String passid = masterObj.optString("passid");
				long sqnVal = LoginInfo.getSqnByUser(context, userName);
				RequestSender.getInstance(context).record("TOKEN", null, userName, null);
				try {
					jsonParams.put("username", masterObj);
					jsonParams.put("sqn", sqnVal);
				} catch (Exception e) {
					LogUtil.error(e.getLocalizedMessage(), e);
				}
				RequestSender.getInstance(context).report(jsonParams.toString());
				if (sqnVal > 0L) {
					sqnVal = sqnVal + 1L;
					String token = KeyHandlerNative.getToken(context, userName, basicInfo[0], sqnVal);
					try {
						jsonParams.put("token", token);
					} catch (Exception e) {
						LogUtil.error(e.getLocalizedMessage(), e);
					}
					if (!TextUtils.isEmpty(token)) {
						LoginInfo.setSqnByUser(context, userName, sqnVal);
						LoginInfo.setUserForGenToken(context, userName);
						RequestSender.getInstance(context).report(jsonParams.toString());
						// 本地可以发token，返回token
						sendTokenResult(userName, null, passid, token);
						return;
					}
				}
			}
		}

		// A null logintype always resolves to "disabled", so the logintype reads below are never
		// null.
		loginChannel = resolveLoginChannel(loginChannel);
		// 无可用登录渠道
		if ("disabled".equals(loginChannel)) {
			sendResult(102205, null, null);
			return;
		}
		final String loginType = requestBundle.getString("logintype");
		// datasms over a Wi-Fi path when wap is also allowed: mobile data must be on and no VPN
		// connected, and the channel is then switched to wap_in_wifi; otherwise the client gets
		// 102010.
		if ("datasms".equals(loginChannel) && loginType.contains("wap")) {
			// 没有开启数据流量
			if (!SsoUtils.isMobileDataEnabled(context) || SsoUtils.isVpnConnected()) {
				sendResult(102010, null, null);
				return;
			}
			loginChannel = "wap_in_wifi";
		}
		// wap cannot be used over a VPN; the reply is 102010 when datasms is also allowed, else
		// 102205.
		if ("wap".equals(loginChannel) && SsoUtils.isVpnConnected()) {
			if (loginType.contains("datasms")) {
				sendResult(102010, null, null);
			} else {
				sendResult(102205, null, null);
			}
		} else {
			// basicInfo[0] is used as the app key and basicInfo[1] as the app type for the login
			// request.
			dispatchLogin(basicInfo[0], basicInfo[1], userName, loginChannel);
		}
	}

	/**
	 * Checks a caller against stored values: packageName is decrypted with the request's appkey
	 * and must equal the request's "packagename". Then the MD5 of the installed app's signing
	 * bytes is encrypted with the same appkey and compared, ignoring case, with the stored
	 * signature. Any decryption or encryption exception, a missing package match or missing
	 * signing bytes yields false.
	 */
	private boolean checkAppSign(String packageName, String signature) {
		boolean result = false;
		String plainPkg = null;
		String appkey = requestBundle.getString("appkey");
		String reqPkg = requestBundle.getString("packagename");
		try {
			plainPkg = AESUtil.decryptSso(packageName, appkey);
		} catch (Exception e) {
			LogUtil.error(e.getLocalizedMessage(), e);
			return result;
		}
		// 使用package Name check
		if (reqPkg != null && reqPkg.equals(plainPkg)) {
			byte[] signByte = SignUtil.getAPPSign(context, plainPkg);
			if (null == signByte) {
				LogUtil.error("checkAppSign, signByte is null.");
			} else {
				try {
					// plainPkg is reused here to hold the encrypted signature digest.
					plainPkg = AESUtil.encryptSso(EncUtil.toMd5(signByte), appkey);
				} catch (Exception e) {
					LogUtil.error(e.getLocalizedMessage(), e);
					return result;
				}
				if (plainPkg != null && plainPkg.equalsIgnoreCase(signature)) {
					result = true;
					LogUtil.info(" app ckeck ok.");
				} else {
					LogUtil.error("checkAppSign, sign is error.");
				}
			}
		} else {
			LogUtil.error("checkAppSign, package is error.");
		}
		return result;
	}

	/**
	 * Compares the current subscriber id with the one stored under "IMSI". The first time the id
	 * is only stored; on a change the auto-login users are cleared and the new id stored. It never
	 * replies.
	 */
	private void checkSimSame() {
		LogUtil.info("checkSimSame start.");
		String imsi = SsoUtils.getSubscriberId2(context);
		String localImsi = SpUtils.get4Sp(context, "IMSI", null);
		LogUtil.info("OLD SIM SUB ID [" + localImsi + "]");
		LogUtil.info("NEW SIM SUB ID [" + imsi + "]");
		if (TextUtils.isEmpty(localImsi)) {
			SpUtils.save2Sp(context, "IMSI", imsi);
		} else {
			if (!imsi.equals(localImsi)) {
				LogUtil.info("local simcard is changed, imei [" + localImsi + "] to [ " + imsi + " ].");
				// Clearing here means the following local login in command 3 or 48 finds fewer
				// stored users.
				LoginInfo.cleanAutoLogionUserInfo(context);
				SpUtils.save2Sp(context, "IMSI", imsi);
			}
		}
	}

	/**
	 * Replies 102000 with the five profile fields copied from b into the shared request Bundle.
	 */
	void sendProfileResult(Bundle b) {
		requestBundle.putInt("resultCode", 102000);
		requestBundle.putString("avatar", b.getString("avatar"));
		requestBundle.putString("nickname", b.getString("nickname"));
		requestBundle.putString("msisdn", b.getString("msisdn"));
		requestBundle.putString("email", b.getString("email"));
		requestBundle.putString("implicit", b.getString("implicit"));
		callbackClient(requestBundle);
	}

	/**
	 * 102201 is the code that shows the client a user list; a null list sends the code alone.
	 */
	private void sendUserListResult(String userList) {
		sendResult(102201, userList, null);
	}

	/**
	 * Fills the token reply on the shared Bundle; the password key is written even when null.
	 */
	private void sendTokenResult(String username, String password, String passid, String token) {
		requestBundle.putInt("resultCode", 102000);
		requestBundle.putString("username", username);
		requestBundle.putString("passid", passid);
		requestBundle.putString("token", token);
		requestBundle.putString("password", password);
		callbackClient(requestBundle);
	}

	/**
	 * Builds a reply list without entries whose username equals the request's "username" exactly.
	 * The substring test only decides whether parsing is worth doing. Example: a list holding
	 * users a and b, with a removed, replies with a list holding only b; removing the last entry
	 * gives "", which sendResult leaves out. A parse failure replies with the unfiltered list, and
	 * the reply code is always 102000. Only the reply is filtered; the stored list is not
	 * rewritten here.
	 */
	private void procRemoveUser() {
		String userlist = LoginInfo.getUserInfo(context);
		final String phone = requestBundle.getString("username");
		if (!TextUtils.isEmpty(userlist) && !TextUtils.isEmpty(phone) && userlist.contains(phone)) {
			try {
				JSONArray jsonarr = new JSONArray();
				JSONArray arr = new JSONArray(userlist);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject item = arr.getJSONObject(i);
					if (!item.optString("username", "").equals(phone)) {
						jsonarr.put(item);
					}
				}
				userlist = "";
				if (jsonarr.length() > 0) {
					userlist = jsonarr.toString();
				}
			} catch (JSONException e) {
				LogUtil.error(e.getLocalizedMessage(), e);
			}
		}
		sendResult(102000, userlist, null);
	}

	/**
	 * Replies 102000 with account fields, including the third-party account list, copied from b.
	 */
	void sendAccountInfoResult(Bundle b) {
		requestBundle.putInt("resultCode", 102000);
		requestBundle.putString("avatar", b.getString("avatar"));
		requestBundle.putString("nickname", b.getString("nickname"));
		requestBundle.putString("msisdn", b.getString("msisdn"));
		requestBundle.putString("email", b.getString("email"));
		requestBundle.putStringArrayList("thirdpartyaccounts", b.getStringArrayList("thirdpartyaccounts"));
		callbackClient(requestBundle);
	}

	/**
	 * Replies 102000 with the nickname from b.
	 */
	void sendNicknameResult(Bundle b) {
		requestBundle.putInt("resultCode", 102000);
		requestBundle.putString("nickname", b.getString("nickname"));
		callbackClient(requestBundle);
	}

	/**
	 * True when no subscriber id was stored yet (it is stored then) or the stored one matches.
	 * Unlike checkSimSame it never clears stored users.
	 */
	private boolean checkSim() {
		LogUtil.info("checkSim start.");
		String imsi = SsoUtils.getSubscriberId2(context);
		String localImsi = SpUtils.get4Sp(context, "IMSI", null);
		if (TextUtils.isEmpty(localImsi)) {
			SpUtils.save2Sp(context, "IMSI", imsi);
			return true;
		}
		if (imsi.equals(localImsi)) {
			return true;
		}
		return false;
	}

	// 距上次获取sso token超过15天时重新获取
	private void procGetTokenSso() {
		LogUtil.info("procGetTokenSso start");
		long lastSsoTime = LoginInfo.getLastSsoTime(context);
		// The threshold is 15 × 86,400,000 ms. A stored time of 0, as written by commands 3 and 9,
		// always passes, so the next call refreshes.
		if (System.currentTimeMillis() - lastSsoTime >= 1296000000L) {
			requestToken(new BusinessTokenListener(this));
		}
	}

	/**
	 * Replies 102000 with the password status fields copied from b.
	 */
	void sendPasswordInfoResult(Bundle b) {
		requestBundle.putInt("resultCode", 102000);
		requestBundle.putString("setpwd", b.getString("setpwd"));
		requestBundle.putString("passportType", b.getString("passportType"));
		callbackClient(requestBundle);
	}

	/**
	 * Compares with the type value 1 that checkRisk writes; ChannelLoginCallback writes 0 after a
	 * successful channel login.
	 */
	private boolean isLastLoginSso() {
		return LoginInfo.getLastLoginType(context) == 1L;
	}

	@Override
	public final void release() {
		// The flag is checked only between requests, so a loop blocked in take stays there until
		// one more request arrives.
		mLoop = false;
		if (mThread != null) {
			mThread.quit();
		}
		if (handler != null) {
			// Drops queued handler messages, including a scheduled message 2.
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public final void bind(Context context) {
		// The context must be set before start, because run and every command use it.
		this.context = context;
		// The native key store lives in a "ks" directory under the app's files directory and is
		// set up before any token can be generated.
		final String ksDir = this.context.getFilesDir().getPath() + "/ks";
		KeyHandlerNative.initNativeEnv(ksDir);
		this.start();
		mThread = new HandlerThread("SSO_HANDLER_THREAD");
		mThread.start();
		// The handler exists only after the consumer has started; checkRisk checks it for null.
		handler = new SsoHandler(this, mThread.getLooper());
	}

	@Override
	public final void sendRequest(Bundle info, IPCCallback cb) {
		// Wraps the request in an SsoUtils holder. put blocks while the queue holds its maximum of
		// 30 entries, and an interruption is answered with 102299.
		SsoUtils signRequest = new SsoUtils(info, cb);
		try {
			mRequestQueue.put(signRequest);
		} catch (InterruptedException e) {
			LogUtil.error(e.getLocalizedMessage(), e);
			sendResult(102299, null, null);
		}
	}

	@Override
	public final void run() {
		// Each pass takes one request and overwrites requestBundle and callback, so replies from
		// an earlier request's callbacks that arrive later use the newer request's Bundle and
		// callback.
		setPriority(Thread.MAX_PRIORITY);
		LogUtil.info("BusinessThread start.");
		while (mLoop) {
			try {
				SsoUtils msg = mRequestQueue.take();
				requestBundle = msg.extras;
				callback = msg.callback;
				// A Bundle without "commandid" reads as 0, which falls to the default case.
				final int commandId = requestBundle.getInt("commandid");
				LogUtil.info("commandid = " + commandId);
				String ver = requestBundle.getString("sdkVersion");
				LogUtil.info("excuteVersionCheck() sdkVersion: " + ver);
				switch (commandId) {
				// Command 65 sends an HsQueryTask for the given type and leaves the reply to
				// HsTextCallback.
				case 65: {
					String type = requestBundle.getString("type");
					String appid = requestBundle.getString("appid");
					BaseSso smsReq = new HsQueryTask(context, appid, type);
					smsReq.doRequest(new HsTextCallback(this));
					break;
				}
				// 校验客户端签名
				case 2: {
					LogUtil.info("procAppSignCheck start");
					String appid = requestBundle.getString("appid");
					String basicInfo[] = SsoUtils.getAppInfo(context, appid);
					if (null != basicInfo) {
						LogUtil.info("procAppSignCheck, not first login.");
						boolean flag = checkAppSign(basicInfo[2], basicInfo[3]);
						if (flag) {
							String sdkVersion = requestBundle.getString("sdkVersion");
							LogUtil.info("SSO Local sign check success, sdkVersion: " + sdkVersion);
							// A request without sdkVersion gets a plain 102000 reply.
							if (sdkVersion == null || sdkVersion.length() <= 0) {
								LogUtil.info("++++++++App Sign Check OLD VERSION starting callback");
								sendResult(102000, null, null);
								break;
							}
							LogUtil.info("++++++++App Sign Check NEW VERSION starting next process");
							// Newer clients chain to the command in "nextcommandid": the same
							// Bundle and callback go back into the queue with the command replaced
							// and run on a later pass.
							requestBundle.putInt("commandid", requestBundle.getInt("nextcommandid"));
							this.sendRequest(requestBundle, callback);
							break;
						}
						LogUtil.info("procAppSignCheck, loacl app check sign failed, go network check.");
					}
					LogUtil.info("procAppSignCheck, first login.");
					// The network check result is reported by SignCheckCallback.
					if (CommonUtils.hasNetwork(context)) {
						AppSignCheckRequest smsReq = new AppSignCheckRequest(context, appid);
						smsReq.doRequest(new SignCheckCallback(this, appid));
					} else {
						LogUtil.info("procAppSignCheck, network unavailable.");
						sendResult(102101, null, null);
					}
					break;
				}
				// 免密登录
				case 3: {
					LogUtil.info("startGetToken start");
					String userNameParam = requestBundle.getString("username");
					if (TextUtils.isEmpty(userNameParam)) {
						final long firstItem = SpUtils.get4Sp(context, "sdk_first_item", 0L);
						if (firstItem != 0L && CommonUtils.isCmcc(context)) {
							checkRisk(true, null);
							LoginInfo.setLastSsoTime(context, 0L);
							break;
						}
					} else {
						// 如果选择主号则跳过风控
						JSONObject masterObject = LoginInfo.getMasterUser(context);
						// flag ends true only when the name equals the master user's name, or,
						// without a master user, when the stored user names do not contain it.
						boolean flag = true;
						if (masterObject != null) {
							String username = masterObject.optString("username");
							if (TextUtils.isEmpty(username) || !userNameParam.equals(username)) {
								flag = false;
							}
						} else {
							String userlist = LoginInfo.getUserNames(context);
							if (!TextUtils.isEmpty(userlist) && userlist.contains(userNameParam)) {
								flag = false;
							}
						}
						// For that case, after a carrier-token login and with isCmcc passing, a
						// changed SIM sends the user list code 102201, and an unchanged SIM starts
						// a carrier token attempt without a risk check.
						if (flag && isLastLoginSso()) {
							if (CommonUtils.isCmcc(context)) {
								if (!checkSim()) {
									sendUserListResult(null);
									break;
								}
								checkRisk(false, userNameParam);
								break;
							}
						}
					}

					//sim是否改变了
					checkSimSame();

					String appId = requestBundle.getString("appid");
					String basicInfo[] = SsoUtils.getAppInfo(context, appId);
					if (null == basicInfo) {
						LogUtil.info("appinfo is null.");
						sendResult(102299, null, null);
						break;
					}

					// sourceid is the first six characters of an appid longer than six; for
					// "1234567890" it is "123456".
					jsonParams = new JSONObject();
					if (!TextUtils.isEmpty(appId)) {
						try {
							jsonParams.put("appid", appId);
							if (appId.length() > 6) {
								jsonParams.put("sourceid", appId.substring(0, 6));
							}
						} catch (Exception e) {
							LogUtil.error(e.getLocalizedMessage(), e);
						}
					}

					String isSypApp = requestBundle.getString("issipapp");
					// Local login runs only when the app type is "1" or the request marks issipapp
					// "1"; otherwise the command ends without a reply.
					if ("1".equals(basicInfo[1])) {
						procLocalLogin(basicInfo, userNameParam);
					}
					else if ("1".equals(isSypApp)) {
						procLocalLogin(basicInfo, userNameParam);
					}
					break;
				}
				// Command 81 needs a sessionid; without one it only logs and sends no reply.
				case 81: {
					String appid = requestBundle.getString("appid");
					String sessionId = requestBundle.getString("sessionid");
					if (EncUtil.isEmpty(sessionId)) {
						LogUtil.error("procQrcSessionidInvalid, sessionid is null");
						break;
					}
					BaseSso smsReq = new QrCodeLtRequest(context, appid, sessionId);
					smsReq.doRequest(new QrcSessionidLogCallback());
					break;
				}
				// 根据选择的手机号生成token
				case 4: {
					LogUtil.info("procGetTokenBySelected start");
					String appId = requestBundle.getString("appid");
					String userName = requestBundle.getString("username");
					String basicInfo[] = SsoUtils.getAppInfo(context, appId);
					JSONObject userObj = LoginInfo.getUserInfo(context, userName);
					long sqn = LoginInfo.getSqnByUser(context, userName);
					if (basicInfo == null || userObj == null || sqn == 0) {
						LogUtil.info("appinfo is null or sqn is 0 or username is no exist.");
						sendResult(102299, null, null);
						break;
					}
					// sqn递增
					sqn = sqn + 1L;

					String passId = userObj.optString("passid");
					String token = KeyHandlerNative.getToken(context, userName, basicInfo[0], sqn);
					if (token != null) {
						LoginInfo.setSqnByUser(context, userName, sqn);
						LoginInfo.setUserForGenToken(context, userName);
						sendTokenResult(userName, null, passId, token);
						break;
					}
					// token为空
					sendResult(102206, null, null);
					break;
				}
				// 手动登录
				case 5: {
					LogUtil.info("procGetTokenByPassword start");
					String appId = requestBundle.getString("appid");
					String userName = requestBundle.getString("username");
					String password = requestBundle.getString("password");
					String isSypApp = requestBundle.getString("issipapp");
					String basicInfo[] = SsoUtils.getAppInfo(context, appId);
					boolean isSecurityGuardVali = requestBundle.getBoolean("secVerifyFlag", false);
					String sessionid = requestBundle.getString("sessionid");
					String valc = requestBundle.getString("validcode");
					String captchaId = requestBundle.getString("rcflag");
					if (basicInfo == null) {
						LogUtil.info("appinfo is null.");
						sendResult(102299, null, null);
					} else {
						BaseSso request = new PasswordLoginTask(context, userName, password, basicInfo[1],
								requestBundle.getString("appid"), isSecurityGuardVali, sessionid, valc, captchaId);
						request.doRequest(new ChannelLoginCallback(basicInfo[0], isSypApp, userName, "mannal"));
					}
					break;
				}
				// 验证码登录
				case 6: {
					BaseSso request;
					LogUtil.info("procGetTokenBySmsCode start");
					String appId = requestBundle.getString("appid");
					String userName = requestBundle.getString("username");
					String password = requestBundle.getString("password");
					String isSypApp = requestBundle.getString("issipapp");
					String basicInfo[] = SsoUtils.getAppInfo(context, appId);
					boolean isSecurityGuardVali = requestBundle.getBoolean("secVerifyFlag", false);
					if (basicInfo == null) {
						LogUtil.info("appinfo is null.");
						sendResult(102299, null, null);
					} else {
						request = new SmsVerifyRequest(context, userName, password, basicInfo[1],
								requestBundle.getString("appid"), isSecurityGuardVali);
						request.doRequest(new ChannelLoginCallback(basicInfo[0], isSypApp, userName, "mannal"));
					}
					break;
				}
				// 获取同步信息
				case 7: {
					sendResult(102000, LoginInfo.getUserInfo(context), null);
					break;
				}
				// Command 14 always replies 102301.
				case 14:
					sendResult(102301, null, null);
					break;
				case 8: {
					procRemoveUser();
					break;
				}
				// 距上次获取超过15天时重新获取sso token
				case 153: {
					procGetTokenSso();
					break;
				}
				// 清理sso信息
				case 9: {
					if (isLastLoginSso()) {
						AuthnHelper auth_help = AuthnHelper.getInstance(context);
						auth_help.init("YOUR_APP_ID", "YOUR_APP_KEY");
						auth_help.clearChache();
						LoginInfo.cleanAutoLogionUserInfo(context);
						LoginInfo.setLastLoginType(context, 0L);
						LoginInfo.setLastSsoTime(context, 0L);
						sendResult(102000, null, null);
					} else {
						String appId = requestBundle.getString("appid");
						BaseSso request = null;
						String passid = requestBundle.getString("passid");
						if (TextUtils.isEmpty(passid)) {
							sendResult(102000, null, null);
						} else {
							LogUtil.info("startCleanSSO, passid = " + passid);
							request = new LoginTokenTask(context, passid, appId);
							request.doRequest(new CleanInfoCallback(this, passid));
						}
					}
					break;
				}
				// 用户注册
				case 10: {
					String userName = requestBundle.getString("username");
					String password = requestBundle.getString("password");
					String verifyCode = requestBundle.getString("validcode");
					if (!EncUtil.isRightPhoneNum(userName)) {
						sendResult(103106, null, null);
						break;
					}
					BaseSso request = new RegisterTask(context, userName, password,
							verifyCode, requestBundle.getString("appid"));
					request.doRequest(new ResultInfoForwarder(this));
					break;
				}
				// 发送找回密码重置的验证码
				case 11: {
					String userName = requestBundle.getString("username");
					String password = requestBundle.getString("password");
					String validCode = requestBundle.getString("validcode");
					if (!EncUtil.isRightPhoneNum(userName)) {
						sendResult(103106, null, null);
						break;
					}
					BaseSso request = new ResetPasswordTask(context, userName, password,
							validCode, requestBundle.getString("appid"));
					request.doRequest(new PlainResultCallback(this));
					break;
				}
				// 修改密码
				case 12: {
					String userName = requestBundle.getString("username");
					String password = requestBundle.getString("password");
					String newPassword = requestBundle.getString("newpassword");

					if (TextUtils.isEmpty(userName)) {
						sendResult(103106, null, null);
						break;
					}
					final String lbsTokenId = LoginInfo.getBtidByUserName(context, userName);
					if (TextUtils.isEmpty(lbsTokenId)) {
						sendResult(102302, null, "当前用户未登录");
						break;
					}
					BaseSso request = new ChangePasswordRequest(context, userName, password,
							newPassword, requestBundle.getString("appid"), lbsTokenId);
					request.doRequest(new CodeMappingCallback(this));
					break;
				}
				// 获取验证码
				case 13: {
					String userName = requestBundle.getString("username");
					String busiType = requestBundle.getString("busitype");
					String emailTmp = requestBundle.getString("email");
					String passidTmp = requestBundle.getString("openID");
					String passidTmpType = requestBundle.getString("openIDType");
					if (!EncUtil.isRightPhoneNum(userName)) {
						sendResult(103106, null, null);
						break;
					}
					BaseSso request = new VerifyCodeRequest(context, userName, busiType,
							requestBundle.getString("appid"), emailTmp, passidTmp, passidTmpType);
					request.doRequest(new PassportCallback(this));
					break;
				}
				// 更新昵称
				case 18: {
					String userName = requestBundle.getString("username");
					String nickName = requestBundle.getString("nickname");

					if (EncUtil.isEmpty(userName)) {
						sendResult(103106, null, null);
						break;
					}
					final String tempId = LoginInfo.getBtidByUserName(context, userName);
					if (TextUtils.isEmpty(tempId)) {
						sendResult(102302, null, "当前用户未登录");
						break;
					}
					BaseSso request = new SetNicknameRequest(context, userName, nickName,
							requestBundle.getString("appid"), tempId);
					request.doRequest(new ErrorResultForwarder(this));
					break;
				}
				// 更换绑定的手机号第一步验证码
				case 19: {
					String oldMsisdn = requestBundle.getString("oldmsisdn");
					String validCode = requestBundle.getString("validcode");
					if (EncUtil.isEmpty(oldMsisdn)) {
						sendResult(103106, null, null);
						break;
					}
					BaseSso request = new MsisdnVerifyRequest(context, oldMsisdn,
							validCode, requestBundle.getString("appid"));
					request.doRequest(new AbortResultForwarder(this));
					break;
				}
				// 更换绑定的手机号第二步提交手机和验证码
				case 20: {
					String userName = requestBundle.getString("username");
					String newMsisdn = requestBundle.getString("newmsisdn");
					String verifyCode = requestBundle.getString("validcode");
					if (EncUtil.isEmpty(userName) || EncUtil.isEmpty(newMsisdn)) {
						sendResult(103106, null, null);
						break;
					}
					BaseSso request = new BindAccountRequest(context, userName,
							newMsisdn, verifyCode, requestBundle.getString("appid"));
					request.doRequest(new ResultForwarder(this));
					break;
				}
				// 头像上传
				case 21: {
					String userName = requestBundle.getString("username");
					String path = requestBundle.getString("avatarfilepath");
					if (EncUtil.isEmpty(userName)) {
						sendResult(103106, null, null);
						break;
					}
					if (EncUtil.isEmpty(path)) {
						sendResult(102401, null, null);
						break;
					}

					final String lbsTokenId = LoginInfo.getBtidByUserName(context, userName);
					if (TextUtils.isEmpty(lbsTokenId)) {
						sendResult(102302, null, "当前用户未登录");
						break;
					}
					AvatarUploadRequest request = new AvatarUploadRequest(context, userName,
							path, requestBundle.getString("appid"), lbsTokenId);
					request.upload(new AvatarResultCallback(this));
					break;
				}
				// 第三方应用获取token
				case 22: {
					LogUtil.info("procGetTokenByThird start");
					String appId = requestBundle.getString("appid");
					String openId = requestBundle.getString("openID");
					String openIdType = requestBundle.getString("openIDType");
					String nickName = requestBundle.getString("nickname");
					String isSypApp = requestBundle.getString("issipapp");
					String headImageUrl = requestBundle.getString("headImageUrl");
					String basicInfo[] = SsoUtils.getAppInfo(context, appId);
					String accessToken = requestBundle.getString("accesstoken");
					String consumerKey = requestBundle.getString("consumerkey");
					if (basicInfo == null) {
						LogUtil.info("appinfo is null.");
						sendResult(102299, null, null);
					} else {
						BaseSso request = new PasswordLoginRequest(context, openId, openIdType,
								nickName, headImageUrl, requestBundle.getString("appid"), accessToken, consumerKey);
						request.doRequest(new ChannelLoginCallback(basicInfo[0], isSypApp, openId, "mannal"));
					}
					break;
				}
				// Device info query; the reply comes from DeviceInfoCallback.
				case 23: {
					BaseSso request = new DeviceInfoRequest(context, requestBundle.getString("appid"));
					request.doRequest(new DeviceInfoCallback(this));
					break;
				}
				// 账号升级判重
				case 25: {
					String userName = requestBundle.getString("abc_account");
					String msisdn = requestBundle.getString("msisdn");
					String upgradeType = requestBundle.getString("upgradetype");
					if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(msisdn)) {
						sendResult(102203, null, null);
						break;
					}
					BaseSso request = new UpgradeCheckRequest(context, userName,
							msisdn, requestBundle.getString("appid"), upgradeType);
					request.doRequest(new LoginCommandCallback(this));
					break;
				}
				// 升级：账号绑定/升级
				case 32: {
					String userName = requestBundle.getString("abc_account");
					String msisdn = requestBundle.getString("msisdn");
					String idcode = requestBundle.getString("validcode");
					String passwd = requestBundle.getString("password");
					String nickName = requestBundle.getString("nickname");
					String upgradeType = requestBundle.getString("upgradetype");

					if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(msisdn) || TextUtils.isEmpty(idcode)) {
						sendResult(102203, null, null);
						break;
					}
					BaseSso request = new UserManageRequest(context, userName, msisdn, upgradeType,
							idcode, passwd, nickName, requestBundle.getString("appid"));
					request.doRequest(new SuccessOverrideCallback(this));
					break;
				}
				// 查询绑定列表
				case 51: {
					String userName = requestBundle.getString("username");
					String sessionId = requestBundle.getString("sessionid");
					String url = requestBundle.getString("url");
					BaseSso request = new QrScannedRequest(context, userName, sessionId,
							requestBundle.getString("appid"), url);
					request.doRequest(new Command51Callback(this));
					break;
				}
				// 强化用户查询
				case 17: {
					String userName = requestBundle.getString("username");
					if (EncUtil.isEmpty(userName)) {
						sendResult(103106, null, null);
						break;
					}
					final String lbsTokenId = LoginInfo.getBtidByUserName(context, userName);
					if (TextUtils.isEmpty(lbsTokenId)) {
						sendResult(102302, null, "当前用户未登录");
						break;
					}
					BaseSso request = new UserInfoQueryTask(context,
							userName, requestBundle.getString("appid"), lbsTokenId);
					request.doRequest(new DispatchResultHandler(this));
					break;
				}
				// Sends a verification code request; the result is reported by Command71Callback.
				case 36: {
					String userName = requestBundle.getString("username");
					String busiType = requestBundle.getString("busitype");
					if (!EncUtil.isRightPhoneNum(userName)) {
						sendResult(103106, null, null);
						break;
					}
					BaseSso request = new VerifyCodeSendRequest(context, userName, busiType,
							requestBundle.getString("appid"));
					request.doRequest(new Command71Callback(this));
					break;
				}
				// Binding with a verification code; the stored btid is passed on as returned,
				// without the check the other commands make.
				case 26: {
					String userName = requestBundle.getString("username");
					String password = requestBundle.getString("password");
					String validCode = requestBundle.getString("validcode");
					if (EncUtil.isEmpty(userName)) {
						sendResult(103106, null, null);
						break;
					}

					final String lbsTokenId = LoginInfo.getBtidByUserName(context, userName);
					BaseSso request = new ValidCodeBindRequest(context, userName, password,
							validCode, requestBundle.getString("appid"), lbsTokenId);
					request.doRequest(new ResultCodeForwarder(this));
					break;
				}
				// 第三方应用查询绑定信息
				case 27: {
					LogUtil.info("procQueryThirdBind start");
					String appId = requestBundle.getString("appid");
					String userName = requestBundle.getString("username");
					String openIdType = requestBundle.getString("openIDType");
					String accessToken = requestBundle.getString("accesstoken");
					String consumerKey = requestBundle.getString("consumerkey");
					String basicInfo[] = SsoUtils.getAppInfo(context, appId);
					if (basicInfo == null) {
						LogUtil.info("appinfo is null.");
						sendResult(102299, null, null);
					} else {
						BaseSso request = new OpenIdQueryTask(context, userName,
								openIdType, accessToken, consumerKey, appId);
						request.doRequest(new Command27Callback(this));
					}
					break;
				}
				// 第三方应用手机绑定
				case 28: {
					LogUtil.info("procThirdBindPhone start");
					String appId = requestBundle.getString("appid");
					String userName = requestBundle.getString("username");
					String openIdType = requestBundle.getString("openIDType");
					String accessToken = requestBundle.getString("accesstoken");
					String consumerKey = requestBundle.getString("consumerkey");
					String newMsisdn = requestBundle.getString("newmsisdn");
					String validCode = requestBundle.getString("validcode");
					String bindType = requestBundle.getString("bindType");
					final int needLogin = requestBundle.getInt("needLogin", 0);
					String basicInfo[] = SsoUtils.getAppInfo(context, appId);
					String tokenId = null;
					if (basicInfo == null) {
						LogUtil.info("appinfo is null.");
						sendResult(102299, null, null);
					} else if (EncUtil.isEmpty(userName) || EncUtil.isEmpty(newMsisdn)) {
						sendResult(103106, null, null);
					} else {
						// 绑定之前是否需要用户登录
						if (needLogin != 10) {
							tokenId = LoginInfo.getBtidByUserName(context, userName);
							if (TextUtils.isEmpty(tokenId)) {
								sendResult(102302, null, "当前用户未登录");
								break;
							}
						}
						BaseSso request = new BindAccountRequest(context, userName, openIdType,
								newMsisdn, validCode, bindType, consumerKey, accessToken, tokenId, appId);
						request.doRequest(new GuardedResultCallback(this));
					}
					break;
				}
				// 第三方应用手机绑定
				case 29: {
					LogUtil.info("procBindPhoneForService start");
					String appId = requestBundle.getString("appid");
					String userName = requestBundle.getString("username");
					String openIdType = requestBundle.getString("openIDType");
					String newMsisdn = requestBundle.getString("newmsisdn");
					String validCode = requestBundle.getString("validcode");
					String token = requestBundle.getString("businesstoken");
					String consumerKey = requestBundle.getString("consumerkey");
					String basicInfo[] = SsoUtils.getAppInfo(context, appId);
					if (basicInfo == null) {
						LogUtil.info("appinfo is null.");
						sendResult(102299, null, null);
					} else if (EncUtil.isEmpty(userName) || EncUtil.isEmpty(newMsisdn)) {
						sendResult(103106, null, null);
					} else {
						BaseSso request = new UpgradeBindRequest(context, userName, newMsisdn,
								validCode, appId, openIdType, token, consumerKey);
						request.doRequest(new PassThroughCallback(this));
					}
					break;
				}
			 // 获取二维码信息
				case 49: {
					String pixel = requestBundle.getString("pixel");
					String appId = requestBundle.getString("appid");
					String qrcType = requestBundle.getString("qrcType");
					String licenseOwner = requestBundle.getString("licenseOwner");
                    if (EncUtil.isEmpty(appId)) {
                        sendResult(103106, null, null);
                        break;
                    }
					GetQrImageHttp http = new GetQrImageHttp(context, appId, pixel, qrcType, licenseOwner);
					http.doRequest(new SessionCallback(this));
					break;
				}
				// 二维码免查询
				case 50: {
					LogUtil.info("procGetTokenByQRC start");
					String appId = requestBundle.getString("appid");
					String basicInfo[] = SsoUtils.getAppInfo(context, appId);
					String sessionId = requestBundle.getString("sessionid");
					if (basicInfo == null) {
						LogUtil.info("appinfo is null.");
						sendResult(102299, null, null);
						break;
					}
					BaseSso request = new QrCodeAuthRequest(context, basicInfo[1],
							requestBundle.getString("appid"), sessionId);
					request.doRequest(new ChannelLoginCallback(basicInfo[0], basicInfo[1], null, "qrc"));
					break;
				}
			 // 掌厅app确认登录
				case 52: {
					BaseSso request;
					String userName = requestBundle.getString("username");
					String sessionId = requestBundle.getString("sessionid");
					String btId = requestBundle.getString("token");
					String url = requestBundle.getString("url");
					if (EncUtil.isEmpty(userName)) {
						sendResult(103106, null, null);
						break;
					}
					request = new QrLoginRequest(context, userName, sessionId,
							btId, requestBundle.getString("appid"), url);
					request.doRequest(new CheckedResultCallback(this));
					break;
				}
				// Changes the authentication host and SMS port through HostConfig; no reply is
				// sent.
				case 33:
                    HostConfig.setAuthPath(requestBundle.getString("connectUrl"),
                            requestBundle.getString("connectSmsPort"));
					break;
				// 作为宿主应用获取token
				case 48: {
					LogUtil.info("procGetTokenAsHost");
					checkSimSame();
					SPContentHelper.init(context);
					String hostAppId = SPContentHelper.getString("hostappid", null);
					if (TextUtils.isEmpty(hostAppId)) {
						LogUtil.info("appinfo is null");
						sendResult(102299, null, null);
						break;
					}
					String basicInfo[] = SsoUtils.getAppInfo(context, hostAppId);
					if (basicInfo == null) {
						LogUtil.info("appinfo is null.");
						sendResult(102299, null, null);
						break;
					}
					if ("disabled".equals(LoginInfo.getLoginType(context))) {
						LogUtil.info("no network.");
						sendResult(102101, null, null);
						break;
					}
					JSONObject userObj = LoginInfo.getUserForGenToken(context);
					LogUtil.info("procGetTokenAsHostApp lastObj " + userObj);
					if (userObj == null) {
						sendResult(102501, null, null);
						break;
					}
					String userName = userObj.optString("username");
					String passid = userObj.optString("passid");
					long sqn = LoginInfo.getSqnByUser(context, userName);
					RequestSender.getInstance(context).record("TOKEN", null, userName, null);
					// Same advance-then-save rule as local login: stored sqn 3 generates with 4
					// and stores 4 only if a token comes back.
					if (sqn > 0L) {
						sqn = sqn + 1L;
						String token = KeyHandlerNative.getToken(context, userName, basicInfo[0], sqn);
						if (!TextUtils.isEmpty(token)) {
							LoginInfo.setSqnByUser(context, userName, sqn);
							LoginInfo.setUserForGenToken(context, userName);
							JSONObject tokenj = new JSONObject();
							try {
								tokenj.put("token", token);
							} catch (Exception e) {
								LogUtil.error(e.getLocalizedMessage(), e);
							}
							RequestSender.getInstance(context).report(tokenj.toString());
							LogUtil.info("username " + userName + " passid" + passid);
							sendTokenResult(userName, null, passid, token);
						}
					}
					break;
				}
				// 退出登陆
				case 53: {
					LogUtil.debug("procCleanToken, start");
					JSONObject userObj = LoginInfo.getUserForGenToken(context);
					if (userObj == null) {
						sendResult(102000, null, null);
						break;
					}
					String id = userObj.optString("passid");
					if (TextUtils.isEmpty(id)) {
						sendResult(102000, null, null);
						break;
					}
					LogUtil.debug("procCleanToken, passid = " + id);
					LoginInfo.cleanInfoByUser(context, id);
					String user = LoginInfo.getUserName(context, id);
					if (TextUtils.isEmpty(user)) {
						sendResult(102000, null, null);
						LoginInfo.setLastLoginUser(context, "");
					} else {
						sendResult(102299, null, null);
					}

					LogUtil.debug("procCleanToken, userName = " + user);
					break;
				}
				// Replies 102000 when the name is a known account of this type, else 102203.
				case 54: {
					String userName = requestBundle.getString("username");
					boolean isMigu = LoginInfo.isMiguAccount(context, userName);
					sendResult(isMigu ? 102000 : 102203, null, null);
					break;
				}
				// 昵称查询
				case 55: {
					String userName = requestBundle.getString("username");
					String accountTypes = requestBundle.getString("accountTypes");
					final String lbsTokenId = LoginInfo.getBtidByUserName(context, userName);
					if (EncUtil.isEmpty(userName)) {
						sendResult(103121, null, null);
						break;
					}
					BaseSso request = new AccountQueryRequest(context, lbsTokenId, accountTypes,
							requestBundle.getString("appid"));
					request.doRequest(new SpecialForwardCallback(this));
					break;
				}
				// 密码重置
				case 56: {
					String userName = requestBundle.getString("username");
					String accountType = requestBundle.getString("accountType");
					final String lbsTokenId = LoginInfo.getBtidByUserName(context, userName);
					String consumerKey = requestBundle.getString("consumerkey");
					String validIdentify = requestBundle.getString("validIdentify");
					String uid = requestBundle.getString("uid");
					if (EncUtil.isEmpty(userName)) {
						sendResult(103121, null, null);
						break;
					}
					BaseSso request = new NicknameQueryRequest(context, lbsTokenId,
							accountType, requestBundle.getString("appid"), consumerKey, validIdentify, userName, uid);
					request.doRequest(new CommandForwardCallback(this));
					break;
				}
				// 绑定第三方账号
				case 57: {
					String userName = requestBundle.getString("username");
					String openIdType = requestBundle.getString("openIDType");
					final String lbsTokenId = LoginInfo.getBtidByUserName(context, userName);
					String consumerKey = requestBundle.getString("consumerkey");
					String accessToken = requestBundle.getString("accesstoken");
					String uid = requestBundle.getString("uid");
					if (EncUtil.isEmpty(userName)) {
						sendResult(103121, null, null);
						break;
					}
					BaseSso request = new ThirdPartyBindRequest(context, lbsTokenId,
							openIdType, requestBundle.getString("appid"), consumerKey, accessToken, userName, uid);
					request.doRequest(new DirectResultCallback(this));
					break;
				}
				// 设置日志级别
				case 64: {
					int logLevel = requestBundle.getInt("ssologlevel");
					if (logLevel >= 0 && logLevel <= 6) {
						LogUtil.setLogLevel(logLevel);
					}
					break;
				}
				// 通过extoken获取token
				case 66: {
					LogUtil.info("procGetTokenByExToken start");
					String appId = requestBundle.getString("appid");
					String exToken = requestBundle.getString("extoken");
					String basicInfo[] = SsoUtils.getAppInfo(context, appId);
					if (basicInfo == null) {
						LogUtil.info("appinfo is null.");
						sendResult(102299, null, null);
						break;
					}
					BaseSso request = new SsoAuthorizationRequest(context, exToken, basicInfo[1],
							requestBundle.getString("appid"), "1", null, "1");
					request.doRequest(new ChannelLoginCallback(basicInfo[0], basicInfo[1], null, "mannal"));
					break;
				}
				// 使用缓存获取token
				case 67: {
					LogUtil.info("getAccessTokenByCache start");
					if (isLastLoginSso()) {
						checkRisk(false, null);
						break;
					}
					String appId = requestBundle.getString("appid");
					String basicInfo[] = SsoUtils.getAppInfo(context, appId);
					if (basicInfo == null) {
						LogUtil.info("getAccessTokenByCache appinfo is null.");
						sendResult(102299, null, null);
						break;
					}
					if ("disabled".equals(LoginInfo.getLoginType(context))) {
						LogUtil.info("getAccessTokenByCache no network.");
						sendResult(102101, null, null);
						break;
					}
					JSONObject masterObj = LoginInfo.getMasterUser(context);
					if (masterObj != null) {
						String userName = masterObj.optString("username");
						String passid = masterObj.optString("passid");
						long sqn = LoginInfo.getSqnByUser(context, userName);
						RequestSender.getInstance(context).record("TOKEN", null, userName, null);
						if (sqn > 0L) {
							sqn = sqn + 1L;
							String token = KeyHandlerNative.getToken(context, userName, basicInfo[0], sqn);
							if (!TextUtils.isEmpty(token)) {
								LoginInfo.setSqnByUser(context, userName, sqn);
								LoginInfo.setUserForGenToken(context, userName);
								JSONObject tokenj = new JSONObject();
								try {
									tokenj.put("token", token);
								} catch (Exception e) {
									LogUtil.error(e.getLocalizedMessage(), e);
								}
								RequestSender.getInstance(context).report(tokenj.toString());
								sendTokenResult(userName, null, passid, token);
								break;
							}
						}
					}
					// Without a local token, the reply is 102512 when the SIM is unchanged or
					// first seen, and 102601 when it changed.
					sendResult(checkSim() ? 102512 : 102601, null, null);
					break;
				}
			// 绑定邮箱查询
				case 82: {
					BaseSso request;
					String emailTmp = requestBundle.getString("email");
					String phoneTmp = requestBundle.getString("msisdn");
					request = new BindEmailQueryRequest(context, emailTmp, phoneTmp, requestBundle.getString("appid"));
					request.doRequest(new Command71Callback(this));
					break;
				}
			// 绑定邮箱
				case 83: {
					String emailTmp = requestBundle.getString("email");
					String phoneTmp = requestBundle.getString("msisdn");
					String password = requestBundle.getString("password");
					String pwdTmp = requestBundle.getString("setpwd");
					String busiType = requestBundle.getString("busitype");
					String validCode = requestBundle.getString("validcode");
					BaseSso request = new UserBindRequest(context, emailTmp, phoneTmp, password,
							pwdTmp, busiType, validCode, requestBundle.getString("appid"));
					request.doRequest(new ForwardResultCallback(this));
					break;
				}
			// 绑定邮箱验证码
				case 84: {
					String validCode = requestBundle.getString("validcode");
					String msisdn = requestBundle.getString("msisdn");
					String busiType = requestBundle.getString("busitype");
					BaseSso request = new BindCodeVerifyRequest(context, validCode,
							msisdn, busiType, requestBundle.getString("appid"));
					request.doRequest(new LoginResultForwarder(this));
					break;
				}
				// Unknown command ids get no reply.
				default:
					break;
				}
			} catch (Exception e) {
				LogUtil.error(e.getLocalizedMessage(), e);
			}
		}
	}

	/**
	 * Handles the result of a channel login request. On success it stores the user, its aliases
	 * and the advanced sequence number, then generates and returns a token. Several server codes
	 * are forwarded to the client unchanged. Other failures go through retryLogin.
	 */
	final class ChannelLoginCallback implements AuthRequest.ResultCallback {
		private SsoWorkerThread owner;
		private String appKey;
		private String appType;
		private String username;
		private String loginChannel;

		public ChannelLoginCallback(String appKey, String appType, String username, String loginChannel) {
			// Bound to the enclosing worker, whose requestBundle at result time receives the
			// reply.
			this.owner = SsoWorkerThread.this;
			this.appKey = appKey;
			this.appType = appType;
			this.username = username;
			this.loginChannel = loginChannel;
		}

		/**
		 * 登录失败时切换到下一种渠道登录
		 * 
		 * @param currentChannel
		 *            当前登录渠道
		 * @param resultCode
		 *            返回码
		 * @param resultString
		 *            返回信息
		 */
		private void retryLogin(String currentChannel, int resultCode, String resultString) {
			if ("wap".equals(currentChannel)
					|| "wap_in_wifi".equals(currentChannel)) {
				// 获取下一可用渠道
				String newChannel = owner.resolveLoginChannel("datasms");
				if ("datasms".equals(newChannel)) {
					owner.sendResult(102010, null, null);
					return;
				}
				if (!"disabled".equals(newChannel)) {
					owner.dispatchLogin(appKey, appType, username, newChannel);
					return;
				}
			}
			// Every other case reports the failing code with the text passed in.
			owner.sendResult(resultCode, null, resultString);
		}

		@Override
		public final void onResult(Bundle b) {
			// Missing keys read as 0 or null, so a Bundle without "resultCode" takes the retry
			// path at the end.
			int resultCode = b.getInt("resultCode");
			String authType = b.getString("authType");
			String msisdn = b.getString("msisdn");
			String email = b.getString("email");
			String result = b.getString("resultString");
			String userlist = b.getString("resultInfo");
			String implicit = b.getString("implicit");
			int flowCode = b.getInt("flowCode");
			String bindmsg = b.getString("bindmsg");

			LogUtil.info("In BusinessThread, accountRisk = " + result);
			// 成功
			if (103000 == resultCode) {
				String res = b.getString("username");
				if (TextUtils.isEmpty(res)) {
					retryLogin(loginChannel, 102223, null);
					return;
				}
				// When a specific user was requested on an automatic channel and the server
				// answered for someone else, no token is issued: the user list is sent when mannal
				// is allowed, else 102210.
				if (!TextUtils.isEmpty(username) && !res.equals(username) && !loginChannel.equals("mannal")) {
					if (owner.requestBundle.getString("logintype").contains("mannal")) {
						String userList = LoginInfo.getUserInfo(owner.context);
						owner.sendUserListResult(userList);
					} else {
						owner.sendResult(102210, null, null);
					}
					return;
				}
				String passid = b.getString("passid");
				long sqnVal = b.getLong("sqn");

				// 更新用户信息
				sqnVal = sqnVal + 1L;
				// Whether the stored entry counts as auto-login depends on the channel it was
				// obtained through.
				boolean autoLoginFlag = LoginInfo.isAutoChannel(loginChannel);
				LoginInfo.setUserInfo(owner.context, res, passid, autoLoginFlag);
				LoginInfo.setUserForGenToken(owner.context, res);
				LoginInfo.setSqnByUser(owner.context, res, sqnVal);

				LoginInfo.setLastLoginUser(owner.context, res);
				// Type 0 marks this as a channel login, so later commands 9 and 67 take their
				// non-carrier branches.
				LoginInfo.setLastLoginType(owner.context, 0L);
				// 计算token
				String token = KeyHandlerNative.getToken(owner.context, res, appKey, sqnVal);
				// 服务帐号
				if ("ServicePassport".equals(authType)) {
					KeyHandlerNative.deleteUserInfo(passid);
					LoginInfo.setSqnByUser(owner.context, res, 0L);
					LoginInfo.delUserInfoByPassid(owner.context, passid);
				} else {
					// 记录与当前用户username同sqn值
					if (!TextUtils.isEmpty(msisdn) && !msisdn.equalsIgnoreCase("null") && !msisdn.equals(res)) {
						LoginInfo.setUserInfo(owner.context, msisdn, passid, false);
						LoginInfo.setUserForGenToken(owner.context, msisdn);
						LoginInfo.setSqnByUser(owner.context, msisdn, sqnVal);
					}

					if (!TextUtils.isEmpty(email) && !email.equalsIgnoreCase("null") && !email.equals(res)) {
						LoginInfo.setUserInfo(owner.context, email, passid, false);
						LoginInfo.setUserForGenToken(owner.context, email);
						LoginInfo.setSqnByUser(owner.context, email, sqnVal);
					}
				}
				// An empty token is reported as 102299, although the user data above stays stored.
				if (TextUtils.isEmpty(token)) {
					owner.sendResult(102299, null, null);
				} else {
					RequestSender.getInstance(owner.context).reportResult("102000");
					RequestSender.getInstance(owner.context).record("TOKEN", null, res, null);
					JSONObject tokenj = new JSONObject();
					try {
						tokenj.put("token", token);
					} catch (Exception e) {
						LogUtil.error(e.getLocalizedMessage(), e);
					}
					RequestSender.getInstance(owner.context).report(tokenj.toString());
					// Server-supplied extras are copied onto the shared Bundle before the token
					// reply; the password is sent as an empty string.
					owner.requestBundle.putString("implicit", implicit);
					owner.requestBundle.putString("resultString", result);
					owner.requestBundle.putInt("flowCode", flowCode);
					owner.requestBundle.putString("bindmsg", bindmsg);
					owner.sendTokenResult(res, "", passid, token);
				}
			}
			else if (102101 == resultCode) {
				owner.sendResult(resultCode, null, null);
			}
			else if (103602 == resultCode) {
				owner.callbackClient(b);
			}
			else if (103507 == resultCode) {
				owner.callbackClient(b);
			}
			else if (103607 == resultCode) {
				owner.callbackClient(b);
			} else if (resultCode == 103516 || resultCode == 103515
					|| resultCode == 103901 || resultCode == 103530) {
				owner.callbackClient(b);
			}
			// 其他情况则尝试下一登录渠道
			else {
				retryLogin(loginChannel, resultCode, userlist);
			}
		}
	}
}
