/*
 * Runs a password-recovery screen: the user enters a phone number, requests an SMS code, then
 * submits a new password, and on success the screen either finishes with RESULT_OK or logs in with
 * the new password. afterTextChanged keeps the SMS and submit buttons enabled only while the
 * needed fields are filled. Network results and the Timer-driven countdown all arrive as Message
 * codes on ResultHandler, which updates views, shows dialogs and finishes the activity. The token
 * path runs through handleTokenResult and a TokenParseThread before LOGIN_SUCCESS or EXCEPTION is
 * posted. Public static accessors let the listener classes read and change the same private state.
 */
package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.migusso.sdk.view.CircleButton;
import com.cmcc.migusso.sdk.view.ClearEditText;
import com.cmcc.migusso.sdk.view.PasswordEditText;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.migusso.ssoutil.UemUtils;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import sso.ui.FindPasswordCloseListener;
import sso.ui.FindPasswordTextWatcher;
import sso.ui.FindPasswordFocusListener;
import sso.ui.FindPasswordSmsListener;
import sso.ui.FindPasswordPhoneCallback;
import sso.ui.FindPasswordResetListener;
import sso.ui.FindPasswordTokenListener;
import sso.ui.SsoConfig;
import sso.ui.ChoiceDialog;
import sso.ui.SmsLimitDialog;
import sso.ui.TwoButtonDialog;

import org.json.JSONObject;

/**
 * 找回密码
 */
public class FindPasswordActivity extends AbstractSsoBaseActivity implements TextWatcher, View.OnTouchListener {
    private TitleBar titleBar;
    private ClearEditText phoneEdit;       //输入手机号
    private ClearEditText smsCodeEdit;     //输入验证码
    private CircleButton getSmsButton;     //获取验证码
    private View divider;                  //分割线
    private PasswordEditText passwordEdit; //密码
    /**
     * One button serves both flows: when needLogin is true a successful reset leads on to a login,
     * otherwise the activity just finishes.
     */
    private CircleButton submitButton;     //重置密码 or 登录并关闭按钮
    private TextView helpLink;             //帮助链接

    private String phoneNumber;  //用户手机号码
    private String smsCode;      //用户手机验证码
    private String password;     //新设密码

    private ChoiceDialog tipDialog = null;
    private SmsLimitDialog verifyDialog = null;
    private TwoButtonDialog retryDialog = null;
    /**
     * hasPhone, hasSmsCode and hasPassword are refreshed from the fields in afterTextChanged, and
     * the listener classes can also set them through the static setters; the SMS and submit
     * buttons are enabled from them.
     */
    private boolean hasPhone = false;     //有手机号输入
    private boolean hasSmsCode = false;   // 有短信验证码输入
    private boolean hasPassword = false;  //有密码输入
    /**
     * Cleared on back or home key, help link, login cancel, the SMS-limit dialog, and the
     * EXCEPTION and LOGIN_SUCCESS messages, so a deliberate exit shows no toast in onPause; the
     * help link sets it back to true only when its browser intent fails.
     */
    private boolean toastOnPause = true;  //失去焦点的时候显示toast

    private MiguAuthApi authApi;  //咪咕鉴权api
    private Timer countdownTimer; //倒计时器
    /**
     * Created in initData; each sender checks it for null, so a message sent before initData runs
     * is dropped rather than throwing.
     */
    private ResultHandler resultHandler = null;
    private TokenProcess tokenProcess;
    private BoolCallBack loginCallback;  //重置密码结果回调

    private int totalCountdown = 60; //总倒计时时间
    /**
     * Field initializers run in order, so this starts equal to totalCountdown (60); the two being
     * equal is how afterTextChanged and CD_SUCCESS tell that no countdown is running.
     */
    private int remainingSeconds = totalCountdown; //剩余秒数
    private boolean fromDefaultLogin = false;  //是否从默认登录页面跳转
    boolean needLogin = true;  //重置密码成功之后是否需要登录
    /**
     * Read by onBackPressed: while loading, back can cancel only when this is true, meaning a
     * token request is in flight rather than the reset request.
     */
    private boolean loginPending = false;  //正在获取token

    // 消息类型
    static final int CD_WORKING = 17;
    /**
     * The ResultHandler switch acts on CD_WORKING through LOGIN_SUCCESS; any other what value
     * falls through to its default and does nothing.
     */
    static final int CD_SUCCESS = 18;
    static final int FORBIDDEN = 19;
    static final int NOT_FORBIDDEN = 20;
    static final int DOACTION = 21;
    static final int EXCEPTION = 22;
    static final int LOGIN_SUCCESS = 23;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "sso_activity_findpassword"));

        // initView reads the launch intent extras and wires every listener, so it has to run after
        // setContentView has inflated the views it looks up.
        initView();
    }

    /**
     * 初始化数据
     */
    @Override
    protected final void initData() {
        // appId and appKey are inherited fields and are passed to every authApi call below, so
        // initData has to run before any button can send a request.
        appId = SsoConfig.getInstance().clientId;
        appKey = SsoConfig.getInstance().clientSecret;
        authApi = MiguAuthFactory.createMiguApi(this);
        resultHandler = new ResultHandler(this);
        tokenProcess = SsoConfig.getInstance().tokenProcess;
        loginCallback = SsoConfig.getInstance().loginCallback;
        loginPending = false;
    }

    @Override
    protected final void onAsyncResult(JSONObject json) {
        // A null result is sent as EXCEPTION, the same as the non-null failure path.
        if (json == null) {
            Message m = Message.obtain();
            m.what = EXCEPTION;
            m.obj = "登录出错";
            if (resultHandler != null) {
                resultHandler.sendMessage(m);
            }
        } else {
            LogUtil.debug("FindPasswordActivity handleAsyncResult", json.toString());
            // A missing "result" key reads as false, so a JSON object without it takes the failure
            // branch.
            boolean result = json.optBoolean("result");
            String errString = json.optString("errorString");
            if (result) {
                // On success afterLogin runs before LOGIN_SUCCESS is posted; on failure the
                // EXCEPTION message is posted first and afterLogin runs after it.
                tokenProcess.afterLogin(json);
                if (resultHandler != null) {
                    resultHandler.sendEmptyMessage(LOGIN_SUCCESS);
                }
            } else {
                Message m = Message.obtain();
                m.what = EXCEPTION;
                if (!TextUtils.isEmpty(errString)) {
                    m.obj = errString;
                } else {
                    m.obj = "由于客户端原因登录失败，请重试";
                }
                if (resultHandler != null) {
                    resultHandler.sendMessage(m);
                }
                tokenProcess.afterLogin(json);
            }
        }
    }


    /**
     * 初始化视图
     */
    private void initView() {
        // Keeps the soft keyboard visible while this screen is on top.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        titleBar = (TitleBar) findViewById(ResourceUtil.getId(this, "sso_findpwd_title_bar"));
        phoneEdit = (ClearEditText) findViewById(ResourceUtil.getId(this, "sso_findpwd_username_edt"));
        smsCodeEdit = (ClearEditText) findViewById(ResourceUtil.getId(this, "sso_findpwd_smscode_edt"));
        getSmsButton = (CircleButton) findViewById(ResourceUtil.getId(this, "sso_findpwd_getsms_btn"));
        divider = findViewById(ResourceUtil.getId(this, "sso_view_divide"));
        passwordEdit = (PasswordEditText) findViewById(ResourceUtil.getId(this, "sso_findpwd_pwd_edt"));
        submitButton = (CircleButton) findViewById(ResourceUtil.getId(this, "sso_findpwd_btn"));
        helpLink = (TextView) findViewById(ResourceUtil.getId(this, "sso_findpwd_entry_he2_tv"));

        getSmsButton.setEnabled(false);
        submitButton.setEnabled(false);
        // A prefilled number is used only when EncUtil.isRightPhoneNum accepts it; in that case
        // the SMS button starts enabled, because no text change has yet run afterTextChanged.
        String userName = getIntent().getStringExtra("INPUT_PHONENUMBER");
        if (userName != null && EncUtil.isRightPhoneNum(userName)) {
            phoneEdit.setText(userName);
            phoneEdit.setSelection(userName.length());
            hasPhone = true;
            getSmsButton.setEnabled(true);
        }
        fromDefaultLogin = getIntent().getBooleanExtra("FROM_DEFAULT_LOGINACTIVITY", false);
        needLogin = getIntent().getBooleanExtra("FLAG_NEED_LOGIN", true);
        // With FLAG_NEED_LOGIN false the phone field is locked, so the number passed in the intent
        // is the one the reset and SMS requests use.
        if (!needLogin) {
            phoneEdit.setFocusable(false);
            phoneEdit.setEnabled(false);
        }
        titleBar.setOnBackClickListener(new FindPasswordCloseListener(this));
        getSmsButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Only the phone and SMS fields report to this class's afterTextChanged; the password
        // field has its own FindPasswordTextWatcher, so the password check lives there.
        passwordEdit.setOnTouchListener(this);
        phoneEdit.setOnTouchListener(this);
        smsCodeEdit.setOnTouchListener(this);
        phoneEdit.addTextChangedListener(this);
        smsCodeEdit.addTextChangedListener(this);
        helpLink.setOnClickListener(this);
        passwordEdit.addTextChangedListener(new FindPasswordTextWatcher(this));
        smsCodeEdit.setOnFocusChangeListener(new FindPasswordFocusListener(this));
    }


    @Override
    public void onBackPressed() {
        // While isLoading is set, back is swallowed unless loginPending is true, so the
        // reset-password request can't be abandoned halfway.
        if (!isLoading) {  //未加载
            super.onBackPressed();
        } else {          //加载中（获取token）
            if (loginPending) {  //只有在获取token才能取消进度条
                toastOnPause = false;
                // Setting cacheEnabled to true makes a TokenParseThread still running skip its
                // result, because that thread acts only while cacheEnabled is false.
                SsoConfig.getInstance().cacheEnabled = true;
                tokenProcess.loginCancel(true);
                hideProgress();
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        authApi = null;
        // Removing all pending messages first stops a queued CD_WORKING or result message from
        // touching views after destruction; cancelling the timer then stops new countdown ticks.
        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // All three flags are recomputed from the fields, so whichever field changed, the button
        // states match what is typed.
        hasPhone = !TextUtils.isEmpty(phoneEdit.getText());
        hasSmsCode = !TextUtils.isEmpty(smsCodeEdit.getText());
        hasPassword = !TextUtils.isEmpty(passwordEdit.getText());

        //控制获取验证码是否能点击
        if (hasPhone && remainingSeconds == totalCountdown) {
            getSmsButton.setEnabled(true);
        } else {
            getSmsButton.setEnabled(false);
        }

        //控制登录、关闭按钮是否能点击
        if (hasPhone && hasSmsCode && hasPassword) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(this, "sso_findpwd_getsms_btn")) { // 获取验证码
            // When CommonUtils.isFastClick returns true the tap is ignored, so quick repeated taps
            // send at most one SMS request.
            if (!CommonUtils.isFastClick()) {
                phoneNumber = phoneEdit.getText().toString();

                if (EncUtil.isEmpty(phoneNumber)) {
                    showToast("请输入正确的手机号码");
                    phoneEdit.requestFocus();
                } else {
                    if (!EncUtil.isRightPhoneNum(phoneNumber)) {
                        showToast("请输入正确的手机号码");
                        phoneEdit.requestFocus();
                    } else {
                        if (authApi == null) {
                            LogUtil.error("FindPasswordActivity", "authnHelper is null");
                            return;
                        }

                        // Disabled before the request so it can't be sent twice; FORBIDDEN
                        // handling or the end of the countdown turns it back on.
                        getSmsButton.setEnabled(false);
                        authApi.getSmsCode(appId, appKey, phoneNumber, "2", new FindPasswordSmsListener(this));
                    }
                }
            }
        } else if (v.getId() == ResourceUtil.getId(this, "sso_findpwd_btn")) {  // 重置密码、登录并关闭
            // The start time is captured before validation so UemUtils.actionAuth can report how
            // long the failed SMS-code check took.
            long startTime = System.currentTimeMillis();
            phoneNumber = phoneEdit.getText().toString();
            smsCode = smsCodeEdit.getText().toString();
            password = passwordEdit.getText().toString();

            // Checks run in order and only the first failure is reported; for example phone
            // 13800000000, code "12345" and any password stops at the length check with the
            // verification-code toast, and the password is never looked at.
            if (TextUtils.isEmpty(phoneNumber)) {
                showToast("请输入正确的手机号码");
                phoneEdit.requestFocus();
            } else if (!EncUtil.isRightPhoneNum(phoneNumber)) {
                showToast("请输入正确的手机号码");
                phoneEdit.requestFocus();
            } else if (TextUtils.isEmpty(smsCode)) {
                showToast("请输入正确的验证码");
                smsCodeEdit.requestFocus();
                UemUtils.actionAuth(context, phoneNumber, startTime, System.currentTimeMillis(), UemUtils.SMSResult.FAIL, UemUtils.ResultCode.FAIL, "短信验证码输入有误");
            } else if (!TextUtils.isEmpty(smsCode) && smsCode.length() < 6) {
                showToast("请输入正确的验证码");
                smsCodeEdit.requestFocus();
                UemUtils.actionAuth(context, phoneNumber, startTime, System.currentTimeMillis(), UemUtils.SMSResult.FAIL, UemUtils.ResultCode.FAIL, "短信验证码输入有误");
            } else if (TextUtils.isEmpty(password)) {
                showToast("请输入6-16位的数字、字母或符号");
                passwordEdit.requestFocus();
            } else if (!EncUtil.isRightPwd(password)) { //校验密码长度
                showToast("请输入6-16位的数字、字母或符号");
                passwordEdit.requestFocus();
            } else {
                if (authApi == null) {
                    LogUtil.error("FindPasswordActivity", "authnHelper is null");
                    return;
                }
                // The progress shown here stays up until a NOT_FORBIDDEN, EXCEPTION or
                // LOGIN_SUCCESS message hides it; DOACTION shows it again for the login step.
                showProgress();
                authApi.resetPassword(appId, appKey, phoneNumber, password, smsCode, new FindPasswordResetListener(this));
            }
        } else if (v.getId() == ResourceUtil.getId(this, "sso_findpwd_entry_he_tv") // 帮助链接
            || v.getId() == ResourceUtil.getId(this, "sso_findpwd_entry_he2_tv")) {
            try {
                // Cleared before startActivity so that leaving for the browser shows no toast in
                // onPause; set back to true if no activity can handle the intent.
                toastOnPause = false;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wap.account.example/fm?optype=10&sourceid=9&check=CHECK_CODE_PLACEHOLDER&c=3"));
                startActivity(intent);
            } catch (Exception e) {
                toastOnPause = true;
                LogUtil.error(e.getLocalizedMessage(), e);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch unconsumed, so the edit fields keep their normal focus
        // and cursor behaviour.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Only the first press of back or home clears the flag; auto-repeat events from a held
            // key are skipped.
            if (event.getRepeatCount() == 0) { // 不是触发的按键重复事件
                toastOnPause = false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Shows the toast on every pause unless one of the exit paths has cleared toastOnPause
        // first.
        if (toastOnPause) {
            Toast.makeText(getApplicationContext(), "您已离开找回密码界面", Toast.LENGTH_SHORT).show();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // needLogin is read again from FLAG_NEED_LOGIN on every resume. The phone field state
        // was set only once in initView.
        needLogin = getIntent().getBooleanExtra("FLAG_NEED_LOGIN", true);
        super.onResume();
    }


    /**
     * 计时任务
     */
    public static final class CountdownTask extends TimerTask {

        /**
         * Held weakly so a pending Timer task doesn't keep a finished activity alive.
         */
        private WeakReference<Context> activityRef = null;

        public CountdownTask(Context activityRef) {
            this.activityRef = new WeakReference<>(activityRef);
        }

        @Override
        public final void run() {
            // Runs on the Timer's thread, so it touches no views and only posts messages;
            // ResultHandler makes the UI changes and the decrement.
            FindPasswordActivity activity = (FindPasswordActivity) this.activityRef.get();
            if (activity == null || activity.isFinishing()) {
                LogUtil.error("FindPasswordActivity", "is null or finish");
                return;
            }
            // For example with 60 seconds left each tick posts CD_WORKING, the handler shows 60,
            // 59, and so on down to 1; once the count reaches 0 the next tick posts CD_SUCCESS,
            // which stops the timer.
            if (activity.remainingSeconds > 0) {
                if (activity.resultHandler != null) {
                    activity.resultHandler.sendEmptyMessage(CD_WORKING);
                }
            } else {
                if (activity.resultHandler != null) {
                    activity.resultHandler.sendEmptyMessage(CD_SUCCESS);
                }
            }
        }

    }

    /**
     * 主线程处理结果回调
     */
    public static final class ResultHandler extends Handler {

        /**
         * Weak reference, so queued messages don't keep a destroyed activity in memory; messages
         * arriving after it is gone or finishing are logged and dropped.
         */
        private WeakReference<Context> activityRef = null;

        /**
         * 构造函数
         */
        public ResultHandler(Context activityRef) {
            this.activityRef = new WeakReference<>(activityRef);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Handles every message on the looper of the thread that constructed the handler; any
            // exception in a branch is caught and logged, so one bad message doesn't end the app.
            FindPasswordActivity activity = (FindPasswordActivity) this.activityRef.get();
            if (activity == null || activity.isFinishing()) {
                LogUtil.error("FindPasswordActivity", "is null or finish...");
                return;
            }
            try {
                switch (msg.what) {
                    case CD_WORKING:
                        // The number is shown before the decrement, so the label reads the seconds
                        // remaining at the start of this tick.
                        activity.getSmsButton.setText(String.format("%d秒后重新获取", activity.remainingSeconds));
                        activity.remainingSeconds--;
                        activity.getSmsButton.setEnabled(false);
                        break;
                    case CD_SUCCESS:
                        if (activity.countdownTimer != null) {
                            activity.countdownTimer.cancel();
                            activity.countdownTimer = null;
                        }
                        // Resetting to totalCountdown is what lets afterTextChanged enable the SMS
                        // button again.
                        activity.remainingSeconds = activity.totalCountdown;
                        activity.getSmsButton.setText(" 获取验证码");
                        activity.hasPhone = !TextUtils.isEmpty(activity.phoneEdit.getText());
                        if (activity.hasPhone) {
                            activity.getSmsButton.setEnabled(true);
                        }
                        break;
                    case FORBIDDEN:
                        // arg1 carries the server error code and obj the text to show; when obj is
                        // null no dialog or toast appears, but the SMS button is still re-enabled
                        // below.
                        if (msg.obj != null) {
                            String text = msg.obj.toString();
                            int errCode = msg.arg1;
                            switch (errCode) {
                                case 102101:
                                case 102102:
                                case 102220:
                                case 102221:
                                case 102222:
                                    activity.tipDialog = new ChoiceDialog(activity.context, text);
                                    activity.tipDialog.show();
                                    break;
                                case 103103:
                                    // The two-button register / change-number dialog is offered
                                    // only when the screen was opened from the default login page;
                                    // otherwise the same text is a plain toast.
                                    if (activity.fromDefaultLogin) {
                                        activity.retryDialog = new TwoButtonDialog(activity.context, text,
                                            "立即注册", "更换号码", new FindPasswordPhoneCallback(activity, activity));
                                        activity.retryDialog.show();
                                    } else {
                                        activity.showToast(text);
                                    }
                                    break;
                                case 103108:
                                case 103109:
                                    activity.tipDialog = new ChoiceDialog(activity.context, text);
                                    activity.tipDialog.show();
                                    break;
                                case 103131:
                                case 103106:
                                case 103266:
                                    activity.showToast(text);
                                    break;
                                case 103510:
                                case 103511:
                                    // Cleared because the SMS-limit dialog may lead the user away
                                    // from this screen, and that exit should not trigger the leave
                                    // toast.
                                    activity.toastOnPause = false;
                                    activity.verifyDialog = new SmsLimitDialog(activity, text);
                                    activity.verifyDialog.show();
                                    break;
                                default:
                                    activity.tipDialog = new ChoiceDialog(activity.context, text);
                                    activity.tipDialog.show();
                                    break;
                            }
                        }
                        if (activity.hasPhone) {
                            activity.getSmsButton.setEnabled(true);
                        }
                        break;
                    // Routes error codes to the same dialogs and toasts as FORBIDDEN, but first
                    // hides the progress, and afterwards reports failure through loginCallback
                    // rather than re-enabling the SMS button.
                    case NOT_FORBIDDEN: //重置密码失败
                        activity.hideProgress();
                        if (msg.obj != null) {
                            String text = msg.obj.toString();
                            int errCode = msg.arg1;
                            switch (errCode) {
                                case 102101:
                                case 102102:
                                case 102220:
                                case 102221:
                                case 102222:
                                    activity.tipDialog = new ChoiceDialog(activity.context, text);
                                    activity.tipDialog.show();
                                    break;
                                case 103103:
                                    if (activity.fromDefaultLogin) {
                                        activity.retryDialog = new TwoButtonDialog(activity.context, text,
                                            "立即注册", "更换号码", new FindPasswordPhoneCallback(activity, activity));
                                        activity.retryDialog.show();
                                    } else {
                                        activity.showToast(text);
                                    }
                                    break;
                                case 103108:
                                case 103109:
                                    activity.tipDialog = new ChoiceDialog(activity.context, text);
                                    activity.tipDialog.show();
                                    break;
                                case 103131:
                                case 103106:
                                case 103266:
                                    activity.showToast(text);
                                    break;
                                case 103510:
                                case 103511:
                                    activity.toastOnPause = false;
                                    activity.verifyDialog = new SmsLimitDialog(activity, text);
                                    activity.verifyDialog.show();
                                    break;
                                default:
                                    activity.tipDialog = new ChoiceDialog(activity.context, text);
                                    activity.tipDialog.show();
                                    break;
                            }
                        }
                        if (activity.loginCallback != null) {
                            activity.loginCallback.callback(false);
                        }
                        break;
                    // loginCallback hears of the successful reset before the login attempt, so it
                    // is told true even if the later login fails.
                    case DOACTION: //重置密码成功，做出相应操作
                        if (activity.loginCallback != null) {
                            activity.loginCallback.callback(true);
                        }
                        if (activity.needLogin) { //重置密码成功需要登录
                            // phoneNumber and password are the values captured when submit was
                            // clicked, not what the fields hold now.
                            if (TextUtils.isEmpty(activity.phoneNumber)) {
                                activity.showToast("请输入正确的手机号码");
                            } else if (!EncUtil.isRightPhoneNum(activity.phoneNumber)) {
                                activity.showToast("请输入正确的手机号码");
                            } else if (TextUtils.isEmpty(activity.password)) {
                                activity.showToast("请输入登录密码");
                            } else {
                                // If authApi is null the branch does nothing, leaving the activity
                                // open with no progress shown.
                                if (activity.authApi != null) {
                                    activity.showProgress();
                                    activity.authApi.getAccessTokenByCondition(activity.appId, activity.appKey, 4, activity.phoneNumber, activity.password,
                                        new FindPasswordTokenListener(activity));
                                }
                            }
                        } else {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                        break;
                    case EXCEPTION:
                        // Both end states clear toastOnPause first so that the pause caused by
                        // finish shows no leave toast.
                        resetToastFlag(activity);
                        activity.hideProgress();
                        activity.finish();
                        break;
                    case LOGIN_SUCCESS:
                        resetToastFlag(activity);
                        activity.hideProgress();
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogUtil.error("FindPasswordActivity", e.getLocalizedMessage(), e);
            }
        }

    }

    /**
     * 获取token后解析的线程
     */
    static final class TokenParseThread extends Thread {

        /**
         * Held weakly because the thread may outlive the activity; token holds the raw value
         * handed over by handleTokenResult.
         */
        private WeakReference<Context> activityRef = null;
        private String token = "";

        public TokenParseThread(Context activityRef, String token) {
            this.activityRef = new WeakReference<Context>(activityRef);
            this.token = token;
        }

        @Override
        public final void run() {
            // Runs parseToken off the main thread; all UI effects go back through ResultHandler
            // messages.
            FindPasswordActivity activity = (FindPasswordActivity) this.activityRef.get();
            if (activity == null || activity.isFinishing()) {
                LogUtil.error("FindPasswordActivity", "is null or finish");
                return;
            }
            if (activity.tokenProcess == null) {
                LogUtil.debug("FindPasswordActivity", "mTokenProcess is null");
                if (getResultHandler(activity) != null) {
                    getResultHandler(activity).sendEmptyMessage(EXCEPTION);
                }
            } else {
                JSONObject result = activity.tokenProcess.parseToken(token);
                // A null parse result, or cacheEnabled set to true by a back-press cancel, ends
                // the thread without posting anything, so the progress stays as the cancel path
                // left it.
                if (result != null) {
                    if (!SsoConfig.getInstance().cacheEnabled) {
                        // token解析成功
                        LogUtil.debug("FindPasswordActivity", result.toString());
                        // A missing "result" key counts as failure, and the error text falls back
                        // to the fixed client-side message when errorString is empty.
                        boolean isSuccess = result.optBoolean("result");
                        String errString = result.optString("errorString");
                        if (isSuccess) {
                            activity.tokenProcess.afterLogin(result);
                            if (getResultHandler(activity) != null) {
                                getResultHandler(activity).sendEmptyMessage(LOGIN_SUCCESS);
                            }
                        } else {
                            Message m = Message.obtain();
                            m.what = EXCEPTION;
                            if (!TextUtils.isEmpty(errString)) {
                                m.obj = errString;
                            } else {
                                m.obj = "由于客户端原因登录失败，请重试";
                            }
                            if (getResultHandler(activity) != null) {
                                getResultHandler(activity).sendMessage(m);
                            }
                            activity.tokenProcess.afterLogin(result);
                        }
                    }
                }
            }
        }

    }

    /**
     * These static accessors expose private fields to the listener classes in sso.ui; each setter
     * writes the field and returns the value it was given.
     */
    public static ClearEditText getPhoneEdit(FindPasswordActivity activity) {
        return activity.phoneEdit;
    }

    public static boolean setHasPhone(FindPasswordActivity activity, boolean flag) {
        activity.hasPhone = flag;
        return flag;
    }

    public static boolean isHasPhone(FindPasswordActivity activity) {
        return activity.hasPhone;
    }

    public static CircleButton getSmsButton(FindPasswordActivity activity) {
        return activity.getSmsButton;
    }

    public static boolean setHasSmsCode(FindPasswordActivity activity, boolean flag) {
        activity.hasSmsCode = flag;
        return flag;
    }

    public static boolean isHasSmsCode(FindPasswordActivity activity) {
        return activity.hasSmsCode;
    }

    public static ResultHandler getResultHandler(FindPasswordActivity activity) {
        return activity.resultHandler;
    }

    public static View getDivider(FindPasswordActivity activity) {
        return activity.divider;
    }

    public static ClearEditText getSmsCodeEdit(FindPasswordActivity activity) {
        return activity.smsCodeEdit;
    }

    public static PasswordEditText getPasswordEdit(FindPasswordActivity activity) {
        return activity.passwordEdit;
    }

    public static boolean setHasPassword(FindPasswordActivity activity, boolean flag) {
        activity.hasPassword = flag;
        return flag;
    }

    public static boolean isHasPassword(FindPasswordActivity activity) {
        return activity.hasPassword;
    }

    public static CircleButton getSubmitButton(FindPasswordActivity activity) {
        return activity.submitButton;
    }

    /**
     * Listener code can compare this with getTotalCountdown, as afterTextChanged does, to tell
     * whether a countdown is running.
     */
    public static int getRemainingSeconds(FindPasswordActivity activity) {
        return activity.remainingSeconds;
    }

    public static int getTotalCountdown(FindPasswordActivity activity) {
        return activity.totalCountdown;
    }

    /**
     * Maps four server error codes to fixed user messages; for example 103106 gives "请输入正确的手机号码",
     * and any other code gives an empty string, so callers must handle an empty result.
     */
    public static String getErrorMessage(int errCode) {
        String errorMessage;
        switch (errCode) {
            case 103103:
                errorMessage = "该手机号码未注册，请更换号码或立即注册";
                break;
            case 103106:
                errorMessage = "请输入正确的手机号码";
                break;
            case 103131:
                errorMessage = " 您的密码过于简单，请重新输入";
                break;
            case 103266:
                errorMessage = "请输入6-16位的数字、字母或符号";
                break;
            default:
                errorMessage = "";
                break;
        }

        return errorMessage;
    }

    /**
     * Stores the Timer so CD_SUCCESS and onDestroy can cancel it; replacing a running timer here
     * does not cancel the old one.
     */
    public static Timer setCountdownTimer(FindPasswordActivity activity, Timer timer)
    {
        activity.countdownTimer = timer;
        return timer;
    }

    public static Timer getCountdownTimer(FindPasswordActivity activity)
    {
        return activity.countdownTimer;
    }

    /**
     * Turns a token response into either a parse thread or an EXCEPTION message; every failure
     * path posts EXCEPTION, which closes the screen.
     */
    public static void handleTokenResult(final FindPasswordActivity activity, final JSONObject json) {
        if (json == null) {
            Message m = Message.obtain();
            m.what = EXCEPTION;
            m.obj = "服务器开小差了，请稍后再试";
            if (activity.resultHandler != null) {
                activity.resultHandler.sendMessage(m);
            }
            return;
        }
        LogUtil.debug("FindPasswordActivity", "resultCode : " + json.optInt("resultCode", -1));
        // A missing resultCode reads as -1, so it takes the failure branch and resultString,
        // possibly empty, becomes the message text.
        final int resultCode = json.optInt("resultCode", -1);
        if (resultCode != 102000) {  //resultCode不等于102000，表明token获取失败
            Message m = Message.obtain();
            m.what = EXCEPTION;
            m.obj = json.optString("resultString");
            if (activity.resultHandler != null) {
                activity.resultHandler.sendMessage(m);
            }
        } else {  //token获取成功
            // The null fallback to optString means a missing key and an empty value both fail the
            // check below; for example {"resultCode":102000,"token":""} posts EXCEPTION with
            // "token为空".
            final String token = json.optString("token", null);
            if (TextUtils.isEmpty(token)) {
                Message m = Message.obtain();
                m.what = EXCEPTION;
                m.obj = "token为空";
                if (activity.resultHandler != null) {
                    activity.resultHandler.sendMessage(m);
                }
                return;
            }
            //解析认证成功的token，并不一定就表明登录成功
            new TokenParseThread(activity, token).start();
        }
    }

    /**
     * Always clears the flag and always returns false, whatever the flag held before.
     */
    public static boolean resetToastFlag(final FindPasswordActivity activity) {
        activity.toastOnPause = false;
        return false;
    }

    /**
     * Listener code sets this around the token request so onBackPressed knows whether cancelling
     * is allowed.
     */
    public static boolean setLoginPending(final FindPasswordActivity activity, boolean isLoginPending) {
        activity.loginPending = isLoginPending;
        return isLoginPending;
    }

    public static boolean isLoginPending(final FindPasswordActivity activity) {
        return activity.loginPending;
    }

    /**
     * Returns the number captured at the last SMS or submit click, which can differ from what the
     * phone field shows now.
     */
    public static String getPhoneNumber(final FindPasswordActivity activity) {
        return activity.phoneNumber;
    }
}
