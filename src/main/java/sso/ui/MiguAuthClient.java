/*
 * Turns each MiguAuthApi call into one of two things: a Bundle request for the SsoService in the
 * host app's own package, or an Intent for an SDK screen. Most request methods follow one order.
 * They store the caller's TokenListener, check input (102203), refuse while busy (102204), set
 * busy, fill the bundle, run prepareRequest, then sendCommand. sendCommand sends through the bound
 * proxy or binds first. deliverResult ends a request: it unbinds, clears busy, records the
 * statistics end and calls tokenListener. rejectRequest reports calls that were turned away and
 * restores runningListener. Setters write into the SsoConfig singleton, which the screens and
 * startThirdpartyLogin read.
 */
package sso.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.cmcc.migusso.sdk.activity.AbstractSsoBaseActivity;
import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.activity.EmailBindMobileActivity;
import com.cmcc.migusso.sdk.activity.FindPasswordActivity;
import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.activity.QRCodeScanActivity;
import com.cmcc.migusso.sdk.activity.SmsLoginActivity;
import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.activity.UserManageActivity;
import com.cmcc.migusso.sdk.activity.UserProtocolActivity;
import com.cmcc.migusso.sdk.activity.VerifyOldPhoneActivity;
import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.QrResultListener;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.cmcc.migusso.sdk.common.ThirdEventListener;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.migusso.service.IPCCallback;
import com.cmcc.migusso.service.ISsoService;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.migusso.ssoutil.UemUtils;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;
import com.cmcc.util.SimpleToast;
import com.zendarel.uem.statistics.other.AuthAgent;
import com.zendarel.uem.statistics.other.ULoginType;
import com.mob.MobSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MiguAuthClient implements MiguAuthApi {
    /**
     * application context
     */
    Context context;
    /**
     * sso service proxy
     */
    ISsoService ssoService = null;
    /**
     * service connection for sso service
     */
    private ServiceConnection serviceConnection = null;
    /**
     * business busy flag
     */
    private boolean busy = false;
    /**
     * bind success flag
     */
    boolean bound = false;
    /**
     * date time format
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    /**
     * callback
     */
    TokenListener tokenListener;
    /**
     * listener of the request last sent to the service
     */
    private TokenListener runningListener;
    /**
     * asyn task callback
     */
    IPCCallback ipcCallback;

    /**
     * Application id passed to the most recent prepareRequest call. It is static, so every client
     * instance shares it, and cleanSSO reads it back. It stays null until a request that goes
     * through prepareRequest has run.
     */
    private static String appId;

    /**
     * Static pass id that cleanSSO sends under the "passid" key. It is package-private and static,
     * so every client instance shares it, and no method of this class assigns it.
     */
    static String passId;


    /**
     * constructor
     * @param context application context
     */
    public MiguAuthClient(Context context) {
        // The IPC callback is created first because sendCommand hands it to the service with every
        // command, so it must exist before the first request.
        ipcCallback = new IpcResultCallback(this);
        // Only the application context is kept, so the client does not hold on to the Activity
        // that built it. This is why the screens it starts from this context are given
        // FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
        // A background thread runs TaskRunnable for this client as soon as it is built, and the
        // constructor does not wait for it to finish.
        new Thread(new TaskRunnable(this)).start();
    }

    /**
     * unbind sso service and reset flag
     */
    final void resetConnection() {
        // Unbinding happens only when a connection object exists and the bound flag is set. bound
        // is cleared first, so a second reset does not try to unbind the same connection again.
        if (serviceConnection != null && bound) {
            bound = false;
            try {
                // unbindService can throw, for example for a connection the system no longer
                // knows. The exception is logged and the reset carries on, so the fields below are
                // still cleared.
                context.getApplicationContext().unbindService(serviceConnection);
            } catch (Exception e) {
                LogUtil.error(e.getLocalizedMessage(), e);
            }
            serviceConnection = null;
        }
        // These two lines run whether or not there was a connection. After any reset, the next
        // sendCommand binds afresh and the next request passes the busy check.
        ssoService = null;
        busy = false;
    }

    /**
     * bind sso service and send command
     * @param bnd args
     */
    private void sendCommand(Bundle bnd) {
        // Every command carries the SDK version string, including commands that skip
        // prepareRequest such as isMiguAccount, cleanSSO, setConnectUrl and setLogLevel.
        bnd.putString("sdkVersion", "UnionSDK-20AndriodV3.4.0");
        // Records the listener at the moment of sending. If a later call is turned away while
        // busy, rejectRequest puts tokenListener back to this value so the running request's reply
        // still reaches its own caller.
        runningListener = tokenListener;
        // service ready
        if (ssoService != null) {
            try {
                // With a live proxy the bundle goes straight to the service, and the reply comes
                // back later through ipcCallback. A RemoteException becomes a 102001 result for
                // the current listener, which also resets the connection and busy.
                ssoService.callback(bnd, ipcCallback);
            } catch (RemoteException e) {
                deliverResult(LoginResultBuilder.handleServerError(102001, bnd, context));
                LogUtil.error(e.getLocalizedMessage(), e);
            }
        } else {
            // bind service
            LogUtil.info("ServiceConnection, cmcc-sso-com.cmcc.migusso.sdk.jar version[UnionSDK-20AndriodV3.4.0].");
            // The connection object is given the bundle. With no proxy yet, the command is not
            // sent here; it is sent from that object once binding completes.
            serviceConnection = new TokenServiceConnection(this, bnd);
            // first try to bind self sso service
            String packName = context.getPackageName();
            Intent intent = new Intent();
            // set action service
            intent.setClassName(packName, "com.cmcc.migusso.service.SsoService");
            LogUtil.debug("app self com.cmcc.migusso.service info --> ", packName + "/"
                    + "com.cmcc.migusso.service.SsoService");
            LogUtil.info("begin to bind self com.cmcc.migusso.service packagename " + packName);
            try {
                // bind ok
                if (context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                } else {
                    LogUtil.warn("bind to self com.cmcc.migusso.service packagename " + packName + " failed.");
                    LogUtil.info("try again, begin to bind self com.cmcc.migusso.service packagename " + packName);
                    // bindService returning false means the service could not be bound. One retry
                    // is made with the same intent and connection before giving up.
                    if (context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                    } else {
                        LogUtil.error("bind self app com.cmcc.migusso.service packagename " + packName + " failed. again");
                        // After two failed attempts the request ends with 102001, built from the
                        // request bundle and context. deliverResult also clears busy, so the
                        // caller can try again.
                        deliverResult(LoginResultBuilder.handleServerError(102001, bnd, context));
                    }
                }
            } catch (SecurityException se) {
                LogUtil.error("bind to self com.cmcc.migusso.service packagename " + packName + " throw SecurityException.");
                LogUtil.error(se.getLocalizedMessage(), se);
                // A SecurityException from bindService ends the request the same way as two failed
                // attempts: 102001 to the current listener, with the connection and busy reset.
                deliverResult(LoginResultBuilder.handleServerError(102001, bnd, context));
            }
        }
    }

    /**
     * prepare request param
     * @param request request param
     * @param appId  application id
     * @param appKey application credential key
     * @param commandId command id
     * @param openId open id such as mobile phone number, email, etc
     */
    private void prepareRequest(Bundle request, String appId, String appKey, int commandId, String openId) {
        // Stored statically so that cleanSSO can later send the id without the caller passing it
        // again.
        MiguAuthClient.appId = appId;
        // Every prepared request goes out as command 2, and the real operation travels as
        // nextcommandid. For example, queryUserInfo reaches the service as commandid 2 with
        // nextcommandid 17.
        request.putInt("commandid", 2);
        request.putInt("nextcommandid", commandId);
        request.putString("appkey", appKey);
        request.putString("packagename", context.getPackageName());
        LogUtil.info("procCheckApp, the app packagename is " + context.getPackageName());
        request.putString("appid", appId);
        // The id and key are also written to the SsoConfig singleton, overwriting whatever an
        // earlier call or setAppid stored there. The screens read these values.
        SsoConfig.getInstance().clientId = appId;
        SsoConfig.getInstance().clientSecret = appKey;
        // Starts the statistics action for this command. openIDType is read from the bundle, so a
        // caller that wants it reported must put it before calling this method, as
        // queryThirdBindMessage and thirdPartyBindPhone do.
        UemUtils.actionStart(commandId, openId, request.getString("openIDType"));
    }

    /**
     * password login, sms login or re-login adopt in this interface
     * @param appid  application id
     * @param appkey application credential key
     * @param mode authentication type
     * @param username username - mobile phone number
     * @param password user password
     * @param issipapp issipapp flag
     * @param headsecurity security verify flag
     * @param sessionid session id
     * @param validCode image verify  validate code
     * @param listener callback
     */
    private void startGetTokenByCondition(String appid, String appkey, int mode,
                                                String username, String password, String issipapp,
                                                boolean headsecurity, String sessionid, String validCode,
                                                TokenListener listener) {
        // Shared core of getAccessTokenByCondition, securityVerifyByImage and
        // securityVerifyByPhone. The mode picks the command id and decides whether rcflag carries
        // a value.
        LogUtil.info("startGetTokenByCondition start.");
        // not allow to use cache
        SsoConfig.getInstance().cacheEnabled = false;
        // if already exist call, notify call finish
        if (SsoConfig.getInstance().tokenProcess != null) {
            // notify call finish
            SsoConfig.getInstance().tokenProcess.loginCancel(false);
        }
        // check param
        if (listener == null) {
            // A null listener ends the call here without any callback. By this point the cache has
            // already been disabled and any registered token process cancelled.
            LogUtil.error("startGetTokenByCondition, listener is null.");
            return;
        }
        // The listener is stored before the checks below, so every rejection that follows reaches
        // this caller and not the previous one.
        tokenListener = listener;
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(username)) {
            LogUtil.error("startGetTokenByCondition, input param is null.");
            // appid, appkey and username must all be non-empty. password is not checked, so an
            // empty password still reaches the service.
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }

        // A username containing a comma is refused with 103106 before the busy check, without
        // contacting the service. While another request runs, only this caller hears about it.
        if (username.contains(",")) {
            JSONObject json = new JSONObject();
            try {
                json.put("resultCode", 103106);
                json.put("resultString", "帐号或密码错误");
            } catch (JSONException e) {
                LogUtil.error("JSONException error", e);
            }

            rejectRequest(json);
            return;
        }

        // The busy check runs after the listener has been replaced. A rejected second call gets
        // 102204 on its own listener, and the running request's listener is then restored.
        if (busy) {
            LogUtil.error("startGetTokenByCondition running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // From here until deliverResult resets the client, every other request method that checks
        // busy is turned away with 102204.
        busy = true;

        // rcflag starts as "1"; only mode 4 clears it.
        String rcFlag = "1";

        int commandId;
        // Mode to command: 1 gives 4; 2 gives 5 with rcflag "1"; 4 gives 5 with a null rcflag; 3
        // gives 6. securityVerifyByImage passes 2 and securityVerifyByPhone passes 3.
        switch (mode) {
            case 1:
                commandId = 4;
                break;
            case 2:
                commandId = 5;
                break;
            case 4:
                rcFlag = null;
                commandId = 5;
                break;
            case 3:
                commandId = 6;
                break;
            default:
                LogUtil.error("startGetTokenByCondition, authnType is [" + mode + "].");
                // busy is already set at this point, so an unknown mode goes through
                // deliverResult, whose reset clears busy again. A mode of 0 or 5, for example,
                // ends here with 102203.
                deliverResult(LoginResultBuilder.handleServerError(102203, null, null));
                return;
        }

        Bundle request = new Bundle();
        // user name
        request.putString("username", username);
        // The same name is sent as both username and showuname.
        request.putString("showuname", username);
        // sip app flag
        request.putString("issipapp", issipapp);
        // password
        request.putString("password", password);
        // security verify flag
        request.putBoolean("secVerifyFlag", headsecurity);
        request.putString("sessionid", sessionid);
        request.putString("validcode", validCode);
        // Only command 5 carries rcflag. For mode 4 the key is present with a null value; for
        // commands 4 and 6 it is absent.
        if (commandId == 5) {
            request.putString("rcflag", rcFlag);
        }
        // prepare other param
        prepareRequest(request, appid, appkey, commandId, username);

        sendCommand(request);
    }

    /**
     * send command 35 without further parameters
     * @param client auth client
     */
    static void sendPlainCommand(MiguAuthClient client) {
        // Only command id 35 is put, and prepareRequest, the busy check and listener replacement
        // are all skipped. The reply therefore goes to whatever tokenListener holds at the time.
        Bundle request = new Bundle();
        request.putInt("commandid", 35);
        client.sendCommand(request);
    }

    /**
     * query third party bind message, wrapping the listener
     */
    static void startThirdBindQuery(MiguAuthClient client, String appid, String key, String openid,
                                    String accessToken, String openidType, String consumerKey,
                                    TokenListener listener) {
        // The caller's listener is wrapped in a ThirdBindQueryListener that also keeps the app id,
        // key, open id type and consumer key. The result of command 27 goes to that wrapper, not
        // straight to the caller's listener.
        client.queryThirdBindMessage(appid, key, openid, accessToken, openidType, consumerKey,
                new ThirdBindQueryListener(client, listener, appid, key, openidType, consumerKey));
    }

    /**
     * deliver result to listener of the given client
     */
    static void dispatchResult(MiguAuthClient client, JSONObject result) {
        // deliverResult resets the connection and clears busy before it calls the listener, so a
        // listener may start its next request from inside the callback. Only deliverResult and
        // rejectRequest lock on this client.
        client.deliverResult(result);
    }

    /**
     * deliver result to listener
     * @param result result
     */
    synchronized void deliverResult(JSONObject result) {
        // unbind service
        resetConnection();
        // action end
        UemUtils.actionEnd(context, result);
        // call back
        if (tokenListener != null) {
            // This is the listener stored by the latest public call. A call rejected while busy
            // puts back the running request's listener.
            tokenListener.onGetTokenComplete(result);
        } else {
            // With no listener, the result is lost apart from this log line. The connection, busy
            // flag and statistics end have still been handled above.
            LogUtil.error("callback, listener is null.");
        }
    }

    /**
     * report a rejected call to its listener, leaving a running request and its connection alone
     * @param result result
     */
    private synchronized void rejectRequest(JSONObject result) {
        // When nothing is running, a rejection is an ordinary end of request, so it goes through
        // deliverResult with its reset and statistics end.
        if (!busy) {
            deliverResult(result);
            return;
        }
        // While busy, only the rejected call's listener hears the result. The running request's
        // connection and busy flag are left alone.
        if (tokenListener != null) {
            tokenListener.onGetTokenComplete(result);
        } else {
            LogUtil.error("callback, listener is null.");
        }
        // Puts back the listener recorded when the running request was sent. Example: A is sent
        // with listener LA; B arrives with LB while busy; LB gets 102204, tokenListener becomes LA
        // again, and A's reply reaches LA.
        tokenListener = runningListener;
    }

    /**
     * Sends command 17 with openid as both the username and the statistics open id.
     */
    @Override
    public final void queryUserInfo(String appid, String key, String openid, TokenListener listener) {
        LogUtil.info("queryUserInfo start.");
        // The listener is stored before validation. With a null listener, errors are only logged.
        tokenListener = listener;
        // check
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(openid)) {
            LogUtil.error("queryUserInfo, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }
        // business busy
        if (busy) {
            LogUtil.error("queryUserInfo running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;

        Bundle request = new Bundle();
        // username
        request.putString("username", openid);
        // start check app
        prepareRequest(request, appid, key, 17, openid);

        sendCommand(request);
    }

    /**
     * Command 18 carrying username and nickname. All four strings must be non-empty, and there is
     * no early return for a null listener, so its errors are only logged.
     */
    @Override
    public final void changeNickName(String appid, String key, String openid, String nickName,
                               TokenListener listener) {
        LogUtil.info("changeNickName start.");
        tokenListener = listener;
        // check
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(openid) || TextUtils.isEmpty(nickName)) {
            LogUtil.error("changeNickName, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }
        // business busy
        if (busy) {
            LogUtil.error("changeNickName running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;

        Bundle request = new Bundle();
        // username
        request.putString("username", openid);
        request.putString("nickname", nickName);
        // start check app
        prepareRequest(request, appid, key, 18, openid);

        sendCommand(request);
    }

    /**
     * Command 84. The code, phone number and type are sent as validcode, msisdn and busitype, and
     * the phone number is the open id passed to the statistics call.
     */
    @Override
    public final void checkValidCode(String appid, String key, String code, String phoneNo, String validType,
                               TokenListener listener) {
        LogUtil.info("checkValidCode start.");
        tokenListener = listener;
        // check
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(code)
                || TextUtils.isEmpty(phoneNo) || TextUtils.isEmpty(validType)) {
            LogUtil.error("checkValidCode, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }
        // business busy
        if (busy) {
            LogUtil.error("checkValidCode running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;

        Bundle request = new Bundle();
        // valid code
        request.putString("validcode", code);
        // phone number
        request.putString("msisdn", phoneNo);
        // valid type
        request.putString("busitype", validType);
        // start check app
        prepareRequest(request, appid, key, 84, phoneNo);

        sendCommand(request);
    }

    /**
     * Third-party login as command 22. Like startGetTokenByCondition, it disables the cache and
     * cancels a registered token process before checking the listener, so those two effects happen
     * even when a null listener ends the call.
     */
    @Override
    public final void getAccessTokenByThirdLogin(String appid, String key, String openid, String openidType,
                                           String accessToken, TokenListener listener, String consumerKey) {
        LogUtil.info("getAccessTokenByThirdLogin start.");
        SsoConfig.getInstance().cacheEnabled = false;
        // if already exist call, notify call finish
        if (SsoConfig.getInstance().tokenProcess != null) {
            // notify call finish
            SsoConfig.getInstance().tokenProcess.loginCancel(false);
        }
        if (listener == null) {
            LogUtil.info("getAccessTokenByThirdLogin, listener is null.");
            return;
        }
        tokenListener = listener;
        // check
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(openid)
                || TextUtils.isEmpty(openidType)) {
            LogUtil.info("getAccessTokenByThirdLogin, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }
        // business busy
        if (busy) {
            LogUtil.info("getAccessTokenByThirdLogin running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;

        Bundle request = new Bundle();
        // open id
        request.putString("openID", openid);
        // open id type
        request.putString("openIDType", openidType);
        // accesstoken
        request.putString("accesstoken", accessToken);
        // accessToken and consumerKey are not checked and may be null in the bundle. issipapp is
        // always "1". openIDType was put above, before prepareRequest reads it.
        request.putString("consumerkey", consumerKey);
        request.putString("issipapp", "1");

        // start check app
        prepareRequest(request, appid, key, 22, openid);

        sendCommand(request);
    }

    /**
     * third party login as the platform callbacks call it: first asks whether the open id is bound
     * (command 27), then logs in with it
     */
    @Override
    public final void getAccessTokenByThirdLogin(String appid, String key, String openid, String accessToken,
                                                 String openidType, String consumerKey, TokenListener listener) {
        // Takes the same arguments as the other overload in a different order. Checking, busy
        // handling and the request itself all happen in queryThirdBindMessage, reached through
        // startThirdBindQuery.
        startThirdBindQuery(this, appid, key, openid, accessToken, openidType, consumerKey, listener);
    }

    /**
     * "WEIBO", "WECHAT" and "QQ" map to the matching statistics account type, and any other string
     * falls back to WECHAT. openAccountType must be non-null, because equals is called on it
     * outside the try.
     */
    @Override
    public final void actionUemThirdLogin(Context context, String account, String openAccountType,
                                    long startTime, long endTime, JSONObject result) {
        UemUtils.AccountType accountType = UemUtils.AccountType.WECHAT;
        if (openAccountType.equals("WEIBO")) {
            accountType = UemUtils.AccountType.WEIBO;
        } else if (openAccountType.equals("WECHAT")) {
            accountType = UemUtils.AccountType.WECHAT;
        } else if (openAccountType.equals("QQ")) {
            accountType = UemUtils.AccountType.QQ;
        }

        // Both statistics calls sit in one try whose exceptions are ignored. A failure in the
        // first call skips the second without telling the caller.
        try {
            AuthAgent.authInfoChange(context.getApplicationContext(), account, ULoginType.THIRD_ACCOUNT, "UnionSDK-20AndriodV3.4.0");
            UemUtils.actionLogin(context, account, UemUtils.LoginType.THIRDLOGIN, accountType,
                    startTime, endTime, result);
        } catch (Exception e) {
        }
    }

    /**
     * Command 21. It sends the avatar file path under avatarfilepath, not the file contents. The
     * listener is stored without a null check.
     */
    @Override
    public final void upLoadAvatar(String appid, String key, String openid, String headFileName,
                             TokenListener listener) {
        LogUtil.info("upLoadAvatar start.");
        tokenListener = listener;
        // check
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(openid)
                || TextUtils.isEmpty(headFileName)) {
            LogUtil.error("upLoadAvatar, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }
        // business busy
        if (busy) {
            LogUtil.error("upLoadAvatar running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;

        Bundle request = new Bundle();
        // open id
        request.putString("username", openid);
        // avatar file path
        request.putString("avatarfilepath", headFileName);
        // start check app
        prepareRequest(request, appid, key, 21, openid);

        sendCommand(request);
    }

    /**
     * Command 56. openidType is sent under accountType rather than openIDType, so prepareRequest
     * reports no open id type for it. consumerKey, validIdentify and uid are sent unchecked.
     */
    @Override
    public final void bindAccount(String appid, String key, String openid, String openidType, String consumerKey,
                            String validIdentify, String uid, TokenListener listener) {
        LogUtil.info("bindAccount start.");
        if (listener == null) {
            LogUtil.error("bindAccount, listener is null.");
            return;
        }
        tokenListener = listener;
        // check
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(openid)
                || TextUtils.isEmpty(openidType)) {
            LogUtil.error("bindAccount, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }
        // business busy
        if (busy) {
            LogUtil.error("bindAccount running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;

        Bundle request = new Bundle();
        // open id
        request.putString("username", openid);
        // account type
        request.putString("accountType", openidType);
        // consumer key
        request.putString("consumerkey", consumerKey);
        request.putString("validIdentify", validIdentify);
        request.putString("uid", uid);

        // start check app
        prepareRequest(request, appid, key, 56, openid);

        sendCommand(request);
    }

    /**
     * Command 20. The new number, not openid, is the open id passed to the statistics call, and
     * all five strings are required.
     */
    @Override
    public final void bindNewPhone(String appid, String key, String openid, String newNumber, String msisdnValidCode,
                             TokenListener listener) {
        LogUtil.info("bindNewPhone start.");
        if (listener == null) {
            LogUtil.error("bindNewPhone, listener is null.");
            return;
        }
        tokenListener = listener;
        // check
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(openid)
                || TextUtils.isEmpty(newNumber) || TextUtils.isEmpty(msisdnValidCode)) {
            LogUtil.error("bindNewPhone, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }
        // business busy
        if (busy) {
            LogUtil.error("bindNewPhone running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;

        Bundle request = new Bundle();
        // open id
        request.putString("username", openid);
        // new phone number
        request.putString("newmsisdn", newNumber);
        // msisdnValidCode
        request.putString("validcode", msisdnValidCode);

        // start check app
        prepareRequest(request, appid, key, 20, newNumber);

        sendCommand(request);
    }

    /**
     * Opens the email bind screen instead of sending a command. The JSON callback is stored in
     * SsoConfig.resultCallback, where that screen can reach it.
     */
    @Override
    public final void bindPhone4EmailAccount(String appid, String key, String openid, String newNumber,
                                      String bindSource, JSONCallBack result) {
        // check
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(openid)) {
            LogUtil.error("bindPhone4EmailAccount, input param is null.");
            // Errors here use the keys errorCode and errorString, unlike the resultCode in
            // TokenListener results. With a null callback the error is only logged.
            if (result != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("errorCode", 102203);
                    json.put("errorString", "输入参数错误");
                } catch (JSONException e) {
                    LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
                }
                result.callback(json);
            }
            return;
        }

        SsoConfig.getInstance().clientId = appid;
        SsoConfig.getInstance().clientSecret = key;
        SsoConfig.getInstance().resultCallback = result;

        // email bind page
        Intent intent = new Intent(context, EmailBindMobileActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("username", openid);
        // newNumber is sent as bindType and bindSource as tips; neither is checked. needLogin is
        // always false from this method.
        intent.putExtra("bindType", newNumber);
        intent.putExtra("tips", bindSource);
        intent.putExtra("needLogin", false);

        context.startActivity(intent);
    }

    /**
     * Command 29. Empty input is answered with 102204 here, and the new number is the statistics
     * open id. openIDType is put before prepareRequest, so it is reported.
     */
    @Override
    public final void bindPhoneForService(String appid, String key, String openid, String openidType,
                                    String newNumber, String msisdnValidCode, String businesstoken,
                                    String consumerKey, TokenListener listener) {
        // check
        if (listener == null) {
            LogUtil.error("thirdPartyBindPhone, listener is null.");
            return;
        }
        tokenListener = listener;

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(openid)
                || TextUtils.isEmpty(openidType) || TextUtils.isEmpty(newNumber) || TextUtils.isEmpty(msisdnValidCode)) {
            LogUtil.error("queryThirdBindMessage, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // business busy
        if (busy) {
            LogUtil.error("queryThirdBindMessage running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;

        Bundle request = new Bundle();
        // openid
        request.putString("username", openid);
        // openid type
        request.putString("openIDType", openidType);
        // new phone
        request.putString("newmsisdn", newNumber);
        // mobile valid code
        request.putString("validcode", msisdnValidCode);
        // businesstoken and consumerkey may be null; only the six arguments in the check above are
        // required.
        request.putString("businesstoken", businesstoken);
        request.putString("consumerkey", consumerKey);
        // start check app
        prepareRequest(request, appid, key, 29, newNumber);

        sendCommand(request);
    }

    /**
     * Command 82 with email and msisdn; the email is the statistics open id. There is no early
     * return for a null listener.
     */
    @Override
    public final void checkEmailUpgrade(String appid, String key, String email, String msisdn, TokenListener listener) {
        LogUtil.info("checkEmailUpgrade start.");
        tokenListener = listener;
        // check
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(email)
                || TextUtils.isEmpty(msisdn)) {
            LogUtil.error("checkEmailUpgrade, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }
        // business busy
        if (busy) {
            LogUtil.error("checkEmailUpgrade running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;

        Bundle request = new Bundle();
        // email
        request.putString("email", email);
        request.putString("msisdn", msisdn);

        // start check app
        prepareRequest(request, appid, key, 82, email);

        sendCommand(request);
    }

    /**
     * Command 12. oldPassword is not among the checked fields, so an empty old password is still
     * sent under the password key.
     */
    @Override
    public final void changePassword(String appid, String key, String openid, String oldPassword,
                               String newPassword, TokenListener listener) {
        LogUtil.info("changePassword start.");
        if (listener == null) {
            LogUtil.error("changePassword, listener is null.");
            return;
        }
        tokenListener = listener;
        // check
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(openid)
                || TextUtils.isEmpty(newPassword)) {
            LogUtil.error("changePassword, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }
        // business busy
        if (busy) {
            LogUtil.error("changePassword running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;

        Bundle request = new Bundle();
        // open id
        request.putString("username", openid);
        // old password
        request.putString("password", oldPassword);
        // new password
        request.putString("newpassword", newPassword);

        // start check app
        prepareRequest(request, appid, key, 12, openid);

        sendCommand(request);
    }

    /**
     * Command 25. checkType is sent unchecked as upgradetype, and msisdn rather than the account
     * is the statistics open id.
     */
    @Override
    public final void checkAbcAccountAndPhone(String appid, String key, String account,
                                        String msisdn, String checkType, TokenListener listener) {
        LogUtil.info("begin checkAbcAccountAndPhone.");
        if (listener == null) {
            LogUtil.error("checkAbcAccountAndPhone, listener is null.");
            return;
        }
        tokenListener = listener;
        // check
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(account)
                || TextUtils.isEmpty(msisdn)) {
            LogUtil.error("checkAbcAccountAndPhone, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }
        // business busy
        if (busy) {
            LogUtil.error("checkAbcAccountAndPhone running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;

        Bundle request = new Bundle();
        // abc account
        request.putString("abc_account", account);
        // msisdn
        request.putString("msisdn", msisdn);
        // check type
        request.putString("upgradetype", checkType);

        // start check app
        prepareRequest(request, appid, key, 25, msisdn);

        sendCommand(request);
    }

    /**
     * Sends command 9 directly, without prepareRequest or the busy check. It carries the static
     * appId of the last prepared request and the static passId, either of which may be null.
     */
    @Override
    public final void cleanSSO(TokenListener listener) {
        LogUtil.info("cleanSSO start.");
        if (listener == null) {
            LogUtil.error("changAccount, listener is null.");
        }
        // Stored even when null, in which case deliverResult only logs the reply of this command.
        tokenListener = listener;
        Bundle request = new Bundle();
        request.putInt("commandid", 9);
        // need app id
        request.putString("appid", appId);
        // need pass id
        request.putString("passid", passId);

        sendCommand(request);
    }

    /**
     * Command 32. Only appid, key, account and msisdn are required; the code, password, upgrade
     * type and nickname are sent as given.
     */
    @Override
    public final void doAbcAccountUpgrade(String appid, String key, String account, String msisdn,
                                    String validCode, String password, String checkType,
                                    String nickName, TokenListener listener) {
        LogUtil.info("doAbcAccountUpgrade start.");
        if (listener == null) {
            LogUtil.error("doAbcAccountUpgrade, listener is null.");
            return;
        }
        tokenListener = listener;
        // check
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(account)
                || TextUtils.isEmpty(msisdn)) {
            LogUtil.error("doAbcAccountUpgrade, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }
        // business busy
        if (busy) {
            LogUtil.error("doAbcAccountUpgrade running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;

        Bundle request = new Bundle();
        // abc account
        request.putString("abc_account", account);
        // msisdn
        request.putString("msisdn", msisdn);
        request.putString("validcode", validCode);
        request.putString("password", password);
        request.putString("upgradetype", checkType);
        request.putString("nickname", nickName);

        // start check app
        prepareRequest(request, appid, key, 32, msisdn);

        sendCommand(request);
    }

    @Override
    public final void enableStoreLog(Context context, boolean enable) {
        LogUtil.enableStoreLog(context, enable);
    }

    @Override
    public final void finishAllMiguActivitys() {
        ActivityStack.getInstance().finishAll();
    }

    @Override
    public final void finishTopMiguActivity() {
        ActivityStack.getInstance().finishTop();
    }

    /**
     * Token request as command 3 with a list of login types. Like the condition login, it disables
     * the cache and cancels any registered token process before checking the listener.
     */
    @Override
    public final void getAccessToken(String appId, String appSecret, String openId,
                               String accountTypes, TokenListener listener) {
        LogUtil.info("getAccessToken start.");
        LogUtil.info("startGetToken start.");

        SsoConfig.getInstance().cacheEnabled = false;
        // if already exist call, notify call finish
        if (SsoConfig.getInstance().tokenProcess != null) {
            // notify call finish
            SsoConfig.getInstance().tokenProcess.loginCancel(false);
        }

        // check param
        if (listener == null) {
            LogUtil.error("startGetToken, listener is null.");
            return;
        }
        tokenListener = listener;

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            LogUtil.error("startGetToken, appid or appkey is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }
        if (busy) {
            LogUtil.error("startGetToken running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;
        // set default value
        if (TextUtils.isEmpty(accountTypes) || accountTypes.indexOf("default") != -1) {
            // An empty list, or any list containing "default" anywhere, is replaced by the full
            // default list. For example, "default,wap" becomes "gba,wap,datasms,mannal", while
            // "wap" is sent unchanged.
            accountTypes = "gba,wap,datasms,mannal";
        }

        Bundle request = new Bundle();
        // account type
        request.putString("logintype", accountTypes);
        // sip app flag
        request.putString("issipapp", "1");
        // openId is not checked and may be null. It is sent as username and showuname and is also
        // the statistics open id.
        request.putString("username", openId);
        request.putString("showuname", openId);
        // prepare request param
        prepareRequest(request, appId, appSecret, 3, openId);

        sendCommand(request);
    }

    /**
     * Either opens a login screen or runs a condition login. Which one depends on whether phone
     * number, password and listener are all null.
     */
    @Override
    public final void getAccessTokenByCondition(String appid, String key, int loginMode,
                                          String phoneNo, String password, TokenListener listener) {
        LogUtil.info("getAccessTokenByCondition start.");

        // tokenListener has not been replaced yet, so this 102203 goes to the listener stored by
        // an earlier call, or only to the log if there is none.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key)) {
            LogUtil.error("getAccessTokenByCondition, appid or appkey is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }

        SsoConfig.getInstance().clientId = appid;
        SsoConfig.getInstance().clientSecret = key;

        // When all three are null the call opens a screen: loginMode 3 opens the SMS login screen,
        // 2 the password login screen, and any other mode does nothing.
        if (phoneNo == null && password == null && listener == null) {
            // start login activity
            Intent intent;
            switch (loginMode) {
                case 3:
                    intent = new Intent(context, SmsLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;

                case 2:
                    intent = new Intent(context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;

                default:
                    break;
            }
        } else {
            // Any other combination goes to startGetTokenByCondition with issipapp "1" and no
            // security verification, including a listener with a null phone number. There, an
            // empty phone number is refused with 102203.
            startGetTokenByCondition(appid, key, loginMode, phoneNo, password, "1", false, null, null, listener);
        }
    }

    /**
     * Command 66, exchanging an external token. No open id is passed to the statistics call.
     */
    @Override
    public final void getAccessTokenByExSso(String appid, String key, String extoken, TokenListener listener) {
        LogUtil.info("getAccessTokenByExSso start.");
        if (listener == null) {
            LogUtil.error("getAccessTokenByExSso, listener is null.");
            return;
        }
        tokenListener = listener;
        // check
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(extoken)) {
            LogUtil.error("getAccessTokenByExSso, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }
        // business busy
        if (busy) {
            LogUtil.error("getAccessTokenByExSso running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;

        Bundle request = new Bundle();
        // extoken
        request.putString("extoken", extoken);

        // start check app
        prepareRequest(request, appid, key, 66, null);

        sendCommand(request);
    }

    @Override
    public final String getSDKVersion() {
        // The same constant that sendCommand puts into every request as sdkVersion.
        return "UnionSDK-20AndriodV3.4.0";
    }

    /**
     * Requests an SMS code as command 13. It neither checks nor sets busy, so it is sent even
     * while another request runs. sendCommand then records this listener as the running one.
     */
    @Override
    public final void getSmsCode(String appid, String key, String username, String busiType,
                           TokenListener listener) {
        LogUtil.info("getSmsCode start.");
        // A null listener is only logged. The call still goes ahead, and its result is later
        // logged as having no listener.
        if (listener == null) {
            LogUtil.error("getSmsCode, listener is null.");
        }

        tokenListener = listener;
        // check
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(username)) {
            LogUtil.error("getSmsCode, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }

        Bundle request = new Bundle();
        // username
        request.putString("username", username);
        // busi type
        request.putString("busitype", busiType);

        // prepare request param
        prepareRequest(request, appid, key, 13, username);

        sendCommand(request);
    }

    /**
     * Same flow as the other getSmsCode. It adds remark under the "email" key, and busiType is
     * again sent unchecked.
     */
    @Override
    public final void getSmsCode(String appid, String key, String username, String busiType, String remark, TokenListener listener) {
        LogUtil.info("getSmsCode start.");
        if (listener == null) {
            LogUtil.error("getSmsCode, listener is null.");
        }

        tokenListener = listener;
        // check
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(username)) {
            LogUtil.error("getSmsCode, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }

        Bundle request = new Bundle();
        // username
        request.putString("username", username);
        // busi type
        request.putString("busitype", busiType);
        request.putString("email", remark);

        // prepare request param
        prepareRequest(request, appid, key, 13, username);

        sendCommand(request);
    }

    /**
     * Command 13 again, adding openID and openIDType. openIDType is put before prepareRequest, so
     * the statistics call receives it, and busy is neither checked nor set.
     */
    @Override
    public final void getSmsCodeForBind(String appid, String key, String username, String busiType,
                                  String openID, String openidType, TokenListener listener) {
        LogUtil.info("getSmsCodeForBind start.");
        if (listener == null) {
            LogUtil.error("getSmsCodeForBind, listener is null.");
        }

        tokenListener = listener;
        // check
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(username)) {
            LogUtil.error("getSmsCodeForBind, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }

        Bundle request = new Bundle();
        // username
        request.putString("username", username);
        // busi type
        request.putString("busitype", busiType);
        // open id
        request.putString("openID", openID);
        // open id type
        request.putString("openIDType", openidType);

        // prepare request param
        prepareRequest(request, appid, key, 13, username);

        sendCommand(request);
    }

    @Override
    public final String getStoreFileDir(Context context) {
        return LogUtil.getStoreFileDir(context);
    }

    /**
     * Command 23 with only the fields prepareRequest adds. The listener, appid and key are
     * required, and no open id is reported.
     */
    @Override
    public final void getVisitorId(String appid, String key, TokenListener listener) {
        LogUtil.info("getVisitorId start.");
        if (listener == null) {
            LogUtil.error("getVisitorId, listener is null.");
            return;
        }
        tokenListener = listener;
        // check
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key)) {
            LogUtil.error("getVisitorId, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }
        // business busy
        if (busy) {
            LogUtil.error("getVisitorId running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;

        Bundle request = new Bundle();

        // prepare request param
        prepareRequest(request, appid, key, 23, null);

        sendCommand(request);
    }

    /**
     * Command 36 for a voice code. With a null listener nothing is sent. Like getSmsCode, it skips
     * the busy check and leaves busy unset.
     */
    @Override
    public final void getVoiceValidCode(String appid, String key, String phoneNo, String busiType, TokenListener listener) {
        LogUtil.info("getVoiceValidCode start.");

        if (listener == null) {
            LogUtil.info("getVoiceValidCode, listener is null.");
        } else {
            tokenListener = listener;
            // check
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(phoneNo)) {
                LogUtil.info("getVoiceValidCode, input param is null.");
                rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
                return;
            }

            Bundle request = new Bundle();
            // phone number
            request.putString("username", phoneNo);
            // busi type
            request.putString("busitype", busiType);

            // prepare request param
            prepareRequest(request, appid, key, 36, phoneNo);

            sendCommand(request);
        }
    }

    /**
     * Sends command 54 directly with only the open id, skipping prepareRequest and the busy flag.
     * No app id is attached, and an empty openId is not refused.
     */
    @Override
    public final void isMiguAccount(String openId, TokenListener listener) {
        LogUtil.info("isMiguAccount start.");
        if (listener == null) {
            LogUtil.info("isMiguAccount, listener is null.");
        } else {
            tokenListener = listener;

            Bundle request = new Bundle();
            // open id
            request.putString("username", openId);
            // commandid is put directly, so this bundle has no nextcommandid, appkey or package
            // name, and no statistics action is started.
            request.putInt("commandid", 54);
            sendCommand(request);
        }
    }

    /**
     * Passes an outside login result to the top screen. This happens only while cacheEnabled is
     * false and only when that screen is an AbstractSsoBaseActivity; otherwise the result is
     * dropped.
     */
    @Override
    public final void notifyLoginResult(JSONObject result) {
        if (!SsoConfig.getInstance().cacheEnabled) {
            SsoConfig.getInstance();
            Activity currentAct = ActivityStack.getInstance().peek();
            if (currentAct instanceof AbstractSsoBaseActivity) {
                ((AbstractSsoBaseActivity) currentAct).handleAsyncResult(result);
            }
        }
    }

    /**
     * Command 52, confirming a scanned QR login. ptRef is sent as url and is not required here,
     * unlike in qrcodeScaned.
     */
    @Override
    public final void qrcodeScanLogin(String appid, String key, String openid, String sessionid,
                                String token, String ptRef, TokenListener listener) {
        LogUtil.info("qrcodeScanLogin start.");
        if (listener == null) {
            LogUtil.error("qrcodeScanLogin, listener is null.");
            return;
        }
        tokenListener = listener;
        // check
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(openid)
                || TextUtils.isEmpty(sessionid) || TextUtils.isEmpty(token)) {
            LogUtil.error("qrcodeScanLogin, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }
        // business busy
        if (busy) {
            LogUtil.error("qrcodeScanLogin running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;

        Bundle request = new Bundle();
        // open id
        request.putString("username", openid);
        // session id
        request.putString("sessionid", sessionid);
        // token
        request.putString("token", token);
        request.putString("url", ptRef);

        prepareRequest(request, appid, key, 52,
                openid);

        sendCommand(request);
    }

    /**
     * Command 51, reporting a scan. ptRef and sessionid are required but openid is not, though it
     * is still sent as username and statistics open id.
     */
    @Override
    public final void qrcodeScaned(String appid, String key, String openid, String sessionid,
                             String ptRef, TokenListener listener) {
        LogUtil.info("qrcodeScaned start.");
        if (listener == null) {
            LogUtil.error("qrcodeScaned, listener is null.");
            return;
        }
        tokenListener = listener;
        // check
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(ptRef)
                || TextUtils.isEmpty(sessionid)) {
            LogUtil.error("qrcodeScaned, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }
        // business busy
        if (busy) {
            LogUtil.error("qrcodeScaned running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;

        Bundle request = new Bundle();
        // open id
        request.putString("username", openid);
        // session id
        request.putString("sessionid", sessionid);
        request.putString("url", ptRef);

        prepareRequest(request, appid, key, 51,
                openid);

        sendCommand(request);
    }

    /**
     * Command 55. accountTypes is passed through unchecked and without the default expansion that
     * getAccessToken applies.
     */
    @Override
    public final void queryAllUserInfo(String appid, String appSecret, String openId, String accountTypes,
                                 TokenListener listener) {
        LogUtil.info("queryAllUserInfo start.");
        if (listener == null) {
            LogUtil.error("queryAllUserInfo, listener is null.");
            return;
        }
        tokenListener = listener;

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(openId)) {
            LogUtil.error("queryAllUserInfo, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }

        // business busy
        if (busy) {
            LogUtil.error("queryAllUserInfo running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;

        Bundle request = new Bundle();
        // open id
        request.putString("username", openId);
        // account type
        request.putString("accountTypes", accountTypes);

        // start check app
        prepareRequest(request, appid, appSecret, 55, openId);

        sendCommand(request);
    }

    /**
     * Command 27, asking whether a third-party open id is bound. Empty input is reported with
     * 102204 rather than 102203.
     */
    @Override
    public final void queryThirdBindMessage(String appid, String key, String openid, String accessToken,
                                      String openidType, String consumerKey, TokenListener listener) {
        // check
        if (listener == null) {
            LogUtil.error("thirdPartyBindPhone, listener is null.");
            return;
        }
        tokenListener = listener;

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(openid)
                || TextUtils.isEmpty(openidType) || TextUtils.isEmpty(accessToken)) {
            LogUtil.error("queryThirdBindMessage, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // business busy
        if (busy) {
            LogUtil.error("queryThirdBindMessage running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;

        Bundle request = new Bundle();
        // openid
        request.putString("username", openid);
        // openid type
        request.putString("openIDType", openidType);
        // access token from third login
        request.putString("accesstoken", accessToken);
        // accessToken is among the required fields here, but consumerKey is not and may be null.
        request.putString("consumerkey", consumerKey);

        // start check app
        prepareRequest(request, appid, key, 27, openid);

        sendCommand(request);
    }

    /**
     * Command 10. The msisdn argument is sent under the "password" key and the code under
     * validcode.
     */
    @Override
    public final void registerUser(String appid, String key, String openid, String msisdn,
                             String msisdnValidCode, TokenListener listener) {
        LogUtil.info("registerUser start.");
        if (listener == null) {
            LogUtil.error("registerUser, listener is null.");
            return;
        }
        tokenListener = listener;
        // check
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(openid)
                || TextUtils.isEmpty(msisdn) || TextUtils.isEmpty(msisdnValidCode)) {
            LogUtil.error("registerUser, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }
        // business busy
        if (busy) {
            LogUtil.error("registerUser running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;

        Bundle request = new Bundle();
        // open id
        request.putString("username", openid);
        // password
        request.putString("password", msisdn);
        // valid code
        request.putString("validcode", msisdnValidCode);

        // start check app
        prepareRequest(request, appid, key, 10, openid);

        sendCommand(request);
    }

    /**
     * Sends the current time to the service as the app's response date, binding first when no
     * proxy is held. It neither checks nor sets busy.
     */
    @Override
    public final void requestServiceToSaveRespDate() {
        LogUtil.error("requestServiceToSaveRespDate");
        if (ssoService != null) {
            try {
                // Formatted with dateFormat, whose pattern is yyyy-MM-dd HH:mm:ss:SSS, so
                // milliseconds are included after a colon.
                String oldDate = dateFormat.format(new Date(System.currentTimeMillis()));
                ssoService.updateAppRespDate(oldDate);
                // The connection is dropped right after the update. resetConnection also clears
                // busy and nulls the proxy, even if a token request was in progress.
                resetConnection();
            } catch (RemoteException e) {
                LogUtil.error(e.getLocalizedMessage(), e);
            }
        } else {
            // bind service
            LogUtil.info("ServiceConnection, cmcc-sso-com.cmcc.migusso.sdk.jar version[UnionSDK-20AndriodV3.4.0].");
            // Uses a separate connection type built with only this client and no request bundle,
            // unlike the TokenServiceConnection in sendCommand.
            serviceConnection = new UpdateDateServiceConnection(this);
            // first try to bind self sso service
            String packName = context.getPackageName();
            Intent intent = new Intent();
            // set action service
            intent.setClassName(packName, "com.cmcc.migusso.service.SsoService");
            LogUtil.debug("app self com.cmcc.migusso.service info --> ", packName + "/"
                    + "com.cmcc.migusso.service.SsoService");
            LogUtil.info("begin to bind self com.cmcc.migusso.service packagename " + packName);

            try {
                // bind ok
                if (context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                } else {
                    LogUtil.warn("bind to self com.cmcc.migusso.service packagename " + packName + " failed.");
                    LogUtil.info("try again, begin to bind self com.cmcc.migusso.service packagename " + packName);
                    if (context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                    } else {
                        LogUtil.warn("bind self app com.cmcc.migusso.service packagename " + packName + " failed. again");
                        // After two failed binds, the current tokenListener receives 102001 and
                        // busy is cleared, as in sendCommand.
                        deliverResult(LoginResultBuilder.handleServerError(102001, null, null));
                    }
                }
            } catch (SecurityException e) {
                // Unlike sendCommand, a SecurityException here is only logged, and no listener is
                // told.
                LogUtil.warn("bind to self com.cmcc.migusso.service packagename " + packName + " throw SecurityException.");
                LogUtil.error(e.getLocalizedMessage(), e);
            }
        }
    }

    /**
     * Opens the find-password screen when openid, phoneNo, validCode and listener are all null.
     * Otherwise it resets the password as command 11.
     */
    @Override
    public final void resetPassword(String appid, String key, String openid, String phoneNo,
                              String validCode, TokenListener listener) {
        LogUtil.info("resetPassword start.");
        Context context;
        Intent intent;
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key)) {
            LogUtil.error("resetPassword, appid or appkey is null.");
            // As in getAccessTokenByCondition, this check runs before the listener is stored, so
            // the error goes to the previous tokenListener.
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }

        SsoConfig.getInstance().clientId = appid;
        SsoConfig.getInstance().clientSecret = key;

        if (openid == null && phoneNo == null && validCode == null && listener == null) {
            // start find password
            context = this.context;
            intent = new Intent(context, FindPasswordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            if (listener == null) {
                LogUtil.error("resetPassword, listener is null.");
                return;
            }

            tokenListener = listener;
            // check
            if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(phoneNo) || TextUtils.isEmpty(validCode)) {
                LogUtil.error("resetPassword, input param is null.");
                rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
                return;
            }
            // business busy
            if (busy) {
                LogUtil.error("resetPassword running.");
                rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
                return;
            }
            // set business busy
            busy = true;

            // phoneNo is sent under the "password" key and validCode under validcode. openid is
            // the username and statistics open id.
            Bundle request = new Bundle();
            // open id
            request.putString("username", openid);
            // new password
            request.putString("password", phoneNo);
            // valid code
            request.putString("validcode", validCode);

            // start check app
            prepareRequest(request, appid, key, 11, openid);

            sendCommand(request);
        }
    }

    /**
     * Password login with an image code: mode 2 gives command 5 with rcflag "1" and the security
     * flag set, and attaches the session id and code.
     */
    @Override
    public final void securityVerifyByImage(String appid, String key, String phoneNo,
                                      String password, String sessionid, String validCode,
                                      TokenListener listener) {
        startGetTokenByCondition(appid, key, 2,
                phoneNo, password, "1", true, sessionid, validCode, listener);
    }

    /**
     * Mode 3 gives command 6 with the security flag set and no session id or code.
     */
    @Override
    public final void securityVerifyByPhone(String appid, String key, String phoneNo,
                                      String password, TokenListener listener) {
        startGetTokenByCondition(appid, key, 3, phoneNo, password, "1", true, null, null, listener);
    }

    /**
     * Stored in SsoConfig.cookies. startThirdpartyLogin passes these to ShareSDK for type 1.
     */
    @Override
    public final void setAppInfoQQ(HashMap<String, Object> params) {
        SsoConfig.getInstance().cookies = params;
    }

    /**
     * Stored in SsoConfig.headers. startThirdpartyLogin passes these to ShareSDK for type 2.
     */
    @Override
    public final void setAppInfoWechat(HashMap<String, Object> params) {
        SsoConfig.getInstance().headers = params;
    }

    /**
     * Stored in SsoConfig.params. startThirdpartyLogin passes these to ShareSDK for type 4.
     */
    @Override
    public final void setAppInfoWeibo(HashMap<String, Object> params) {
        SsoConfig.getInstance().params = params;
    }

    /**
     * Writes the id and key that the screen flows read from SsoConfig. Any later prepareRequest
     * overwrites them.
     */
    @Override
    public final void setAppid(String clientId, String clientSecret) {
        SsoConfig.getInstance().clientId = clientId;
        SsoConfig.getInstance().clientSecret = clientSecret;
    }

    /**
     * The flag is stored as SsoConfig.logEnabled.
     */
    @Override
    public final void setBackArrow(boolean enable) {
        SsoConfig.getInstance().logEnabled = enable;
    }

    /**
     * Command 33, sent directly without prepareRequest or busy handling, so its reply goes to
     * whatever tokenListener holds.
     */
    @Override
    public final void setConnectUrl(String url, String port) {
        Bundle request = new Bundle();

        request.putString("connectUrl", url);
        request.putString("connectSmsPort", port);
        request.putInt("commandid", 33);

        sendCommand(request);

    }

    @Override
    public final void setFindPwdCallBack(BoolCallBack callback) {
        SsoConfig.getInstance().loginCallback = callback;
    }

    @Override
    public final void setFinishCallBack(ICallBack callback) {
        SsoConfig.getInstance().refreshCallback = callback;
    }

    /**
     * Only levels 0 to 6 inclusive are applied, both to the local log and to the service as
     * command 64. Any other value, such as 7 or -1, is ignored without a message.
     */
    @Override
    public final void setLogLevel(int level) {
        if (0 <= level && level <= 6) {
            LogUtil.setLogLevel(level);
            Bundle request = new Bundle();
            request.putInt("ssologlevel", level);
            request.putInt("commandid", 64);
            sendCommand(request);
        }
    }

    @Override
    public final void setLoginAccoutType(int loginAccoutType) {
        SsoConfig.getInstance().mode = loginAccoutType;
    }

    /**
     * Stored as SsoConfig.dialogShown.
     */
    @Override
    public final void setLoginCancelEnable(boolean cancelEnabled) {
        SsoConfig.getInstance().dialogShown = cancelEnabled;
    }

    @Override
    public final void setLoginPageCancelBack(ICallBack callback) {
        SsoConfig.getInstance().exitCallback = callback;
    }

    @Override
    public final void setLogo(int logoType) {
        SsoConfig.getInstance().status = logoType;
    }

    @Override
    public final void setLogoutCallBack(ICallBack callback) {
        SsoConfig.getInstance().cancelCallback = callback;
    }

    @Override
    public final void setPackageName(String packName) {
        ResourceUtil.setRjavaPkgName(packName);
    }

    /**
     * getColor throws Resources.NotFoundException for an id with no colour. That case is logged
     * and not passed on to the caller.
     */
    @Override
    public final void setThemeColor(int colorId) {
        Resources res = context.getResources();
        try {
            res.getColor(colorId);
            SsoConfig.getInstance();
        } catch (Resources.NotFoundException e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }

    }

    /**
     * Registers a third-party login entry keyed by authn, and a later call with the same authn
     * replaces it. startThirdpartyLogin looks entries up by its type, so authn must use the same
     * numbers: 1, 2 or 4.
     */
    @Override
    public final void setThirdAuthn(int authn, String key, boolean enable, ThirdEventListener listener) {
        Map<Integer, ListenerEntry> listeners = SsoConfig.getInstance().thirdPartyListeners;

        if (listeners == null) {
            // The map is created on first use, and again after unRegisterCallBacks has cleared it.
            listeners = new HashMap<Integer, ListenerEntry>();
            SsoConfig.getInstance().thirdPartyListeners = listeners;
        }

        listeners.put(Integer.valueOf(authn), new ListenerEntry(key, enable, listener));
    }

    @Override
    public final void setThirdLoginConfig(
            String clientID, String clientSecretKey,
            boolean finished, String token, String uid) {

        // Stores the client id and key, the finished flag, token and uid. When finished is true,
        // it starts MobSDK with the token and uid right away.
        setAppid(clientID, clientSecretKey);
        SsoConfig.getInstance().finished = finished;
        SsoConfig.getInstance().token = token;
        SsoConfig.getInstance().uid = uid;

        if (finished) {
            MobSDK.init(context, token, uid);
        }
        // This overload always resets initialized to false; the six-argument overload sets it
        // afterwards.
        SsoConfig.getInstance().initialized = false;
    }

    @Override
    public final void setThirdLoginConfig(
            String clientID, String clientSecretKey,
            boolean finished, String token, String uid, boolean initialized) {
        setThirdLoginConfig(clientID, clientSecretKey, finished, token, uid);
        SsoConfig.getInstance().initialized = initialized;
    }

    /**
     * The registered process gets loginCancel(false) each time a token login method starts.
     */
    @Override
    public final void setTokenProcess(TokenProcess process) {
        SsoConfig.getInstance().tokenProcess = process;
    }

    @Override
    public final void setUpgradeCallBack(BoolCallBack callback) {
        SsoConfig.getInstance().logoutCallback = callback;
    }

    @Override
    public final void setUserProtocol(String url) {
        SsoConfig.getInstance();
    }

    @Override
    public final void setVisitorCallBack(JSONCallBack callback) {
        SsoConfig.getInstance();
    }

    /**
     * Opens the bind-account screen. Empty input is only logged, with nobody told. imgUrl is sent
     * as "account" and head as "avatar".
     */
    @Override
    public final void showBindAccountInfo(String appid, String key, String openid, String nickName,
                                    String imgUrl, String head, String openidType) {
        Context context;
        Intent intent;
        context = this.context;
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(openid)) {
            LogUtil.error("showBindAccountInfo, input param is null.");
            return;
        }
        // bind account page
        intent = new Intent(context, BindAccountActivity.class);
        SsoConfig.getInstance().clientId = appid;
        SsoConfig.getInstance().clientSecret = key;
        intent.putExtra("LoginId", openid);
        intent.putExtra("nickname", nickName);
        intent.putExtra("account", imgUrl);
        intent.putExtra("avatar", head);
        intent.putExtra("openIdType", openidType);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the verify-old-phone screen and stores the callback in SsoConfig. openid is sent as
     * msisdn, phoneNo as userName and oldNumber as openIDType.
     */
    @Override
    public final void showChangeBindPhonePage(String appid, String key, String openid, String phoneNo,
                                        String oldNumber, JSONCallBack result) {
        Context context;
        Intent intent;
        context = this.context;
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(openid)
                || TextUtils.isEmpty(phoneNo)) {
            LogUtil.error("showChangeBindPhonePage, input param is null.");
            return;
        }
        // verify old phone page
        SsoConfig.getInstance().clientId = appid;
        SsoConfig.getInstance().clientSecret = key;
        SsoConfig.getInstance().resultCallback = result;
        intent = new Intent(context, VerifyOldPhoneActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("msisdn", openid);
        intent.putExtra("userName", phoneNo);
        intent.putExtra("openIDType", oldNumber);

        context.startActivity(intent);
    }

    /**
     * If the stored remind flag is "true", starts a datasms-only getAccessToken with the stored
     * credentials and the current tokenListener. Otherwise it shows the reminder dialog on the UI
     * thread.
     */
    @Override
    public final void showSmsRemindDialog(Context context) {
        // check
        if (context == null) {
            LogUtil.error("showSmsRemindDialog, input param is null.");
            return;
        }
        // context must be an Activity, because the dialog branch casts it to one to reach
        // runOnUiThread.
        String remind = SmsRemindDialog.getSmsRemind(context);
        if (!EncUtil.isEmpty(remind) && "true".equals(remind)) {
            // If tokenListener is null, getAccessToken only logs and returns, so no login starts.
            getAccessToken(SsoConfig.getInstance().clientId, SsoConfig.getInstance().clientSecret,
                    null, "datasms", tokenListener);
        } else {
            // start sms remind dialog
            ((Activity) context).runOnUiThread(new ShowDialogRunnable(this, context));
        }
    }

    @Override
    public final void showThirdPartAppNotInstallToast(@NonNull Context context, String tips) {
        new SimpleToast(context, tips).show();
    }

    /**
     * For type "0" the dialog is shown only when the open id is a valid phone number or email.
     * Other types show it for any non-empty open id. type must be non-null.
     */
    @Override
    public final void showUpgradeDialog(@NonNull Activity activity, String openId, String nickName, String type) {
        if (!TextUtils.isEmpty(openId)) {
            if (type.equals("0") && !EncUtil.isRightPhoneNum(openId) && !EncUtil.isRightEmail(openId)) {
                // not support this mask type
                LogUtil.debug("账号类型不支持");
            } else {
                UpgradeRemindDialog dialog = new UpgradeRemindDialog(activity, openId, nickName, type);
                dialog.show();
            }
        } else {
            LogUtil.debug("账号类型不支持");
        }
    }

    /**
     * Opens the user management screen after storing the id and key in SsoConfig. Empty input is
     * only logged.
     */
    @Override
    public final void showUserInfo(String appid, String key, String openid) {
        Context context;
        Intent intent;
        context = this.context;
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(openid)) {
            LogUtil.error("showUserInfo, input param is null.");
            return;
        }

        // update user info page
        intent = new Intent(context, UserManageActivity.class);
        SsoConfig.getInstance().clientId = appid;
        SsoConfig.getInstance().clientSecret = key;
        intent.putExtra("LoginId", openid);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Uses the caller's context and sets no NEW_TASK flag, so an Activity context is needed to
     * start the screen.
     */
    @Override
    public final void showUserProtocol(Context context, String sourceId) {
        Intent intent = new Intent(context, UserProtocolActivity.class);
        intent.putExtra("sourceid", sourceId);
        context.startActivity(intent);
    }

    /**
     * Login from the cache as command 67, allowed only when CommonUtils.isCmccNet returns true for
     * the stored application context.
     */
    @Override
    public final void startAutoLogin(Context context, String appid, String key, @NonNull TokenListener listener) {
        boolean cmccNet = CommonUtils.isCmccNet(this.context);
        // not on a cmcc network
        if (!cmccNet) {
            // Otherwise the caller's listener receives 102511 directly, with no change to busy and
            // no contact with the service.
            JSONObject result = new JSONObject();
            try {
                result.put("resultCode", 102511);
            } catch (JSONException e) {
                LogUtil.error("JSONObject put resultCode error(102511)");
            }
            listener.onGetTokenComplete(result);
        } else {
            // The caller's listener is wrapped together with the caller's context. tokenListener
            // holds this wrapper, so rejections and the final result go to it.
            TokenListener autoLoginListener = new AutoLoginTokenListener(listener, context);

            LogUtil.info("getTokenByCache start.");

            SsoConfig.getInstance().cacheEnabled = false;
            // if already exist call, notify call finish
            if (SsoConfig.getInstance().tokenProcess != null) {
                // notify call finish
                SsoConfig.getInstance().tokenProcess.loginCancel(false);
            }

            tokenListener = autoLoginListener;
            // check
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key)) {
                LogUtil.error("getTokenByCache, appid or appkey is null.");
                rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
                return;
            }
            // business busy
            if (busy) {
                LogUtil.error("getTokenByCache running.");
                rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
                return;
            }
            // set business busy
            busy = true;

            Bundle request = new Bundle();

            // start check app
            prepareRequest(request, appid, key, 67, null);

            sendCommand(request);
        }
    }

    /**
     * Opens the third-party bind-phone screen, with the callback stored in
     * SsoConfig.resultCallback.
     */
    @Override
    public final void startBindPhone(String appid, String key, String openid, String openidType,
                               String authn, String maskType, String remark, String bindGuide,
                               JSONCallBack result) {
        Context context;
        Intent intent;
        context = this.context;
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(openid)
                || TextUtils.isEmpty(openidType)) {
            LogUtil.error("startBindPhone, input param is null.");
            JSONObject json = new JSONObject();
            try {
                json.put("errorCode", 102203);
                json.put("errorString", "输入参数错误");
            } catch (JSONException e) {
                LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
            }
            if (result != null) {
                result.callback(json);
            }

            return;
        }
        // check remark length
        if (!TextUtils.isEmpty(remark) && remark.length() > 22) {
            // A remark longer than 22 characters is refused, while exactly 22 is accepted. For
            // example, a 23-character remark gives errorCode 102203 and the screen is not opened.
            LogUtil.error("startBindPhone, input param is error.");
            JSONObject json = new JSONObject();
            try {
                json.put("errorCode", 102203);
                json.put("errorString", "输入参数错误");
            } catch (JSONException e) {
                LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
            }
            if (result != null) {
                result.callback(json);
            }

            return;
        }
        // third party bind page
        SsoConfig.getInstance().clientId = appid;
        SsoConfig.getInstance().clientSecret = key;
        SsoConfig.getInstance().resultCallback = result;
        intent = new Intent(context, ThirdBindPhoneActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("openID", openid);
        intent.putExtra("openIDType", openidType);
        intent.putExtra("authntype", authn);
        // maskType is sent as bindType, remark as tips and bindGuide as businesstoken. needLogin
        // is always false from this method.
        intent.putExtra("bindType", maskType);
        intent.putExtra("tips", remark);
        intent.putExtra("needLogin", false);
        intent.putExtra("businesstoken", bindGuide);

        context.startActivity(intent);
    }

    /**
     * Command 83. password and validCode are optional, while isCreatePwd and type are required,
     * and the email is the statistics open id.
     */
    @Override
    public final void startEmailUpgrade(String appid, String key, String email, String msisdn, String password,
                                  String isCreatePwd, String type, String validCode, TokenListener listener) {
        LogUtil.info("startEmailUpgrade start.");
        if (listener == null) {
            LogUtil.error("startEmailUpgrade, listener is null.");
            return;
        }
        tokenListener = listener;
        // check
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(email)
                || TextUtils.isEmpty(msisdn) || TextUtils.isEmpty(isCreatePwd) || TextUtils.isEmpty(type)) {
            LogUtil.error("startEmailUpgrade, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }
        // business busy
        if (busy) {
            LogUtil.error("startEmailUpgrade running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;

        Bundle request = new Bundle();
        // email
        request.putString("email", email);
        // msisdn
        request.putString("msisdn", msisdn);
        // password
        request.putString("password", password);
        // set pwd
        request.putString("setpwd", isCreatePwd);
        // busi type
        request.putString("busitype", type);
        // validCode
        request.putString("validcode", validCode);

        // start check app
        prepareRequest(request, appid, key, 83, email);

        sendCommand(request);
    }

    /**
     * Opens the scan screen. The QR listener is stored in SsoConfig, and the id and key are stored
     * without checks.
     */
    @Override
    public final void startScanQRCode(String appid, String key, String loginId, QrResultListener listener) {
        setAppid(appid, key);
        SsoConfig.getInstance().qrResultListener = listener;
        Intent intent = new Intent(context, QRCodeScanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("userName", loginId);
        context.startActivity(intent);
    }

    /**
     * Runs a third-party login. Type 3 goes to a helper thread that builds an Alipay authorization
     * query. Types 1, 2 and 4 go through ShareSDK, using the entry from setThirdAuthn and the
     * matching setAppInfo parameters.
     */
    @Override
    public final void startThirdpartyLogin(String appid, String key, Activity activity,
                                     int type, TokenListener listener) {
        if (listener == null) {
            return;
        }

        // The listener goes to SsoConfig.tokenListener, not this client's tokenListener, and busy
        // is not touched.
        SsoConfig.getInstance().tokenListener = listener;

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key)) {
            listener.onGetTokenComplete(LoginResultBuilder.resultJson(102203, null));
            return;
        }

        // Type 3 returns before the platform mapping below, so it needs no setThirdAuthn entry.
        if (3 == type) {
            String info = AlipayAuthHelper.buildAuthQuery();
            AlipayAuthRunnable alipayAuth = new AlipayAuthRunnable(this, activity, info, appid, key, listener);
            Thread alipayThread = new Thread(alipayAuth);
            alipayThread.start();
            return;
        }

        String authType = null;

        // Type 1 is QQ, 2 is WECHAT and 4 is WEIBO. Any other type leaves authType null and ends
        // with 102203 below.
        if (1 == type) {
            authType = "QQ";
        } else if (2 == type) {
            authType = "WECHAT";
        } else if (4 == type) {
            authType = "WEIBO";
        } else if (3 == type) {
            authType = "ALIPAY";
        }

        Map<Integer, ListenerEntry> listeners = SsoConfig.getInstance().thirdPartyListeners;

        if (TextUtils.isEmpty(authType) || listeners == null) {
            listener.onGetTokenComplete(LoginResultBuilder.resultJson(102203, null));
            return;
        }

        // Example: type 2 needs an entry stored by setThirdAuthn(2, ...) with enable true, and
        // that entry's key becomes thirdPartyAppid.
        ListenerEntry entry = listeners.get(type);

        if (entry == null || !entry.enabled) {
            listener.onGetTokenComplete(LoginResultBuilder.resultJson(102203, null));
            return;
        }

        String thirdPartyAppid = entry.key;

        // MobSDK is started here as well when setThirdLoginConfig was given finished true.
        if (SsoConfig.getInstance().finished) {
            MobSDK.init(context, SsoConfig.getInstance().token, SsoConfig.getInstance().uid);
        }

        HashMap<String, Object> params = null;
        String platName = null;

        if (4 == type) {
            params = SsoConfig.getInstance().params;
            platName = SinaWeibo.NAME;
        } else if (2 == type) {
            params = SsoConfig.getInstance().headers;
            platName = Wechat.NAME;
        } else if (1 == type) {
            params = SsoConfig.getInstance().cookies;
            platName = QQ.NAME;
        }

        // Platform parameters are passed to ShareSDK only when they were set. Otherwise ShareSDK
        // keeps whatever configuration it already has.
        if (params != null) {
            ShareSDK.setPlatformDevInfo(platName, params);
        }

        Platform plat = ShareSDK.getPlatform(platName);

        // Only WeChat requires its client app. A missing client gives 102304 before any
        // authorization starts.
        if (2 == type && !plat.isClientValid()) {
            listener.onGetTokenComplete(LoginResultBuilder.resultJson(102304,
                    " 请先安装微信客户端"));
            return;
        }

        // An existing authorization is removed, so every call asks the user to authorize again.
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.SSOSetting(false);
        plat.setPlatformActionListener(new ThirdPartyLoginListener
                (this, appid, key, authType, thirdPartyAppid, listener));

        // The outcome reaches ThirdPartyLoginListener, which holds the app id, key, platform name,
        // third-party app id and the caller's listener.
        plat.showUser(null);
    }

    /**
     * Command 28, binding a phone to a third-party account. phoneNo, not openid, is the statistics
     * open id, and businessToken is sent as bindType.
     */
    @Override
    public final void thirdPartyBindPhone(String appid, String key, String openid, String openidType,
                                    int needLogin, String token, String consumerKey,
                                    String phoneNo, String msisdnValidCode, String businessToken,
                                    TokenListener listener) {
        // check
        if (listener == null) {
            LogUtil.error("thirdPartyBindPhone, listener is null.");
            return;
        }
        tokenListener = listener;

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(openid)
                || TextUtils.isEmpty(openidType)) {
            LogUtil.error("thirdPartyBindPhone, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }
        // business busy
        if (busy) {
            LogUtil.error("upLoadAvatar running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;

        Bundle request = new Bundle();
        // username
        request.putString("username", openid);
        // openid type
        request.putString("openIDType", openidType);
        // access token
        request.putString("accesstoken", token);
        // consumer key
        request.putString("consumerkey", consumerKey);
        // newmsisdn
        request.putString("newmsisdn", phoneNo);
        // validcode
        request.putString("validcode", msisdnValidCode);
        //businessToken
        request.putString("bindType", businessToken);
        //needlogin
        request.putInt("needLogin", needLogin);

        // start check app
        prepareRequest(request, appid, key, 28, phoneNo);

        sendCommand(request);
    }

    /**
     * Command 57. validIdentify is sent as accesstoken and uid as uid, both unchecked.
     */
    @Override
    public final void unBindAccount(String appid, String key, String openid, String openidType,
                              String consumerKey, String validIdentify, String uid,
                              TokenListener listener) {
        LogUtil.info("unBindAccount start.");
        if (listener == null) {
            LogUtil.error("unBindAccount, listener is null.");
            return;
        }
        tokenListener = listener;
        // check
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(openid)
                || TextUtils.isEmpty(openidType)) {
            LogUtil.error("unBindAccount, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }
        // business busy
        if (busy) {
            LogUtil.error("unBindAccount running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;

        Bundle request = new Bundle();
        // open id
        request.putString("username", openid);
        // open id type
        request.putString("openIDType", openidType);
        // consumer key
        request.putString("consumerkey", consumerKey);
        request.putString("accesstoken", validIdentify);
        request.putString("uid", uid);

        // start check app
        prepareRequest(request, appid, key, 57, openid);

        sendCommand(request);
    }

    /**
     * Clears the login, logout and exit callbacks, the token process and the third-party entries.
     * After this, startThirdpartyLogin answers 102203 for types 1, 2 and 4 until setThirdAuthn is
     * called again.
     */
    @Override
    public final void unRegisterCallBacks() {
        SsoConfig ssoConfig = SsoConfig.getInstance();
        ssoConfig.loginCallback = null;
        ssoConfig.tokenProcess = null;
        ssoConfig.logoutCallback = null;
        ssoConfig.tokenProcess = null;
        ssoConfig.exitCallback = null;
        ssoConfig.thirdPartyListeners = null;
    }

    /**
     * Upgrade with an SMS code: the code is required and sent as validcode.
     */
    @Override
    public final void upgradeUser(String appid, String key, String openid, String loginPwd,
                            String msisdnValidCode, TokenListener listener) {
        upgradeUser(appid, key, openid, loginPwd, msisdnValidCode, true, listener);
    }

    /**
     * Upgrade with the password only: no validcode key is sent.
     */
    @Override
    public final void upgradeUser(String appid, String key, String openid, String loginPwd, TokenListener listener) {
        upgradeUser(appid, key, openid, loginPwd, null, false, listener);
    }

    /** upgrade with the SMS code, or (withCode false) with the password alone */
    private void upgradeUser(String appid, String key, String openid, String loginPwd,
                            String msisdnValidCode, boolean withCode, TokenListener listener) {
        // Both overloads send command 26. loginPwd is required in both cases, and only the
        // withCode path also requires the code.
        LogUtil.info("upgradeUser start.");
        if (listener == null) {
            LogUtil.error("upgradeUser, listener is null.");
            return;
        }
        tokenListener = listener;
        // check
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(openid)
                || TextUtils.isEmpty(loginPwd) || (withCode && TextUtils.isEmpty(msisdnValidCode))) {
            LogUtil.error("upgradeUser, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }
        // business busy
        if (busy) {
            LogUtil.error("upgradeUser running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;

        Bundle request = new Bundle();
        // open id
        request.putString("username", openid);
        // password
        request.putString("password", loginPwd);
        // valid code
        if (withCode) {
            request.putString("validcode", msisdnValidCode);
        }

        // start check app
        prepareRequest(request, appid, key, 26, openid);

        sendCommand(request);
    }

    /**
     * Command 19, sending the old number as oldmsisdn; the old number is also the statistics open
     * id.
     */
    @Override
    public final void verifyOldPhone(String appid, String key, String oldNumber, String msisdnValidCode,
                               TokenListener listener) {
        LogUtil.info("verifyOldPhone start.");
        if (listener == null) {
            LogUtil.error("verifyOldPhone, listener is null.");
            return;
        }
        tokenListener = listener;
        // check
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(oldNumber)
                || TextUtils.isEmpty(msisdnValidCode)) {
            LogUtil.error("verifyOldPhone, input param is null.");
            rejectRequest(LoginResultBuilder.handleServerError(102203, null, null));
            return;
        }
        // business busy
        if (busy) {
            LogUtil.error("verifyOldPhone running.");
            rejectRequest(LoginResultBuilder.handleServerError(102204, null, null));
            return;
        }
        // set business busy
        busy = true;

        Bundle request = new Bundle();
        // old phone number
        request.putString("oldmsisdn", oldNumber);
        // valid code
        request.putString("validcode", msisdnValidCode);

        // start check app
        prepareRequest(request, appid, key, 19, oldNumber);

        sendCommand(request);
    }
}
