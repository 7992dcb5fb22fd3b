/*
 * Lets a user whose account is tied to an e-mail address bind a mobile number: the SMS button asks
 * the server for a code, and the bind button sends the number and code. The public static
 * handleBindResult, handleTokenResult and onAsyncResult turn server replies into numbered messages
 * for ResultHandler, which applies every UI change on the main thread. Codes 17 and 18 run the SMS
 * countdown, 19 to 23 report SMS and bind outcomes, and 24 and 25 end the follow-up login. When
 * FLAG_NEED_LOGIN is set, a successful bind leads to a token request, and LoginTokenThread parses
 * that token off the main thread. ResultHandler, CountdownTask and LoginTokenThread hold the
 * activity only through weak references, and static accessors expose its private fields to code
 * outside the class.
 */
package com.cmcc.migusso.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.migusso.sdk.view.CircleButton;
import com.cmcc.migusso.sdk.view.ClearEditText;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.migusso.ssoutil.UemUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import sso.ui.ChoiceDialog;
import sso.ui.EmailBindAuthListener;
import sso.ui.EmailBindCloseListener;
import sso.ui.EmailBindCodeWatcher;
import sso.ui.EmailBindExitCallback;
import sso.ui.EmailBindFinishCallback;
import sso.ui.EmailBindFocusCallback;
import sso.ui.EmailBindFocusListener;
import sso.ui.EmailBindInfoListener;
import sso.ui.EmailBindPhoneWatcher2;
import sso.ui.EmailBindSessionListener;
import sso.ui.EmailBindSmsListener;
import sso.ui.EmailBindSuccessCallback;
import sso.ui.LoadingDialog;
import sso.ui.SmsLimitDialog;
import sso.ui.SsoConfig;

import org.json.JSONObject;

/**
 * 邮箱绑定手机号界面
 */
public class EmailBindPhoneActivty extends AbstractSsoBaseActivity{

    /**
     * 输入手机号码
     */
    private ClearEditText phoneEditText;
    /**
     * 获取验证码按钮
     */
    private CircleButton smsButton;
    /**
     * 分割线
     */
    private View divider;
    /**
     * 绑定按钮
     */
    private CircleButton bindButton;
    /**
     * 验证码
     */
    private ClearEditText smsCodeEditText;
    /**
     * 头部
     */
    private TitleBar titleBar;

    /**
     * Taken from the "userName" intent extra and passed to the SMS request and to both bind calls;
     * when it is empty, a bind tap only logs a warning.
     */
    private String userName;

    /**
     * Built in initData by MiguAuthFactory; every request path checks it for null first and, if it
     * is null, only logs or does nothing.
     */
    private MiguAuthApi authApi;
    /**
     * Created in initData, before onCreate attaches any listener, so replies always have a target;
     * onDestroy clears its queue.
     */
    private ResultHandler handler;
    /**
     * Only assigned through setCountdownTimer in this class; message 18 and onDestroy cancel it
     * and set it to null.
     */
    private Timer countdownTimer;
    private LoadingDialog successDialog ;

    /**
     * Re-read from the phone field on each click; message 20 returns this value to the caller as
     * the "newbindphone" extra.
     */
    private String phoneNumber;
    /**
     * Read by message 19 to decide whether the SMS button is enabled again after a failed send;
     * only setSmsCodeSent changes it.
     */
    private boolean smsCodeSent = false;
    private boolean bindInProgress = false;

    /**
     * Reset value for the countdown; message 18 copies it back into remainingSeconds.
     */
    private int smsCountdown = 60;
    /**
     * CountdownTask reads this on the timer thread, and message 17 shows it and then decrements it
     * on the main thread. Example: starting from 60, the first tick shows "60秒后重新获取" and leaves
     * 59; after sixty ticks it is 0, and the next tick posts 18, which restores 60 and enables the
     * button.
     */
    private int remainingSeconds = smsCountdown;

    /**
     * Holds the most recent ChoiceDialog; each new error replaces the reference, and onDestroy
     * dismisses only the one held here if it is still showing.
     */
    private ChoiceDialog errorDialog = null;
    /**
     * Shown for the server codes 103510 and 103511 in messages 19 and 21.
     */
    private SmsLimitDialog serverErrorDialog = null;

    /**
     * Chooses bindNewPhone over bindAccount in onClick, and makes message 20 request a token
     * instead of finishing at once.
     */
    private boolean needLogin;
    /**
     * Sent with userName to getAccessTokenByCondition after a successful bind when needLogin is
     * set.
     */
    private String password;

    /**
     * Start time passed to UemUtils.actionAuth when the code input is rejected; handleBindResult
     * sets it back to 0 on a successful bind.
     */
    private long lastClickTime = 0;
    private TokenProcess tokenProcess;
    /**
     * Set through setLoginInProgress; onBackPressed cancels a login only while this is true.
     */
    private boolean loginInProgress = false;


    /**
     * 业务逻辑初始化
     */
    @Override
    protected final void initData() {

        // appId and appKey are inherited fields; they are filled from the SsoConfig singleton and
        // sent with every authApi request.
        appId = SsoConfig.getInstance().clientId;
        appKey = SsoConfig.getInstance().clientSecret;
        authApi = MiguAuthFactory.createMiguApi(this);
        handler = new ResultHandler(this);
        userName = getIntent().getStringExtra("userName");
        tokenProcess = SsoConfig.getInstance().tokenProcess;

        // A missing extra reads as false, so the screen then binds without the login step.
        needLogin =getIntent().getBooleanExtra("FLAG_NEED_LOGIN",false);
        password =getIntent().getStringExtra("password");
        // Cleared so a new screen has no login for onBackPressed to cancel.
        loginInProgress =false;
    }

    /**
     * Maps a login reply to message 25 when "result" is true, or to 24 with errorString or a
     * fallback text; tokenProcess.afterLogin receives every non-null reply, before message 25 on
     * success but after message 24 is queued on failure.
     */
    @Override
    protected final void onAsyncResult(JSONObject result) {
        // A null result is posted as a failed login (24), so its text is shown.
        if(result==null){
            Message msg= Message.obtain();
            msg.what=24;
            msg.obj="登录出错";
            if(handler!=null){
                handler.sendMessage(msg);
            }
        }else{
            LogUtil.debug("EmailBindPhoneActivty handleAsyncResult",result.toString());

            // optBoolean returns false when the key is absent, so a reply without "result" counts
            // as a failed login.
            boolean loginResult = result.optBoolean("result");
            String resultMsg = result.optString("errorString");
            if (loginResult) {
                tokenProcess.afterLogin(result);
                //登陆成功
                if (handler!=null){
                    handler.sendEmptyMessage(25);
                }
            }else{
                //登录失败
                Message msg = Message.obtain();
                msg.what=24;
                if (!TextUtils.isEmpty(resultMsg)) {
                    msg.obj = resultMsg;
                }else{
                    msg.obj = "由于客户端原因登录失败，请重试";
                }
                if (handler!=null){
                    handler.sendMessage(msg);
                }
                tokenProcess.afterLogin(result);
            }
        }

    }


    /**
     * While the base class reports loading, back never closes the screen: a running login is
     * cancelled, and any other load ignores the key.
     */
    @Override
    public void onBackPressed() {
        if (isLoading) {
            // Setting cacheEnabled to true makes LoginTokenThread drop a token reply that arrives
            // later, because that thread handles responses only while cacheEnabled is false.
            if (loginInProgress){
                //取消登录请求
                SsoConfig.getInstance().cacheEnabled = true;
                tokenProcess.loginCancel(true);
                //取消Loading，释放按键事件
                Message msg=Message.obtain();
                // Because obj stays null, case 24 only hides the progress indicator and builds no
                // dialog.
                msg.what=24;//隐藏loading框,显示ErrorDialog
                if(handler!=null){
                    handler.sendMessage(msg);
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Both buttons share this listener; the branch is chosen by comparing the view id with ids
     * resolved by name through ResourceUtil.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() ==ResourceUtil.getId(context,"sso_bind_phone_getSmsBt")) {
            phoneNumber = phoneEditText.getText().toString();

            // An empty number and a malformed number get the same toast, and the button stays
            // enabled in both cases.
            if (EncUtil.isEmpty(phoneNumber)){
                showToast("请输入正确的手机号码");
            } else if(!EncUtil.isRightPhoneNum(phoneNumber)) {
                showToast("请输入正确的手机号码");
            } else if (authApi == null){
                LogUtil.warn("EmailBindPhoneActivty","mAuthnHelper  is null");
            } else{
                // Disabled before the request so a second tap cannot send another one; in this
                // class it is enabled again by message 18, or by message 19 when smsCodeSent is
                // true.
                smsButton.setEnabled(false);
                authApi.getSmsCode(appId,appKey,phoneNumber,"6",userName,new EmailBindSmsListener(this));
            }

        }else if(v.getId() ==ResourceUtil.getId(context,"sso_bind_phone_Bt")){
            // Recorded before validation so that rejected inputs report how long the attempt took
            // to UemUtils.
            lastClickTime=System.currentTimeMillis();
            phoneNumber = phoneEditText.getText().toString();
            String smsCode = smsCodeEditText.getText().toString();
            if(EncUtil.isEmpty(phoneNumber)){
                showToast("请输入正确的手机号码");
            }else if (!EncUtil.isRightPhoneNum(phoneNumber)) {
                showToast("请输入正确的手机号码");
            }else if(TextUtils.isEmpty(smsCode)){
                showToast("请输入正确的验证码");
                UemUtils.actionAuth(context,phoneNumber,lastClickTime,System.currentTimeMillis(),UemUtils.SMSResult.FAIL,UemUtils.ResultCode.FAIL,"请输入正确的短信验证码");
            }else if(!TextUtils.isEmpty(smsCode) && smsCode.length() < 6){
                showToast("请输入正确的验证码");
                smsCodeEditText.requestFocus();
                UemUtils.actionAuth(context,phoneNumber,lastClickTime,System.currentTimeMillis(),UemUtils.SMSResult.FAIL,UemUtils.ResultCode.FAIL,"请输入正确的短信验证码");
            }else if (authApi == null || TextUtils.isEmpty(userName)) {
                LogUtil.warn("EmailBindPhoneActivty", "mAuthnHelper or userName  is null");
            } else {
                // The progress indicator shown here is hidden by ResultHandler when any message
                // other than 17 or 18 arrives.
                showProgress();
                // needLogin sends bindNewPhone with EmailBindAuthListener; otherwise bindAccount
                // is called with "DEFAULT", a null argument and EmailBindInfoListener.
                if (needLogin){
                    authApi.bindNewPhone(appId, appKey, userName, phoneNumber, smsCode,new EmailBindAuthListener(this));
                } else {
                    authApi.bindAccount(appId, appKey, userName, "DEFAULT", null, smsCode, phoneNumber,new EmailBindInfoListener(this));
                }
            }
        }
    }

    /**
     * 创建界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView and before any listener is attached, so the handler, authApi
        // and intent values exist before the first callback.
        initData(); // 业务逻辑初始化
        setContentView(ResourceUtil.getLayoutId(context,"sso_activity_email_bind_phone"));
        //始终弹出软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // findViewById (初始化布局)
        titleBar = (TitleBar) findViewById(ResourceUtil.getId(context, "sso_bind_phone_title_bar"));
        phoneEditText = (ClearEditText) findViewById(ResourceUtil.getId(context, "sso_bind_phone_usernameEt"));
        smsCodeEditText = (ClearEditText) findViewById(ResourceUtil.getId(context, "sso_bind_phone_smsCodeEt"));
        smsButton = (CircleButton) findViewById(ResourceUtil.getId(context, "sso_bind_phone_getSmsBt"));
        divider = (View)findViewById(ResourceUtil.getId(context,"sso_view_divide"));
        bindButton=(CircleButton)findViewById(ResourceUtil.getId(context,"sso_bind_phone_Bt"));

        // The SMS button starts disabled only when the number field is empty at creation.
        if (TextUtils.isEmpty(phoneEditText.getText().toString())) {
            smsButton.setEnabled(false);
        }
        // 标题栏点击事件
        titleBar.setOnBackClickListener(new  EmailBindCloseListener(this));
        // 对输入电话进行验证，并控制获取验证码按钮的状态
        phoneEditText.addTextChangedListener(new EmailBindPhoneWatcher2(this));
        smsCodeEditText.addTextChangedListener(new EmailBindCodeWatcher(this));
        smsCodeEditText.setOnFocusChangeListener(new  EmailBindFocusListener(this));
        // 获取验证码按钮时间
        smsButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further CountdownTask ticks from posting 17 or 18.
        if (null != countdownTimer) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (handler != null) {
            // A null token removes every message already queued, so pending countdown ticks and
            // results do not run after destruction; messages sent later by a background reply are
            // still delivered.
            handler.removeCallbacksAndMessages(null);
        }
        if(errorDialog!=null && errorDialog.isShowing()){
            errorDialog.dismiss();
        }
    }

    /**
     * Main-thread dispatcher for all result codes; it first resolves the weak reference and drops
     * the message when the activity has been collected.
     */
    public static final class ResultHandler extends Handler {

        private WeakReference<Context> activityRef = null;

        public ResultHandler(Context activity) {
            this.activityRef = new WeakReference<Context>(activity);
        }

        public final void handleMessage(final Message msg) {

            // The reference is stored as a Context, so this cast requires that an
            // EmailBindPhoneActivty was passed in, as initData does.
            EmailBindPhoneActivty activity = (EmailBindPhoneActivty) activityRef.get();

            if (activity == null) {
                LogUtil.warn("EmailBindPhoneActivty", "is null or finished");
                return;
            }
            // Any exception thrown while handling a message is logged and swallowed, for example
            // toString on a null obj in cases 22 or 23.
            try {

                int resultFlag = msg.what;

                //请求结束，隐藏ProgressDialog
                if (resultFlag != 17 && resultFlag != 18) {
                    activity.hideProgress();
                }

                switch (resultFlag) {
                    case 17:
                        // 计数
                        EmailBindPhoneActivty.getSmsButton(activity).setText(String.format("%d秒后重新获取",EmailBindPhoneActivty.getRemainingSeconds(activity)));
                        activity.remainingSeconds--;
                        EmailBindPhoneActivty.getSmsButton(activity).setEnabled(false);
                        break;
                    case 18:
                        // 重置
                        if (null != EmailBindPhoneActivty.getCountdownTimer(activity)) {
                            EmailBindPhoneActivty.getCountdownTimer(activity).cancel();
                            EmailBindPhoneActivty.setCountdownTimer(activity, null);
                        }
                        activity.remainingSeconds = EmailBindPhoneActivty.getSmsCountdown(activity);
                        EmailBindPhoneActivty.getSmsButton(activity).setText(" 获取验证码");
                        EmailBindPhoneActivty.getSmsButton(activity).setEnabled(true);

                        break;
                    case 19:

                        // Compared by content with the fixed no-network text; that text gets a
                        // plain dialog whatever arg1 holds.
                        if ("网络不可用，请稍后重试~".equals(msg.obj)) {
                            //not network
                            activity.errorDialog=new ChoiceDialog(activity,msg.obj.toString());
                            activity.errorDialog.show();
                        } else if (msg.obj != null) {
                            //短信返回错误
                            String smsFailMsg = msg.obj.toString();
                            // arg1 carries the server result code: 103106 and 103103 show a toast,
                            // 103265 shows a dialog with EmailBindFocusCallback, 103510 and 103511
                            // show SmsLimitDialog, and any other code shows a plain dialog.
                            switch (msg.arg1) {
                            case 103106:
                                //手机号码不合法
                                activity.showToast(smsFailMsg);
                                break;
                            case 103103:
                                //手机号未注册
                                activity.showToast(smsFailMsg);
                                break;
                            case 103265:
                                activity.errorDialog=new ChoiceDialog(activity.context,smsFailMsg,new EmailBindFocusCallback(activity));
                                // The title field is set after construction, so it must come
                                // before show().
                                activity.errorDialog.title="好的";
                                activity.errorDialog.show();
                                break;
                            case 103511:
                            case 103510:
                                activity.serverErrorDialog = new SmsLimitDialog(activity, smsFailMsg);
                                activity.serverErrorDialog.show();
                                break;
                            default:
                                activity.errorDialog=new ChoiceDialog(activity,smsFailMsg);
                                activity.errorDialog.show();
                                break;
                            }

                        }

                        //验证码发送失败，重新激活按钮
                        if (EmailBindPhoneActivty.isSmsCodeSent(activity)) {
                            EmailBindPhoneActivty.getSmsButton(activity).setEnabled(true);
                        }

                        break;

                        case 20:
                        // Without a pending login the bound number is returned to the caller with
                        // result code RESULT_OK before the success dialog is shown;
                        // with a login pending, an access token is requested next using the stored
                        // user name and password.
                        if (!activity.needLogin) {
                            Intent intent = new Intent();
                            intent.putExtra("newbindphone", activity.phoneNumber);
                            activity.setResult(RESULT_OK, intent);
                            //操作成功，隐藏ProgressDialog
                            activity.hideProgress();
                            activity.successDialog = new LoadingDialog(activity,"绑定成功");
                            activity.successDialog.callback = new EmailBindFinishCallback(activity);
                            activity.successDialog.show();
                        } else {
                            // With a null authApi nothing follows, and the progress indicator has
                            // already been hidden above.
                            if (activity.authApi != null) {
                                activity.showProgress();
                                activity.authApi.getAccessTokenByCondition(activity.appId, activity.appKey,4, activity.userName,activity.password, new EmailBindSessionListener(activity));
                            }
                        }
                        break;

                    // Uses the same code table as message 19; handleBindResult supplies obj
                    // through getErrorMessage and puts the result code in arg1.
                    case 21:
                        //绑定失败
                        if(msg.obj!=null){
                            String errorText = msg.obj.toString();
                            switch (msg.arg1) {
                                    case 103106:
                                        //手机号码不合法
                                        activity.showToast(errorText);
                                        break;
                                    case 103103:
                                        //手机号未注册
                                        activity.showToast(errorText);
                                        break;
                                    case 103265:
                                        activity.errorDialog=new ChoiceDialog(activity.context,errorText,new EmailBindFocusCallback(activity));
                                        activity.errorDialog.title="好的";
                                        activity.errorDialog.show();
                                        break;
                                    case 103511:
                                    case 103510:
                                        activity.serverErrorDialog = new SmsLimitDialog(activity, errorText);
                                        activity.serverErrorDialog.show();
                                        break;
                                    default:
                                        activity.errorDialog=new ChoiceDialog(activity,errorText);
                                        activity.errorDialog.show();
                                        break;
                            }
                        }
                        break;
                    // Both 22 and 23 show a plain dialog; 23 comes only from code 102101, and 22
                    // comes from a null bind reply or the codes 102220, 102221, 102222 and 102102.
                    case 22:
                        activity.errorDialog=new ChoiceDialog(activity,msg.obj.toString());
                        activity.errorDialog.show();
                        break;
                     case 23:
                         activity.errorDialog=new ChoiceDialog(activity,msg.obj.toString());
                         activity.errorDialog.show();
                         break;
                     case 24:
                         activity.hideProgress();//登录失败后关闭转圈
                         if(msg.obj!=null){
                             String errorText = msg.obj.toString();
                             // The dialog gets EmailBindExitCallback, which differs from the
                             // callbacks in the bind-error dialogs.
                             activity.errorDialog=new ChoiceDialog(activity,errorText,new EmailBindExitCallback(activity));
                             activity.errorDialog.show();
                         }
                         break;

                     // A login success uses EmailBindSuccessCallback, while a bind without login
                     // (case 20) uses EmailBindFinishCallback.
                     case 25:
                         //登录成功
                         activity.hideProgress();
                         activity.successDialog = new LoadingDialog(activity,"绑定成功");
                         activity.successDialog.callback = new EmailBindSuccessCallback(activity);
                         activity.successDialog.show();
                         break;
                }
            } catch (Exception e) {
                LogUtil.error("EmailBindPhoneActivty", e.getLocalizedMessage(), e);
            }
        }

    }

    /**
     * Runs on the Timer's thread and only reads remainingSeconds and posts 17 or 18; the decrement
     * and the timer cancel both happen on the main thread in ResultHandler.
     */
    public static final class CountdownTask extends TimerTask {

        private WeakReference<Context> activityRef = null;

        public CountdownTask(Context activity) {

            this.activityRef = new WeakReference<Context>(activity);

        }

        public final void run() {

            EmailBindPhoneActivty activity = (EmailBindPhoneActivty) activityRef.get();

            // When the activity has been collected, the tick does nothing.
            if (activity != null) {

                if (EmailBindPhoneActivty.getRemainingSeconds(activity) > 0) {
                    if (EmailBindPhoneActivty.getHandler(activity) != null) {
                        EmailBindPhoneActivty.getHandler(activity).sendEmptyMessage(17);
                    }

                } else {
                    if (EmailBindPhoneActivty.getHandler(activity) != null) {
                        EmailBindPhoneActivty.getHandler(activity).sendEmptyMessage(18);
                    }
                }
            }
        }

    }

    /**
     * Parses the token from handleTokenResult on its own thread and reports the outcome as message
     * 25 or 24 through the activity's handler.
     */
    static final class LoginTokenThread extends Thread {

        private WeakReference<Context> activityRef = null;
        private String token = "";

        public LoginTokenThread(Context activity, String tk) {

            this.activityRef = new WeakReference<Context>(activity);
            token = tk;
        }

        public final void run() {
            EmailBindPhoneActivty activity = (EmailBindPhoneActivty) activityRef.get();
            // A finishing or collected activity is only logged, and no message is posted.
            if (activity!=null && !activity.isFinishing()) {
                // Message 24 is posted without text, so only the progress indicator closes.
                if(activity.tokenProcess==null){
                    LogUtil.debug("EmailBindPhoneActivty", "mTokenProcess is null");
                    if(EmailBindPhoneActivty.getHandler(activity)!=null){
                        EmailBindPhoneActivty.getHandler(activity).sendEmptyMessage(24);
                    }
                }else{
                    JSONObject response = activity.tokenProcess.parseToken(token);
                    // Nothing is posted when parsing returns null or when cacheEnabled is true,
                    // which is the state onBackPressed sets after it has already posted its own
                    // message 24.
                    if(response!=null && !SsoConfig.getInstance().cacheEnabled){
                        LogUtil.debug("EmailBindPhoneActivty",response.toString());

                        boolean loginResult = response.optBoolean("result");
                        String resultMsg = response.optString("errorString");

                        if(loginResult){
                            //登陆成功
                            activity.tokenProcess.afterLogin(response);
                            if (EmailBindPhoneActivty.getHandler(activity)!=null){
                                EmailBindPhoneActivty.getHandler(activity).sendEmptyMessage(25);
                            }
                        } else {
                            //登录失败
                            Message msg= Message.obtain();
                            msg.what=24;
                            // Falls back to a fixed text when errorString is empty or absent.
                            if(!TextUtils.isEmpty(resultMsg)){

                                msg.obj=resultMsg;
                            }else{
                                msg.obj="由于客户端原因登录失败，请重试";
                            }
                            if(EmailBindPhoneActivty.getHandler(activity)!=null){
                                EmailBindPhoneActivty.getHandler(activity).sendMessage(msg);
                            }
                            // afterLogin is called after the failure message is queued, in the
                            // same order as onAsyncResult.
                            activity.tokenProcess.afterLogin(response);

                        }
                    }
                }

            } else {
                LogUtil.error("EmailBindPhoneActivty",  "is null or finish");
            }
        }

    }

    /**
     * Public entry to the private getErrorMessage, so code outside the class gets the same
     * code-to-text mapping.
     */
    public static String resolveErrorMessage(int resultCode,JSONObject result){
        return getErrorMessage(resultCode,result);
    }

    /**
     * Maps a bind reply to a message code. Example: resultCode 103106 falls to the default branch
     * and posts 21 with arg1 103106 and obj "请输入正确的手机号码", which ResultHandler shows as a toast;
     * 102000 posts 20.
     */
    public static void handleBindResult(EmailBindPhoneActivty activity, JSONObject response)
    {

        if (response == null) {
            Message msg=Message.obtain();
            msg.what=22;
            msg.obj="服务器开小差了，请稍后再试";
            if(activity.handler!=null){
                activity.handler.sendMessage(msg);
            }
        } else {
            // A reply without resultCode reads as -1 and takes the default branch, posting 21 with
            // arg1 -1 and the reply's resultString.
            int status = response.optInt("resultCode",-1);
            switch(status)
            {

                case 102222:
                case 102221:
                case 102220:
                case 102102:
                    Message msg=Message.obtain();
                    msg.what=22;
                    msg.obj=getErrorMessage(status,response);
                    if(activity.handler!=null){
                        activity.handler.sendMessage(msg);
                    }
                    break;
                case 102101:
                    Message msg2=Message.obtain();
                    msg2.what=23;
                    msg2.obj=getErrorMessage(status,response);
                    if(activity.handler!=null){
                        activity.handler.sendMessage(msg2);
                    }
                    break;
                case 102000:
                    //绑定成功
                    Message msg3=Message.obtain();
                    msg3.what=20;
                    if(activity.handler!=null){
                        activity.handler.sendMessage(msg3);
                    }
                    // lastClickTime is reset only on success; failures keep the time of the last
                    // bind tap.
                    activity.lastClickTime=0;
                    break;
                default:
                    //绑定失败

                    Message msg1=Message.obtain();
                    // Only message 21 carries the code in arg1; messages 22 and 23 rely on obj
                    // alone.
                    msg1.what=21;
                    msg1.arg1=status;

                    msg1.obj=getErrorMessage(status, response);
                    if(activity.handler!=null){
                        activity.handler.sendMessage(msg1);
                    }
                    break;

            }
        }
    }


    /**
     * 解析出错返回结果
     * @param resultCode 结果代码
     * @param result  all结果
     * @return errorMsg 错误信息
     */
    private static String getErrorMessage(int resultCode,JSONObject result){
        // Returns fixed texts for 103106, 103103 and the pair 103265/103142; 102101, 102102 and
        // other codes use the reply's resultString, which optString gives as an empty string when
        // absent. The default branch returns null when result is null.
        String errorMessage=null;
        switch (resultCode) {
            case 103106:
                //手机号码格式不合法
                errorMessage="请输入正确的手机号码";
                break;
            case 103103:
                //手机号码未注册
                errorMessage="   手机号码未注册";
                break;
            case 102101:
            case 102102:
                errorMessage=result.optString("resultString");
                break;
            case 103265:
            case 103142:
                //手机号码已注册
                errorMessage="该手机号码已注册，请更换号码重试或使用手机号登录。";
                break;
            default:
                if(result!=null){
                    errorMessage=result.optString("resultString");
                }
                break;
        }
        return errorMessage;
    }



    /**
     * Every path ends in message 24 except a 102000 reply that carries a non-empty token, which
     * starts LoginTokenThread instead. A null reply, a missing token and any other code each post
     * 24 with their own text.
     */
    public static void handleTokenResult(EmailBindPhoneActivty activity, JSONObject response)
    {
        if(response==null){
            //错误信息提示
            Message msg=Message.obtain();
            msg.what =24;
            msg.obj="服务器开小差了，请稍后再试";
            if(activity.handler!=null){
                activity.handler.sendMessage(msg);
            }

        }else{
            LogUtil.debug("EmailBindPhoneActivty","resultCode : " +response.optInt("resultCode",-1));
            int status = response.optInt("resultCode",-1);
            switch(status){
                case 102000:
                    //获取access_token成功
                    String token = response.optString("token",null);
                    if(TextUtils.isEmpty(token)){
                        //错误信息提示
                        Message msg=Message.obtain();
                        msg.what =24;
                        msg.obj="token为空";
                        if(activity.handler!=null){
                            activity.handler.sendMessage(msg);
                        }
                    }else{
                        // Parsing happens on a new thread, not on the caller's thread; the thread
                        // reports back through the handler.
                        Thread loginThread = new LoginTokenThread(activity,token);
                        loginThread.start();
                    }
                    break;
                default:
                    //错误信息提示
                    Message msg=Message.obtain();
                    msg.what =24;
                    msg.obj=response.optString("resultString");
                    if(activity.handler!=null){
                        activity.handler.sendMessage(msg);
                    }
                    break;


            }
        }
    }

    /**
     * Each setter here writes one private field and returns the value it stored; onBackPressed
     * reads this flag to decide whether to cancel a login.
     */
    public static boolean setLoginInProgress(EmailBindPhoneActivty activity, boolean isLoginInProgress)
    {
        activity.loginInProgress=isLoginInProgress;
        return isLoginInProgress;
    }

    /**
     * Read-only accessors that give code outside the class the views and fields it needs.
     */
    public static ClearEditText getPhoneEditText(EmailBindPhoneActivty activity)
    {
        return activity.phoneEditText;
    }
    public static CircleButton getSmsButton(EmailBindPhoneActivty activity)
    {
        return activity.smsButton;
    }

    public static View getDivider(EmailBindPhoneActivty activity)
    {
        return  activity.divider;
    }

    public static CircleButton getBindButton(EmailBindPhoneActivty activity)
    {
        return  activity.bindButton;
    }


    public static boolean isBindInProgress(EmailBindPhoneActivty activity)
    {
        return activity.bindInProgress;
    }


    public static ClearEditText getSmsCodeEditText(EmailBindPhoneActivty activity)
    {
        return activity.smsCodeEditText;
    }

    /**
     * ResultHandler uses this getter together with setCountdownTimer to cancel and clear the timer
     * on message 18.
     */
    public static Timer getCountdownTimer(EmailBindPhoneActivty activity)
    {
        return activity.countdownTimer;
    }


    /**
     * CountdownTask and LoginTokenThread post through this getter and skip posting when it returns
     * null.
     */
    public static ResultHandler getHandler(EmailBindPhoneActivty activity)
    {
        return activity.handler;
    }


    public static boolean isLoginInProgress(EmailBindPhoneActivty activity)
    {
        return activity.loginInProgress;
    }

    /**
     * Returns the reset value, not the seconds remaining.
     */
    public static int getSmsCountdown(EmailBindPhoneActivty activity)
    {
        return activity.smsCountdown;
    }

    public static Timer setCountdownTimer(EmailBindPhoneActivty activity, Timer timer)
    {
        activity.countdownTimer = timer;
        return timer;
    }

    public static boolean isSmsCodeSent(EmailBindPhoneActivty activity)
    {
        return activity.smsCodeSent;
    }

    /**
     * Nothing else in this class reads or writes bindInProgress.
     */
    public static boolean setBindInProgress(EmailBindPhoneActivty activity, boolean bindInProgress)
    {
        activity.bindInProgress = bindInProgress;
        return bindInProgress;
    }

    /**
     * Controls whether message 19 enables the SMS button again.
     */
    public static boolean setSmsCodeSent(EmailBindPhoneActivty activity, boolean smsCodeSent)
    {
        activity.smsCodeSent = smsCodeSent;
        return smsCodeSent;
    }

    /**
     * Read from the timer thread by CountdownTask while ResultHandler changes the field on the
     * main thread.
     */
    public static int getRemainingSeconds(EmailBindPhoneActivty activity)
    {
        return activity.remainingSeconds;
    }

}
