/*
 * Runs a phone-number registration screen. The user enters a number, asks for an SMS code, then
 * enters the code and a password and submits them to authApi.registerUser. Listener classes and
 * the nested tasks reach this activity's private state through the static accessors at the bottom.
 * They send their outcomes to the UI side as what-codes on ActivityHandler. After registration,
 * handleTokenResult either closes the screen or starts TokenLoginThread, which parses the token
 * through tokenProcess and posts LOGIN_SUCCESS or LOGIN_EXCEPTION; a REFRESH_UI message instead
 * runs loginWithPassword with the stored phone and password. CountdownTask and the countdown
 * fields lock the SMS button while a countdown runs.
 */
package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import sso.ui.RegisterCloseClickListener;
import sso.ui.RegisterTextWatcher;
import sso.ui.RegisterFocusListener;
import sso.ui.RegisterSmsTokenListener;
import sso.ui.RegisterTokenListener;
import sso.ui.RegisterCheckCallback;
import sso.ui.RegisterSubmitTokenListener;
import sso.ui.SsoConfig;
import sso.ui.ChoiceDialog;
import sso.ui.SmsLimitDialog;
import sso.ui.TwoButtonDialog;

import org.json.JSONObject;

public class RegisterActivity extends AbstractSsoBaseActivity implements TextWatcher, View.OnTouchListener {
    /**
     * Message what-codes for ActivityHandler; they only need to differ from one another, since
     * handleMessage switches on them.
     */
    private static final int LOGIN_SUCCESS = 23;
    private static final int LOGIN_EXCEPTION = 22;
    private static final int REFRESH_UI = 21;
    private static final int SHOW_MESSAGE = 20;
    private static final int SHOW_MESSAGE_AND_REFRESH_UI = 19;
    private static final int REFRESH_SMSCODE_UI_FINISH = 18;
    private static final int REFRESH_SMSCODE_UI = 17;
    
    /**
     * Whether each input currently holds text; recomputed in afterTextChanged, also writable
     * through the static setters, and used to decide which buttons are enabled.
     */
    private boolean usernameFilled = false;
    private boolean smsCodeFilled = false;
    private boolean pwdFilled = false;
    /**
     * When true, onPause shows a toast saying the user left the screen. onResume re-arms it.
     * Planned exits (login result, protocol link, back or home key, SMS limit dialog,
     * clearExitToastEnabled) clear it first so they stay silent.
     */
    private boolean exitToastEnabled = true;
    private static final int COUNTDOWN_DEFAULT = 60;
    /**
     * countdown equal to countdownMax means no SMS countdown is running; afterTextChanged only
     * enables the SMS button in that state, and the finish message resets countdown to
     * countdownMax.
     */
    private int countdownMax = COUNTDOWN_DEFAULT;
    private int countdown = countdownMax;
    /**
     * Timer running CountdownTask; cancelled and cleared when the countdown finishes and in
     * onDestroy.
     */
    private Timer timer;
    
    /**
     * Captured from the edit texts at click time, so loginWithPassword later uses the values that
     * were submitted rather than whatever is typed now.
     */
    private String phone;
    private String password;
    private String smsCode;
    
    private TitleBar titleBar;

    private ClearEditText usernameEdt;
    private ClearEditText smsCodeEdt;
    private CircleButton getSmsButton;
    private View divideView;
    private PasswordEditText pwdEdt;
    private CircleButton registerButton;
    private TextView protocolTextView;
    private MiguAuthApi authApi;
    private TokenProcess tokenProcess;
    private ActivityHandler handler;
    
    /**
     * Kept in fields so showResultMessage can assign them on the target activity and onDestroy can
     * dismiss an open error dialog.
     */
    private ChoiceDialog errorDialog = null;
    private SmsLimitDialog noticeDialog = null;
    private TwoButtonDialog confirmDialog = null;
    
    /**
     * Set through setLoginPending; onBackPressed only cancels a running request when this is true.
     */
    private boolean loginPending = false;
    
    @Override
    protected final void initData() {
        // Client id and secret come from the shared SsoConfig singleton and are passed with every
        // authApi call made in this class.
        appId = SsoConfig.getInstance().clientId;
        appKey = SsoConfig.getInstance().clientSecret;
        authApi = MiguAuthFactory.createMiguApi(this);
        // The handler holds the activity only weakly, so queued messages do not keep a finished
        // activity alive.
        handler = new ActivityHandler(this);
        tokenProcess = SsoConfig.getInstance().tokenProcess;
        loginPending = false;
    }

    /**
     * 处理异步返回的登录结果
     * @param resultJson 登录结果
     */
    @Override
    protected final void onAsyncResult(JSONObject resultJson) {
        if (resultJson == null) {
            // A null result is handled like any other login failure.
            Message msg = Message.obtain();
            msg.what = LOGIN_EXCEPTION;
            msg.obj = "登录出错";
            if (handler != null) handler.sendMessage(msg);
            return;
        }
        // With no tokenProcess the result is only logged.
        if (tokenProcess == null) {
            LogUtil.error("RegisterActivity", "tokenProcess is null");
        } else {
            LogUtil.debug("RegisterActivity handleAsyncResult", resultJson.toString());
            boolean result = resultJson.optBoolean("result");
            String errorString = resultJson.optString("errorString");
            // On success afterLogin runs before LOGIN_SUCCESS is posted. On failure
            // LOGIN_EXCEPTION is posted first, carrying the server's errorString or a fixed
            // client-side text when that is empty, and afterLogin still receives the failed JSON.
            if (result) {
                tokenProcess.afterLogin(resultJson);
                if (handler != null) handler.sendEmptyMessage(LOGIN_SUCCESS);
            } else {
                Message msg = Message.obtain();
                msg.what = LOGIN_EXCEPTION;
                if (!TextUtils.isEmpty(errorString)) {
                    msg.obj = errorString;
                } else {
                    msg.obj = "由于客户端原因登录失败，请重试";
                }
                if (handler != null) handler.sendMessage(msg);
                tokenProcess.afterLogin(resultJson);
            }
        }
    }

    /**
     * 解析token并处理登录结果
     */
    static final class TokenLoginThread extends Thread {
        /**
         * Weak, so the background thread does not hold the activity; run checks the reference and
         * isFinishing before touching it.
         */
        private WeakReference<Context> contextRef;
        private String token;

        public TokenLoginThread(Context activity, String token) {
            contextRef = new WeakReference<Context>(activity);
            this.token = token;
        }

        @Override
        public final void run() {
            // The cast relies on the thread being built with a RegisterActivity, as
            // handleTokenResult does.
            RegisterActivity context = (RegisterActivity) contextRef.get();
            if (context != null && !context.isFinishing()) {
                // Without a tokenProcess the token cannot be parsed, so the screen is closed
                // through LOGIN_EXCEPTION.
                if (context.tokenProcess == null) {
                    LogUtil.debug("RegisterActivity", "mTokenProcess is null");
                    if (RegisterActivity.getHandler(context) != null)
                        RegisterActivity.getHandler(context).sendEmptyMessage(LOGIN_EXCEPTION);
                } else {
                    // parseToken runs on this background thread; its outcome reaches the UI thread
                    // only through the handler.
                    JSONObject resultJson = context.tokenProcess.parseToken(token);
                    // onBackPressed sets cacheEnabled to true when the user cancels a pending
                    // login. A result arriving after that is dropped here without calling
                    // afterLogin or posting any message.
                    if (resultJson == null || SsoConfig.getInstance().cacheEnabled) {
                        LogUtil.error("RegisterActivity", "resultJson   is null  or loginCancel is false");
                    } else {
                        LogUtil.debug("RegisterActivity", resultJson.toString());
                        boolean result = resultJson.optBoolean("result");
                        String errorString = resultJson.optString("errorString");
                        // Same handling as onAsyncResult: afterLogin then LOGIN_SUCCESS, or a
                        // LOGIN_EXCEPTION carrying errorString or the fallback text followed by
                        // afterLogin.
                        if (result) {
                            context.tokenProcess.afterLogin(resultJson);
                            if (RegisterActivity.getHandler(context) != null)
                                RegisterActivity.getHandler(context).sendEmptyMessage(LOGIN_SUCCESS);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = LOGIN_EXCEPTION;
                            if (!TextUtils.isEmpty(errorString)) {
                                msg.obj = errorString;
                            } else {
                                msg.obj = "由于客户端原因登录失败，请重试";
                            }
                            if (RegisterActivity.getHandler(context) != null)
                                RegisterActivity.getHandler(context).sendMessage(msg);
                            context.tokenProcess.afterLogin(resultJson);
                        }
                    }
                }
            } else {
                LogUtil.error("RegisterActivity", "is null or finish");
            }
        }
    }
    
    /**
     * Applies on the UI side the state changes requested by the listeners, CountdownTask and
     * TokenLoginThread, one message at a time.
     */
    public static final class ActivityHandler extends Handler {
        private WeakReference<Context> contextRef = null;

        public ActivityHandler(Context activity) {
            contextRef = new WeakReference<Context>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            RegisterActivity context = (RegisterActivity) contextRef.get();
            // Messages that arrive after the activity is gone or finishing are logged and ignored.
            if (context != null && !context.isFinishing()) {
                try {
                    switch (msg.what) {
                    // Shows the current count, then decrements it. With countdownMax 60, the first
                    // tick shows 60 and leaves 59. After 60 ticks countdown is 0, so the next
                    // CountdownTask run sends the finish message instead.
                    case REFRESH_SMSCODE_UI:
                        RegisterActivity.getGetSmsButton(context).setText(
                                String.format("%d秒后重新获取", RegisterActivity.getCountdown(context)));
                        context.countdown--;
                        RegisterActivity.getGetSmsButton(context).setEnabled(false);
                        break;
                    case REFRESH_SMSCODE_UI_FINISH:
                        // Stops the timer so no more ticks arrive, then resets countdown so
                        // afterTextChanged treats the button as idle again; the button is
                        // re-enabled only when a phone number is present.
                        if (RegisterActivity.getTimer(context) != null) {
                            RegisterActivity.getTimer(context).cancel();
                            RegisterActivity.setTimer(context, null);
                        }
                        context.countdown = RegisterActivity.getCountdownMax(context);
                        RegisterActivity.getGetSmsButton(context).setText(" 获取验证码");
                        if (RegisterActivity.isUsernameFilled(context))
                            RegisterActivity.getGetSmsButton(context).setEnabled(true);
                        break;
                    case REFRESH_UI:
                        RegisterActivity.loginWithPassword(context);
                        break;
                    // Both login outcomes clear the exit toast, hide progress and close the
                    // screen. Only success sets RESULT_OK, so a caller that started this activity
                    // for a result gets the default canceled result on failure.
                    case LOGIN_EXCEPTION:
                        context.exitToastEnabled = false;
                        context.hideProgress();
                        context.finish();
                        break;
                    case LOGIN_SUCCESS:
                        context.exitToastEnabled = false;
                        context.hideProgress();
                        context.setResult(Activity.RESULT_OK);
                        context.finish();
                        break;
                    // Shows the message for arg1 like SHOW_MESSAGE, but leaves the progress
                    // indicator as it is and re-enables the SMS button when a number is entered.
                    case SHOW_MESSAGE_AND_REFRESH_UI:
                        if (msg.obj != null) {
                            RegisterActivity.showResultMessage(context, context, msg.arg1, msg.obj.toString());
                        }
                        if (RegisterActivity.isUsernameFilled(context))
                            RegisterActivity.getGetSmsButton(context).setEnabled(true);
                        break;
                    case SHOW_MESSAGE:
                        context.hideProgress();
                        if (msg.obj != null) {
                            RegisterActivity.showResultMessage(context, context, msg.arg1, msg.obj.toString());
                        }
                        break;
                    default:
                        break;
                    }
                } catch (Exception e) {
                    LogUtil.error("RegisterActivity", e.getLocalizedMessage(), e);
                }
            } else {
                LogUtil.error("RegisterActivity", "is null or finish");
            }
        }
    }

    /**
     * 根据返回码以提示或对话框显示结果信息
     */
    static void showResultMessage(RegisterActivity activity, RegisterActivity target, int resultCode,
            String tipString) {
        // Chooses how to show a server result by code. 103106, 103131 and 103266 get a toast.
        // 103265 offers a two-button dialog, 103510 and 103511 show SmsLimitDialog, and the
        // remaining listed codes and any unknown code get a ChoiceDialog. For example, 103131
        // shows only a toast, while 999 falls to the default ChoiceDialog. Dialogs use activity's
        // context but are stored on target.
        switch (resultCode) {
        case 102101:
        case 102102:
        case 102220:
        case 102221:
        case 102222:
            target.errorDialog = new ChoiceDialog(activity.context, tipString);
            target.errorDialog.show();
            break;
        case 103106:
            // 请输入正确的手机号码
            activity.showToast(tipString);
            break;
        case 103108:
        case 103109:
            target.errorDialog = new ChoiceDialog(activity.context, tipString);
            target.errorDialog.show();
            break;
        case 103131:
            // 您的密码过于简单，请重新输入。
            activity.showToast(tipString);
            break;
        case 103265:
            // 该手机号码已注册，请更换号码重
            // 试或立即登录。
            target.confirmDialog = new TwoButtonDialog(
                    activity.context, tipString, "立即登录",
                    "更换号码", new RegisterCheckCallback(activity, target));
            target.confirmDialog.show();
            break;
        case 103266:
            // 请输入6-16位的数字、字母或符号
            activity.showToast(tipString);
            break;
        case 103510:
        case 103511:
            // The limit dialog takes the place of the exit toast, so the flag is cleared before it
            // appears.
            target.exitToastEnabled = false;
            target.noticeDialog = new SmsLimitDialog(target, tipString);
            target.noticeDialog.show();
            break;
        default:
            target.errorDialog = new ChoiceDialog(activity.context, tipString);
            target.errorDialog.show();
            break;
        }
    }

    /**
     * 注册成功后用手机号码和密码登录
     */
    static void loginWithPassword(RegisterActivity context) {
        // Checks the stored phone and password again before requesting a token. Any failed check
        // shows only a toast, and with authApi null (cleared in onDestroy) nothing happens.
        if (TextUtils.isEmpty(context.phone)) {
            context.showToast("请输入正确的手机号码");
        } else if (!EncUtil.isRightPhoneNum(context.phone)) {
            context.showToast("请输入正确的手机号码");
        } else if (TextUtils.isEmpty(context.password)) {
            // 密码为空
            context.showToast("请输入登录密码");
        } else if (context.authApi != null) {
            // Progress stays up until a handler message hides it; the token reply is handled by
            // RegisterSubmitTokenListener.
            context.showProgress();
            context.authApi.getAccessTokenByCondition(
                    context.appId, context.appKey, 4,
                    context.phone, context.password, new RegisterSubmitTokenListener(context));
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "sso_activity_register"));
        // Keeps the soft keyboard shown when the screen opens.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        initView();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(ResourceUtil.getId(this, "sso_register_title_bar"));
        usernameEdt = (ClearEditText) findViewById(ResourceUtil.getId(this, "sso_register_username_edt"));
        smsCodeEdt = (ClearEditText) findViewById(ResourceUtil.getId(this, "sso_register_smscode_edt"));
        getSmsButton = (CircleButton) findViewById(ResourceUtil.getId(this, "sso_register_getsms_btn"));
        divideView = findViewById(ResourceUtil.getId(this, "sso_view_divide"));
        pwdEdt = (PasswordEditText) findViewById(ResourceUtil.getId(this, "sso_register_pwd_edt"));
        registerButton = (CircleButton) findViewById(ResourceUtil.getId(this, "sso_register_btn"));
        protocolTextView = (TextView) findViewById(ResourceUtil.getId(this, "sso_regiter_protocal_tv"));
        // Register stays disabled until afterTextChanged sees all three fields filled.
        registerButton.setEnabled(false);
        String usernameStr = getIntent().getStringExtra("INPUT_PHONENUMBER");
        // A number passed in the intent is prefilled only when it is non-empty and passes
        // EncUtil.isRightPhoneNum; otherwise the SMS button starts disabled.
        if (TextUtils.isEmpty(usernameStr) || !EncUtil.isRightPhoneNum(usernameStr)) {
            getSmsButton.setEnabled(false);
        } else {
            usernameEdt.setText(usernameStr);
            usernameEdt.requestFocus();
            usernameEdt.setSelection(usernameStr.length());
            // The text watchers are attached below, so the setText above does not run
            // afterTextChanged; usernameFilled and the button state are set by hand instead.
            usernameFilled = true;
            getSmsButton.setEnabled(true);
        }
        titleBar.setOnBackClickListener(new RegisterCloseClickListener(this));
        getSmsButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        protocolTextView.setOnClickListener(this);
        usernameEdt.setOnTouchListener(this);
        smsCodeEdt.setOnTouchListener(this);
        pwdEdt.setOnTouchListener(this);
        usernameEdt.addTextChangedListener(this);
        smsCodeEdt.addTextChangedListener(this);
        // The password field gets its own RegisterTextWatcher rather than this activity's
        // afterTextChanged, and the SMS code field also gets a focus listener.
        RegisterTextWatcher pwdTextWatcher = new RegisterTextWatcher(this);
        pwdEdt.addTextChangedListener(pwdTextWatcher);
        RegisterFocusListener smsCodeFocusListener = new RegisterFocusListener(this);
        smsCodeEdt.setOnFocusChangeListener(smsCodeFocusListener);
    }
    
    /**
     * 手机号码 密码 短信验证码都不为空则注册按钮可用； 用户名为空则获取验证码用不可用
     */
    @Override
    public void afterTextChanged(Editable arg0) {
        // All three flags are recomputed from the fields on each change to a field this activity
        // watches, whichever one changed.
        usernameFilled = !TextUtils.isEmpty(usernameEdt.getText());
        smsCodeFilled = !TextUtils.isEmpty(smsCodeEdt.getText());
        pwdFilled = !TextUtils.isEmpty(pwdEdt.getText());
        // Example: with a number entered and countdown at 42 mid-countdown, the SMS button stays
        // disabled. Once the finish message resets countdown to 60 (countdownMax), the next edit
        // enables it.
        if (usernameFilled && countdown == countdownMax)
            getSmsButton.setEnabled(true);
        else
            getSmsButton.setEnabled(false);
        if (usernameFilled && smsCodeFilled && pwdFilled)
            registerButton.setEnabled(true);
        else
            registerButton.setEnabled(false);
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        /* Nothing  */
    }

    @Override
    public void onBackPressed() {
        // While progress is shown (isLoading), back does nothing unless loginPending is set. In
        // that case it sets cacheEnabled so TokenLoginThread discards a late result, tells
        // tokenProcess the login was cancelled, and closes the screen.
        if (isLoading) {
            if (this.loginPending) {
                this.exitToastEnabled = false;
                SsoConfig.getInstance().cacheEnabled = true;
                this.tokenProcess.loginCancel(true);
                hideProgress();
                this.finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by comparing the clicked id with ids looked up by resource name.
        if (v.getId() == ResourceUtil.getId(this, "sso_register_getsms_btn")) {
            if (!CommonUtils.isFastClick()) {
                phone = usernameEdt.getText().toString();
                if (EncUtil.isEmpty(phone)) {
                    showToast("请输入正确的手机号码");
                    usernameEdt.requestFocus();
                } else if (!EncUtil.isRightPhoneNum(phone)) {
                    showToast("请输入正确的手机号码");
                    usernameEdt.requestFocus();
                } else if (authApi == null) {
                    LogUtil.error("RegisterActivity", "authnHelper is null.");
                } else {
                    // Disabled before the request so the same number is not submitted again while
                    // it is in flight; RegisterSmsTokenListener handles the reply.
                    getSmsButton.setEnabled(false);
                    authApi.getSmsCode(appId, appKey, phone, "1", new RegisterSmsTokenListener(this));
                }
            }
            
        } else if (v.getId() == ResourceUtil.getId(this, "sso_register_btn")) {
            // Start time for the UemUtils.actionAuth report sent when the SMS code is rejected.
            long actionAuthStart = System.currentTimeMillis();
            phone = usernameEdt.getText().toString();
            smsCode = smsCodeEdt.getText().toString();
            password = pwdEdt.getText().toString();
            // Checks run in a fixed order (phone, SMS code, then password), so only the first
            // problem is reported and focus moves to that field. A code of "12345" fails the
            // length check while "123456" passes; the code's value is left to the server.
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入正确的手机号码");
                usernameEdt.requestFocus();
            } else if (!EncUtil.isRightPhoneNum(phone)) {
                showToast("请输入正确的手机号码");
                usernameEdt.requestFocus();
            } else if (TextUtils.isEmpty(smsCode)) {
                showToast("请输入正确的验证码");
                smsCodeEdt.requestFocus();
                UemUtils.actionAuth(context, phone, actionAuthStart, System.currentTimeMillis(), UemUtils.SMSResult.FAIL, UemUtils.ResultCode.FAIL, "短信验证码输入有误");
            } else if (!TextUtils.isEmpty(smsCode) && smsCode.length() < 6) {
                showToast("请输入正确的验证码");
                smsCodeEdt.requestFocus();
                UemUtils.actionAuth(context, phone, actionAuthStart, System.currentTimeMillis(), UemUtils.SMSResult.FAIL, UemUtils.ResultCode.FAIL, "短信验证码输入有误");
            } else if (TextUtils.isEmpty(password)) {
                showToast("请输入6-16位的数字、字母或符号");
                pwdEdt.requestFocus();
            } else if (!EncUtil.isRightPwd(password)) {
                    showToast("请输入6-16位的数字、字母或符号");
                    pwdEdt.requestFocus();
            } else if (authApi == null) {
                LogUtil.error("RegisterActivity", "authnHelper is null");
            } else {
                // Progress shown here is hidden by a later handler message; the registration reply
                // goes to RegisterTokenListener.
                showProgress();
                authApi.registerUser(appId, appKey, phone, password, smsCode, new RegisterTokenListener(this));
            }
        } else if (v.getId() == ResourceUtil.getId(this, "sso_regiter_protocal_tv")) {
            // Opening the protocol page pauses this screen, so the exit toast is suppressed first.
            exitToastEnabled = false;
            Intent intent = new Intent(this, UserProtocolActivity.class);
            startActivity(intent);
        }
    }
    
    public static String getErrorMessage(int resultCode) {
        // Maps four result codes to user text and returns an empty string for any other code; for
        // example, 103106 gives the phone-number prompt.
        String errorMessage = "";
        switch (resultCode) {
        case 103131:
            errorMessage = " 您的密码过于简单，请重新输入";
            break;
        case 103266:
            errorMessage = "请输入6-16位的数字、字母或符号";
            break;
        case 103106:
            errorMessage = "请输入正确的手机号码";
            break;
        case 103265:
            errorMessage = "该手机号码已注册，请更换号码重试或立即登录。";
            break;
        default:
            break;
        }
        return errorMessage;
    }
    
    @Override
    protected void onDestroy() {
        // With authApi cleared, loginWithPassword skips its token request, and the click handlers
        // log an error instead of sending anything.
        authApi = null;
        // Drops queued messages so none are handled for this instance afterwards.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Cancelling the timer stops CountdownTask from posting further ticks.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (errorDialog != null && errorDialog.isShowing())
            errorDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first press of back or home counts as a planned exit, so the following onPause shows
        // no toast.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
                && event.getRepeatCount() == 0)
            exitToastEnabled = false;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Any pause that no planned exit came before, such as switching apps, shows the leave
        // toast.
        if (exitToastEnabled)
            Toast.makeText(getApplicationContext(), "您已离开注册界面",
                    Toast.LENGTH_SHORT).show();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Re-armed on each return so the next unplanned pause shows the toast again.
        exitToastEnabled = true;
        super.onResume();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        
        // Returning false lets the edit texts handle the touch normally.
        return false;
    }
    
    /**
     * 获取短信验证码倒计时任务
     */
    public static final class CountdownTask extends TimerTask {
        /**
         * Weak, so a pending timer task does not keep the activity alive.
         */
        private WeakReference<Context> contextRef;

        public CountdownTask(Context activity) {
            contextRef = new WeakReference<Context>(activity);
        }

        @Override
        public final void run() {
            RegisterActivity context = (RegisterActivity) contextRef.get();
            if (context != null && !context.isFinishing()) {
                // Posts a tick while countdown is above zero and the finish message once it
                // reaches zero; the decrement and reset happen in the handler.
                if (RegisterActivity.getCountdown(context) > 0) {
                    if (RegisterActivity.getHandler(context) != null)
                        RegisterActivity.getHandler(context).sendEmptyMessage(REFRESH_SMSCODE_UI);
                } else {
                    if (RegisterActivity.getHandler(context) != null)
                        RegisterActivity.getHandler(context).sendEmptyMessage(REFRESH_SMSCODE_UI_FINISH);
                }
            } else {
                LogUtil.error("RegisterActivity", "is null or finsih");
            }
        }
    }

    /**
     * Static accessors and setters let the listener classes and nested tasks reach private state;
     * each setter returns the value it stores, and clearExitToastEnabled always returns false.
     */
    public static ClearEditText getUsernameEdt(RegisterActivity context) {
        return context.usernameEdt;
    }

    public static ClearEditText getSmsCodeEdt(RegisterActivity context) {
        return context.smsCodeEdt;
    }

    public static CircleButton getGetSmsButton(RegisterActivity context) {
        return context.getSmsButton;
    }

    public static PasswordEditText getPwdEdt(RegisterActivity context) {
        return context.pwdEdt;
    }

    public static CircleButton getRegisterButton(RegisterActivity context) {
        return context.registerButton;
    }

    public static View getDivideView(RegisterActivity context) {
        return context.divideView;
    }

    public static Timer getTimer(RegisterActivity context) {
        return context.timer;
    }

    public static ActivityHandler getHandler(RegisterActivity context) {
        return context.handler;
    }

    public static boolean isUsernameFilled(RegisterActivity context) {
        return context.usernameFilled;
    }

    public static boolean isSmsCodeFilled(RegisterActivity context) {
        return context.smsCodeFilled;
    }

    public static boolean isPwdFilled(RegisterActivity context) {
        return context.pwdFilled;
    }

    public static int getCountdown(RegisterActivity context) {
        return context.countdown;
    }

    public static int getCountdownMax(RegisterActivity context) {
        return context.countdownMax;
    }

    public static String getPhone(RegisterActivity context) {
        return context.phone;
    }

    public static Timer setTimer(RegisterActivity context, Timer timer) {
        context.timer = timer;
        return timer;
    }

    public static boolean clearExitToastEnabled(RegisterActivity context) {
        context.exitToastEnabled = false;
        return false;
    }

    public static boolean setSmsCodeFilled(RegisterActivity context,
            boolean smsCodeFilled) {
        context.smsCodeFilled = smsCodeFilled;
        return smsCodeFilled;
    }

    public static boolean setPwdFilled(RegisterActivity context,
            boolean pwdFilled) {
        context.pwdFilled = pwdFilled;
        return pwdFilled;
    }

    public static boolean setUsernameFilled(RegisterActivity context,
            boolean usernameFilled) {
        context.usernameFilled = usernameFilled;
        return usernameFilled;
    }

    /**
     * Marks a login request as in flight so onBackPressed may cancel it.
     */
    public static boolean setLoginPending(RegisterActivity context) {
        context.loginPending = true;
        return true;
    }
    
    public static void handleTokenResult(RegisterActivity context, JSONObject resultJson) {
        // A null response posts LOGIN_EXCEPTION. resultCode 102000 with a non-empty token starts
        // TokenLoginThread, and any other code posts LOGIN_EXCEPTION with its resultString. A
        // missing resultCode defaults to -1 and takes that last branch. LOGIN_EXCEPTION closes the
        // screen.
        if (resultJson == null) {
            Message msg = Message.obtain();
            msg.what = LOGIN_EXCEPTION;
            msg.obj = "服务器开小差了，请稍后再试";
            if (context.handler != null) context.handler.sendMessage(msg);
        } else {
            LogUtil.debug("RegisterActivity", "json : " + resultJson.toString());
            int resultCode = resultJson.optInt("resultCode", -1);
            if (resultCode == 102000) {
                String token = resultJson.optString("token", null);
                if (TextUtils.isEmpty(token)) {
                    // token为空
                    Message msg = Message.obtain();
                    msg.what = LOGIN_EXCEPTION;
                    msg.obj = "token为空";
                    if (context.handler != null) context.handler.sendMessage(msg);
                } else {
                    // Token parsing runs off the UI thread; the thread reports back only through
                    // the handler.
                    TokenLoginThread thread = new TokenLoginThread(context, token);
                    thread.start();
                }
            } else {
                Message msg = Message.obtain();
                msg.what = LOGIN_EXCEPTION;
                msg.obj = resultJson.optString("resultString");
                if (context.handler != null) context.handler.sendMessage(msg);
            }
        }
    }
}
