/*
 * Runs the account-linking screen: it shows the signed-in user's header and which phone number,
 * email, WeChat, QQ, Weibo and Alipay accounts are linked, and lets the user bind, unbind or
 * change them. onCreate reads intent extras through initData, draws the header and asks the auth
 * API for all linked accounts, showing a loading indicator until a reply arrives. Results come
 * back as Messages to ResultHandler, which hides loading and redraws the affected rows from fields
 * such as newBindPhone, email, boundAccounts and platformName. The public static methods read and
 * write that private state for code holding an activity reference. platformName must be set before
 * bindOrUnbindAccount runs and before a bind or unbind result message arrives, because both read
 * it.
 */
package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.sdk.view.CircleImageView;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.migusso.ssoutil.HistoryInfoUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;
import com.cmcc.util.SimpleToast;
import com.mob.MobSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import sso.ui.AlipayAuthHelper;
import sso.ui.AliPayAuthTask;
import sso.AvatarLoadCallback;
import sso.ui.AvatarLoadTask;
import sso.ui.ConsumeKeyListener;
import sso.ui.BindThirdPartyTokenListener;
import sso.ui.BindTypeFourCallback;
import sso.ui.BindTypeOneCallback;
import sso.ui.BindTypeTwoCallback;
import sso.ui.ChoiceDialog;
import sso.ui.FinishActivityClickListener;
import sso.ui.QueryUserInfoTokenListener;
import sso.ui.RefreshAccountCallback;
import sso.ui.SsoConfig;
import sso.ui.ThirdPartyLoginListener2;
import sso.ui.TwoButtonDialog;
import sso.ui.UnbindDoneListener;
import sso.ui.UnbindThirdPartyTokenListener;
import sso.ui.UserInfoErrorListener;
import sso.ui.VerifyOldPhoneCallback;

import org.json.JSONException;
import org.json.JSONObject;

import static android.text.TextUtils.isEmpty;
import static com.cmcc.util.LogUtil.debug;
import static com.cmcc.util.ResourceUtil.getColorId;
import static com.cmcc.util.ResourceUtil.getId;
import static com.cmcc.util.ResourceUtil.getLayoutId;

/**
 * Each third-party platform has two views. One is a "bind" row that is clickable only when enabled
 * and opens an unbind dialog. The other is a "bound" layout with the account nickname, paired with
 * a bind button that is shown only while the platform is unlinked.
 */
public class BindAccountActivity extends AbsThirdLoginActivity {

    private static final String TAG = BindAccountActivity.class.getName();

    /**
     * Rows whose click opens a confirmation dialog. The handler disables a row while its platform
     * is unlinked, and a disabled view does not deliver clicks to onClick.
     */
    private RelativeLayout bindPhoneLayout;
    private RelativeLayout bindWechatLayout;
    private RelativeLayout bindQqLayout;
    private RelativeLayout bindWeiboLayout;
    private RelativeLayout bindAlipayLayout;
    /**
     * Layouts holding the linked account's text. The handler makes one VISIBLE exactly when its
     * bind button is hidden.
     */
    private RelativeLayout boundPhoneLayout;
    private RelativeLayout boundWechatLayout;
    private RelativeLayout boundQqLayout;
    private RelativeLayout boundWeiboLayout;
    private RelativeLayout boundAlipayLayout;
    private RelativeLayout boundEmailLayout;
    private TextView phoneNumberText;
    private TextView wechatAccountText;
    private TextView qqAccountText;
    private TextView weiboAccountText;
    private TextView alipayAccountText;
    private TextView emailText;
    private Button bindPhoneButton;
    private Button bindWechatButton;
    private Button bindQqButton;
    private Button bindWeiboButton;
    private Button bindAlipayButton;
    private TitleBar titleBar;
    private String loginId; //当前登录账号
    /**
     * Header values copied from intent extras in initData. When all three are empty, onCreate
     * hides the whole header block.
     */
    private String account;
    private String nickname;
    private String avatarUrl;
    private LinearLayout accountLayout;
    private TextView nicknameText;
    private TextView loginAccountText;
    public CircleImageView headImage;
    /**
     * Dialogs are kept in fields so that onDestroy can dismiss any that are still showing.
     */
    private TwoButtonDialog bindPhoneDialog;
    private TwoButtonDialog wechatUnbindDialog;
    private TwoButtonDialog qqUnbindDialog;
    private TwoButtonDialog weiboUnbindDialog;
    private TwoButtonDialog alipayUnbindDialog;
    /**
     * Phone number shown in the phone row. It can be set by setNewBindPhone or by
     * onActivityResult. An empty value makes the bind-phone button start a new binding instead of
     * doing nothing.
     */
    private String newBindPhone;
    private String email;
    /**
     * Each entry is a JSON string whose "accountType" (WECHAT, QQ, WEIBO or ALIPAY) and "nickname"
     * are read by handler message 17.
     */
    private ArrayList<String> boundAccounts;
    /**
     * Token sent with every bind and unbind call. The Alipay path overwrites it with getAppId(3)
     * just before binding.
     */
    private String authToken;
    //第三方登录
    private String openIdType;
    //授权登录接口
    private MiguAuthApi miguAuthApi;
    /**
     * Created in initData. It must exist before any listener posts to it, and onDestroy clears its
     * queue.
     */
    private ResultHandler resultHandler;
    //平台名
    private String platformName;
    /**
     * Passed to AvatarLoadTask together with headImage when an avatar URL is present.
     */
    private ICallBack avatarCallback;
    /**
     * Taken from the config's cancelCallback. goToLogin invokes it, if non-null, before opening
     * the login screen.
     */
    private ICallBack finishCallback;

    //解绑的是否为当前登录所用的第三方账号
    private boolean isUnbindingCurrent;
    /** Whether the pending third-party authorization is WeChat's. */
    private boolean wechatAuth;

    /**
     * Gives outside code access to the handler so that it can post the message codes handled
     * below.
     */
    public static ResultHandler getResultHandler(BindAccountActivity activity) {
        return activity.resultHandler;
    }

    /**
     * Two result codes get a message naming the current platform, such as "微信", taken from
     * getPlatformName. platformName must already be set, or the name is blank. Any other code uses
     * the result's "resultString", or returns null when result is null.
     */
    public static String getBindErrorMessage(BindAccountActivity activity, int resultCode, JSONObject result) {

        String message = null;

        switch (resultCode) {
            case 103527:
                message = String.format("绑定失败：该%s帐号已绑定其他咪咕帐号", activity.getPlatformName());
                break;
            case 103528:
                message = String.format("绑定失败：当前账号已绑定其他%s账号", activity.getPlatformName());
                break;
            default:
                if (result != null) {
                    message = result.optString("resultString");
                }
                break;
        }

        return message;
    }

    /**
     * Each setter stores the value on the activity and returns it unchanged, so a caller can
     * assign and use it in one expression.
     */
    public static String setNewBindPhone(BindAccountActivity activity, String phone) {
        activity.newBindPhone = phone;
        return phone;
    }

    public static ArrayList setBoundAccounts(BindAccountActivity activity, ArrayList accounts) {
        activity.boundAccounts = accounts;
        return accounts;
    }

    /**
     * Starts platform authorization with isBind false. The listener created in authorizePlatform
     * then carries the unbind intent along with the platform type.
     */
    public static void authorizeForUnbind(BindAccountActivity activity, int type, HashMap devInfo) {
        activity.authorizePlatform(type, false, devInfo);
    }

    /**
     * Sends the platform token and openId to the auth API, using the activity's appId, appKey,
     * loginId, platformName and authToken. The listener passed in depends on whether this is a
     * bind or an unbind.
     */
    public static void bindOrUnbindAccount(BindAccountActivity activity, boolean isBind, String accessToken,
                                           String openId) {

        if (isBind) {
            activity.miguAuthApi.bindAccount(activity.appId, activity.appKey, activity.loginId,
                    activity.platformName, activity.authToken, accessToken, openId,
                    new BindThirdPartyTokenListener(activity));
        } else {
            // This must be computed before the unbind request so that handler message 21 can tell
            // whether the login's own platform was removed. The comparison ignores case; for
            // example, openIdType "wechat" and platformName "WECHAT" give true. A null openIdType
            // gives false.
            activity.isUnbindingCurrent = activity.openIdType != null
                    && activity.openIdType.equalsIgnoreCase(activity.platformName);
            activity.miguAuthApi.unBindAccount(activity.appId, activity.appKey, activity.loginId,
                    activity.platformName, activity.authToken, accessToken, openId,
                    new UnbindThirdPartyTokenListener(activity));
        }
    }

    public static String getNewBindPhone(BindAccountActivity activity) {
        return activity.newBindPhone;
    }

    public static String setEmail(BindAccountActivity activity, String email) {
        activity.email = email;
        return email;
    }

    public static String getLoginId(BindAccountActivity activity) {
        return activity.loginId;
    }

    public static String setAuthToken(BindAccountActivity activity, String token) {
        activity.authToken = token;
        return token;
    }

    public static String getOpenIdType(BindAccountActivity activity) {
        return activity.openIdType;
    }

    /**
     * Alipay unbinding goes through a fresh Alipay authorization with bindType 0, not through
     * ShareSDK.
     */
    public static void requestAlipayUnbind(BindAccountActivity activity) {
        activity.requestAlipayAuth(0);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Exposes goToLogin so that code holding an activity reference can close this screen and show
     * the login screen.
     */
    public static void returnToLogin(BindAccountActivity activity) {
        activity.goToLogin();
    }

    // type：1 QQ，2 微信，3 淘宝，4 微博
    private void authorizePlatform(int type, boolean isBind, HashMap<String, Object> devInfo) {

        // For type 3 or an unknown type, name stays empty and platformName keeps whatever value it
        // had before.
        String name = "";

        switch (type) {
            case 1:
                name = QQ.NAME;
                platformName = "QQ";
                break;
            case 2:
                name = Wechat.NAME;
                platformName = "WECHAT";
                break;
            case 3:
                debug(TAG, "touch TAOBAO");
                break;
            case 4:
                name = SinaWeibo.NAME;
                platformName = "WEIBO";
                break;
            default:
                break;
        }

        // MobSDK is initialized with the config's token and uid only when the config's finished
        // flag is set.
        if (SsoConfig.getInstance().finished) {
            MobSDK.init(this, SsoConfig.getInstance().token, SsoConfig.getInstance().uid);
        }

        // The caller's map is registered as this platform's developer info before the Platform
        // instance is fetched. onClick passes a different SsoConfig map for each platform.
        ShareSDK.setPlatformDevInfo(name, devInfo);
        Platform platform = ShareSDK.getPlatform(name);

        // Only WeChat requires its client app to be installed. QQ and Weibo go ahead without this
        // check.
        if (name.equals(Wechat.NAME) && !platform.isClientValid()) {
            showToast("请先安装微信客户端");
        } else {
            showLoading();
            setWechatAuth(name.equals(Wechat.NAME));
            // Any cached authorization is removed first, so that the user always goes through a
            // fresh authorization for the account they pick.
            if (platform.isAuthValid()) {
                platform.removeAccount(true);
            }
            platform.SSOSetting(false);
            // The listener receives the numeric type and the bind/unbind flag, so the outcome can
            // be routed back to the right operation.
            platform.setPlatformActionListener(new ThirdPartyLoginListener2(this, type, isBind));
            // Passing null asks ShareSDK for the authorized user's own info, which triggers
            // authorization. The outcome is reported to the listener set above.
            platform.showUser(null);
        }
    }

    private void setWechatAuth(boolean wechatAuth) {
        this.wechatAuth = wechatAuth;
    }

    // bindType：1 绑定，0 解绑
    private void requestAlipayAuth(int bindType) {

        // The query string built by the helper is handed to AliPayAuthTask together with bindType.
        String authInfo = AlipayAuthHelper.buildAuthQuery();

        showLoading();

        AliPayAuthTask task = new AliPayAuthTask(this, authInfo, bindType);
        // The task runs on a new plain thread rather than the UI thread. The loading indicator
        // shown above stays up until a handled message calls hideLoading.
        new Thread(task).start();
    }

    /**
     * Runs result messages on the thread whose Looper it was created on, with each `what` code
     * selecting which part of the screen to update. It is static and holds the activity through a
     * WeakReference, so queued messages do not keep a destroyed activity in memory.
     */
    public static final class ResultHandler extends Handler {

        private WeakReference<Context> activityRef = null;

        public ResultHandler(Context context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message msg) {

            // The context passed in is always the activity itself, so this cast matches what
            // initData creates.
            BindAccountActivity activity = (BindAccountActivity) activityRef.get();

            // Messages that arrive after the activity is collected or is finishing are dropped and
            // logged, so views are never touched after teardown.
            if (activity == null || activity.isFinishing()) {
                LogUtil.error(TAG, "is null or finish");
                return;
            }

            try {

                // Every handled message, including unknown codes, first hides the loading
                // indicator.
                activity.hideLoading();

                switch (msg.what) {

                    // Shows newBindPhone as the bound phone and enables the phone row. This does
                    // the same UI work as the non-empty branch of message 17.
                    case 5: {

                        activity.phoneNumberText.setText(activity.newBindPhone);
                        activity.bindPhoneLayout.setEnabled(true);
                        activity.boundPhoneLayout.setVisibility(View.VISIBLE);
                        activity.bindPhoneButton.setVisibility(View.GONE);

                    }

                    break;

                    // Error from the account query. msg.arg1 holds the result code and msg.obj the
                    // text. A dialog appears only for non-empty text, and the listener attached to
                    // it receives the activity.
                    case 18: {

                        if (msg.obj != null) {

                            debug("Query UserInfo Error ", "resultCode : " + msg.arg1 + " resultString ："
                                    + msg.obj.toString());
                        }

                        String errorMessage = (String) msg.obj;
                        if (!TextUtils.isEmpty(errorMessage)) {
                            ChoiceDialog dialog = new ChoiceDialog(activity, errorMessage, new UserInfoErrorListener(activity));
                            dialog.show();
                        }

                    }

                    break;

                    // Full redraw from the fields filled by the static setters: phone, email, then
                    // each third-party platform.
                    case 17: {

                        if (!TextUtils.isEmpty(activity.newBindPhone)) {
                            activity.phoneNumberText.setText(activity.newBindPhone);
                            activity.bindPhoneLayout.setEnabled(true);
                            activity.boundPhoneLayout.setVisibility(View.VISIBLE);
                            activity.bindPhoneButton.setVisibility(View.GONE);
                        } else {
                            activity.bindPhoneButton.setVisibility(View.VISIBLE);
                            activity.boundPhoneLayout.setVisibility(View.GONE);
                            activity.bindPhoneLayout.setEnabled(false);
                        }

                        if (!TextUtils.isEmpty(activity.email)) {
                            activity.boundEmailLayout.setVisibility(View.VISIBLE);
                            activity.emailText.setText(activity.email);
                        } else {
                            activity.boundEmailLayout.setVisibility(View.GONE);
                        }

                        // Example: with one entry {"accountType":"QQ","nickname":"abc"}, the QQ
                        // button is hidden and the QQ layout shows "abc". The WeChat, Weibo and
                        // Alipay layouts stay GONE, so the checks after the loop show their
                        // buttons and disable their rows.
                        if (activity.boundAccounts != null && !activity.boundAccounts.isEmpty()) {

                            for (String accountInfo : activity.boundAccounts) {

                                try {

                                    // An entry that is not valid JSON is logged and skipped. An
                                    // entry with an unknown accountType changes nothing.
                                    JSONObject boundJson = new JSONObject(accountInfo);

                                    String type = boundJson.optString("accountType");
                                    String nickname = boundJson.optString("nickname");

                                    if ("WECHAT".equals(type)) {
                                        activity.bindWechatButton.setVisibility(View.GONE);
                                        activity.boundWechatLayout.setVisibility(View.VISIBLE);
                                        activity.wechatAccountText.setText(nickname);
                                    } else if ("QQ".equals(type)) {
                                        activity.bindQqButton.setVisibility(View.GONE);
                                        activity.boundQqLayout.setVisibility(View.VISIBLE);
                                        activity.qqAccountText.setText(nickname);
                                    } else if ("WEIBO".equals(type)) {
                                        activity.bindWeiboButton.setVisibility(View.GONE);
                                        activity.boundWeiboLayout.setVisibility(View.VISIBLE);
                                        activity.weiboAccountText.setText(nickname);
                                    } else if ("ALIPAY".equals(type)) {
                                        activity.bindAlipayButton.setVisibility(View.GONE);
                                        activity.boundAlipayLayout.setVisibility(View.VISIBLE);
                                        activity.alipayAccountText.setText(nickname);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            // Any platform whose bound layout is still GONE after the loop counts
                            // as unlinked. Its bind button is shown and its row disabled so that
                            // the row cannot open an unbind dialog.
                            if (activity.boundWechatLayout.getVisibility() == View.GONE) {
                                activity.bindWechatButton.setVisibility(View.VISIBLE);
                                activity.bindWechatLayout.setEnabled(false);
                            }

                            if (activity.boundQqLayout.getVisibility() == View.GONE) {
                                activity.bindQqButton.setVisibility(View.VISIBLE);
                                activity.bindQqLayout.setEnabled(false);
                            }

                            if (activity.boundWeiboLayout.getVisibility() == View.GONE) {
                                activity.bindWeiboButton.setVisibility(View.VISIBLE);
                                activity.bindWeiboLayout.setEnabled(false);
                            }

                            if (activity.boundAlipayLayout.getVisibility() == View.GONE) {
                                activity.bindAlipayButton.setVisibility(View.VISIBLE);
                                activity.bindAlipayLayout.setEnabled(false);
                            }

                        } else {
                            // Nothing is bound, so all four platforms are reset to the unlinked
                            // state.
                            activity.bindWechatButton.setVisibility(View.VISIBLE);
                            activity.bindQqButton.setVisibility(View.VISIBLE);
                            activity.bindWeiboButton.setVisibility(View.VISIBLE);
                            activity.bindAlipayButton.setVisibility(View.VISIBLE);

                            activity.bindWechatLayout.setEnabled(false);
                            activity.bindQqLayout.setEnabled(false);
                            activity.bindWeiboLayout.setEnabled(false);
                            activity.bindAlipayLayout.setEnabled(false);
                        }

                        // hide or show row view
                        if (activity.isLoginEnabled(2)) {
                            activity.bindWechatLayout.setVisibility(View.VISIBLE);
                        } else {
                            activity.bindWechatLayout.setVisibility(View.GONE);
                        }
                        // The type ids follow authorizePlatform: 2 gates the WeChat row above, 1
                        // QQ, 4 Weibo, and 3 the Alipay row. Row visibility is applied last, so a
                        // platform that is not enabled stays hidden whatever its bound state.
                        if (activity.isLoginEnabled(1)) {
                            activity.bindQqLayout.setVisibility(View.VISIBLE);
                        } else {
                            activity.bindQqLayout.setVisibility(View.GONE);
                        }
                        if (activity.isLoginEnabled(4)) {
                            activity.bindWeiboLayout.setVisibility(View.VISIBLE);
                        } else {
                            activity.bindWeiboLayout.setVisibility(View.GONE);
                        }
                        if (activity.isLoginEnabled(3)) {
                            activity.bindAlipayLayout.setVisibility(View.VISIBLE);
                        } else {
                            activity.bindAlipayLayout.setVisibility(View.GONE);
                        }

                    }

                    break;

                    // Bind success for whichever platform platformName names. msg.obj is used as
                    // that account's display text. An unrecognized platformName leaves the toast
                    // null, so nothing is shown.
                    case 19: {

                        SimpleToast toast = null;
                        if ("WECHAT".equals(activity.platformName)) {
                            activity.bindWechatButton.setVisibility(View.GONE);
                            activity.boundWechatLayout.setVisibility(View.VISIBLE);
                            activity.bindWechatLayout.setEnabled(true);
                            activity.wechatAccountText.setText((String) msg.obj);
                            toast = new SimpleToast(activity, "微信绑定成功");
                        } else if ("QQ".equals(activity.platformName)) {
                            activity.bindQqButton.setVisibility(View.GONE);
                            activity.boundQqLayout.setVisibility(View.VISIBLE);
                            activity.bindQqLayout.setEnabled(true);
                            activity.qqAccountText.setText((String) msg.obj);
                            toast = new SimpleToast(activity, "QQ绑定成功");
                        } else if ("WEIBO".equals(activity.platformName)) {
                            activity.bindWeiboButton.setVisibility(View.GONE);
                            activity.boundWeiboLayout.setVisibility(View.VISIBLE);
                            activity.bindWeiboLayout.setEnabled(true);
                            activity.weiboAccountText.setText((String) msg.obj);
                            toast = new SimpleToast(activity, "微博绑定成功");
                        } else if ("ALIPAY".equals(activity.platformName)) {
                            activity.bindAlipayButton.setVisibility(View.GONE);
                            activity.boundAlipayLayout.setVisibility(View.VISIBLE);
                            activity.bindAlipayLayout.setEnabled(true);
                            activity.alipayAccountText.setText((String) msg.obj);
                            toast = new SimpleToast(activity, "支付宝绑定成功");
                        }

                        // The icon is referenced by resource name and applied before the toast is
                        // shown.
                        if (toast != null) {

                            toast.setToastIcon("icon_bind_success");
                            toast.show();
                        }

                    }

                    break;

                    // Bind failure. The text is normally produced by getBindErrorMessage. The
                    // dialog has no listener, so dismissing it only closes it.
                    case 20: {

                        if (msg.obj != null) {

                            debug("Bind account Error ", "resultCode : " + msg.arg1 + " resultString ："
                                    + msg.obj.toString());
                        }

                        String errorMessage = (String) msg.obj;

                        if (!TextUtils.isEmpty(errorMessage)) {
                            ChoiceDialog dialog = new ChoiceDialog(activity, errorMessage, null);
                            dialog.show();
                        }

                    }

                    break;

                    // Failure of the phone binding, handled like message 20.
                    case 6: {

                        if (msg.obj != null) {

                            debug("Bind phone Error ", "resultCode : " + msg.arg1 + " resultString ："
                                    + msg.obj.toString());
                        }

                        String errorMessage = (String) msg.obj;

                        if (!TextUtils.isEmpty(errorMessage)) {
                            ChoiceDialog dialog = new ChoiceDialog(activity, errorMessage, null);
                            dialog.show();
                        }

                    }

                    break;

                    // Unbind success: the platform goes back to the unlinked state, with its bind
                    // button shown and its row disabled.
                    case 21: {

                        SimpleToast toast = null;

                        if ("WECHAT".equals(activity.platformName)) {
                            activity.bindWechatButton.setVisibility(View.VISIBLE);
                            activity.boundWechatLayout.setVisibility(View.GONE);
                            activity.bindWechatLayout.setEnabled(false);
                            toast = new SimpleToast(activity, "微信解绑成功");

                        } else if ("QQ".equals(activity.platformName)) {
                            activity.bindQqButton.setVisibility(View.VISIBLE);
                            activity.boundQqLayout.setVisibility(View.GONE);
                            activity.bindQqLayout.setEnabled(false);
                            toast = new SimpleToast(activity, "QQ解绑成功");
                        } else if ("WEIBO".equals(activity.platformName)) {
                            activity.bindWeiboButton.setVisibility(View.VISIBLE);
                            activity.boundWeiboLayout.setVisibility(View.GONE);
                            activity.bindWeiboLayout.setEnabled(false);
                            toast = new SimpleToast(activity, "微博解绑成功");
                        } else if ("ALIPAY".equals(activity.platformName)) {
                            activity.bindAlipayButton.setVisibility(View.VISIBLE);
                            activity.boundAlipayLayout.setVisibility(View.GONE);
                            activity.bindAlipayLayout.setEnabled(false);
                            toast = new SimpleToast(activity, "支付宝解绑成功");
                        }


                        // An ordinary unbind shows a success toast. When the removed platform was
                        // the one used for this login, the user instead gets a dialog telling them
                        // to log in another way.
                        if (toast != null && !activity.isUnbindingCurrent) {
                            toast.setToastIcon("icon_bind_success");
                            toast.show();
                        } else if (activity.isUnbindingCurrent) {
                            String message = String.format("您已解绑%s账号，请更换其他方式重新登录", activity.getPlatformName());
                            ChoiceDialog dialog = new ChoiceDialog(activity, message, new UnbindDoneListener(activity));
                            // The key listener attached here stands between the user's key presses
                            // and the dialog, so the dialog ends through its button listener.
                            dialog.setOnKeyListener(new ConsumeKeyListener());
                            dialog.show();
                        }

                    }

                    break;

                    // Unbind failure, handled like message 20.
                    case 22: {

                        if (msg.obj != null) {

                            debug("UnBind account Error ", "resultCode : " + msg.arg1 + " resultString ："
                                    + msg.obj.toString());
                        }

                        String errorMessage = (String) msg.obj;

                        if (!TextUtils.isEmpty(errorMessage)) {
                            ChoiceDialog dialog = new ChoiceDialog(activity, errorMessage, null);
                            dialog.show();
                        }

                    }

                    break;

                    // Alipay authorization result. arg1 34 carries a JSON response in msg.obj; any
                    // other arg1 is treated as cancellation.
                    case 32: {

                        switch (msg.arg1) {

                            case 34: {

                                if (null != msg.obj) {

                                    try {

                                        // The token and user id come from the nested
                                        // "alipay_system_oauth_token_response" object. If that
                                        // object is missing, the reads below throw into the catch
                                        // and the failure toast is shown.
                                        JSONObject authResultobj = new JSONObject(msg.obj.toString());
                                        JSONObject accessTokenobj = authResultobj.optJSONObject("alipay_system_oauth_token_response");

                                        String accessToken = accessTokenobj.optString("access_token");

                                        String userId = accessTokenobj.optString("user_id");

                                        // platformName and authToken are set before
                                        // bindOrUnbindAccount runs, because that call reads both.
                                        setAuthToken(activity, activity.getAppId(3));
                                        activity.platformName = "ALIPAY";

                                        // arg2 of 1 binds the Alipay account; any other value
                                        // unbinds it.
                                        if (msg.arg2 == 1) {

                                            //直接绑定支付宝
                                            bindOrUnbindAccount(activity, true, accessToken, userId);
                                        } else {
                                            bindOrUnbindAccount(activity, false, accessToken, userId);
                                        }

                                    } catch (Exception e) {
                                        // Loading is hidden again and a failure toast is shown for
                                        // both a parse failure and a null payload.
                                        activity.hideLoading();
                                        activity.showToast("授权失败");
                                    }
                                } else {
                                    activity.hideLoading();
                                    activity.showToast("授权失败");
                                }

                                break;
                            }

                            // Any other arg1 value is treated as the user cancelling
                            // authorization.
                            default: {
                                activity.hideLoading();
                                activity.showToast("授权取消");
                            }

                            break;
                        }

                    }

                    break;

                    default:
                        break;
                }
            }
            catch (Exception e) {
                // Any exception in a branch is logged with its stack trace, so one bad message
                // does not crash the UI thread.
                LogUtil.error(TAG, e.getLocalizedMessage(), e);
            }


        }
    }

    /**
     * Notifies the host through finishCallback first, then opens the login screen and closes this
     * one.
     */
    private void goToLogin() {

        if (finishCallback != null) {
            finishCallback.callback();
        }

        //返回登录界面
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is required because the intent is started from the stored context field, not
        // necessarily from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        finish();
    }

    /**
     * Maps the internal platform key to a display name. A null or unknown key yields an empty
     * string, which then appears blank inside the formatted messages.
     */
    private String getPlatformName() {

        String name = "";

        if ("WECHAT".equals(platformName)) {
            name = "微信";
        } else if ("QQ".equals(platformName)) {
            name = "QQ";
        } else if ("WEIBO".equals(platformName)) {
            name = "微博";
        } else if ("ALIPAY".equals(platformName)) {
            name = "支付宝";
        }

        return name;
    }

    /**
     * Runs before any view exists. It takes appId and appKey from SsoConfig, creates the API
     * client and handler, and copies the user fields from intent extras.
     */
    @Override
    protected final void initData() {

        appId = SsoConfig.getInstance().clientId;
        appKey = SsoConfig.getInstance().clientSecret;

        // The API client may be null. onCreate skips the initial account query in that case, so
        // the loading indicator is never shown.
        miguAuthApi = MiguAuthFactory.createMiguApi(this);

        resultHandler = new ResultHandler(this);

        loginId = getIntent().getStringExtra("LoginId");
        nickname = getIntent().getStringExtra("nickname");
        account = getIntent().getStringExtra("account");
        avatarUrl = getIntent().getStringExtra("avatar");
        openIdType = getIntent().getStringExtra("openIdType");

        // The config's cancel callback is reused as the notification fired when this screen
        // returns to login.
        finishCallback = SsoConfig.getInstance().cancelCallback;

        avatarCallback = new AvatarLoadCallback(this);

        loginInfoMap = SsoConfig.getInstance().thirdPartyListeners;

    }

    /**
     * Only RESULT_OK results are handled here. Every result, handled or not, is passed on to the
     * superclass afterwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (Activity.RESULT_OK == resultCode) {

            switch (requestCode) {
                // Result of changing the phone number. When the login name itself is a valid phone
                // number, that user is removed from login history and the screen returns to login,
                // because the old number no longer identifies the account.
                case 99:
                    if (data != null) {
                        newBindPhone = data.getStringExtra("newbindphone");
                        if (!TextUtils.isEmpty(newBindPhone)) {
                            phoneNumberText.setText(newBindPhone);
                        }

                        //登录名为手机号时，清空登录历史并返回登录界面
                        if (EncUtil.isRightPhoneNum(loginId)) {
                            HistoryInfoUtils.removeUser(this, loginId);
                            goToLogin();
                        }
                    }

                    break;

                // 100 comes from the email-login phone binding and 101 from the third-party phone
                // binding. Both show the bound phone row, even when the returned number is empty
                // and the text is left unchanged.
                case 100:
                case 101:
                    if (data != null) {
                        newBindPhone = data.getStringExtra("newbindphone");
                        if (!TextUtils.isEmpty(newBindPhone)) {
                            phoneNumberText.setText(newBindPhone);
                        }

                        bindPhoneLayout.setEnabled(true);
                        boundPhoneLayout.setVisibility(View.VISIBLE);
                        bindPhoneButton.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resource ids are looked up by name on each click and compared with the clicked view's id.
     * Rows open unbind or change confirmations, and buttons start bindings.
     */
    @Override
    public void onClick(View v) {

        // The confirmation's positive action is handled by a callback object constructed with this
        // activity, not by this method.
        if (v.getId() == getId(context, "sso_bind_phone_RL")) { // 换绑手机号码

            bindPhoneDialog = new TwoButtonDialog(this, "您确定要更换绑定手机吗？", "更换",
                    new VerifyOldPhoneCallback(this));
            bindPhoneDialog.show();

        } else if (v.getId() == getId(context, "sso_bind_wechat_RL")) { // 解绑微信

            wechatUnbindDialog = new TwoButtonDialog(this, "您确定要解绑该微信吗？", "解绑",
                    new BindTypeTwoCallback(BindAccountActivity.this));
            wechatUnbindDialog.show();

        } else if (v.getId() == getId(context, "sso_bind_qq_RL")) { // 解绑QQ

            qqUnbindDialog = new TwoButtonDialog(this, "您确定要解绑该QQ吗？", "解绑",
                    new BindTypeOneCallback(BindAccountActivity.this));
            qqUnbindDialog.show();

        } else if (v.getId() == getId(context, "sso_weibo_RL")) { // 解绑微博

            weiboUnbindDialog = new TwoButtonDialog(this, "您确定要解绑该微博吗？", "解绑",
                    new BindTypeFourCallback(BindAccountActivity.this));
            weiboUnbindDialog.show();

        } else if (v.getId() == getId(context, "sso_alipay_RL")) { // 解绑支付宝账号

            alipayUnbindDialog = new TwoButtonDialog(this, "您确定要解绑该支付宝吗？", "解绑",
                    new RefreshAccountCallback(BindAccountActivity.this));
            alipayUnbindDialog.show();

        } else if (v.getId() == getId(context, "btn_bind_phone")) { // 绑定手机号码

            // The bind-phone button does nothing when a phone number is already known.
            if (TextUtils.isEmpty(newBindPhone)) {

                // When loginId is an email address, phone binding goes to the email flow (request
                // 100). Otherwise it goes to the third-party binding flow (request 101), with
                // loginId passed as the openID.
                if (EncUtil.isRightEmail(loginId)) {

                    //邮箱登录且没有绑定手机号码，直接跳到绑定手机界面
                    Intent intent = new Intent(BindAccountActivity.this, EmailBindPhoneActivty.class);
                    intent.putExtra("userName", loginId);
                    intent.putExtra("bindType", 1);
                    intent.putExtra("FLAG_NEED_LOGIN", false);
                    startActivityForResult(intent, 100);

                } else {

                    // The shared result callback is cleared first, so the phone-binding screen has
                    // no earlier callback to report to.
                    SsoConfig.getInstance().resultCallback = null;

                    Intent intent = new Intent(context, ThirdBindPhoneActivity.class);
                    intent.putExtra("openID", loginId);
                    intent.putExtra("openIDType", openIdType);
                    intent.putExtra("authntype", "MIGU");
                    intent.putExtra("bindType", "REQUIRED");
                    intent.putExtra("tips", "");
                    intent.putExtra("needLogin", false);
                    intent.putExtra("businesstoken", "");

                    startActivityForResult(intent, 101);

                }
            }

        } else if (v.getId() == getId(context, "btn_bind_wechat")) { // 绑定微信

            // Each platform receives its own SsoConfig map as developer info: headers for WeChat,
            // cookies for QQ, and params for Weibo.
            authorizePlatform(2, true, SsoConfig.getInstance().headers);

        } else if (v.getId() == getId(context, "btn_bind_qq")) { //绑定QQ

            authorizePlatform(1, true, SsoConfig.getInstance().cookies);

        } else if (v.getId() == getId(context, "btn_bind_weibo")) { //绑定微博

            authorizePlatform(4, true, SsoConfig.getInstance().params);

        } else if (v.getId() == getId(context, "btn_bind_alipay")) { //绑定支付宝

            requestAlipayAuth(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // initData must run before the views are wired, because the header text and the account
        // query below use the fields it fills.
        initData();

        setContentView(getLayoutId(context, "sso_activity_bind_account"));

        titleBar = (TitleBar) findViewById(getId(context, "sso_bind_phone_title_bar"));
        accountLayout = (LinearLayout) findViewById(getId(context, "sso_account_RL"));
        nicknameText = (TextView) findViewById(getId(context, "sso_bind_account_nicknameTV"));
        loginAccountText = (TextView) findViewById(getId(context, "sso_bind_account_loginAccountTV"));
        headImage = (CircleImageView) findViewById(getId(context, "sso_head_iv"));

        bindPhoneLayout = (RelativeLayout) findViewById(getId(context, "sso_bind_phone_RL"));
        bindWechatLayout = (RelativeLayout) findViewById(getId(context, "sso_bind_wechat_RL"));
        bindQqLayout = (RelativeLayout) findViewById(getId(context, "sso_bind_qq_RL"));
        bindWeiboLayout = (RelativeLayout) findViewById(getId(context, "sso_weibo_RL"));
        bindAlipayLayout = (RelativeLayout) findViewById(getId(context, "sso_alipay_RL"));
        boundPhoneLayout = (RelativeLayout) findViewById(getId(context, "sso_phone_RL"));
        boundWechatLayout = (RelativeLayout) findViewById(getId(context, "sso_wechat_RL"));
        boundQqLayout = (RelativeLayout) findViewById(getId(context, "sso_qq_RL"));
        boundWeiboLayout = (RelativeLayout) findViewById(getId(context, "sso_weibo_account_RL"));
        boundAlipayLayout = (RelativeLayout) findViewById(getId(context, "sso_alipay_account_RL"));
        boundEmailLayout = (RelativeLayout) findViewById(getId(context, "sso_email_RL"));
        phoneNumberText = (TextView) findViewById(getId(context, "sso_phone_no_Tv"));
        wechatAccountText = (TextView) findViewById(getId(context, "sso_weichat_account_Tv"));
        qqAccountText = (TextView) findViewById(getId(context, "sso_qq_account_Tv"));
        weiboAccountText = (TextView) findViewById(getId(context, "sso_weibo_account_Tv"));
        alipayAccountText = (TextView) findViewById(getId(context, "sso_alipay_account_Tv"));
        emailText = (TextView) findViewById(getId(context, "sso_email_Tv"));
        bindPhoneButton = (Button) findViewById(getId(context, "btn_bind_phone"));
        bindWechatButton = (Button) findViewById(getId(context, "btn_bind_wechat"));
        bindQqButton = (Button) findViewById(getId(context, "btn_bind_qq"));
        bindWeiboButton = (Button) findViewById(getId(context, "btn_bind_weibo"));
        bindAlipayButton = (Button) findViewById(getId(context, "btn_bind_alipay"));


        // The header block disappears only when nickname, account and avatar are all empty.
        // Otherwise each part is hidden on its own.
        if (isEmpty(nickname) && isEmpty(account) && isEmpty(avatarUrl)) {
            accountLayout.setVisibility(View.GONE);
        }

        if (!isEmpty(nickname)) {
            nicknameText.setText(nickname);
        } else {
            nicknameText.setVisibility(View.GONE);
        }

        if (!isEmpty(account)) {

            // With no nickname, the account text becomes the main line, drawn at 21 in bold and in
            // the named colour.
            if (isEmpty(nickname)) {
                loginAccountText.setTextColor(getResources().getColor(getColorId
                        (context, "sso_color_31363e")));
                loginAccountText.setTextSize(21);
                loginAccountText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            loginAccountText.setText(account);

        } else {
            loginAccountText.setVisibility(View.GONE);
        }

        if (!isEmpty(avatarUrl)) {
            // The avatar loads asynchronously into headImage. avatarCallback is given to the task
            // together with the image view.
            new AvatarLoadTask(context, headImage, avatarUrl, avatarCallback).execute(false);
        } else {
            headImage.setVisibility(View.GONE);
        }

        // Requests all four third-party link types in one query string. The rows are first drawn
        // when the handler receives message 17 or 18.
        if (miguAuthApi != null) {

            showLoading();

            miguAuthApi.queryAllUserInfo(appId, appKey, loginId, "WECHAT&WEIBO&QQ&ALIPAY",
                    new QueryUserInfoTokenListener(this));

        }

        titleBar.setOnBackClickListener(new FinishActivityClickListener(this));

        // Rows and buttons share this activity as their listener. onClick tells them apart by id.
        bindPhoneLayout.setOnClickListener(this);
        bindWechatLayout.setOnClickListener(this);
        bindQqLayout.setOnClickListener(this);
        bindWeiboLayout.setOnClickListener(this);
        bindAlipayLayout.setOnClickListener(this);

        bindPhoneButton.setOnClickListener(this);
        bindWechatButton.setOnClickListener(this);
        bindQqButton.setOnClickListener(this);
        bindWeiboButton.setOnClickListener(this);
        bindAlipayButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops queued handler messages so that none run against this destroyed activity.
        resultHandler.removeCallbacksAndMessages(null);

        // A dialog still showing when its activity is destroyed would leak its window, so each
        // open dialog is dismissed and its reference cleared.
        if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
            bindPhoneDialog.dismiss();
            bindPhoneDialog = null;
        }

        if (wechatUnbindDialog != null && wechatUnbindDialog.isShowing()) {
            wechatUnbindDialog.dismiss();
            wechatUnbindDialog = null;
        }

        if (qqUnbindDialog != null && qqUnbindDialog.isShowing()) {
            qqUnbindDialog.dismiss();
            qqUnbindDialog = null;
        }

        if (weiboUnbindDialog != null && weiboUnbindDialog.isShowing()) {
            weiboUnbindDialog.dismiss();
            weiboUnbindDialog = null;
        }

        if (alipayUnbindDialog != null && alipayUnbindDialog.isShowing()) {
            alipayUnbindDialog.dismiss();
            alipayUnbindDialog = null;
        }

    }
}
