package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.migupaysdk.customview.view.ClearEditText;
import com.cmcc.util.ResourceUtil;

import java.text.DecimalFormat;

import internal.ApiRequest;
import internal.CardNumberTextWatcher;
import internal.CardPasswordTextWatcher;
import internal.CardValueTextWatcher;
import internal.MessageDialog;
import internal.RechargeCardCallback;
import internal.RechargeSuccessCallback;
import internal.SubmitClickListener;

import org.json.JSONObject;

/**
 * 卡充值页面
 *
 */
public class RechargeByCardActivity extends BaseActivity {
    /**
     * Tag passed to each ApiRequest this screen sends, so its requests and logs can be told apart.
     */
    private String logTag = "RechargeByCardActivity";
    private Context context = this;

    /**
     * 充值金额
     */
    private int rechargeValue;
    /**
     * 实到金额
     */
    private int actualAmount = 0;
    /**
     * 手续费
     */
    private int fee = 0;
    /**
     * 输入卡面值
     */
    private ClearEditText cardValueInput;
    /**
     * 输入卡号
     */
    private ClearEditText cardNumberInput;
    /**
     * 输入卡密码
     */
    private ClearEditText cardPasswordInput;
    /**
     * 实到金额展示
     */
    private TextView actualAmountView;
    private Button submitButton;

    /**
     * 交易分类
     */
    private String transactionType;

    private Boolean processing = false;
    private Boolean loading = false;
    private Boolean pendingFlag = false;

    /**
     * 用户ID
     */
    private String userId;
    /**
     * 充值入口
     */
    private int entrance;

    private String transactionCode;
    /**
     * 支付代理密钥
     */
    private String privateKey;

    private DecimalFormat decimalFormat;
    private TextView hintTextView;
    private ImageView hintImageView;

    /**
     * 发送充值申请（卡充值）
     *
     * @param transactionCode 交易码
     * @param privateKey 支付代理密钥
     */
    private void submitRecharge(String transactionCode, String privateKey) {
        // The card number and password are read at send time, so edits made after validation still
        // go into the request.
        final String cardNumber = cardNumberInput.getText().toString();
        final String cardPassword = cardPasswordInput.getText().toString();
        // The request goes under API code "20016" to the recharge endpoint with channel "CARD";
        // RechargeCardCallback receives the answer for this activity.
        new ApiRequest(logTag, "20016").send(
                "/user/rechargeRequest.do",
                ApiRequest.buildRechargeParams(transactionCode, rechargeValue, userId, "CARD", cardNumber, cardPassword, privateKey),
                new RechargeCardCallback(this));
    }

    /**
     * 对充值应答结果进行处理
     *
     * @param jsonObj 充值处理的结果
     */
    private void handleRechargeResult(JSONObject jsonObj) {
        String status = jsonObj.optString("status");
        String statusInfo = jsonObj.optString("statusInfo", "");

        // Statuses "0" and "3" both count as success; "1" shows the failure text followed by
        // statusInfo, and any other status is dropped with no feedback.
        if ("0".equals(status) || "3".equals(status)) {
            String messageStr = context
                    .getString(ResourceUtil.getStringId(context, "union_pay_recharge_success_reminder_card"));
            new MessageDialog(context, messageStr, 1, "",
                    new RechargeSuccessCallback(this)).show();
        } else if ("1".equals(status)) {
            showToast(context,
                    getString(ResourceUtil.getStringId(context, "union_pay_text_recharge_fail")) + statusInfo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set again after super.onCreate so the field holds this activity even if the
        // initializer's value was replaced.
        context = this;
        setContentView(ResourceUtil.getLayoutId(context, "union_pay_activity_recharge_by_card"));

        cardValueInput = (ClearEditText) findViewById(ResourceUtil.getId(context, "union_pay_et_recharge_card_value"));
        cardNumberInput = (ClearEditText) findViewById(ResourceUtil.getId(context, "union_pay_et_recharge_card_number"));
        cardPasswordInput = (ClearEditText) findViewById(ResourceUtil.getId(context, "union_pay_et_recharge_card_psw"));
        submitButton = (Button) findViewById(ResourceUtil.getId(context, "union_pay_btn_submit"));
        actualAmountView = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_recharge_num_actual"));
        hintTextView = (TextView) findViewById(ResourceUtil.getId(context, "tv_recharge_hint_text"));
        hintImageView = (ImageView) findViewById(ResourceUtil.getId(context, "iv_recharge_hint_img"));

        submitButton.setText(context.getString(ResourceUtil.getStringId(context, "union_pay_recharge_confirm")));
        // The button starts disabled; the text watchers are expected to enable it once the inputs
        // are valid.
        submitButton.setEnabled(false);

        setTitleText(getString(ResourceUtil.getStringId(context, "union_pay_title_recharge_by_card")));

        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pushes the hint icon down by 20% of the hint text's line height so it lines up with the
        // first line; a 50 px line gives a 10 px top margin.
        hintParams.setMargins(0, (int) (hintTextView.getLineHeight() * 0.2), 0, 0);
        hintImageView.setLayoutParams(hintParams);

        userId = getIntent().getStringExtra("idValue");
        // With no "entrance" extra the entrance defaults to 0.
        entrance = getIntent().getIntExtra("entrance", 0);

        transactionCode = getIntent().getStringExtra("transactionCode");
        privateKey = getIntent().getStringExtra("privateKey");

        // Pattern "#" formats with no fraction digits; with the default HALF_EVEN rounding 12.5
        // gives "12" and 13.5 gives "14".
        decimalFormat = new DecimalFormat("#");

        // 为文本框添加监听器
        cardNumberInput.addTextChangedListener(new CardNumberTextWatcher(this));
        cardPasswordInput.addTextChangedListener(new CardPasswordTextWatcher(this));
        // The value watcher is added last, after the number and password watchers, so the button
        // is enabled only once all three are attached.
        cardValueInput.addTextChangedListener(new CardValueTextWatcher(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    /**
     * 设置实到金额
     *
     * @param actualAmount the actualAmount to set
     */
    public static int setActualAmount(RechargeByCardActivity rechargeByCardActivity, int actualAmount) {
        rechargeByCardActivity.actualAmount = actualAmount;
        return actualAmount;
    }

    /**
     * 获取pending标志
     */
    public static Boolean getPendingFlag(RechargeByCardActivity rechargeByCardActivity) {
        return rechargeByCardActivity.pendingFlag;
    }

    /**
     * 设置正在处理中
     *
     * @param processing the processing to set
     */
    public static Boolean setProcessing(RechargeByCardActivity rechargeByCardActivity, Boolean processing) {
        rechargeByCardActivity.processing = processing;
        return processing;
    }

    public static String setTransactionType(RechargeByCardActivity rechargeByCardActivity, String transactionType) {
        rechargeByCardActivity.transactionType = transactionType;
        return transactionType;
    }

    /**
     * Static entry point for SubmitClickListener; the code and key it passes replace this
     * instance's own fields for the call.
     */
    public static void submitRecharge(RechargeByCardActivity rechargeByCardActivity, String transactionCode, String privateKey) {
        rechargeByCardActivity.submitRecharge(transactionCode, privateKey);
    }

    /**
     * Entry point for RechargeCardCallback to hand the server's JSON answer back to this instance.
     */
    public static void handleRechargeResult(RechargeByCardActivity rechargeByCardActivity, JSONObject jsonObj) {
        rechargeByCardActivity.handleRechargeResult(jsonObj);
    }

    public static int setFee(RechargeByCardActivity rechargeByCardActivity, int fee) {
        rechargeByCardActivity.fee = fee;
        return fee;
    }

    public static Boolean isLoading(RechargeByCardActivity rechargeByCardActivity) {
        return rechargeByCardActivity.loading;
    }

    public static Boolean setLoading(RechargeByCardActivity rechargeByCardActivity, Boolean loading) {
        rechargeByCardActivity.loading = loading;
        return loading;
    }

    public static int setRechargeValue(RechargeByCardActivity rechargeByCardActivity, int rechargeValue) {
        rechargeByCardActivity.rechargeValue = rechargeValue;
        return rechargeValue;
    }

    public static Button getSubmitButton(RechargeByCardActivity rechargeByCardActivity) {
        return rechargeByCardActivity.submitButton;
    }

    public static Boolean setPendingFlag(RechargeByCardActivity rechargeByCardActivity, Boolean pendingFlag) {
        rechargeByCardActivity.pendingFlag = pendingFlag;
        return pendingFlag;
    }

    public static Boolean isProcessing(RechargeByCardActivity rechargeByCardActivity) {
        return rechargeByCardActivity.processing;
    }

    public static TextView getActualAmountView(RechargeByCardActivity rechargeByCardActivity) {
        return rechargeByCardActivity.actualAmountView;
    }

    public static int getRechargeValue(RechargeByCardActivity rechargeByCardActivity) {
        return rechargeByCardActivity.rechargeValue;
    }

    public static DecimalFormat getDecimalFormat(RechargeByCardActivity rechargeByCardActivity) {
        return rechargeByCardActivity.decimalFormat;
    }

    public static String getTransactionType(RechargeByCardActivity rechargeByCardActivity) {
        return rechargeByCardActivity.transactionType;
    }

    public static ClearEditText getCardValueInput(RechargeByCardActivity rechargeByCardActivity) {
        return rechargeByCardActivity.cardValueInput;
    }

    public static Context getContext(RechargeByCardActivity rechargeByCardActivity) {
        return rechargeByCardActivity.context;
    }

    public static int getActualAmount(RechargeByCardActivity rechargeByCardActivity) {
        return rechargeByCardActivity.actualAmount;
    }

    public static int getFee(RechargeByCardActivity rechargeByCardActivity) {
        return rechargeByCardActivity.fee;
    }

    public static String getTransactionCode(RechargeByCardActivity rechargeByCardActivity) {
        return rechargeByCardActivity.transactionCode;
    }

    public static String getPrivateKey(RechargeByCardActivity rechargeByCardActivity) {
        return rechargeByCardActivity.privateKey;
    }

    public static String getLogTag(RechargeByCardActivity rechargeByCardActivity) {
        return rechargeByCardActivity.logTag;
    }

    public static String getUserId(RechargeByCardActivity rechargeByCardActivity) {
        return rechargeByCardActivity.userId;
    }

    public static int getEntrance(RechargeByCardActivity rechargeByCardActivity) {
        return rechargeByCardActivity.entrance;
    }

}
