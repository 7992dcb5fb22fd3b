/*
 * Shows a credit account screen and hands repayment off to RechargeOrPayBackActivity. onCreate
 * binds the views, reads idValue from the launching intent, builds a two-decimal HALF_UP formatter
 * and starts a credit-info query; onNewIntent runs the same query again. Listener and callback
 * classes in package o work on the activity's fields (remainingCredit, repayAmount, fee, orderId)
 * and views only through the static accessors here. Each setter returns the value it stored, so a
 * caller can assign and use it in one expression. The network calls show the loading view first
 * and pass the response to a callback bound to this activity.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import internal.AppConfig;
import o.CloseCreditClickListener;
import o.ModifyIconClickListener;
import o.RepaySubmitClickListener;
import o.QueryCreditCallback;
import o.PreOrderCallback;
import o.QueryTransactionCallback;
import internal.RequestEncoder;
import internal.ApiRequest;
import o.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MiguCreditManageActivity extends BaseActivity {
    private static final String TAG = MiguCreditManageActivity.class.getSimpleName();
    /**
     * Set at field initialisation, so it already refers to this activity before onCreate; the
     * static helpers use it to fetch strings and start activities.
     */
    private Context context = this;
    private LinearLayout totalLayout;
    private TextView bankNameText;
    private TextView bankTypeText;
    private TextView bankNumText;
    private TextView closeCreditText;
    private TextView usedCreditText;
    private TextView remainCreditText;
    private TextView repayTimeText;
    private TextView feeText;
    private TextView repayTotalText;
    private Button submitButton;
    private ImageView modifyIcon;
    /**
     * Null until onCreate runs, so startRepayActivity and getAmountFormat need onCreate to have
     * run first.
     */
    private DecimalFormat amountFormat;
    private String idValue;
    private String orderId;
    private double repayAmount;
    /**
     * Stays 0 until setRemainingCredit is called, so a full payback before any credit result
     * formats as "0.00".
     */
    private double remainingCredit = 0;
    private double fee = 0;

    public static double getRemainingCredit(MiguCreditManageActivity activity) {
        return activity.remainingCredit;
    }

    public static double setFee(MiguCreditManageActivity activity, double fee) {
        activity.fee = fee;
        return activity.fee;
    }

    public static String setOrderId(MiguCreditManageActivity activity, String orderId) {
        activity.orderId = orderId;
        return activity.orderId;
    }

    /**
     * Missing "transactionCode" or "privateKey" keys become empty strings rather than failing. No
     * loading view is shown here, and the reply goes to a QueryTransactionCallback bound to the
     * activity.
     */
    public static void queryTransaction(MiguCreditManageActivity activity, String orderId, String creditToken, JSONObject enterpriseInfo) {
        String transactionCode = enterpriseInfo.optString("transactionCode", "");
        String privateKey = enterpriseInfo.optString("privateKey", "");
        ApiRequest queryRequest = new ApiRequest(TAG, "20012");
        queryRequest.queryTransaction(orderId, transactionCode, creditToken, privateKey,
                new QueryTransactionCallback(activity));
    }

    /**
     * The amount is repayAmount unless fullPayBack is true, in which case remainingCredit is used
     * instead. It is sent as a formatted string, e.g. 123.456 becomes "123.46" and 5 becomes
     * "5.00".
     */
    public static void startRepayActivity(MiguCreditManageActivity activity, boolean fullPayBack) {
        double amount = activity.repayAmount;
        if (fullPayBack) {
            amount = activity.remainingCredit;
        }
        Intent repayIntent = new Intent(activity.context, RechargeOrPayBackActivity.class);
        repayIntent.putExtra("payItemType", "16");
        repayIntent.putExtra("amount", activity.amountFormat.format(amount));
        repayIntent.putExtra("entrance", 0);
        repayIntent.putExtra("idValue", activity.idValue);
        // With CLEAR_TOP plus SINGLE_TOP, an existing RechargeOrPayBackActivity in the task has
        // the activities above it cleared and receives onNewIntent instead of being created again.
        repayIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        repayIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.context.startActivity(repayIntent);
    }

    public static double setRepayAmount(MiguCreditManageActivity activity, double amount) {
        activity.repayAmount = amount;
        return activity.repayAmount;
    }

    public static Context getActivityContext(MiguCreditManageActivity activity) {
        return activity.context;
    }

    /**
     * Gives outside classes a way to re-run the private query, passing fullPayBack through to the
     * QueryCreditCallback.
     */
    public static void refreshCreditInfo(MiguCreditManageActivity activity, boolean fullPayBack) {
        activity.queryCreditInfo(fullPayBack);
    }

    /**
     * Without a network it only shows a toast, and no loading view is shown. Otherwise idValue is
     * encoded with a fresh request id and the command, wrapped in a JSON object, encoded again as
     * a whole and posted. fullPayBack goes to QueryCreditCallback along with this activity.
     */
    private void queryCreditInfo(boolean fullPayBack) {
        if (!CommonUtils.hasNetwork(context)) {
            showToast(context, getString(ResourceUtil.getStringId(context, "error_network")));
        } else {
            showLoading(false);
            JSONObject creditInfoRequest = new JSONObject();
            try {
                // The same requestId goes into both encodeValue and RequestEncoder.encode, so the
                // inner value and the outer envelope refer to one request.
                String requestId = DialogUtil.generateRequestId();
                String command = "20013";
                // Shadows the field with its own value, which is whatever the launching intent
                // carried and may be null.
                String idValue = this.idValue;
                String merchantId = AppConfig.getInstance().merchantId;
                String creditInfo = ApiRequest.encodeValue(idValue, requestId, command);
                creditInfoRequest.put("idValue", creditInfo);
                String creditInfoRequestParams = RequestEncoder.encode(requestId, command, creditInfoRequest);
                ApiRequest queryRequest = new ApiRequest(TAG, "20013");
                queryRequest.post("/query/queryCreditInfo.do", creditInfoRequestParams,
                        new QueryCreditCallback(this, fullPayBack));
            } catch (JSONException e) {
                // The log prints the request as built so far. dismissLoading is needed because no
                // callback will run to hide the loading view.
                LogUtil.error(TAG, "busiDataRequest = " + creditInfoRequest);
                LogUtil.error(TAG, e.getLocalizedMessage(), e);
                dismissLoading();
            }
        }
    }

    public static double setRemainingCredit(MiguCreditManageActivity activity, double remainingCredit) {
        activity.remainingCredit = remainingCredit;
        return activity.remainingCredit;
    }

    /**
     * Mirrors queryCreditInfo's network check, but it posts the pre-order parameters built from
     * idValue and passes the reply to PreOrderCallback.
     */
    public static void requestPreOrder(MiguCreditManageActivity activity) {
            if (!CommonUtils.hasNetwork(activity.context)) {
                showToast(activity.context, activity.context.getString(ResourceUtil.getStringId(activity.context, "error_network")));
            } else {
                activity.showLoading(false);
                ApiRequest preOrderRequest = new ApiRequest(TAG, "20027");
                String preOrderRequestParams = preOrderRequest.buildPreOrderParams(activity.idValue, "22");
                LogUtil.debug(TAG, "preOrderRequestParams = " + preOrderRequestParams);
                preOrderRequest.post("/query/preOrderPay.do", preOrderRequestParams, new PreOrderCallback(activity));
            }
    }

    public static double getRepayAmount(MiguCreditManageActivity activity) {
        return activity.repayAmount;
    }

    public static double getFee(MiguCreditManageActivity activity) {
        return activity.fee;
    }

    public static DecimalFormat getAmountFormat(MiguCreditManageActivity activity) {
        return activity.amountFormat;
    }

    public static TextView getFeeText(MiguCreditManageActivity activity) {
        return activity.feeText;
    }

    public static TextView getRepayTotalText(MiguCreditManageActivity activity) {
        return activity.repayTotalText;
    }

    public static Button getSubmitButton(MiguCreditManageActivity activity) {
        return activity.submitButton;
    }

    public static LinearLayout getTotalLayout(MiguCreditManageActivity activity) {
        return activity.totalLayout;
    }

    public static TextView getUsedCreditText(MiguCreditManageActivity activity) {
        return activity.usedCreditText;
    }

    public static TextView getRemainCreditText(MiguCreditManageActivity activity) {
        return activity.remainCreditText;
    }

    public static TextView getBankNameText(MiguCreditManageActivity activity) {
        return activity.bankNameText;
    }

    public static TextView getBankNumText(MiguCreditManageActivity activity) {
        return activity.bankNumText;
    }

    public static TextView getBankTypeText(MiguCreditManageActivity activity) {
        return activity.bankTypeText;
    }

    public static TextView getRepayTimeText(MiguCreditManageActivity activity) {
        return activity.repayTimeText;
    }

    public static String getIdValue(MiguCreditManageActivity activity) {
        return activity.idValue;
    }

    public static String getOrderId(MiguCreditManageActivity activity) {
        return activity.orderId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name through ResourceUtil at runtime, so a renamed
        // resource fails only when this screen opens.
        setContentView(ResourceUtil.getLayoutId(context, "union_pay_activity_migu_credit_manage"));
        totalLayout = (LinearLayout) findViewById(ResourceUtil.getId(context, "union_pay_ll_total"));
        bankNameText = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_bank_name"));
        bankTypeText = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_bank_type"));
        bankNumText = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_bank_num"));
        closeCreditText = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_close_credit"));
        usedCreditText = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_used_credit"));
        remainCreditText = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_remain_credit"));
        repayTimeText = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_repay_time"));
        feeText = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_fee"));
        repayTotalText = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_repay_total"));
        modifyIcon = (ImageView) findViewById(ResourceUtil.getId(context, "union_pay_iv_modify"));
        submitButton = (Button) findViewById(ResourceUtil.getId(context, "union_pay_btn_submit"));
        submitButton.setText(context.getString(ResourceUtil.getStringId(context, "union_pay_repay_button")));
        setTitleText(context.getString(ResourceUtil.getStringId(context, "union_pay_title_credit")));

        Intent creditIntent = getIntent();
        idValue = creditIntent.getStringExtra("idValue");
        // HALF_UP is set explicitly because DecimalFormat defaults to HALF_EVEN: 2.125 formats as
        // "2.13" here, not "2.12".
        amountFormat = new DecimalFormat("##0.00");
        amountFormat.setRoundingMode(RoundingMode.HALF_UP);
        // The first query runs with fullPayBack false, before the click listeners are attached.
        queryCreditInfo(false);
        // Each listener receives the activity and works on it through the static accessors.
        closeCreditText.setOnClickListener(new CloseCreditClickListener(this));
        modifyIcon.setOnClickListener(new ModifyIconClickListener(this));
        submitButton.setOnClickListener(new RepaySubmitClickListener(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // idValue is not read again from the new intent, so the refresh uses the value stored in
        // onCreate.
        queryCreditInfo(false);
    }
}
