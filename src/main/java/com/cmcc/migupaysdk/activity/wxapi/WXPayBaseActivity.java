/*
 * Receives WeChat's payment response and routes it by AppConfig.payType. onCreate hands the launch
 * intent to the WeChat API, which calls onResp on this activity. Types 1 and 3 report through
 * DialogUtil.handlePayResult with a return code and message. Type 2 sends a status flag either to
 * the third-party callback or to PayResultReporter.
 */
package com.cmcc.migupaysdk.activity.wxapi;

import android.content.Context;
import android.os.Bundle;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.util.LogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import internal.AppConfig;
import internal.DialogUtil;
import core.PayResultReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayBaseActivity  extends BaseActivity implements IWXAPIEventHandler {
	private int payType;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		// handleIntent parses the intent and dispatches to onReq or onResp on this handler.
		WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

		LogUtil.debug("onWechatPayFinish, errCode = " + resp.errCode);
		LogUtil.debug("onWechatPayFinish, errStr = " + resp.errStr);

		int errCode = resp.errCode;
		payType = AppConfig.getInstance().payType;

		// For type 1, errCode 0 maps to 0000 and -1 to S009; -2 only closes the screen, and any
		// other code leaves it open with nothing reported.
		if (payType == 1) {

			if (errCode == 0) {
				DialogUtil.handlePayResult(
						context,
						null,
						"0000",
						"支付成功",
						"WX",
						null, tag);

			} else if (errCode == -1) {

				DialogUtil.handlePayResult(
						context,
						null,
						"S009",
						"订单处理失败",
						"WX",
						null, tag);

			} else if (errCode == -2) {
				finish();
				LogUtil.debug(tag, "微信支付取消");
			}
		} else if (payType == 2) {  

			String thirdpartyPayFlag = "";
			// Any errCode other than 0 and -1, such as -2, leaves the flag empty.
			if (errCode == 0) {
				thirdpartyPayFlag = "0"; 
			} else if (errCode == -1) {
				thirdpartyPayFlag = "1"; 
			}
			PayCallback callback = AppConfig.getInstance().thirdpartyPayCallback;
			if (callback != null) {
				JSONObject retMsg = new JSONObject();
				try {
					retMsg.put("status", thirdpartyPayFlag);
					retMsg.put("resultMsg", "");
					callback.payCallback(retMsg);
				} catch (JSONException e) {
					LogUtil.error(tag, e.getLocalizedMessage(), e);
				}
			} else {
				PayResultReporter.getInstance();
				PayResultReporter.sendThirdpartyResult(
						context, 0, "19",
						thirdpartyPayFlag, "");
			}
			// Type 2 always closes this activity after reporting, whatever the errCode.
			finish();
		}else if(payType == 3){ 
			if (errCode == 0) {
				DialogUtil.handlePayResult(
						context,
						null,
						"0000",
						"支付成功",
						"WX",  
						null, tag);
			} else if (errCode == -1) {
				DialogUtil.handlePayResult(
						context,
						null,
						"S009",
						"订单处理失败",
						"WX",
						null, tag);
			} else if (errCode == -2) {
				// Unlike type 1, type 3 reports a cancel (-2) as S001.
				DialogUtil.handlePayResult(
						context,
						null,
						"S001",
						"用户中途取消",
						"WX",
						null, tag);
			}
		}

	}

	private static final String tag = WXPayBaseActivity.class.getSimpleName();
}
