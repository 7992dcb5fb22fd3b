package com.zendarel.miguplay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.google.gson.Gson;
import com.zendarel.miguplay.event.login.AutoLoginEvent;
import com.zendarel.miguplay.event.login.LoginFinishEvent;
import com.zendarel.miguplay.event.login.LoginResultEvent;
import com.zendarel.miguplay.event.login.LoginStatusChangedEvent;
import com.zendarel.miguplay.event.login.SelectGenderEvent;
import com.zendarel.miguplay.event.user.UserInfoEvent;
import com.zendarel.miguplay.model.bean.entity.login.AuthLoginInfo;
import com.zendarel.miguplay.model.bean.entity.login.UserInfoBean;
import com.zendarel.miguplay.model.bean.req.BaseRequestBean;
import com.zendarel.miguplay.model.bean.req.ExceptionReqBean;
import com.zendarel.miguplay.model.bean.req.login.AddUserTaskInfoReqBean;
import com.zendarel.miguplay.model.bean.req.login.LoginReqBean;
import com.zendarel.miguplay.model.bean.rsp.login.AddUserTaskInfoRspBean;
import com.zendarel.miguplay.model.bean.rsp.login.LoginRspBean;
import com.zendarel.miguplay.model.bean.rsp.login.UserInfoRsp;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;
import com.zendarel.miguplay.widget.dialog.RemainTimeDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's bridge to the sign-in SDK (MiguAuthFactory / MiguAuthClient) and to the app server's user
 * services. It is also the SDK's host: it gives the client the app id and key and a TokenProcess that
 * trades a token of the SDK's own screens with the app server. A sign-in token becomes the app's user
 * through POST user/userService/login; the user is kept in SharedPreferences, so the app stays logged
 * in after a restart.
 */
public class MiguSdkUtils {
    /** The app's sign-in settings: the id and key the sign-in server knows the app by. */
    public static final String APP_ID = System.getProperty("miguplay.sso.appid", "300011869001");
    public static final String APP_KEY = System.getProperty("miguplay.sso.appkey", "miguplay-sso-key");
    /**
     * Numbers that log in with the code 123456 instead of an SMS code (IdentityCodeActivity): entries
     * "phone:password" separated by ',', logged in by that account's password. Empty by default.
     */
    private static final String WHITE_NOS = System.getProperty("miguplay.login.whitenos", "");

    /** LoginStatusChangedEvent.loginType of a login and of a logout. */
    public static final int LOGIN_TYPE_LOGIN = 1;
    public static final int LOGIN_TYPE_LOGOUT = 4;

    private static final String SP_NAME = "miguplay_login";
    private static final String SP_LOGIN_INFO = "loginInfo";
    private static final String SP_USER_INFO = "userInfo";

    private static final int SUCCESS = 102000;
    /** SMS-code kinds (busiType) of the sign-in server. */
    private static final String BUSI_REGISTER = "1";
    private static final String BUSI_RESET = "2";
    private static final String BUSI_LOGIN = "3";
    /** Login modes of getAccessTokenByCondition. */
    private static final int MODE_PASSWORD = 2;
    private static final int MODE_SMS_CODE = 3;

    private static MiguSdkUtils instance;

    private final Gson gson = new Gson();
    private final SharedPreferences sp;
    private final MiguAuthApi authApi;
    private volatile AuthLoginInfo loginInfo;
    private volatile UserInfoBean userInfo;

    /** The application's own client: BaseApplication makes it at start, as the SDK's host. */
    public static synchronized void init(Context context) {
        instance = new MiguSdkUtils(context);
    }

    public static synchronized MiguSdkUtils getInstance() {
        if (instance == null) {
            instance = new MiguSdkUtils(Utils.getContext());
        }
        return instance;
    }

    private MiguSdkUtils(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        loginInfo = read(SP_LOGIN_INFO, AuthLoginInfo.class);
        userInfo = read(SP_USER_INFO, UserInfoBean.class);
        authApi = MiguAuthFactory.createMiguApi(context);
        authApi.setAppid(APP_ID, APP_KEY);
        authApi.setTokenProcess(new AppTokenProcess());
    }

    public boolean isLogin() {
        return loginInfo != null;
    }

    /** The logged-in user's ids (userId, identityId, passId), or null when logged out. */
    public AuthLoginInfo getLoginInfo() {
        return loginInfo;
    }

    /** The profile last queried, or null. */
    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    // ---------------------------------------------------------------- sign-in SDK

    public void getSmsCodeLogin(String phoneNo, TokenListener listener) {
        authApi.getSmsCode(APP_ID, APP_KEY, phoneNo, BUSI_LOGIN, listener);
    }

    public void getSmsCodeRegister(String phoneNo, TokenListener listener) {
        authApi.getSmsCode(APP_ID, APP_KEY, phoneNo, BUSI_REGISTER, listener);
    }

    public void getSmsCodeReset(String phoneNo, TokenListener listener) {
        authApi.getSmsCode(APP_ID, APP_KEY, phoneNo, BUSI_RESET, listener);
    }

    /** The login code read out by a phone call instead of an SMS. */
    public void getVoiceValidCode(String phoneNo, TokenListener listener) {
        authApi.getVoiceValidCode(APP_ID, APP_KEY, phoneNo, BUSI_LOGIN, listener);
    }

    /** The listener gets the sign-in token (resultCode 102000, token), which loginByToken trades. */
    public void loginBySmsCode(String phoneNo, String code, TokenListener listener) {
        authApi.getAccessTokenByCondition(APP_ID, APP_KEY, MODE_SMS_CODE, phoneNo, code, listener);
    }

    public void loginByPassword(String phoneNo, String password, TokenListener listener) {
        authApi.getAccessTokenByCondition(APP_ID, APP_KEY, MODE_PASSWORD, phoneNo, password, listener);
    }

    public void register(String phoneNo, String password, String code, TokenListener listener) {
        authApi.registerUser(APP_ID, APP_KEY, phoneNo, password, code, listener);
    }

    public void resetPassword(String phoneNo, String password, String code, TokenListener listener) {
        authApi.resetPassword(APP_ID, APP_KEY, phoneNo, password, code, listener);
    }

    public boolean isWhiteNo(String phoneNo) {
        return whiteNoPassword(phoneNo) != null;
    }

    /** Logs a white-listed number in by its account's password; the result comes as LoginResultEvent. */
    public void whiteNoLogin(final String phoneNo) {
        String password = whiteNoPassword(phoneNo);
        if (password == null) {
            EventBus.getDefault().post(new LoginResultEvent(false));
            return;
        }
        loginByPassword(phoneNo, password, new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject result) {
                String token = result == null ? null : result.optString("token");
                if (result != null && result.optInt("resultCode") == SUCCESS && !TextUtils.isEmpty(token)) {
                    loginByToken(token, phoneNo, null, true);
                } else {
                    L.e("whiteNoLogin: " + result);
                    EventBus.getDefault().post(new LoginResultEvent(false));
                }
            }
        });
    }

    private String whiteNoPassword(String phoneNo) {
        if (TextUtils.isEmpty(phoneNo)) {
            return null;
        }
        for (String entry : WHITE_NOS.split(",")) {
            int colon = entry.indexOf(':');
            if (colon > 0 && phoneNo.equals(entry.substring(0, colon).trim())) {
                return entry.substring(colon + 1).trim();
            }
        }
        return null;
    }

    /**
     * Renews the stored user's session: the SDK gives a fresh token for the account it keeps the login
     * keys of, and the app server takes it. The result comes as AutoLoginEvent.
     */
    public void autoLogin() {
        final AuthLoginInfo info = loginInfo;
        if (info == null) {
            EventBus.getDefault().post(new AutoLoginEvent(false));
            return;
        }
        authApi.getAccessToken(APP_ID, APP_KEY, info.getPhone(), null, new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject result) {
                String token = result == null ? null : result.optString("token");
                if (result == null || result.optInt("resultCode") != SUCCESS || TextUtils.isEmpty(token)) {
                    L.e("autoLogin: " + result);
                    EventBus.getDefault().post(new AutoLoginEvent(false));
                    return;
                }
                tradeToken(token, false, new HttpCallBack() {
                    @Override
                    public void success(Object object) {
                        boolean ok = saveLogin(object, info.getPhone());
                        EventBus.getDefault().post(new AutoLoginEvent(ok));
                        if (ok) {
                            queryUserInfo();
                        }
                    }

                    @Override
                    public void connectFail(String error) {
                        EventBus.getDefault().post(new AutoLoginEvent(false));
                    }

                    @Override
                    public void fail(String returnMsg, String returnCode) {
                        EventBus.getDefault().post(new AutoLoginEvent(false));
                    }
                });
            }
        });
    }

    /** Signs out of the SDK and the app: the stored user is removed. */
    public void logout() {
        authApi.cleanSSO(new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject result) {
                L.d("logout: " + result);
            }
        });
        loginInfo = null;
        userInfo = null;
        sp.edit().clear().apply();
        EventBus.getDefault().post(new LoginStatusChangedEvent(LOGIN_TYPE_LOGOUT));
        EventBus.getDefault().post(new LoginResultEvent(false));
    }

    // ---------------------------------------------------------------- app server

    /**
     * Trades a sign-in token for the app's user (POST user/userService/login). On success the user is
     * stored and LoginResultEvent(true), LoginStatusChangedEvent(1) and then SelectGenderEvent (no gender
     * yet) or LoginFinishEvent are posted, and the profile is queried. On failure LoginResultEvent(false)
     * is posted, a toast shown while the login page is on top, and reqBean (if any) uploaded as a report.
     */
    public void loginByToken(String token, final String phoneNo, final ExceptionReqBean reqBean, final boolean isTop) {
        tradeToken(token, true, new HttpCallBack() {
            @Override
            public void success(Object object) {
                if (saveLogin(object, phoneNo)) {
                    onLoggedIn();
                } else {
                    failed("resultData is empty", "");
                }
            }

            @Override
            public void connectFail(String error) {
                failed(error, "connectFail");
            }

            @Override
            public void fail(String returnMsg, String returnCode) {
                failed(returnMsg, returnCode);
            }

            private void failed(String msg, String code) {
                L.e("loginByToken: " + code + " " + msg);
                if (isTop) {
                    ToastUtils.showShort(TextUtils.isEmpty(msg) ? "登录失败，请重试" : msg);
                }
                if (reqBean != null) {
                    reqBean.appendDesc("user/userService/login_fail" + code + ":" + msg);
                    reqBean.doUpload(reqBean);
                }
                EventBus.getDefault().post(new LoginResultEvent(false));
            }
        });
    }

    private void tradeToken(String token, boolean onMainThread, HttpCallBack callBack) {
        LoginReqBean reqBean = new LoginReqBean();
        reqBean.token = token;
        if (onMainThread) {
            HttpUtil.getInstance().postHandler("user/userService/login", reqBean, LoginRspBean.class, callBack);
        } else {
            HttpUtil.getInstance().post("user/userService/login", reqBean, LoginRspBean.class, callBack);
        }
    }

    /** Stores the user of a login answer; false when the answer holds none. */
    private boolean saveLogin(Object object, String phoneNo) {
        AuthLoginInfo info = object instanceof LoginRspBean ? ((LoginRspBean) object).resultData : null;
        if (info == null) {
            return false;
        }
        if (TextUtils.isEmpty(info.getPhone())) {
            info.setPhone(phoneNo);
        }
        loginInfo = info;
        sp.edit().putString(SP_LOGIN_INFO, gson.toJson(info)).apply();
        return true;
    }

    private void onLoggedIn() {
        EventBus.getDefault().post(new LoginResultEvent(true));
        EventBus.getDefault().post(new LoginStatusChangedEvent(LOGIN_TYPE_LOGIN));
        if (TextUtils.isEmpty(loginInfo.getGender())) {
            EventBus.getDefault().post(new SelectGenderEvent());
        } else {
            EventBus.getDefault().post(new LoginFinishEvent());
        }
        queryUserInfo();
    }

    /** Queries the logged-in user's profile (POST user/userService/queryUserInfo); the answer comes as UserInfoEvent. */
    public void queryUserInfo() {
        if (!isLogin()) {
            EventBus.getDefault().post(new UserInfoEvent(false, null));
            return;
        }
        HttpUtil.getInstance().postHandler("user/userService/queryUserInfo", new BaseRequestBean(), UserInfoRsp.class, new HttpCallBack() {
            @Override
            public void success(Object object) {
                UserInfoBean info = object instanceof UserInfoRsp ? ((UserInfoRsp) object).resultData : null;
                if (info != null && isLogin()) {
                    userInfo = info;
                    sp.edit().putString(SP_USER_INFO, gson.toJson(info)).apply();
                    EventBus.getDefault().post(new UserInfoEvent(true, info));
                } else {
                    EventBus.getDefault().post(new UserInfoEvent(false, null));
                }
            }

            @Override
            public void connectFail(String error) {
                EventBus.getDefault().post(new UserInfoEvent(false, null));
            }

            @Override
            public void fail(String returnMsg, String returnCode) {
                EventBus.getDefault().post(new UserInfoEvent(false, null));
            }
        });
    }

    /** Adds play time by a task (POST user/userTask/addUserTaskInfo); taskType 1 automatic, 2 by the user. */
    public void addUserTaskInfo(int taskType, final RemainTimeDialog.OnRemainTimeAddListener listener) {
        AddUserTaskInfoReqBean reqBean = new AddUserTaskInfoReqBean();
        reqBean.taskType = taskType;
        HttpUtil.getInstance().postHandler("user/userTask/addUserTaskInfo", reqBean, AddUserTaskInfoRspBean.class, new HttpCallBack() {
            @Override
            public void success(Object object) {
                listener.success();
            }

            @Override
            public void connectFail(String error) {
                listener.failed();
            }

            @Override
            public void fail(String returnMsg, String returnCode) {
                listener.failed();
            }
        });
    }

    private <T> T read(String key, Class<T> cls) {
        String json = sp.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            L.e("MiguSdkUtils: stored " + key + " unreadable: " + e.getMessage());
            return null;
        }
    }

    /**
     * The host's part of the SDK's own screens: a token they obtain is traded with the app server
     * (on the screen's worker thread), and the app hears how the login ended.
     */
    private class AppTokenProcess implements TokenProcess {
        @Override
        public JSONObject parseToken(String token) {
            final JSONObject result = new JSONObject();
            final CountDownLatch done = new CountDownLatch(1);
            tradeToken(token, false, new HttpCallBack() {
                @Override
                public void success(Object object) {
                    put(result, "result", saveLogin(object, null));
                    if (loginInfo != null) {
                        put(result, "passid", loginInfo.getPassId());
                    }
                    done.countDown();
                }

                @Override
                public void connectFail(String error) {
                    put(result, "result", false);
                    put(result, "errorString", error);
                    done.countDown();
                }

                @Override
                public void fail(String returnMsg, String returnCode) {
                    put(result, "result", false);
                    put(result, "errorString", returnMsg);
                    done.countDown();
                }
            });
            try {
                if (!done.await(30, TimeUnit.SECONDS)) {
                    put(result, "result", false);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                put(result, "result", false);
            }
            return result;
        }

        @Override
        public void afterLogin(JSONObject result) {
            if (result != null && result.optBoolean("result")) {
                onLoggedIn();
            } else {
                EventBus.getDefault().post(new LoginResultEvent(false));
            }
        }

        @Override
        public void loginCancel(boolean cancelled) {
            L.d("sign-in screen left, cancelled=" + cancelled);
        }

        private void put(JSONObject json, String name, Object value) {
            try {
                json.put(name, value);
            } catch (JSONException e) {
                L.e(e.getMessage());
            }
        }
    }
}
