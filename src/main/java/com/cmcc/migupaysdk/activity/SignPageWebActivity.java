package com.cmcc.migupaysdk.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cmcc.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import internal.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5签约页面，返回签约结果
 *
 */
public class SignPageWebActivity extends BaseWebActivity {
    private final static String TAG = SignPageWebActivity.class.getSimpleName();
    /**
     * 签约回调状态
     */
    private String status;
    /**
     * 签约回调信息
     */
    private String resultMsg;
    /** 签约银行*/
    private String bankCode;

    /**
     * 解析签约页面返回的信息（取第一个“=”之后的部分，URL解码后按JSON解析），并将结果回传
     */
    @Override
    public final void onPayFinished(String params) {
        // Only the text between the first and second "=" is kept, so a payload that itself holds
        // "=" is cut short.
        String[] temp = params.split("=");
        String signResponse = "";
        // Input with no "=" is ignored, and no result is set.
        if (temp.length > 1) {
            signResponse = temp[1];
            try {
                // URL-decoded before JSON parsing; a decode or parse failure is only logged and
                // the page stays open.
                signResponse = URLDecoder.decode(signResponse, "UTF-8");
                JSONObject obj = new JSONObject(signResponse);
                status = obj.optString("status");
                resultMsg = obj.optString("resultMsg");
                String contractNo = obj.optString("contractNo");
                String signDate = obj.optString("signDate");

                dismissLoading();
                // Marked not ready so the web view is not treated as usable once it has finished.
                webReady = false;

                Intent intent = new Intent();
                intent.putExtra("status", status);
                intent.putExtra("resultMsg", resultMsg);
                //银行标识返回
                intent.putExtra("bankCode", bankCode);
                intent.putExtra("contractNo", contractNo);
                intent.putExtra("signDate", signDate);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Result code 6 tells the caller that signing finished; bankCode comes from the
                // starting intent, not from the response.
                setResult(6, intent);
                finish();

            } catch (UnsupportedEncodingException e) {
                LogUtil.error(TAG, e.getLocalizedMessage(), e);
                LogUtil.error("signResponse = " + signResponse);
            } catch (JSONException e) {
                LogUtil.error(TAG, e.getLocalizedMessage(), e);
                LogUtil.error("signResponse = " + signResponse);
            }
        }
    }

    @Override
    protected final void resetWebState() {
        super.resetWebState();
    }

    @Override
    protected final void hideSoftInput() {
        super.hideSoftInput();
        // 获取web签约入口的url
        url = getIntent().getStringExtra("appSignature");
        bankCode = getIntent().getStringExtra("bankCode");
        this.title = AppConfig.getInstance().webTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // context must be set before super.onCreate, which may already use it.
        context = this;
        super.onCreate(savedInstanceState);

    }
}
