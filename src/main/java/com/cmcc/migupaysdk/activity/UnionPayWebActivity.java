/*
 * Hosts a web payment page and turns its completion, or the user backing out, into a result JSON
 * for the host app. hideSoftInput fills the base class's url and title fields and this class's own
 * fields from the intent. onPayFinished reports success, and onBackPressed walks back through web
 * history before reporting a cancellation. A result goes to AppConfig's payCallback after all
 * BaseActivity screens are closed, or else to PayResultReporter.
 */
package com.cmcc.migupaysdk.activity;

import android.os.Bundle;

import com.cmcc.util.LogUtil;

import internal.AppConfig;
import core.PayResultReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionPayWebActivity extends
		BaseWebActivity {

	private static String tag = UnionPayWebActivity.class.getSimpleName();

	private int intentFrom;
	private String bankCode;

	@Override
	protected final void hideSoftInput() {
		webReady = true;
		url = getIntent().getStringExtra("url");
		bankCode = getIntent().getStringExtra("bankCode");
		// The base title field takes the "returnUrl" extra; intentFrom defaults to 0 when the
		// extra is absent.
		title = getIntent().getStringExtra("returnUrl");
		intentFrom = getIntent().getIntExtra("intentFrom", 0);
	}

	@Override
	public final void onPayFinished(String bankCode) {
		dismissLoading();
		webReady = false;
		try {
			JSONObject result = new JSONObject();
			result.put("bankCode", this.bankCode);
			result.put("originId", AppConfig.getInstance().originId);
			result.put("totalPrice", AppConfig.getInstance().totalPrice);
			result.put("statusCode", "");
			result.put("returnCode", "0000");
			result.put("returnMsg", "支付成功");
			result.put("transactionCode", AppConfig.getInstance().transactionCode);
			// With a payCallback set, every BaseActivity is finished first and the callback then
			// receives the success JSON; otherwise PayResultReporter delivers it.
			if (AppConfig.getInstance().payCallback != null) {
				if (context instanceof BaseActivity) {
					BaseActivity.finishAll();
				}
				AppConfig.getInstance().payCallback.payCallback(result);
			} else {
				PayResultReporter.getInstance();
				PayResultReporter.sendResult(context, result); 
			}
			// Reached only if building the JSON did not throw; on a JSONException the error is
			// logged and the page stays open.
			UnionPayWebActivity.this.finish();
		} catch (JSONException e) {
			LogUtil.error(tag, e.getLocalizedMessage(), e);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			dismissLoading();
			webReady = false;
			// Only intentFrom 3 reports the S001 cancellation; any other value closes this page
			// without sending a result.
			if (3 ==intentFrom) {
				try {
					JSONObject result = new JSONObject();
					result.put("bankCode", bankCode);
					result.put("originId", AppConfig.getInstance().originId);
					result.put("returnCode", "S001");
					result.put("totalPrice", AppConfig.getInstance().totalPrice);
					result.put("statusCode", "");
					result.put("returnMsg", "用户中途取消");
					result.put("transactionCode", AppConfig.getInstance().transactionCode);

					if (AppConfig.getInstance().payCallback != null) {
						if (context instanceof BaseActivity) {
							BaseActivity.finishAll();
						}
						AppConfig.getInstance().payCallback.payCallback(result);
					} else {
						PayResultReporter.getInstance();
						PayResultReporter.sendResult(context, result); 
					}

				} catch (JSONException e) {
					LogUtil.error(tag, e.getLocalizedMessage(), e);
				}
			} else {
				UnionPayWebActivity.this.finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// context is assigned before super.onCreate so it is already set while the base class runs
		// its setup.
		context = UnionPayWebActivity.this;
		super.onCreate(savedInstanceState);
	}

}
