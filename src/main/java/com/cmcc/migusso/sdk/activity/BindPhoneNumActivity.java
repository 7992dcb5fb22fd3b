/*
 * Binds a phone number to the account in two steps: the user asks for an SMS code, then submits
 * the code together with the number. onClick checks the input and calls the auth API, passing a
 * callback object. handleSmsResult and handleBindResult turn a JSON reply into a Message whose
 * what code, 17 to 23, BindHandler acts on by updating the buttons and showing toasts or dialogs.
 * A successful code request starts a one-second Timer whose CountdownTask posts 17 while countdown
 * is above zero and 18 once it reaches zero. onClick stores phoneNumber before sending either
 * request, and the bind-success branch reports that value back to the caller.
 */
package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.cmcc.migusso.sdk.view.CircleButton;
import com.cmcc.migusso.sdk.view.ClearEditText;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.sdk.view.TopTipView;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.migusso.ssoutil.UemUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import sso.ui.TitleBarBackListener;
import sso.ui.PhoneTextWatcher;
import sso.ui.SmsCodeTextWatcher;
import sso.ui.SmsCodeFocusListener;
import sso.ui.BindSmsCallback;
import sso.ui.SmsCodeCallback;
import sso.ui.BindNewPhoneCallback;
import sso.ui.BindAccountCallback;
import sso.ui.ConfirmDialogListener;
import sso.ui.SsoConfig;
import sso.ui.LoadingDialog;
import sso.ui.UnionDialog;
import sso.ui.ChoiceDialog;
import sso.ui.SmsLimitDialog;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 绑定手机号界面
 */
public class BindPhoneNumActivity extends AbstractSsoBaseActivity {
    private static final String TAG = "BindPhoneNumActivity";
    /**绑定类型：1 为绑定手机号，其他为绑定新手机号*/
    private int bindType;

    /**为 true 时通过 bindNewPhone 完成绑定*/
    private boolean needLogin;
    
    private TitleBar titleBar;
    private ClearEditText phoneEt;
    private ClearEditText smsCodeEt;

    private CircleButton getSmsButton;
    private View divider;

    private CircleButton bindButton;

    private MiguAuthApi authApi;

    /**绑定页面相应的handler*/
    private BindHandler handler;

    private TopTipView reminderView;

    /**
     * Read by the code-request failure branch of BindHandler to decide whether to re-enable the
     * SMS button. It is written only through setSmsEnabled.
     */
    private boolean smsEnabled = false;
    private boolean sending = false;
    /**
     * countdown starts at countdownTotal and drops by one per tick. Starting from 60, the button
     * shows 60, 59 … 1 seconds, and the next tick at 0 posts 18, which sets countdown back to 60.
     */
    private int countdownTotal = 60;
    private int countdown = countdownTotal;

    private UnionDialog successDialog = null;
    private ChoiceDialog errorDialog = null;
    private LoadingDialog confirmDialog;
    private SmsLimitDialog smsCodeDialog = null;
    /**
     * Created only when a code request succeeds. It is cancelled and set to null by message 18 and
     * in onDestroy.
     */
    private Timer countdownTimer;
    /**
     * Result callback taken from SsoConfig. On a successful bind it receives the object built by
     * buildResult.
     */
    private JSONCallBack callback;
    private String userName;
    /**
     * Set when the bind button is clicked and passed to UemUtils.actionAuth. It is reset to 0
     * after a successful bind.
     */
    private long startTime = 0;
    /**
     * With userName non-empty and needLogin false, a non-empty value makes the SMS request use
     * getSmsCodeForBind.
     */
    private String openIdType;
    
    /**
     * 绑定页面消息Handler，处理事件
     *
     */
    public static final class BindHandler extends Handler{
        
        /**
         * Holds the activity weakly, so queued messages do not keep a destroyed screen from being
         * collected.
         */
        private WeakReference<Context> contextRef = null;
        public BindHandler(Context context) {
            contextRef = new WeakReference<Context>(context);
        }
        
        @Override
        public final void handleMessage(Message msg) {
            // The cast relies on initData building the handler with the activity itself as the
            // context.
            BindPhoneNumActivity activity = (BindPhoneNumActivity) contextRef.get();
            if (activity == null ) {
                LogUtil.warn(TAG, "is null or finished");
                return;
            }
            try {
                int action = msg.what;
                // Runs for every message, countdown ticks included, so a progress indicator shown
                // by a bind click is dismissed whatever the outcome.
                activity.hideProgress();
                switch (action) {
                case 17: // 倒计时中
                    // The label shows the value before the decrement. With countdown at 60, the
                    // label reads 60 seconds and countdown becomes 59.
                    activity.getSmsButton.setText(String.format("%d秒后重新获取", getCountdown(activity)));
                    activity.countdown--;
                    activity.getSmsButton.setEnabled(false);
                    break;
                case 18: // 倒计时结束
                    if (null != activity.countdownTimer) {
                        activity.countdownTimer.cancel();
                        activity.countdownTimer = null;
                    }
                    activity.countdown = getCountdownTotal(activity);
                    activity.getSmsButton.setText(" 获取验证码"); 
                    activity.getSmsButton.setEnabled(true);
                    break;
                case 19: // 获取验证码失败
                    // The network-unavailable text gets a dialog regardless of arg1. The
                    // null-reply path of handleSmsResult leaves arg1 at 0, so its generic text
                    // reaches the default case below and is also shown as a ChoiceDialog.
                    if ("网络不可用，请稍后重试~".equals(msg.obj)) {
                        activity.errorDialog = new ChoiceDialog(activity, msg.obj.toString());
                        activity.errorDialog.show();
                    } else if (msg.obj != null) {
                        // 103103 and 103106 show a toast. 103510 and 103511 show an SmsLimitDialog
                        // carrying the reply's smsCode field. Every other code shows a
                        // ChoiceDialog.
                        switch (msg.arg1) {
                        case 103103:
                            activity.showToast(msg.obj.toString());
                            break;

                        case 103108: 
                        case 103109: 
                        case 103142: 
                        case 103265:
                            activity.errorDialog = new ChoiceDialog(activity, msg.obj.toString());
                            activity.errorDialog.show();
                            break;
                        case 103510: 
                        case 103511:
                            activity.smsCodeDialog = new SmsLimitDialog(activity, msg.obj.toString()); 
                            activity.smsCodeDialog.show();
                            break;
                        case 103106:
                            activity.showToast(msg.obj.toString());
                            break;
                            
                        default:
                            activity.errorDialog = new ChoiceDialog(activity, msg.obj.toString());
                            activity.errorDialog.show();
                            break;
                        }
                    }
                    // onClick disabled the button when it sent the request. It is turned back on
                    // only when smsEnabled is set; otherwise it stays off until a countdown end
                    // posts 18.
                    if (isSmsEnabled(activity)) {
                        activity.getSmsButton.setEnabled(true);
                    }
                    break;
                case 20: // 绑定成功
                    Intent intent = new Intent();
                    // phoneNumber holds the number read on the last bind click, and the caller
                    // receives it under "newbindphone".
                    intent.putExtra("newbindphone", activity.phoneNumber);
                    activity.setResult(Activity.RESULT_OK, intent);
                    if (null != activity.callback) {
                        JSONObject result = buildResult("绑定成功");
                        activity.callback.callback(result);
                    }
                    // A success dialog naming the number is shown when needLogin is set or
                    // userName itself is a valid phone number. Otherwise a LoadingDialog whose
                    // callback is a ConfirmDialogListener is shown.
                    if (activity.needLogin || (EncUtil.isRightPhoneNum(activity.userName))) {
                        activity.successDialog = new UnionDialog(activity, String.format("%s已成功绑定至哪咔帐号，您可以使用该手机号码登录。", activity.phoneNumber));
                        activity.successDialog.show();
                    } else {
                        activity.hideProgress();
                        activity.confirmDialog = new LoadingDialog(activity, "绑定成功");
                        activity.confirmDialog.callback = new ConfirmDialogListener(activity);
                        activity.confirmDialog.show();
                    }
                    break;
                case 21: // 绑定失败
                    // Uses the same code-to-UI mapping as a failed code request, but has no
                    // network-text case and does not touch the SMS button.
                    if (msg.obj != null) {
                        switch (msg.arg1) {
                        case 103103:
                            activity.showToast(msg.obj.toString());
                            break;
                        case 103108:
                        case 103109: 
                        case 103142: 
                        case 103265:
                            activity.errorDialog = new ChoiceDialog(activity, msg.obj.toString());
                            activity.errorDialog.show();
                            break;
                        case 103510: 
                        case 103511:
                            activity.smsCodeDialog = new SmsLimitDialog(activity, msg.obj.toString()); 
                            activity.smsCodeDialog.show();
                            break;
                        case 103106:
                            activity.showToast(msg.obj.toString());
                            break;
                            
                        default:
                            activity.errorDialog = new ChoiceDialog(activity, msg.obj.toString());
                            activity.errorDialog.show();
                            break;
                        }
                    }
                    break;
                case 23:
                    activity.errorDialog = new ChoiceDialog(activity, msg.obj.toString());
                    activity.errorDialog.show();
                    break;
                case 22:
                    // Binding-failure code 22 reports RESULT_CANCELED to the caller before the
                    // dialog is shown.
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.errorDialog = new ChoiceDialog(activity, msg.obj.toString());
                    activity.errorDialog.show();
                    break;
                default:
                    break;
                }
            } catch (final Exception e) {
                LogUtil.error(TAG, e.getLocalizedMessage(), e);
            }
        } 
    }

    /**
     * 获取短信验证码回调方法
     * @param activity
     * @param object
     */
    public static void handleSmsResult(BindPhoneNumActivity activity, JSONObject object){
        // A null reply sends 19 with a generic text and arg1 left at 0.
        if (null == object) {
            Message message = Message.obtain();
            message.what = 19;
            message.obj = "获取短信验证码失败";
            if (activity.handler != null) {
                activity.handler.sendMessage(message);
            }
        } else if (102000 != object.optInt("resultCode", -1)) {
            int resultCode = object.optInt("resultCode", -1);
            Message message = Message.obtain();
            message.what = 19;
            message.arg1 = resultCode;
            // For the two limit codes the message carries the reply's smsCode field instead of a
            // text. BindHandler shows it in an SmsLimitDialog.
            if (103510 != resultCode && 103511 != resultCode) {
                message.obj = getResultMessage(resultCode, object);
            } else {
                message.obj = object.optString("smsCode");
            }
            if (activity.handler != null) {
                activity.handler.sendMessage(message);
            }
        } else {
            // The Timer is created as a daemon. Its first tick runs at once and later ticks follow
            // every 1000 ms. The SMS button stays disabled because each 17 message disables it
            // again.
            activity.countdownTimer = new Timer(true);
            activity.countdownTimer.schedule(
                    new CountdownTask(activity.context),
                    0, 1000);
        }
    }

    /**
     * 构建一个JSONObject对象，设置应用的返回成功的resultCode，以及resultString
     * @param msg
     *            消息
     * @return JSONObject对象
     */
    private static JSONObject buildResult(final String msg) {
        // Returns null if a put throws JSONException, and the bind-success branch then passes that
        // null to callback.
        JSONObject resp = new JSONObject();
        try {
            resp.put("resultCode", 102000);
            resp.put("resultString", msg);
        } catch (JSONException ie) {
            resp = null;
        }
        return resp;
    }

    /**
     * 计时任务,更新获取验证码页面相关的控件状态
     */
    static final class CountdownTask extends TimerTask {
        /**
         * Runs on the Timer thread and only posts messages. All widget changes happen in
         * BindHandler on the handler's thread.
         */
        private WeakReference<Context> contextRef = null;
        public CountdownTask(Context context) {
            this.contextRef = new WeakReference<Context>(context);
        }
        
        @Override
        public final void run() {
            BindPhoneNumActivity activity = (BindPhoneNumActivity) contextRef.get();
            if (activity == null) {
                return;
            }
            // Any count of zero or below posts 18, which cancels this timer and resets the count.
            if (getCountdown(activity) > 0) {
                if (activity.handler != null) {
                    activity.handler.sendEmptyMessage(17);
                }
            } else {
                if (activity.handler != null) {
                    activity.handler.sendEmptyMessage(18);
                }
            }
        }
    }

    /**
     * 绑定手机号回调方法
     * @param activity
     * @param obj
     */
    public static void handleBindResult(BindPhoneNumActivity activity, JSONObject obj) {
        // The checks run in order. A null reply, or 102220, 102221, 102222 or 102102, posts 22.
        // 102101 posts 23. Any other code except 102000 posts 21 with the code in arg1, and 102000
        // posts 20. For example, 103142 posts 21 whose text is the already-registered message,
        // shown in a ChoiceDialog.
        if (null == obj) {
            Message message = Message.obtain();
            message.what = 22;
            message.obj = "服务器开小差了，请稍后再试";
            if (activity.handler != null) {
                activity.handler.sendMessage(message);
            }
        } else if (102220 == obj.optInt("resultCode", -1)
                || 102221 == obj.optInt("resultCode", -1)
                || 102222 == obj.optInt("resultCode", -1)
                || 102102 == obj.optInt("resultCode", -1)) {
            Message message = Message.obtain();
            message.what = 22;
            message.obj = getResultMessage(obj.optInt("resultCode", -1), obj);
            if (activity.handler != null) {
                activity.handler.sendMessage(message);
            }
        } else if (102102 == obj.optInt("resultCode", -1) 
                || 102101 == obj.optInt("resultCode", -1)) {
            Message message = Message.obtain();
            message.what = 23;
            message.obj = getResultMessage(obj.optInt("resultCode", -1), obj);
            if (activity.handler != null) {
                activity.handler.sendMessage(message);
            }
        } else if (102000 != obj.optInt("resultCode", -1)) {
            Message message = Message.obtain();
            message.what = 21;
            message.arg1 = obj.optInt("resultCode", -1);
            message.obj = getResultMessage(obj.optInt("resultCode", -1), obj);
            if (activity.handler != null) {
                activity.handler.sendMessage(message);
            }
        } else {
            Message message = Message.obtain();
            message.what = 20;
            if (activity.handler != null) {
                activity.handler.sendMessage(message);
            }
            // Cleared only on success. A failed bind leaves the time of the click in place.
            activity.startTime = 0;
        }
    }
    
    /**
     * Fixed texts cover 103103, 103142 and 103265, and 103106. Every other code uses the reply's
     * resultString, which optString returns as an empty string when the field is absent.
     */
    private static String getResultMessage(int resultCode, JSONObject obj){
        String msg = null;
        switch (resultCode) {
        case 103103: 
            msg = "   手机号码未注册";
            break;
        case 103142:
        case 103265:
            msg = "该手机号码已注册，请更换号码重试或使用手机号登录。";
            break;
        case 103106:
            msg = "请输入正确的手机号码";
            break;
        case 102101: 
        case 102102: 
            msg = obj.optString("resultString");
            break;
        default:
            if (null != obj) {
                msg = obj.optString("resultString");
            }
            break;
        }
        return msg;
    }
    
    /**
     * These static accessors let code outside the class read and change the screen's private
     * state. The setters return the flag they were given.
     */
    public static boolean isSmsEnabled(BindPhoneNumActivity activity){
        return activity.smsEnabled;
    }
    
    public static boolean setSmsEnabled(BindPhoneNumActivity activity,boolean flag){
        activity.smsEnabled = flag;
        return flag;
    }
    
    public static int getCountdown(BindPhoneNumActivity activity){
        return activity.countdown;
    }
    
    public static boolean setSending(BindPhoneNumActivity activity,boolean flag){
        activity.sending = flag;
        return flag;
    }
    
    public static boolean isSending(BindPhoneNumActivity activity){
        return activity.sending;
    }
    
    /**
     * 获取倒计时总秒数
     * @return
     */
    public static int getCountdownTotal(BindPhoneNumActivity activity){
        return activity.countdownTotal;
    }
    
    public static CircleButton getResendButton(BindPhoneNumActivity activity){
        return activity.getSmsButton;
    }
    
    public static CircleButton getBindButton(BindPhoneNumActivity activity){
        return activity.bindButton;
    }
    
    public static View getDivider(BindPhoneNumActivity activity){
        return activity.divider;
    }
    
    public static ClearEditText getSmsCodeEt(BindPhoneNumActivity activity){
        return activity.smsCodeEt;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before setContentView, so bindType and the other extras are already loaded
        // when the views are configured below.
        initData();
        setContentView(ResourceUtil.getLayoutId(context, "sso_activity_bind_phone"));
        titleBar = (TitleBar) findViewById(ResourceUtil.getId(context, "sso_bind_phone_title_bar"));
        phoneEt = (ClearEditText) findViewById(ResourceUtil.getId(context, "sso_bind_phone_usernameEt"));
        smsCodeEt = (ClearEditText) findViewById(ResourceUtil.getId(context, "sso_bind_phone_smsCodeEt"));

        getSmsButton = (CircleButton) findViewById(ResourceUtil.getId(context, "sso_bind_phone_getSmsBt"));
        divider = (View) findViewById(ResourceUtil.getId(context, "sso_view_divide"));
        bindButton = (CircleButton) findViewById(ResourceUtil.getId(context, "sso_bind_phone_Bt"));

        reminderView = (TopTipView) findViewById(ResourceUtil.getId(context, "sso_bind_phone_reminderTv"));
        
        if (bindType == 1) {
            titleBar.setTitle(getString(ResourceUtil.getStringId(context, "sso_str_bind_phone")));
            reminderView.setTipText(getString(ResourceUtil.getStringId(context, "sso_str_bind_phone_reminderTv")));
        } else {
            titleBar.setTitle(getString(ResourceUtil.getStringId(context, "sso_str_bind_newphone")));
            reminderView.setTipText(getString(ResourceUtil.getStringId(context, "sso_str_bind_newphone_reminderTv")));
        }
        
        // The SMS button starts disabled when the phone field is empty.
        if (TextUtils.isEmpty(phoneEt.getText().toString())) {
            getSmsButton.setEnabled(false);
        }

        titleBar.setOnBackClickListener(new TitleBarBackListener(this));
        phoneEt.addTextChangedListener(new PhoneTextWatcher(this));
        smsCodeEt.addTextChangedListener(new SmsCodeTextWatcher(this));
        smsCodeEt.setOnFocusChangeListener(new SmsCodeFocusListener(this));

        // Both buttons share onClick, which tells them apart by view id.
        getSmsButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    @Override
    protected final void initData() {
        // Client id, secret and result callback come from the SsoConfig singleton. The account
        // data comes from the launching intent's extras.
        this.appId  = SsoConfig.getInstance().clientId;
        this.appKey = SsoConfig.getInstance().clientSecret;
        callback = SsoConfig.getInstance().resultCallback;
        authApi = MiguAuthFactory.createMiguApi(this);
        handler = new BindHandler(this);
        userName = getIntent().getStringExtra("userName");
        bindType = getIntent().getIntExtra("bindType", 1);
        needLogin = getIntent().getBooleanExtra("FLAG_NEED_LOGIN", false);
        openIdType = getIntent().getStringExtra("openIDType");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further ticks. Removing queued messages keeps the handler
        // from touching the screen after destroy, and open dialogs are dismissed so their windows
        // are not leaked.
        if (null != countdownTimer) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (successDialog != null && successDialog.isShowing()) {
            successDialog.dismiss();
        }
        if (errorDialog != null && errorDialog.isShowing()) {
           errorDialog.dismiss();
        }
    }

    /**
     * Overwritten from the phone field on each click of either button.
     */
    private String phoneNumber;
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(context, "sso_bind_phone_getSmsBt")) {
            phoneNumber = phoneEt.getText().toString();
            // An empty number and a malformed number both give the same toast, and no request is
            // sent.
            if (EncUtil.isEmpty(phoneNumber)) {
                showToast("请输入正确的手机号码");
            } else if (!EncUtil.isRightPhoneNum(phoneNumber)) {
                showToast("请输入正确的手机号码");
            } else {
                if (null == authApi) {
                    // A missing API object is only logged. The button stays enabled and the user
                    // sees nothing.
                    LogUtil.warn(TAG, "mAuthnHelper  is null");
                } 
                else {
                    // Disabled before the request so the code cannot be requested twice while
                    // waiting. A failure re-enables it only when smsEnabled is set.
                    getSmsButton.setEnabled(false);
                    // With needLogin false and both userName and openIdType present,
                    // getSmsCodeForBind is called with "9" plus the account data. Every other case
                    // calls getSmsCode with "6".
                    if (!needLogin && (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(openIdType))) {
                        authApi.getSmsCodeForBind(this.appId, this.appKey, phoneNumber, "9", userName, openIdType, new BindSmsCallback(this));
                    }
                    else {
                        authApi.getSmsCode(this.appId, this.appKey, phoneNumber, "6", new SmsCodeCallback(this));
                    }
                }
            }
        } 
        else if (v.getId() == ResourceUtil.getId(context, "sso_bind_phone_Bt")) {
            // The time is captured first, so the UemUtils failure reports below measure from the
            // click.
            startTime = System.currentTimeMillis();
            phoneNumber = phoneEt.getText().toString();
            String smsCode = smsCodeEt.getText().toString();
            // Checks run in order: empty number, malformed number, empty code, code shorter than
            // 6, then missing API or userName. For example, the code "12345" gives a toast, moves
            // focus to the code field and logs an auth failure.
            if (EncUtil.isEmpty(phoneNumber)) {
                showToast("请输入正确的手机号码");
            } else if (!EncUtil.isRightPhoneNum(phoneNumber)) {
                showToast("请输入正确的手机号码");
            } else if (TextUtils.isEmpty(smsCode)) { //验证码为空
                showToast("请输入正确的验证码");
                UemUtils.actionAuth(context, phoneNumber, startTime, System.currentTimeMillis(), UemUtils.SMSResult.FAIL, UemUtils.ResultCode.FAIL, "请输入正确的短信验证码");
            } else if (!TextUtils.isEmpty(smsCode) && smsCode.length() < 6) { //验证码小于 6 位
                showToast("请输入正确的验证码");
                smsCodeEt.requestFocus();
                UemUtils.actionAuth(context, phoneNumber, startTime, System.currentTimeMillis(), UemUtils.SMSResult.FAIL, UemUtils.ResultCode.FAIL, "请输入正确的短信验证码");
            } else if (null == authApi || TextUtils.isEmpty(userName)) {
                // This case is only logged, and no progress indicator is shown.
                LogUtil.warn(TAG, "mAuthnHelper or userName  is null");
            } else {
                // The indicator is shown before the request; BindHandler hides it on whatever
                // message comes back.
                showProgress();
                // When needLogin is true, bindNewPhone is called. Otherwise bindAccount is called
                // with "DEFAULT" and a null argument ahead of the code and number.
                if (needLogin) {
                    authApi.bindNewPhone(this.appId, this.appKey, userName, phoneNumber, smsCode, new BindNewPhoneCallback(this));
                } 
                else {
                    authApi.bindAccount(this.appId, this.appKey, userName, "DEFAULT", null, smsCode, phoneNumber, new BindAccountCallback(this));
                }
            }
        }
    }
}
