/*
 * Resets a password through an SMS code. onCreate binds the views, reads msisdn, idValue,
 * transactionCode and privateKey from the intent, and shows the masked phone number. A tap on the
 * send button or on submit first checks transactionCode: if it is empty, a pre-order request runs,
 * otherwise the SMS is sent or the code is verified. smsRequest records which of the two buttons
 * started the request. sendSmsCode sets a 60-second countdown that tickCountdown steps through on
 * CountdownHandler messages of what 1. Listener and callback classes in package o reach the
 * private fields and methods through the static accessors.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import o.CodeInputFocusListener;
import o.CodeInputTextWatcher;
import o.PreOrderResultCallback;
import o.SmsSendCallback;
import o.VerifyCodeCallback;
import o.CountdownHandler;
import internal.ServiceException;
import internal.ApiRequest;
import internal.HttpClient;
import internal.VerifyCodeRequest;
import o.SmsRequestSender;

public class MiguMoneyForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MiguMoneyForgetPwdActivity.class.getSimpleName();
    /**
     * Null until onCreate assigns it; tickCountdown and the static helpers read it, so they need
     * onCreate to have run.
     */
    private Context context;
    /**
     * Hidden in onCreate; a tap on it clears the code input through onClick.
     */
    public ImageView clearIcon;
    private TextView phoneTipText;
    private LinearLayout codeLayout;
    private Button submitButton;
    private Button sendCodeButton;
    private EditText codeInput;
    private String phone;
    private String idValue;
    private String transactionCode;
    private String verifyCode;
    private String privateKey;
    /**
     * Seconds left on the send button. 0 means the button is in its normal, enabled look, and
     * sendSmsCode resets it to 60.
     */
    private int countdown = 0;
    /**
     * Not read inside this class; it is only reached through setSendFlag and getSendFlag.
     */
    private boolean sendFlag;

    // 默认的短信内容为发送验证码
    private boolean smsRequest = true;

    /**
     * Built with this activity at field initialisation and registered on codeInput in onCreate.
     */
    private TextWatcher textWatcher = new CodeInputTextWatcher(this);

    public static EditText getCodeInput(MiguMoneyForgetPwdActivity activity) {
        return activity.codeInput;
    }

    public static String setVerifyCode(MiguMoneyForgetPwdActivity activity, String verifyCode) {
        activity.verifyCode = verifyCode;
        return activity.verifyCode;
    }

    /**
     * With no network it turns the send button back on, because onClick disabled it before calling
     * here. This happens even when submit started the call. The reply goes to
     * PreOrderResultCallback.
     */
    private void requestPreOrder() {
        if (!CommonUtils.hasNetwork(context)) {
            sendCodeButton.setEnabled(true);
            showToast(context, "网络异常，请稍后重试~");
        } else {
            showLoading(false);
            ApiRequest preOrderRequest = new ApiRequest(TAG, "20027");
            String preOrderRequestParams = preOrderRequest.buildPreOrderParams(idValue, "20");
            LogUtil.debug("preOrderRequestParams = " + preOrderRequestParams);
            preOrderRequest.post("/query/preOrderPay.do", preOrderRequestParams, new PreOrderResultCallback(this));
        }
    }

    /**
     * Created at field initialisation and bound to this activity; tickCountdown is given it to
     * queue the next tick.
     */
    private Handler countdownHandler = new CountdownHandler(this);


    /**
     * At 0 the send button gets its normal colour, label, background and enabled state back.
     * Otherwise it shows the seconds left, queues the next tick and decrements the count. From 60,
     * labels run "60s" down to "1s", and the tick after that restores the button.
     */
    public static void tickCountdown(MiguMoneyForgetPwdActivity activity, Handler countdownHandler) {
        if (activity.countdown == 0) {// 计时到0秒时设置为重新加载
            activity.sendCodeButton.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity.context, "union_pay_common_btn_tv_normal")));
            activity.sendCodeButton.setText(ResourceUtil.getStringId(activity.context, "union_pay_phone_eme_code_tontent"));
            activity.sendCodeButton.setEnabled(true);
            activity.sendCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(activity.context, "union_pay_common_btn_bg"));
        } else {
            activity.sendCodeButton.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity.context, "union_pay_common_bt_unable_text")));
            activity.sendCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(activity.context, "union_pay_common_btn_unable_bg"));
            activity.sendCodeButton.setText(activity.countdown + "s " + activity.getString(ResourceUtil.getStringId(activity.context, "union_pay_phone_eme_60")));
            // Removing any pending what-1 message first keeps a single tick queued, so two calls
            // in the same second cannot make the count fall twice.
            countdownHandler.removeMessages(1);
            Message msg = countdownHandler.obtainMessage(1);
            countdownHandler.sendMessageDelayed(msg, 1000);// send message
            activity.countdown--;
        }
    }

    public static boolean setSendFlag(MiguMoneyForgetPwdActivity activity, boolean sendFlag) {
        activity.sendFlag = sendFlag;
        return activity.sendFlag;
    }

    public static String getVerifyCode(MiguMoneyForgetPwdActivity activity) {
        return activity.verifyCode;
    }

    public static String setTransactionCode(MiguMoneyForgetPwdActivity activity, String transactionCode) {
        activity.transactionCode = transactionCode;
        return activity.transactionCode;
    }

    /**
     * countdown is set to 60 before the request goes out, but the button only changes when
     * tickCountdown runs. The base URL comes from the "pay.url" system property, with a default,
     * and "/user/sendNewSMS" is appended.
     */
    private void sendSmsCode() {
        if (!CommonUtils.hasNetwork(context)) {
            sendCodeButton.setEnabled(true);
            showToast(context, "网络异常，请稍后重试~");
        } else {
            countdown = 60;
            showLoading(false);
            // 发送短信验证
            SmsRequestSender smsSender = new SmsRequestSender(context, TAG);
            String smsInfo = smsSender.buildParams(transactionCode, phone, "1", privateKey);
            LogUtil.debug("发送信息为" + smsInfo);
            smsSender.callback = new SmsSendCallback(MiguMoneyForgetPwdActivity.this);
            // ResponseHandler is an inner class, so it must be created through this sender
            // instance; the callback is assigned before post is called.
            smsSender.responseHandler = smsSender.new ResponseHandler();
            // Send failures are logged here, the loading view is dismissed and the send button is
            // enabled again.
            try {
                HttpClient.post(smsInfo, System.getProperty("pay.url", "https://pay.example:8080/pay-web") + "/user/sendNewSMS", 20004, smsSender.responseHandler);
            } catch (ServiceException e) {
                LogUtil.error(e.getLocalizedMessage(), e);
                dismissLoading();
                sendCodeButton.setEnabled(true);
            } catch (Exception e) {
                LogUtil.error(e.getLocalizedMessage(), e);
                dismissLoading();
                sendCodeButton.setEnabled(true);
            }
        }
    }

    public static String setPrivateKey(MiguMoneyForgetPwdActivity activity, String privateKey) {
        activity.privateKey = privateKey;
        return activity.privateKey;
    }

    /**
     * Unlike the send path, a missing network leaves the send button as it is. The stored
     * verifyCode and transactionCode go into the request, and VerifyCodeCallback receives the
     * reply.
     */
    private void requestVerifyCode() {
        if (!CommonUtils.hasNetwork(context)) {
            showToast(context, "网络异常，请稍后重试~");
        } else {
            showLoading(false);
            // 调用验证码校验接口
            VerifyCodeRequest verifyRequest = new VerifyCodeRequest(context, TAG);
            String requestParams = verifyRequest.buildParams(transactionCode, verifyCode, 1, "", privateKey);
            LogUtil.debug("发送信息为" + requestParams);
            verifyRequest.send(requestParams, new VerifyCodeCallback(this));
        }
    }

    public static boolean getSendFlag(MiguMoneyForgetPwdActivity activity) {
        return activity.sendFlag;
    }

    public static Button getSubmitButton(MiguMoneyForgetPwdActivity activity) {
        return activity.submitButton;
    }

    public static Context getActivityContext(MiguMoneyForgetPwdActivity activity) {
        return activity.context;
    }

    public static boolean isSmsRequest(MiguMoneyForgetPwdActivity activity) {
        return activity.smsRequest;
    }

    /**
     * These static entry points let the callbacks run the private send and verify steps once the
     * pre-order has filled in transactionCode.
     */
    public static void triggerSendSms(MiguMoneyForgetPwdActivity activity) {
        activity.sendSmsCode();
    }

    public static void triggerVerifyRequest(MiguMoneyForgetPwdActivity activity) {
        activity.requestVerifyCode();
    }

    public static Button getSendCodeButton(MiguMoneyForgetPwdActivity activity) {
        return activity.sendCodeButton;
    }

    public static void stopLoading(MiguMoneyForgetPwdActivity activity) {
        activity.dismissLoading();
    }

    public static Handler getCountdownHandler(MiguMoneyForgetPwdActivity activity) {
        return activity.countdownHandler;
    }

    public static String getIdValue(MiguMoneyForgetPwdActivity activity) {
        return activity.idValue;
    }

    public static String getTransactionCode(MiguMoneyForgetPwdActivity activity) {
        return activity.transactionCode;
    }

    public static String getPrivateKey(MiguMoneyForgetPwdActivity activity) {
        return activity.privateKey;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(context, "union_pay_btn_submit")) {
            // The code is trimmed and stored before either path runs, because requestVerifyCode
            // reads the field rather than the input.
            verifyCode = codeInput.getText().toString().trim();
            smsRequest = false;
            // TextUtils.isEmpty treats null and "" alike, so a missing intent extra also sends the
            // flow through the pre-order.
            if (TextUtils.isEmpty(transactionCode)) {
                requestPreOrder();
            } else {
                requestVerifyCode();
            }
        }
        if (v.getId() == ResourceUtil.getId(context, "union_pay_ver_code_com_btn")) {
            // The send button is disabled at once to block repeat taps. Only the no-network paths,
            // a failed send and tickCountdown turn it back on.
            sendCodeButton.setEnabled(false);
            smsRequest = true;
            if (TextUtils.isEmpty(transactionCode)) {
                requestPreOrder();
            } else {
                sendSmsCode();
            }
        }

        if (v.getId() == ResourceUtil.getId(context, "union_pay_sms_del_iv")) {
            codeInput.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(ResourceUtil.getLayoutId(context, "union_pay_set_password_common"));
        setTitleText(context.getString(ResourceUtil.getStringId(context, "union_pay_reset_pwd_title")));

        phoneTipText = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_phone_tag_tv"));
        submitButton = (Button) findViewById(ResourceUtil.getId(context, "union_pay_btn_submit"));
        submitButton.setOnClickListener(this);
        submitButton.setText(getString(ResourceUtil.getStringId(context, "union_pay_comfirm_btn")));

        // Submit starts disabled with the unable background and text colour; this class never
        // enables it itself.
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(ResourceUtil.getDrawableId(context, "union_pay_common_btn_unable_bg"));
        submitButton.setTextColor(getResources().getColor(ResourceUtil.getColorId(context, "union_pay_common_bt_unable_text")));

        sendCodeButton = (Button) findViewById(ResourceUtil.getId(context, "union_pay_ver_code_com_btn"));
        sendCodeButton.setOnClickListener(this);

        codeInput = (EditText) findViewById(ResourceUtil.getId(context, "union_pay_input_ver_code_com_edt"));
        codeInput.addTextChangedListener(textWatcher);
        codeInput.setOnFocusChangeListener(new CodeInputFocusListener(this));

        codeLayout = (LinearLayout) findViewById(ResourceUtil.getId(context, "union_pay_ver_code_com_lyt"));
        codeLayout.setVisibility(View.VISIBLE);

        clearIcon = (ImageView) findViewById(ResourceUtil.getId(context, "union_pay_sms_del_iv"));
        // The clear icon starts hidden; the click handler for it is registered just below.
        clearIcon.setVisibility(View.GONE);
        clearIcon.setOnClickListener(this);
        findViewById(ResourceUtil.getId(context, "union_pay_sms_lyt"));

        Intent intent = getIntent();
        // The intent must carry "msisdn": replaceAll below is called on it directly, so a missing
        // extra makes phone null and the call throws.
        phone = intent.getStringExtra("msisdn");
        this.idValue = intent.getStringExtra("idValue");
        this.transactionCode = intent.getStringExtra("transactionCode");
        this.privateKey = intent.getStringExtra("privateKey");
        // Each digit with three digits before it and four after it becomes "*", so "12345678901"
        // shows as "123****8901".
        String realMsisdn = phone.replaceAll("(?<=\\d{3})\\d(?=\\d{4})", "*");
        phoneTipText.setText(getString(ResourceUtil.getStringId(context, "union_pay_reset_pwd_notice"))
                + realMsisdn + getString(ResourceUtil.getStringId(context, "union_pay_reset_pwd_notice_two")));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
