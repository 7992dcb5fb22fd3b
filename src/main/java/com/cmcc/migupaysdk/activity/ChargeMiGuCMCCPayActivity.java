/*
 * Web payment screen for recharges. It takes the page address, the entrance value and the bank
 * code from the launching intent. It reports a finished payment either to the registered charge
 * callback or by sending the user on to RechargeOrPayBackActivity.
 */
package com.cmcc.migupaysdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.util.LogUtil;

import internal.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/*
   * 咪咕充值网页支付页面
   */
@SuppressLint("NewApi")
public class ChargeMiGuCMCCPayActivity extends BaseWebActivity {
    private static String logTag = ChargeMiGuCMCCPayActivity.class.getSimpleName();
    //页面进入标志
    private int entrance;
    private String bankCode;

    @Override
    protected final void hideSoftInput() {
        super.hideSoftInput();
        // The page to load arrives in the appSignature extra; it is read here because the parent's
        // onCreate calls this method before it loads url.
        url = getIntent().getStringExtra("appSignature");
        entrance = getIntent().getIntExtra("entrance", 0);
        bankCode = getIntent().getStringExtra("bankCode");
    }

    @Override
    public final void onPayFinished(String status) {
        // The status text from the page is not used; both paths report status 0.
        webReady = false;
        PayCallback payCallback = AppConfig.getInstance().chargeCallback;
        if (null != payCallback) {
            //  返回给CP一个回调结果对象
            JSONObject callBackInfo = new JSONObject();
            try {
                callBackInfo.put("status", "0");
                callBackInfo.put("resultMsg", "");
                payCallback.payCallback(callBackInfo);
            } catch (JSONException e) {
                LogUtil.error(logTag, e.getLocalizedMessage(), e);
            }
            // Only the callback branch calls finish here.
            finish();
        } else {
            Intent intent = new Intent(context, RechargeOrPayBackActivity.class);
            intent.putExtra("status", "0");
            intent.putExtra("payItemType", (String) null);
            intent.putExtra("entrance", entrance);
            // CLEAR_TOP with SINGLE_TOP reuses a RechargeOrPayBackActivity already in the task,
            // closing the screens above it and delivering these extras to its onNewIntent;
            // otherwise a new one starts.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // For bank code 10, back skips the WebView history and closes the screen at once.
        if (("10").equals(bankCode)) {
            resetWebState();
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which reads context to resolve the layout id.
        context = this;
        super.onCreate(savedInstanceState);
    }
}
