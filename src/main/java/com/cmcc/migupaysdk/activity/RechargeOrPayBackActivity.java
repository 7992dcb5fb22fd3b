package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;
import com.cmcc.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import internal.AlipayPayHandler;
import internal.AlipayPayTask;
import internal.ApiRequest;
import internal.AppConfig;
import internal.AppSignManager;
import internal.CashierItem;
import internal.CashierListAdapter;
import internal.CmPayHandler;
import internal.DialogUtil;
import internal.MessageDialog;
import internal.MessageDialogCallback;
import internal.PayInfoCallback;
import internal.PayInfoRequest;
import internal.PayResultCallback2;
import internal.PreOrderCallback3;
import internal.RepaymentCallback;
import internal.WeChatMissingCallback;
import internal.WeChatPayHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:支付Activity，显示各支付项
 */
public class RechargeOrPayBackActivity extends BaseActivity {
    private final static String TAG = RechargeOrPayBackActivity.class.getSimpleName();
    private Context context = null;
    /**
     * 各项支付项目的列表
     */
    private ListView payChannelList;
    private TextView goodsNameView;
    private TextView priceView;
    private CashierListAdapter payChannelAdapter;
    private LinearLayout dataLayout;
    /**
     * 由服务端返回的各支付方式
     */
    private JSONArray propertyList = null;
    /**
     * 产品的支付类型
     */
    private String payItemType;
    private String infoText;
    /**
     * 用户ID
     */
    private String userId;
    private List<CashierItem> propertyItems = new ArrayList<CashierItem>();
    private CashierItem selectedItem = null;
    /**
     * 选中支付渠道的code
     */
    private String selectedPayChannel;
    private AlipayPayHandler alipayHandler = null;
    private CmPayHandler cmPayHandler = null;
    private WeChatPayHandler weChatPayHandler = null;
    private PayCallback payCallback = null;
    /**
     * 支付界面入口
     */
    private int entrance;
    /**
     * 支付金额,充值积分
     */
    private int rechargeFee, rechargePoints;
    /**
     * 信用卡还款金额
     */
    private String amount;
    private String transactionCode;
    /**
     * 支付代理密钥
     */
    private String privateKey;
    /**
     * 支付方式标识
     */
    private String channelCode;
    /**
     * 支付类型
     */
    private String payType;
    /**
     * 发送支付请求
     */
    private void requestPayment() {
        String url = "";
        String apiCode = "";
        String requestParams = "";
        // Only payItemType "19" (recharge) and "16" (repayment) build a request; any other type
        // sends an empty URL, code and parameters.
        if ("19".equals(payItemType)) {
            requestParams = ApiRequest.buildRechargeParams(transactionCode, rechargeFee, userId, channelCode,
                    "", "", privateKey);
            url = "/user/rechargeRequest.do";
            apiCode = "20016";
        } else if ("16".equals(payItemType)) {
            requestParams = ApiRequest.buildRepaymentParams(transactionCode, userId, amount, channelCode, privateKey);
            url = "/user/creditRepayment.do";
            apiCode = "20014";
        }
        // The recharge and repayment results both go to RepaymentCallback, whatever the type.
        new ApiRequest(TAG, apiCode).send(url, requestParams, new RepaymentCallback(this));
    }

    /**
     * 获得支付列表
     *
     * @param mBusiDataJson 服务端返回的商品可用支付方式列表json
     */
    private void parsePropertyList(JSONObject mBusiDataJson) {
        try {
            LogUtil.debug("mBusiDataJson is " + mBusiDataJson.toString());
            // getJSONArray throws when "propertyList" is missing; the catch below then leaves the
            // list hidden.
            propertyList = mBusiDataJson.getJSONArray("propertyList");
            // An empty list leaves dataLayout GONE, as onCreate set it, and installs no click
            // listener.
            if (propertyList != null && propertyList.length() > 0) {
                propertyItems = new ArrayList<CashierItem>();
                for (int i = 0; i < propertyList.length(); i++) {
                    // selectedItem is reused as a loop temporary and ends up holding the last item
                    // built, not the one the user picks.
                    selectedItem = new CashierItem();
                    selectedItem.name = propertyList.getJSONObject(i)
                            .getString("propertyName");
                    selectedItem.isSelect = 1.0f;
                    propertyItems.add(selectedItem);
                }
                payChannelAdapter = new CashierListAdapter(context,
                                            propertyItems);
                payChannelList.setAdapter(payChannelAdapter);
                payChannelList.setOnItemClickListener(new PayItemClickListener());
                dataLayout.setVisibility(View.VISIBLE);

            }
        } catch (JSONException e) {
            // A malformed entry stops parsing before the adapter is set, so the channel list stays
            // hidden.
            LogUtil.debug("JSon 解析错误" + e.getMessage());

        }
    }

    /**
     * 支付项的点击事件
     *
     */
    final class PayItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public final void onItemClick(AdapterView<?> parent, View view,
                                      int position, long id) {

            //防止快速点击
            if (CommonUtils.isFastClick()) {
                return;
            }
            selectedPayChannel = propertyItems.get(position).name;
            if (StringUtils.isEmpty(getSelectedPayChannel(RechargeOrPayBackActivity.this))) {
                return;
            }
            //支付方式，“AP”表示支付宝，“WX”表示微信，“MO”表示和包支付，“10”表示银联支付
            if ("alipay".equals(getSelectedPayChannel(RechargeOrPayBackActivity.this))) {
                channelCode = "AP";
            } else if ("wechatpay".equals(getSelectedPayChannel(RechargeOrPayBackActivity.this))) {
                channelCode = "WX";
            } else if ("cmpay".equals(getSelectedPayChannel(RechargeOrPayBackActivity.this))) {
                channelCode = "MO";
            } else if ("unionPay".equals(getSelectedPayChannel(RechargeOrPayBackActivity.this))) {
                // A name matching none of the four keeps the previous channelCode.
                channelCode = "10";
            }
            // Entrances other than 0 and 4 send the payment straight away; entrance 0 or 4 first
            // asks for a pre-order (API "20027"), and PreOrderCallback3 continues the flow.
            if(entrance != 0&&4 != entrance){
                showLoading(true);
                requestPayment();
            } else{
                showLoading(true);
                ApiRequest apiRequest = new ApiRequest(TAG, "20027");
                String requestParams = apiRequest.buildPreOrderParams(userId, payItemType);
                LogUtil.debug("preOrderRequestParams = " + requestParams);
                apiRequest.send("/query/preOrderPay.do", requestParams, new PreOrderCallback3(RechargeOrPayBackActivity.this));
            }
        }
    }

    private void showDialog(String alertMessage) {
        new MessageDialog(
                context,
                alertMessage,
                1,
                "",
                new MessageDialogCallback(this)).show();
    }

    /**
     * 调用微信付款
     */
    private void weChatpaySign(String encryptInfo) {
        // When WeChat is missing, only a notice is shown and no payment is started.
        if (!CommonUtils.isWechatInstalled(context)) {
            DialogUtil.showCommonDialog(
                    context,
                    ResourceUtil.getLayoutId(context, "union_pay_common_dialog"),
                    getString(ResourceUtil.getStringId(context,
                            "union_pay_no_weixin_tag_one")),
                    getString(ResourceUtil.getStringId(context,
                            "union_pay_no_weixin_tag_two")), "", true, true,
                    false, false, false, getString(ResourceUtil
                            .getStringId(context, "union_pay_comfirm_btn")),
                    new WeChatMissingCallback());
        } else {
            // 发起微信支付请求
            weChatPayHandler = new WeChatPayHandler(context);
            LogUtil.debug("ChargeMiguWechatConfirm", encryptInfo);
            // With an empty signature nothing is sent, and payMode is left as it was.
            if (!TextUtils.isEmpty(encryptInfo)) {
                // payMode 2 is set just before the request so the WeChat result can be routed back
                // through AppConfig.
                AppConfig.getInstance().payType = 2;
                AppSignManager.getInstance().sendPayRequest(weChatPayHandler.api, encryptInfo);
            }
        }
    }

    /**
     * 调用支付宝
     */
    private void aliPaySign(String encryptInfo) {
        alipayHandler = new AlipayPayHandler(context, payItemType, entrance);
        LogUtil.debug("ChargeMiguAlipayConfirm", encryptInfo);
        // The Alipay call runs on its own thread so the UI thread is not blocked while the payment
        // runs.
        new Thread(new AlipayPayTask(alipayHandler, encryptInfo)).start();
    }

    /**
     * 调用和包支付或银联支付
     */
    private void cmPaySign(String encryptInfo) {
        // cmpay and unionPay share this handler; channelCode ("MO" or "10") tells them apart.
        cmPayHandler = new CmPayHandler(context, payItemType, entrance, channelCode);
        cmPayHandler.pay(encryptInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 carries a recharge result; "0" is success, "1" is failure, and any other
        // status is ignored.
        if (requestCode == 5 && data != null) {
            String status = data.getStringExtra("status");
            if ("0".equals(status)) {
                // 充值成功
                showDialog(String.format(context
                        .getString(ResourceUtil.getStringId(context, "union_pay_recharge_success_reminder")), String.valueOf(rechargePoints), String.valueOf(rechargeFee)));
            } else if ("1".equals(status)) {
                String resultMsg = data.getStringExtra("resultMsg");
                showToast(context,
                        getString(ResourceUtil.getStringId(context, "union_pay_text_recharge_fail")) + resultMsg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(ResourceUtil.getLayoutId(context, "union_pay_activity_recharge_or_payback"));
        setTitleText(context.getString(ResourceUtil.getStringId(context, "union_pay_cashier_title")));
        dataLayout = (LinearLayout) findViewById(ResourceUtil.getId(context, "union_pay_cashier_data_lyt"));
        dataLayout.setVisibility(View.GONE);
        goodsNameView = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_cashier_goods_name_tv"));
        priceView = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_cashier_price_tv"));
        payChannelList = (ListView) findViewById(ResourceUtil.getId(context, "union_pay_cashier_show_lv"));

        rechargeFee = getIntent().getIntExtra("rechargeFee", 0);
        amount = getIntent().getStringExtra("amount");
        payItemType = getIntent().getStringExtra("payItemType");

        entrance = getIntent().getIntExtra("entrance", 0);
        transactionCode = getIntent().getStringExtra("transactionCode");
        privateKey = getIntent().getStringExtra("privateKey");
        userId = getIntent().getStringExtra("idValue");

        payType = getIntent().getStringExtra("payType");

        if ("19".equals(payItemType)) {

            // Points are 110 per unit of fee: a fee of 10 gives 1100 points.
            rechargePoints = rechargeFee * 110;
            payType = "recharge";
            priceView.setText(String.valueOf(rechargeFee));
            infoText = String.format(context
                    .getString(ResourceUtil.getStringId(context, "union_pay_text_recharge_info")), String.valueOf(rechargePoints));
        } else if ("16".equals(payItemType)) {

            infoText = context.getString(ResourceUtil.getStringId(context, "union_pay_text_repay_info"));
            payType = "repayment";
            priceView.setText(amount);
        }

        goodsNameView.setText(infoText);
        payCallback = new PayResultCallback2(this);
        // The callback is registered globally so payment handlers started from this screen can
        // report back to it.
        AppConfig.getInstance().payCallback = payCallback;
        // Offline, only a toast is shown; the channel list is never requested, so the screen stays
        // empty.
        if (!CommonUtils.hasNetwork(context)) {
            showToast(context, getString(ResourceUtil.getStringId(context, "error_network")));
        } else {
            showLoading(false);
            PayInfoRequest payInfoRequest = new PayInfoRequest(TAG);
            String requestStr = payInfoRequest.buildParams(payType);
            // The payType sent is "recharge" or "repayment" for types 19 and 16; for other types
            // it is the raw "payType" extra.
            LogUtil.debug("发送信息为" + requestStr.trim());
            payInfoRequest.send(requestStr.trim(), new PayInfoCallback(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        if (intent != null) {
            String status;
            String resultMsg;
            // A switch on a String throws NullPointerException if payItemType was never set.
            switch (payItemType) {
                case "19":

                    status = intent.getStringExtra("status");
                    if ("0".equals(status)) {
                        // 充值成功
                        showDialog(String.format(context.getString(ResourceUtil.getStringId(context,
                                "union_pay_recharge_success_reminder")), String.valueOf(rechargePoints), String.valueOf(rechargeFee)));
                    } else if ("1".equals(status)) {
                        resultMsg = intent.getStringExtra("resultMsg");
                        showToast(context,
                                getString(ResourceUtil.getStringId(context, "union_pay_text_recharge_fail")) + resultMsg);
                    }
                    break;
                case "16":
                    status = intent.getStringExtra("status");
                    if ("0".equals(status)) {
                        // 还款成功
                        showDialog(context.getString(ResourceUtil.getStringId(context, "union_pay_text_repay_success")));

                    } else if ("1".equals(status)) {
                        resultMsg = intent.getStringExtra("resultMsg");
                        showToast(context,
                                getString(ResourceUtil.getStringId(context, "union_pay_text_repay_fail")) + resultMsg);
                    }
                    break;
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    public static String hideSoftInput() {
        return TAG;
    }

    public static String getPayItemType(RechargeOrPayBackActivity rechargeOrPayBackActivity) {
        return rechargeOrPayBackActivity.payItemType;
    }

    /**
     * Only pre-order status "2" starts a payment; the returned appSignature goes to the SDK for
     * the chosen channel.
     */
    public static void handleOrderResponse(RechargeOrPayBackActivity rechargeOrPayBackActivity, JSONObject orderResponse){
        try {
            String preOrderContractState = orderResponse.optString("status");
            if("2".equals(preOrderContractState)){
                String appSignature = orderResponse.optString("appSignature");
                // A null selectedPayChannel throws here; the catch below logs it.
                switch (rechargeOrPayBackActivity.selectedPayChannel) {
                case "alipay":
                    rechargeOrPayBackActivity.aliPaySign(appSignature);
                    break;
                case "cmpay":
                    rechargeOrPayBackActivity.cmPaySign(appSignature);
                    break;
                case "wechatpay":
                    rechargeOrPayBackActivity.weChatpaySign(appSignature);
                    break;
                case "unionPay":
                    rechargeOrPayBackActivity.cmPaySign(appSignature);
                    break;
            }
            }

        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    public static Context getContext(RechargeOrPayBackActivity rechargeOrPayBackActivity) {
        return rechargeOrPayBackActivity.context;
    }
    
    public static void parsePropertyList(RechargeOrPayBackActivity rechargeOrPayBackActivity, JSONObject jsonObj) {
        rechargeOrPayBackActivity.parsePropertyList(jsonObj);
    }
    
    public static void showMessage(RechargeOrPayBackActivity rechargeOrPayBackActivity, String message) {
        rechargeOrPayBackActivity.showDialog(message);
    }
    
    public static void invokeRequestPayment(RechargeOrPayBackActivity rechargeOrPayBackActivity) {
        rechargeOrPayBackActivity.requestPayment();
    }
    
    /**
     * Despite the name, this only dismisses the loading indicator.
     */
    public static void runPendingAction(RechargeOrPayBackActivity rechargeOrPayBackActivity) {
        rechargeOrPayBackActivity.dismissLoading();
    }

    public static int getEntrance(RechargeOrPayBackActivity rechargeOrPayBackActivity) {
        return rechargeOrPayBackActivity.entrance;
    }

    public static String getUserId(RechargeOrPayBackActivity rechargeOrPayBackActivity) {
        return rechargeOrPayBackActivity.userId;
    }

    public static String getSelectedPayChannel(RechargeOrPayBackActivity rechargeOrPayBackActivity) {
        return rechargeOrPayBackActivity.selectedPayChannel;
    }

    public static int getRechargePoints(RechargeOrPayBackActivity rechargeOrPayBackActivity) {
        return rechargeOrPayBackActivity.rechargePoints;
    }

    public static int getRechargeFee(RechargeOrPayBackActivity rechargeOrPayBackActivity) {
        return rechargeOrPayBackActivity.rechargeFee;
    }

    public static String getTransactionCode(RechargeOrPayBackActivity rechargeOrPayBackActivity) {
        return rechargeOrPayBackActivity.transactionCode;
    }

    public static String setTransactionCode(RechargeOrPayBackActivity rechargeOrPayBackActivity, String transactionCode) {
       rechargeOrPayBackActivity.transactionCode = transactionCode;
        return transactionCode;
    }

    public static String setPrivateKey(RechargeOrPayBackActivity rechargeOrPayBackActivity, String privateKey) {
        rechargeOrPayBackActivity.privateKey = privateKey;
        return privateKey;
    }

}
