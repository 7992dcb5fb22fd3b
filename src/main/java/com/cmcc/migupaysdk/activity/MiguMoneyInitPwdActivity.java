/*
 * Collects a new payment password twice through two grid password views and sends it to the server
 * once both entries match. The listener classes attached in onCreate receive this activity and can
 * store the typed text through setFirstPassword and setConfirmPassword, and onClick compares the
 * two stored values. When a transaction code came with the intent, requestSetPassword posts the
 * password at once. Otherwise a pre-order query is sent first and PreOrderCallback handles the
 * reply. The public static methods each take the activity as their first argument, so outside
 * listener and callback classes can read or change its private state and run its private steps.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;
import com.cmcc.migupaysdk.widget.SlideSwitch;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.util.List;
import java.util.regex.Pattern;

import internal.SwitchTouchListener;
import internal.NewPasswordChangedListener;
import internal.ConfirmPasswordChangedListener;
import internal.SetPasswordCallback;
import internal.PreOrderCallback;
import internal.SendPasswordCallback;
import internal.PasswordHandler;
import internal.ServiceException;
import internal.SetPasswordRequest;
import internal.ApiRequest;
import internal.HttpClient;
import internal.PayRequest;
import internal.DialogUtil;

public class MiguMoneyInitPwdActivity extends BaseFreePayActivity implements View.OnClickListener {

    private static final String TAG = MiguMoneyInitPwdActivity.class.getSimpleName();
    //用于记录第一次输入的密码
    private String firstPassword = "";
    //用于记录第二次输入的密码
    private String confirmPassword = "";

    private Button submitButton;
    private Context context;
    private GridPasswordView newPasswordView;
    private GridPasswordView confirmPasswordView;
    //开关
    private boolean switchOn = true;
    //设置密码开关
    private SlideSwitch setPwdSwitch;
    //交易流水号
    private String transactionCode;
    /**
     * Sent as the second value of the set-password request; starts as "1" and can be replaced
     * through setPayType.
     */
    private String payType = "1";
    /**
     * Comes from the intent and can be replaced through setPrivateKey; requestSetPassword sends
     * whatever it holds at submit time.
     */
    private String privateKey;
    // 从哪里跳转过来
    private int intentFrom;
    private String idValue;

    /**
     * Created with the activity itself; isRepeatedDigits posts message 11 to it when a password is
     * rejected.
     */
    private Handler handler = new PasswordHandler(this);

    @Override
    protected final void hideSoftInput() {
        super.hideSoftInput();
        findViewById(ResourceUtil.getId(context, "pay_set_pwd_notice_rlt"));
        submitButton = (Button) findViewById(ResourceUtil.getId(context, "union_pay_btn_submit"));
        submitButton.setOnClickListener(this);
        // Submit starts disabled; nothing in this class enables it again, and resetPasswordInputs
        // restores this same disabled look.
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(ResourceUtil.getDrawableId(context, "union_pay_common_btn_unable_bg"));
        submitButton.setTextColor(getResources().getColor(ResourceUtil.getColorId(context, "union_pay_common_bt_unable_text")));
        submitButton.setText(getString(ResourceUtil.getStringId(context, "union_pay_submit_btn")));
        setPwdSwitch = (SlideSwitch) findViewById(ResourceUtil.getId(context, "union_pay_set_pwd_switch"));
        newPasswordView = (GridPasswordView) findViewById(ResourceUtil.getId(context, "pay_set_new_password_view"));
        confirmPasswordView = (GridPasswordView) findViewById(ResourceUtil.getId(context, "pay_set_confirm_password_view"));
        // The switch starts on, which matches the switchOn default of true; SwitchTouchListener
        // receives the activity and can change both through the static accessors.
        setPwdSwitch.setState(true);
        setPwdSwitch.setOnTouchListener(new SwitchTouchListener(this));
    }

    @Override
    public final void onAmountChanged() {
        selectedIndex = defaultIndex;
        noPwdAmountText.setText(extraInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The inflated root is kept in anchorView before it becomes the content view.
        anchorView = View.inflate(context, ResourceUtil.getLayoutId(context, "union_pay_set_pay_password"), null);
        setContentView(anchorView);
        setTitleText(context.getString(ResourceUtil.getStringId(context, "union_pay_set_pwd_title")));
        // Must come after setContentView, since it looks up views in this layout.
        hideSoftInput();
        intentFrom = getIntent().getIntExtra("intentFrom", 0);
        idValue = getIntent().getStringExtra("idValue");
        transactionCode = getIntent().getStringExtra("transactionCode");
        privateKey = getIntent().getStringExtra("privateKey");
        // Raw cast of the serializable extra; the list is null when the intent carries no
        // "freePayList".
        amountItems = (List) getIntent().getSerializableExtra("freePayList");
        // Index into amountItems; it is sent to the server later as selectedIndex + 1, so index 0
        // becomes 1.
        selectedIndex = getIntent().getIntExtra("index", 0);
        // Guards against a missing list and an out-of-range index. With 3 items, an index of 3 or
        // -1 leaves the amount text as it was.
        if (null != amountItems && 0 <= selectedIndex && selectedIndex < amountItems.size()) {
            noPwdAmountText.setText(amountItems.get(selectedIndex).amount);
        }
        // Each listener gets the activity, so it can store the typed text through setFirstPassword
        // or setConfirmPassword.
        newPasswordView.setOnPasswordChangedListener(new NewPasswordChangedListener(this));
        confirmPasswordView.setOnPasswordChangedListener(new ConfirmPasswordChangedListener(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ResourceUtil.getId(context, "union_pay_btn_submit")) {
            if (!firstPassword.equals(confirmPassword)) {
                showToast(context, getString(ResourceUtil.getStringId(context, "union_pay_comfirm_pwd_error")));
                resetPasswordInputs();
                return;
            }
            if (!TextUtils.isEmpty(transactionCode)) {
                requestSetPassword();
                return;
            }

            // Without a network only a toast is shown; the stored entries are kept so the user can
            // submit again.
            if (!CommonUtils.hasNetwork(context)) {
                showToast(context, getString(ResourceUtil.getStringId(context, "error_network")));
            } else {
                showLoading(false);
                // The pre-order query is built from idValue only, and PreOrderCallback handles the
                // reply.
                ApiRequest apiRequest = new ApiRequest(TAG, "20027");
                String orderString = apiRequest.buildParams(idValue, "20");
                LogUtil.debug("preOrderRequestParams = " + orderString);
                apiRequest.send("/query/preOrderPay.do", orderString,
                        new PreOrderCallback(this));
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Closes any loading dialog still showing when the activity goes away.
        super.onDestroy();
        dismissLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sends confirmPassword, which onClick has checked to equal firstPassword, along with the
     * transaction code, pay type and privateKey. The callback and listener are attached before the
     * post so the reply reaches SetPasswordCallback. The base address comes from the pay.url
     * system property when it is set.
     */
    private void requestSetPassword() {
        if (!CommonUtils.hasNetwork(context)) {
            showToast(context, getString(ResourceUtil.getStringId(context, "error_network")));
        } else {
            showLoading(true);
            final SetPasswordRequest setPasswordRequest =
                    new SetPasswordRequest(context, TAG);
            String requestInfo = setPasswordRequest.buildParams(transactionCode, payType, confirmPassword, privateKey, selectedIndex + 1);
            LogUtil.debug("发送设置密码请求");
            setPasswordRequest.callback = new SetPasswordCallback(MiguMoneyInitPwdActivity.this);
            setPasswordRequest.listener = setPasswordRequest.new SetPasswordListener((byte) 0);
            try {
                HttpClient.post(requestInfo, System.getProperty("pay.url", "https://pay.example:8080/pay-web") + "/usercenter/userSetPwdNew",
                        20003, setPasswordRequest.listener);
            } catch (ServiceException e) {
                // Failures while posting are only logged.
                LogUtil.error(e.getLocalizedMessage(), e);
            } catch (Exception e) {
                LogUtil.error(e.getLocalizedMessage(), e);
            }
        }
    }

    /**
     * Clears both views and both stored entries so the next comparison in onClick starts from
     * empty. It then disables submit and puts the keyboard back on the first view.
     */
    private void resetPasswordInputs() {
        confirmPasswordView.clearPassword();
        newPasswordView.clearPassword();
        firstPassword = "";
        confirmPassword = "";
        submitButton.setEnabled(false);
        DialogUtil.showSoftInput(newPasswordView);
        submitButton.setBackgroundResource(ResourceUtil.getDrawableId(context, "union_pay_common_btn_unable_bg"));
        submitButton.setTextColor(getResources().getColor(ResourceUtil.getColorId(context, "union_pay_common_bt_unable_text")));
    }

    /**
     * Each setter here returns the value it stored, so a caller can assign the value and use it in
     * one expression.
     */
    public static String setPayType(MiguMoneyInitPwdActivity activity, String payType) {
        activity.payType = payType;
        return payType;
    }

    /**
     * Posts a pay request built from the three values. callbackValue also goes to
     * SendPasswordCallback, which handles the reply with this activity. With no network only a
     * toast is shown.
     */
    public static void sendPayRequest(MiguMoneyInitPwdActivity activity, String firstValue, String secondValue, String callbackValue) {
        if (!CommonUtils.hasNetwork(activity.context)) {
            showToast(activity.context, activity.getString(ResourceUtil.getStringId(activity.context, "error_network")));
        } else {
            activity.showLoading(true);
            PayRequest payRequest = new PayRequest(activity.context, TAG);
            String requestInfo = payRequest.buildParams(20, firstValue, secondValue, callbackValue);
            LogUtil.debug("发送信息为" + requestInfo);
            payRequest.send(requestInfo, new SendPasswordCallback(activity, callbackValue));
        }
    }

    public static boolean isSwitchOn(MiguMoneyInitPwdActivity activity) {
        return activity.switchOn;
    }

    public static boolean setSwitchOn(MiguMoneyInitPwdActivity activity, boolean switchOn) {
        activity.switchOn = switchOn;
        return switchOn;
    }

    public static SlideSwitch getSetPwdSwitch(MiguMoneyInitPwdActivity activity) {
        return activity.setPwdSwitch;
    }

    //密码为同一数字重复6位时提示并返回true
    public static boolean isRepeatedDigits(MiguMoneyInitPwdActivity activity, String password) {
        boolean repeated;
        if (Pattern.compile("^(\\d)\\1{5}$").matcher(password).matches()) {
            showToast(activity.context, "密码不能为相同的6位数！");
            if (activity.handler != null) {
                Message message = activity.handler.obtainMessage(11);
                activity.handler.sendMessage(message);
            }
            repeated = true;
        } else {
            repeated = false;
        }
        return repeated;
    }

    public static GridPasswordView getConfirmPasswordView(MiguMoneyInitPwdActivity activity) {
        return activity.confirmPasswordView;
    }

    public static String setFirstPassword(MiguMoneyInitPwdActivity activity, String firstPassword) {
        activity.firstPassword = firstPassword;
        return firstPassword;
    }

    public static String getConfirmPassword(MiguMoneyInitPwdActivity activity) {
        return activity.confirmPassword;
    }

    public static String setConfirmPassword(MiguMoneyInitPwdActivity activity, String confirmPassword) {
        activity.confirmPassword = confirmPassword;
        return confirmPassword;
    }

    public static Button getSubmitButton(MiguMoneyInitPwdActivity activity) {
        return activity.submitButton;
    }

    public static String setTransactionCode(MiguMoneyInitPwdActivity activity, String transactionCode) {
        activity.transactionCode = transactionCode;
        return transactionCode;
    }

    public static Context getActivityContext(MiguMoneyInitPwdActivity activity) {
        return activity.context;
    }

    public static String setPrivateKey(MiguMoneyInitPwdActivity activity, String privateKey) {
        activity.privateKey = privateKey;
        return privateKey;
    }

    public static String getFirstPassword(MiguMoneyInitPwdActivity activity) {
        return activity.firstPassword;
    }

    public static int getIntentFrom(MiguMoneyInitPwdActivity activity) {
        return activity.intentFrom;
    }

    /**
     * Lets callbacks end the loading state shown by requestSetPassword or sendPayRequest.
     */
    public static void closeLoading(MiguMoneyInitPwdActivity activity) {
        activity.dismissLoading();
    }

    /**
     * Exposes the private reset step to the listener and callback classes; startSetPassword below
     * does the same for requestSetPassword.
     */
    public static void resetInputs(MiguMoneyInitPwdActivity activity) {
        activity.resetPasswordInputs();
    }

    public static void startSetPassword(MiguMoneyInitPwdActivity activity) {
        activity.requestSetPassword();
    }

    public static String getPayType(MiguMoneyInitPwdActivity activity) {
        return activity.payType;
    }

}
