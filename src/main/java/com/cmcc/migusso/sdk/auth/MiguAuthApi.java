package com.cmcc.migusso.sdk.auth;

import android.app.Activity;
import android.content.Context;

import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.cmcc.migusso.sdk.common.ThirdEventListener;
import com.cmcc.migusso.sdk.common.TokenProcess;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The sign-in SDK's API, implemented by sso.ui.MiguAuthClient (created by MiguAuthFactory). The default
 * methods are the names the sign-in screens call for methods the client holds under another name.
 */
public interface MiguAuthApi {
	void queryUserInfo(String appid, String key, String openid, TokenListener listener);

	void changeNickName(String appid, String key, String openid, String nickName, TokenListener listener);

	void checkValidCode(String appid, String key, String code, String phoneNo, String validType, TokenListener listener);

	void getAccessTokenByThirdLogin(String appid, String key, String openid, String openidType, String accessToken, TokenListener listener, String consumerKey);

	void actionUemThirdLogin(Context context, String account, String openAccountType, long startTime, long endTime, JSONObject result);

	void upLoadAvatar(String appid, String key, String openid, String headFileName, TokenListener listener);

	void bindAccount(String appid, String key, String openid, String openidType, String consumerKey, String validIdentify, String uid, TokenListener listener);

	void bindNewPhone(String appid, String key, String openid, String newNumber, String msisdnValidCode, TokenListener listener);

	void bindPhone4EmailAccount(String appid, String key, String openid, String newNumber, String bindSource, JSONCallBack result);

	void bindPhoneForService(String appid, String key, String openid, String openidType, String newNumber, String msisdnValidCode, String businesstoken, String consumerKey, TokenListener listener);

	void checkEmailUpgrade(String appid, String key, String email, String msisdn, TokenListener listener);

	void changePassword(String appid, String key, String openid, String oldPassword, String newPassword, TokenListener listener);

	void checkAbcAccountAndPhone(String appid, String key, String account, String msisdn, String checkType, TokenListener listener);

	void cleanSSO(TokenListener listener);

	void doAbcAccountUpgrade(String appid, String key, String account, String msisdn, String validCode, String password, String checkType, String nickName, TokenListener listener);

	void enableStoreLog(Context context, boolean enable);

	void finishAllMiguActivitys();

	void finishTopMiguActivity();

	void getAccessToken(String appId, String appSecret, String openId, String accountTypes, TokenListener listener);

	void getAccessTokenByCondition(String appid, String key, int loginMode, String phoneNo, String password, TokenListener listener);

	void getAccessTokenByExSso(String appid, String key, String extoken, TokenListener listener);

	String getSDKVersion();

	void getSmsCode(String appid, String key, String username, String busiType, TokenListener listener);

	void getSmsCode(String appid, String key, String username, String busiType, String remark, TokenListener listener);

	void getSmsCodeForBind(String appid, String key, String username, String busiType, String openID, String openidType, TokenListener listener);

	String getStoreFileDir(Context context);

	void getVisitorId(String appid, String key, TokenListener listener);

	void getVoiceValidCode(String appid, String key, String phoneNo, String busiType, TokenListener listener);

	void isMiguAccount(String openId, TokenListener listener);

	void notifyLoginResult(JSONObject result);

	void qrcodeScanLogin(String appid, String key, String openid, String sessionid, String token, String ptRef, TokenListener listener);

	void qrcodeScaned(String appid, String key, String openid, String sessionid, String ptRef, TokenListener listener);

	void queryAllUserInfo(String appid, String appSecret, String openId, String accountTypes, TokenListener listener);

	void queryThirdBindMessage(String appid, String key, String openid, String accessToken, String openidType, String consumerKey, TokenListener listener);

	void registerUser(String appid, String key, String openid, String msisdn, String msisdnValidCode, TokenListener listener);

	void requestServiceToSaveRespDate();

	void resetPassword(String appid, String key, String openid, String phoneNo, String validCode, TokenListener listener);

	void securityVerifyByImage(String appid, String key, String phoneNo, String password, String sessionid, String validCode, TokenListener listener);

	void securityVerifyByPhone(String appid, String key, String phoneNo, String password, TokenListener listener);

	void setAppInfoQQ(HashMap<String, Object> params);

	void setAppInfoWechat(HashMap<String, Object> params);

	void setAppInfoWeibo(HashMap<String, Object> params);

	void setAppid(String clientId, String clientSecret);

	void setBackArrow(boolean enable);

	void setConnectUrl(String url, String port);

	void setFindPwdCallBack(BoolCallBack callback);

	void setFinishCallBack(ICallBack callback);

	void setLogLevel(int level);

	void setLoginAccoutType(int loginAccoutType);

	void setLoginCancelEnable(boolean cancelEnabled);

	void setLoginPageCancelBack(ICallBack callback);

	void setLogo(int logoType);

	void setLogoutCallBack(ICallBack callback);

	void setPackageName(String packName);

	void setThemeColor(int colorId);

	void setThirdAuthn(int authn, String key, boolean enable, ThirdEventListener listener);

	void setThirdLoginConfig( String clientID, String clientSecretKey, boolean finished, String token, String uid);

	void setThirdLoginConfig( String clientID, String clientSecretKey, boolean finished, String token, String uid, boolean initialized);

	void setTokenProcess(TokenProcess process);

	void setUpgradeCallBack(BoolCallBack callback);

	void setUserProtocol(String url);

	void setVisitorCallBack(JSONCallBack callback);

	void showBindAccountInfo(String appid, String key, String openid, String nickName, String imgUrl, String head, String openidType);

	void showChangeBindPhonePage(String appid, String key, String openid, String phoneNo, String oldNumber, JSONCallBack result);

	void showSmsRemindDialog(Context context);

	void showThirdPartAppNotInstallToast(Context context, String tips);

	void showUpgradeDialog(Activity activity, String openId, String nickName, String type);

	void showUserInfo(String appid, String key, String openid);

	void showUserProtocol(Context context, String sourceId);

	void startAutoLogin(Context context, String appid, String key, TokenListener listener);

	void startBindPhone(String appid, String key, String openid, String openidType, String authn, String maskType, String remark, String bindGuide, JSONCallBack result);

	void startEmailUpgrade(String appid, String key, String email, String msisdn, String password, String isCreatePwd, String type, String validCode, TokenListener listener);

	void startScanQRCode(String appid, String key, String loginId, QrResultListener listener);

	void startThirdpartyLogin(String appid, String key, Activity activity, int type, TokenListener listener);

	void thirdPartyBindPhone(String appid, String key, String openid, String openidType, int needLogin, String token, String consumerKey, String phoneNo, String msisdnValidCode, String businessToken, TokenListener listener);

	void unBindAccount(String appid, String key, String openid, String openidType, String consumerKey, String validIdentify, String uid, TokenListener listener);

	void unRegisterCallBacks();

	void upgradeUser(String appid, String key, String openid, String loginPwd, String msisdnValidCode, TokenListener listener);

	/** Upgrade of the logged-in account itself (UpgradeUserActivity): a password, no phone code. */
	void upgradeUser(String appid, String key, String openid, String loginPwd, TokenListener listener);

	void verifyOldPhone(String appid, String key, String oldNumber, String msisdnValidCode, TokenListener listener);

	/** Third-party login with the listener last: asks whether the open id is bound, then logs in with it. */
	void getAccessTokenByThirdLogin(String appid, String key, String openid, String accessToken, String openidType,
			String consumerKey, TokenListener listener);

	/** = getAccessTokenByThirdLogin, as the login screen calls it. */
	default void getThirdAccessToken(String appid, String key, String openid, String openidType, String accessToken,
			TokenListener listener, String consumerKey) {
		getAccessTokenByThirdLogin(appid, key, openid, openidType, accessToken, listener, consumerKey);
	}

	/** = getAccessTokenByThirdLogin, as the third-party bind screen calls it. */
	default void loginWithOpenId(String appid, String key, String openid, String openidType, String accessToken,
			TokenListener listener, String consumerKey) {
		getAccessTokenByThirdLogin(appid, key, openid, openidType, accessToken, listener, consumerKey);
	}

	/** = upLoadAvatar. */
	default void uploadAvatar(String appid, String key, String openid, String headFileName, TokenListener listener) {
		upLoadAvatar(appid, key, openid, headFileName, listener);
	}

	/** = changeNickName. */
	default void updateNickName(String appid, String key, String openid, String nickName, TokenListener listener) {
		changeNickName(appid, key, openid, nickName, listener);
	}
}
