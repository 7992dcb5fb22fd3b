/*
 * Shows the balance split into total, recharged and donated amounts, and reloads it when the
 * activity is created and on every new intent. queryBalance sends each query through one
 * BalanceRequest built in onCreate and hands a new BalanceCallback, given this activity, to it.
 * The static accessors let outside classes such as that callback store the amounts and reach the
 * text views, progress bar, handler and refresh time. When the screen was opened with entrance 4,
 * which is also the default, closing it reports returnCode S015 to the shared PayCallback before
 * the base close runs.
 */
package com.cmcc.migupaysdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import internal.AppConfig;
import internal.SecurityManageClickListener;
import internal.DetailClickListener;
import internal.RechargeClickListener;
import internal.BalanceCallback;
import internal.BalanceRequest;
import internal.ServiceException;
import internal.RequestEncoder;
import internal.ApiRequest;
import internal.HttpClient;
import internal.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MiguMoneyManageActivity extends BaseActivity {
	private String tag = "MiguMoneyManageActivity";
	private TextView donateText, rechargedText, totalText;
	private TextView expireReminder;
	private RelativeLayout detailLayout, securityManageLayout;
	private TextView rechargeButton;
	private ProgressBar refreshBar;
	/**
	 * The activity itself, used as the context for resource lookups and requests.
	 */
	private Context context = this;
	private String idValue;
	private int entrance;
	private BalanceRequest balanceRequest;
	/**
	 * Set to the current time whenever onCreate or onNewIntent starts a query; outside classes
	 * read it through getLastRefreshTime.
	 */
	private long lastRefreshTime;
	/**
	 * Cleared and set to null in onDestroy, so getHandler returns null after that.
	 */
	private Handler handler = new Handler();
	//余额信息
	private long totalAmount, rechargedAmount, donateAmount;

	@Override
	public final void closeActivity() {
		// Only entrance 4 reports back; any other entrance just closes.
		if (4 == entrance) {
			JSONObject returnJson = new JSONObject();
			try {
				returnJson.put("returnCode", "S015");
				returnJson.put("returnMsg", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// If no PayCallback is registered, the result is dropped and the activity still
			// closes.
			PayCallback tempCallback = AppConfig.getInstance().payCallback;
			if (tempCallback != null) {
				tempCallback.payCallback(returnJson);
			}
		}
		super.closeActivity();
	}

	@Override
	public void onBackPressed() {
		closeActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(context, "union_pay_activity_migu_money_manage"));
		donateText = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_donate_migu"));
		rechargedText = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_recharged_migu"));
		totalText = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_total_migu"));
		expireReminder = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_expire_reminder"));

		detailLayout = (RelativeLayout) findViewById(ResourceUtil.getId(context, "union_pay_rl_detail"));
		securityManageLayout = (RelativeLayout) findViewById(ResourceUtil.getId(context, "union_pay_rl_security_manage"));
		rechargeButton = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_recharge"));
		refreshBar = (ProgressBar) findViewById(ResourceUtil.getId(context, "bar_refresh"));

		setTitleText(getString(ResourceUtil.getStringId(context, "union_pay_title_migu_money")));
		idValue = getIntent().getStringExtra("idValue");
		// A missing extra counts as entrance 4.
		entrance = getIntent().getIntExtra("entrance", 4);
		lastRefreshTime = System.currentTimeMillis();
		// Built once and reused by every query; queryBalance puts a new callback on it each time.
		balanceRequest = new BalanceRequest(context, this.idValue);
		queryBalance();
		securityManageLayout.setOnClickListener(new SecurityManageClickListener(this));
		detailLayout.setOnClickListener(new DetailClickListener(this));
		rechargeButton.setOnClickListener(new RechargeClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages and callbacks so none run after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		lastRefreshTime = System.currentTimeMillis();
		queryBalance();
	}

	/**
	 * Skipped once the activity is finishing. The same request id goes into both the encoded
	 * idValue and the outer encoding. The code 20007 is used as a string in both, and is parsed to
	 * an int for the post. The JSON also carries the request's showExpire and needCurrentMonth
	 * flags.
	 */
	private void queryBalance() {
		if (!isFinishing()) {
			BalanceRequest request = balanceRequest;
			BalanceCallback balanceCallback = new BalanceCallback(this);
			try {
				request.callback = balanceCallback;
				JSONObject object = new JSONObject();
				String requestId = DialogUtil.createRequestId();
				String s = ApiRequest.encodeIdValue(request.idValue, requestId, "20007");
				AppConfig.getInstance();
				object.put("idValue", s);
				object.put("showExpire", request.showExpire);
				object.put("needCurrentMonth", request.needCurrentMonth);

				HttpClient.postQuery(RequestEncoder.encode(requestId, "20007", object),
						System.getProperty("pay.url", "https://pay.example:8080/pay-web") + "/query/queryBalanceInfo.do",
						Integer.parseInt("20007"), request.listener);

			} catch (ServiceException serviceexception) {
				// Errors from building or posting the query are only logged.
				LogUtil.error(serviceexception.getLocalizedMessage(), serviceexception);
			} catch (JSONException jsonexception) {
				LogUtil.error(jsonexception.getLocalizedMessage(), jsonexception);
			} catch (Exception exception) {
				LogUtil.error(exception.getLocalizedMessage(), exception);
			}
		}
	}

	/**
	 * Setters return the value they stored.
	 */
	public static long setTotalAmount(MiguMoneyManageActivity activity, long totalAmount) {
		activity.totalAmount = totalAmount;
		return totalAmount;
	}

	public static Context getActivityContext(MiguMoneyManageActivity activity) {
		return activity.context;
	}

	public static long setRechargedAmount(MiguMoneyManageActivity activity, long rechargedAmount) {
		activity.rechargedAmount = rechargedAmount;
		return rechargedAmount;
	}

	public static String getIdValue(MiguMoneyManageActivity activity) {
		return activity.idValue;
	}

	public static long setDonateAmount(MiguMoneyManageActivity activity, long donateAmount) {
		activity.donateAmount = donateAmount;
		return donateAmount;
	}

	public static String getTag(MiguMoneyManageActivity activity) {
		return activity.tag;
	}

	public static long getRechargedAmount(MiguMoneyManageActivity activity) {
		return activity.rechargedAmount;
	}

	public static TextView getRechargedText(MiguMoneyManageActivity activity) {
		return activity.rechargedText;
	}

	public static long getDonateAmount(MiguMoneyManageActivity activity) {
		return activity.donateAmount;
	}

	public static TextView getDonateText(MiguMoneyManageActivity activity) {
		return activity.donateText;
	}

	public static long getTotalAmount(MiguMoneyManageActivity activity) {
		return activity.totalAmount;
	}

	public static TextView getTotalText(MiguMoneyManageActivity activity) {
		return activity.totalText;
	}

	public static TextView getExpireReminder(MiguMoneyManageActivity activity) {
		return activity.expireReminder;
	}

	public static ProgressBar getRefreshBar(MiguMoneyManageActivity activity) {
		return activity.refreshBar;
	}

	public static long getLastRefreshTime(MiguMoneyManageActivity activity) {
		return activity.lastRefreshTime;
	}

	/**
	 * Runs a query without updating lastRefreshTime, unlike onCreate and onNewIntent.
	 */
	public static void refreshBalance(MiguMoneyManageActivity activity) {
		activity.queryBalance();
	}

	public static Handler getHandler(MiguMoneyManageActivity activity) {
		return activity.handler;
	}
}
