/*
 * Verifies the user's current phone number by SMS code before moving on to bind a new number.
 * onCreate inflates the layout, masks the number and wires listeners. onClick either asks authApi
 * for a code or submits the typed code, passing listener objects that hold this activity.
 * Responses enter through dispatchResult, which turns result codes into Messages for
 * MessageHandler; the handler then updates the UI on the handler's thread: countdown text, error
 * toasts or dialogs, or launching BindPhoneNumActivity on success. onActivityResult passes the new
 * number back to this activity's caller, and static accessors let other classes read and set
 * private state such as the timer and countdown.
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
import android.widget.TextView;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.cmcc.migusso.sdk.view.CircleButton;
import com.cmcc.migusso.sdk.view.ClearEditText;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.migusso.ssoutil.UemUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;

import sso.ui.ChoiceDialog;
import sso.ui.FocusChangeListener;
import sso.ui.NoOpTouchListener2;
import sso.ui.SmsLimitDialog;
import sso.ui.SsoConfig;
import sso.ui.VerifyCloseClickListener;
import sso.ui.VerifyCodeTokenListener;
import sso.ui.VerifyPhoneTextWatcher;
import sso.ui.VerifyTokenListener;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOldPhoneActivity extends AbstractSsoBaseActivity {

    /**
     * Request code used when starting BindPhoneNumActivity; onActivityResult acts only on results
     * carrying this code.
     */
    private static final int CODE_BIND = 100;

    private MiguAuthApi authApi;
    private boolean requesting = false;
    private int countdownTotal = 60;// 获取验证码时的倒计时总时间
    /**
     * Message 17 shows this value and then decrements it; message 18 resets it to countdownTotal.
     */
    private int countdown = countdownTotal;// 倒计时
    /**
     * Cancelled and cleared by message 18 and by onDestroy; other classes assign it through
     * setTimer.
     */
    private Timer timer;
    /**
     * Created in initData; dispatchResult skips sending when it is still null.
     */
    private MessageHandler handler = null;
    private ClearEditText phoneEditText;
    private TextView phoneNumTv;
    private CircleButton changeButton;
    private CircleButton getSmsButton;
    private TitleBar titleBar;
    private View divider;
    private String smsCode;
    /**
     * 提示信息
     */
    private ChoiceDialog errorDialog = null;
    private SmsLimitDialog infoDialog = null;

    private String userName;
    private String msisdn;
    /**
     * Read from the intent and forwarded unchanged to BindPhoneNumActivity.
     */
    private String openIdType;// 哪种open类型

    /**
     * Taken from SsoConfig; receives the cancel JSON when the user presses back.
     */
    private JSONCallBack callback;

    /**
     * Set when the submit button is pressed, so the UemUtils failure reports include the time from
     * click to rejection.
     */
    private long startTime;

    @Override
    protected final void initData() {

        // appid&key
        appId = SsoConfig.getInstance().clientId;
        appKey = SsoConfig.getInstance().clientSecret;

        callback = SsoConfig.getInstance().resultCallback;

        authApi = MiguAuthFactory.createMiguApi(this);

        handler = new MessageHandler(this);

        userName = getIntent().getStringExtra("userName");
        msisdn = getIntent().getStringExtra("msisdn");
        openIdType = getIntent().getStringExtra("openIDType");

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for CODE_BIND is handled; every other result just falls through to
        // super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_BIND:
                    if (!isFinishing()) {
                        // This local shadows the field and holds the number returned by the bind
                        // screen.
                        String msisdn = "";
                        if (data != null)
                            msisdn = data.getStringExtra("newbindphone");
                        // The new number is forwarded only if it is non-empty and has a valid
                        // format; the activity finishes either way.
                        if (!TextUtils.isEmpty(msisdn) && EncUtil.isRightPhoneNum(msisdn)) {
                            Intent intent = new Intent();
                            intent.putExtra("newbindphone", msisdn);
                            setResult(Activity.RESULT_OK,intent);
                        }
                        finish();
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super runs first, then the callback gets an errorCode 102301 JSON; createErrorJson can
        // return null, so the callback may receive null.
        super.onBackPressed();
        if (callback != null) {
            JSONObject json = createErrorJson("用户取消绑定");
            callback.callback(json);
        }
    }

    @Override
    public void onClick(View v) {
        // The "get code" branch checks the stored number before calling authApi; the literal "7"
        // is passed as it stands.
        if (v.getId() == ResourceUtil.getId(context, "sso_change_phone_getSmsBt")) {
            if (EncUtil.isEmpty(msisdn)) {
                showToast("原手机号码格式不正确");
            } else if (!EncUtil.isRightPhoneNum(msisdn)) {
                showToast("原手机号码格式不正确");
            } else {

                if (authApi == null) {
                    LogUtil.error("VerifyOldPhoneActivity", "mAuthnHelp is null");
                    return;
                }
                // Disabled to block repeat requests; messages 18 and 19 enable it again.
                getSmsButton.setEnabled(false);
                authApi.getSmsCode(appId, appKey, msisdn, "7", new VerifyCodeTokenListener(this));
            }
        }
        else if (v.getId() == ResourceUtil.getId(context, "sso_change_phone_Bt")) {

            startTime = System.currentTimeMillis();
            smsCode = phoneEditText.getText().toString();

            if (EncUtil.isEmpty(msisdn)) {
                showToast("原手机号码格式不正确");
            } else if (!EncUtil.isRightPhoneNum(msisdn)) {
                showToast("原手机号码格式不正确");
            } else if (TextUtils.isEmpty(smsCode)) {
                showToast("请输入正确的验证码");
                UemUtils.actionAuth(context, msisdn, startTime, System.currentTimeMillis(), UemUtils.SMSResult.FAIL,
                        UemUtils.ResultCode.FAIL, "请输入正确的短信验证码");
            } else if (!TextUtils.isEmpty(smsCode) && smsCode.length() < 6) {
                showToast("请输入正确的验证码");
                phoneEditText.requestFocus();
                UemUtils.actionAuth(context, msisdn, startTime, System.currentTimeMillis(), UemUtils.SMSResult.FAIL,
                        UemUtils.ResultCode.FAIL, "请输入正确的短信验证码");
            } else if (authApi != null) {

                // The progress indicator is hidden in handleMessage, which runs for every message
                // this request produces.
                showProgress();
                authApi.verifyOldPhone(appId, appKey, msisdn, smsCode,new VerifyTokenListener(this));
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutId(context, "sso_activity_verify_old_phone"));

        initData();
        titleBar = (TitleBar) findViewById(ResourceUtil.getId(this, "sso_Verify_bind_phone_title_bar"));
        phoneNumTv = (TextView) findViewById(ResourceUtil.getId(this, "sso_change_phoneNum_Tv"));
        phoneEditText = (ClearEditText) findViewById(ResourceUtil.getId(this, "sso_change_phone_usernameEt"));
        changeButton = (CircleButton) findViewById(ResourceUtil.getId(this, "sso_change_phone_Bt"));
        getSmsButton = (CircleButton) findViewById(ResourceUtil.getId(this, "sso_change_phone_getSmsBt"));
        divider = findViewById(ResourceUtil.getId(this, "sso_view_divide"));

        // Masks characters 3 to 6; for example 13812345678 becomes 138****5678.
        if (!TextUtils.isEmpty(msisdn)) {
            StringBuilder stringBuilder = new StringBuilder(msisdn);
            stringBuilder.replace(3, 7, "****");
            phoneNumTv.setText(stringBuilder.toString());
        }

        titleBar.setOnBackClickListener(new VerifyCloseClickListener(this));
        // 设置监听器
        phoneEditText.addTextChangedListener(new VerifyPhoneTextWatcher(this));
        phoneEditText.setOnTouchListener(new NoOpTouchListener2());
        phoneEditText.setOnFocusChangeListener(new FocusChangeListener(this));

        getSmsButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled and pending messages are removed so no queued tick or result
        // touches views after destroy.
        super.onDestroy();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Dismissing a dialog that is still showing keeps its window from outliving the activity;
        // only the most recent errorDialog is tracked.
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }

    /**
     * 根据错误码以提示或对话框显示错误信息
     */
    private void showResultError(int resultCode, String message) {
        // 103103 and 103106 show a toast, 103510 and 103511 open SmsLimitDialog, and every other
        // code, including 0, opens ChoiceDialog.
        switch (resultCode) {
            case 103103:
                showToast(message);
                break;
            case 103106:
                showToast(message);
                break;
            case 103108:
            case 103109:
                errorDialog = new ChoiceDialog(context, message);
                errorDialog.show();
                break;
            case 103510:
            case 103511:
                infoDialog = new SmsLimitDialog(this, message);
                infoDialog.show();
                break;
            default:
                errorDialog = new ChoiceDialog(context, message);
                errorDialog.show();
                break;
        }
    }

    /**
     * 消息处理类
     */
    public static final class MessageHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while messages are still queued;
         * handleMessage checks for that case.
         */
        private WeakReference<Context> activityRef = null;
        public MessageHandler(Context context) {
            activityRef = new WeakReference<Context>(context);
        }

        @Override
        public final void handleMessage(Message msg) {
            // The constructor must be given this activity, because the referent is cast back to
            // it.
            VerifyOldPhoneActivity activity = (VerifyOldPhoneActivity) activityRef.get();
            // 判断View是否存在，或者是否finish
            if (null == activity || activity.isFinishing()) {
                LogUtil.error("VerifyOldPhoneActivity", "is null or finish");
                return;
            }

            try {
                // Runs before the switch, so even countdown ticks hide the progress indicator.
                activity.hideProgress();
                if (msg == null) {
                    LogUtil.error("VerifyOldPhoneActivity", "msg is null or finish");
                    return;
                }

                switch (msg.what) {
                    case 17:// 改变倒计时
                        // The current value is shown before decrementing: from 60 the first tick
                        // shows 60 and the next shows 59. Nothing here stops at zero; message 18
                        // does the reset.
                        activity.getSmsButton.setText(String.format("%d秒后重新获取", getCountdown(activity)));
                        activity.countdown--;
                        activity.getSmsButton.setEnabled(false);
                        break;
                    case 18:// 恢复获取验证码按钮的状态
                        // Cancelling and clearing the timer stops further ticks; countdown then
                        // returns to its full value for the next request.
                        if (getTimer(activity) != null) {
                            getTimer(activity).cancel();
                            setTimer(activity, null);
                        }
                        activity.countdown = activity.countdownTotal;
                        activity.getSmsButton.setText(" 获取验证码");
                        activity.getSmsButton.setEnabled(true);
                        break;
                    case 19:// 错误提示
                        // Error for a code request: the button is enabled again even when no text
                        // comes with the message.
                        if (msg.obj != null) {
                            activity.showResultError(msg.arg1, msg.obj.toString());
                        }
                        activity.getSmsButton.setEnabled(true);
                        break;

                    case 20://校验原手机号成功
                        // Verification succeeded: the bind screen opens with bindType 2 and
                        // FLAG_NEED_LOGIN false, and its result returns through onActivityResult
                        // with CODE_BIND.
                        Intent intent = new Intent();
                        intent.setClass(activity, BindPhoneNumActivity.class);
                        intent.putExtra("bindType", 2);
                        intent.putExtra("userName", activity.userName);
                        intent.putExtra("FLAG_NEED_LOGIN", false);
                        intent.putExtra("openIDType", activity.openIdType);
                        activity.startActivityForResult(intent, CODE_BIND);
                        break;
                    case 21:
                        // dispatchResult never sets arg1 for message 21, so it is 0 and
                        // showResultError takes its default dialog branch; a null obj means the
                        // response JSON was null, shown as a network error.
                        if (msg.obj != null) {
                            activity.showResultError(msg.arg1, msg.obj.toString());
                        } else {
                            activity.showToast("网络异常，请稍后重试");
                        }
                        break;
                    case 22:
                        // arg1 carries the server code here, so showResultError can choose between
                        // toast, limit dialog and choice dialog.
                        if (msg.obj != null) {
                            activity.showResultError(msg.arg1, msg.obj.toString());
                        }
                        break;
                    default:
                        break;
                }
            }catch (Exception e) {
                LogUtil.error("VerifyOldPhoneActivity", e.getLocalizedMessage(), e);
            }
        }
    }

    /**
     * 生成带错误码和错误信息的结果
     */
    private static JSONObject createErrorJson(String errorString) {
        // The error code is fixed at 102301; if a put fails, null is returned.
        JSONObject json = new JSONObject();
        try {
            json.put("errorCode", 102301);
            json.put("errorString", errorString);
        } catch (JSONException e) {
            json = null;
        }
        return json;
    }

    public static void dispatchResult(VerifyOldPhoneActivity activity, JSONObject json) {

        // A null response becomes message 21 with no text, which the handler shows as a network
        // error.
        if (json == null) {
            Message msg = Message.obtain();
            msg.what = 21;
            if (activity.handler != null)
                activity.handler.sendMessage(msg);
            return;
        }

        // A missing resultCode reads as -1 and falls to the default branch, so it reaches the
        // handler as message 22 with arg1 -1.
        int resultCode = json.optInt("resultCode", -1);
        switch (resultCode) {
            // 102000 is the only success code; message 20 opens the bind screen.
            case 102000:
                Message msg3 = Message.obtain();
                msg3.what = 20;
                if (activity.handler != null)
                    activity.handler.sendMessage(msg3);
                break;
            case 102220:
            case 102221:
            case 102222:
            case 102102:
                // These four codes are sent as message 21 without arg1, so the handler always
                // shows them in a ChoiceDialog.
                Message msg1 = Message.obtain();
                msg1.what = 21;
                msg1.obj = getResultMessage(resultCode, json);
                if (activity.handler != null) {
                    activity.handler.sendMessage(msg1);
                }
                break;
            default:
                // Message 22 keeps the code in arg1 so the handler can pick how to show it.
                Message msg2 = Message.obtain();
                msg2.what = 22;
                msg2.arg1 = resultCode;
                msg2.obj = getResultMessage(resultCode, json);
                if (activity.handler != null) {
                    activity.handler.sendMessage(msg2);
                }
                break;
        }
    }

    private static String describeResult(int errorCode, JSONObject json) {
        // 103103 and 103106 get fixed texts; any other code uses resultString, which optString
        // returns as an empty string when absent. The result is null only when json is null.
        String errorString = null;
        switch (errorCode) {
            case 103103:// 手机号未注册
                errorString = "   手机号码未注册";
                break;
            case 103106:// 输入手机号码不正确
                errorString = "请输入正确的手机号码";
                break;
            default:
                if (json != null)
                    errorString = json.optString("resultString");
                break;
        }

        return errorString;
    }

    public static String getResultMessage(int errorCode, JSONObject json) {
        return describeResult(errorCode, json);
    }

    /**
     * Static accessors expose private state to other classes. Each setter stores its argument and
     * returns it unchanged.
     */
    public static boolean isRequesting(VerifyOldPhoneActivity activity) {
        return activity.requesting;
    }

    public static Timer setTimer(VerifyOldPhoneActivity activity, Timer timer) {
        activity.timer = timer;
        return timer;
    }

    public static boolean setRequesting(VerifyOldPhoneActivity activity, boolean requesting) {
        activity.requesting = requesting;
        return requesting;
    }

    public static View getDivider(VerifyOldPhoneActivity activity) {
        return activity.divider;
    }

    public static ClearEditText getPhoneEditText(VerifyOldPhoneActivity activity) {
        return activity.phoneEditText;
    }

    public static CircleButton getChangeButton(VerifyOldPhoneActivity activity) {
        return activity.changeButton;
    }

    public static int getCountdown(VerifyOldPhoneActivity activity) {
        return activity.countdown;
    }

    public static Timer getTimer(VerifyOldPhoneActivity activity) {
        return activity.timer;
    }

    public static MessageHandler getHandler(VerifyOldPhoneActivity activity) {
        return activity.handler;
    }
}
