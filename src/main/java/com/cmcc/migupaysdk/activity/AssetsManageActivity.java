/*
 * Shows the user's payment assets (Migu money, credit, bank card, Alipay, WeChat) and keeps their
 * bound or opened status up to date. onCreate adds one row per name in the "assetsJson" intent
 * extra, and updateBalances writes each row's status text and colour. updateAssetInfo sends
 * request "20005" to refresh that data, and queryAssetStatus sends request "20010" for a single
 * asset. A pending WeChat bind is tracked through AppConfig.isWechatOpen together with two static
 * flags. A 15 s TimeoutTask, 3 s RetryTask timers and MessageHandler messages then repeat the
 * refresh until the bind shows as bound, fails or runs out of retries. The static methods at the
 * end give outside classes access to private members, taking the instance as an argument.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.widget.LinearLayout;

import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;
import com.cmcc.util.SimpleToast;

import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Timer;

import internal.AppConfig;
import internal.ApiRequest;
import o.AssetItem;
import o.BankItem;
import o.AlipayItem;
import o.CreditItem;
import o.DialogUtil;
import o.MiguMoneyItem;
import o.QueryCallback;
import internal.RequestEncoder;
import o.RetryTask;
import o.TimeoutTask;
import o.WechatItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资产管理界面
 */
public class AssetsManageActivity extends BaseActivity {

	/**
	 * Used as the log tag and as the first argument of every ApiRequest built here.
	 */
	private static final String TAG = AssetsManageActivity.class.getSimpleName();
	private Context context = this;

	/**
	 * Static, so the flag is shared by every instance and outlives the activity; onResume resets
	 * it before a new refresh.
	 */
	private static boolean isWechatBindFailed = false;// 微信绑定失败Flag
	/**
	 * While true, onResume skips its own refresh and updateBalances leaves AppConfig.isWechatOpen
	 * set, so the scheduled retry drives the next refresh.
	 */
	private static boolean isRetrying = false;// 是否即将重试绑定

	/**
	 * All five are built in onCreate and get their status set by updateBalances, even when
	 * "assetsJson" does not list them and they are never added to the layout.
	 */
	private AssetItem miGuMoneyItem, creditItem, bankItem, aliItem, wechatItem;// 资产
	private LinearLayout assetListItems;
	private SimpleToast toast;
	private DecimalFormat df;// 金额显示格式

	/**
	 * Set only by updateBalances and read by outside code through isCreditOpen.
	 */
	private Boolean creditSwitch = false;// 信用额度是否已开通

	/**
	 * Counts "not bound" WeChat results since onResume last reset it; updateBalances stops
	 * retrying on the third.
	 */
	private int retryCount = 0;// 微信绑定重试次数

	/**
	 * Created only when onCreate does not finish on a scheme intent, handed out through
	 * getHandler, and cleared in onDestroy.
	 */
	private MessageHandler mHander = null;// 绑定重试消息

	/**
	 * timeoutTimer fires once after 15 s from onResume; a new retryTimer is made for each 3 s
	 * retry.
	 */
	private Timer timeoutTimer, retryTimer;

	/**
	 * Copied from AppConfig in onCreate and sent with every query and to the third-party screen.
	 */
	private String idValue = "";
	/**
	 * Set by onRestart, so onResume refreshes only when the user returns to this screen, not on
	 * the first start.
	 */
	private boolean onReStart = false;

	/**
	 * Holds the activity through a WeakReference and drops any message that arrives once the
	 * activity is gone or finishing.
	 */
	public static final class MessageHandler extends Handler {

		private WeakReference<Context> reference = null;

		public MessageHandler(Context mContext) {
			reference = new WeakReference<Context>(mContext);
		}

		@Override
		public final void handleMessage(Message msg) {
			AssetsManageActivity activity = (AssetsManageActivity) reference.get();
			if (activity != null && !activity.isFinishing()) {
				try {
					switch (msg.what) {
					// Refreshes only while a WeChat bind is still pending; once the flag is
					// cleared, a late message does nothing.
					case 1:
						if (AppConfig.getInstance().isWechatOpen) {
							activity.updateAssetInfo();
						}
						break;

					case 2:
						if (AppConfig.getInstance().isWechatOpen) {
							// Setting the failed flag makes any later updateBalances call take the
							// failure branch instead of scheduling another retry.
							isWechatBindFailed = true;
							isRetrying = false;
							AppConfig.getInstance().isWechatOpen = false;
							activity.dismissLoading();

							if (activity.retryTimer != null) {
								activity.retryTimer.cancel();
								activity.retryTimer.purge();
							}

							// Looper.prepare runs only when the current thread has no looper yet.
							// Looper.loop does not return on its own, so nothing after it in this
							// case runs.
							boolean ownLooper = Looper.myLooper() == null;
							if (ownLooper) {
								Looper.prepare();
							}
							activity.toast = new SimpleToast(activity.context,
									activity.getString(ResourceUtil.getStringId(activity.context, "union_pay_toast_bind_wechat_fail")));
							activity.toast.show();
							if (ownLooper) {
								Looper.loop();
							}
						}
						break;

					default:
						break;
					}
				} catch (Exception e) {
					LogUtil.error(TAG, e.getLocalizedMessage(), e);
				}
			} else
				LogUtil.error(TAG, "is null or finish...");
		}
	}

	/**
	 * 处理第三方协议的绑定和解绑
	 * 
	 * @param bankCode
	 *            资产类型编码
	 * @param requestUrl
	 *            协议号
	 */
	private void handleThirdpartyAgreement(String bankCode, String requestUrl) {
		// Starts the third-party screen with request code 0x7; onActivityResult handles its
		// result. The requestUrl argument is sent under the "contractNo" key.
		Intent intent = new Intent(context, ThirdpartyAssetManageActivity.class);
		intent.putExtra("idValue", idValue);
		intent.putExtra("bankCode", bankCode);
		intent.putExtra("contractNo", requestUrl);
		startActivityForResult(intent, 0x7);
	}

	/**
	 * 查询资产的请求 以及请求结果处理
	 * 
	 * @param bankCode
	 *            资产类型编码
	 * @param buyStatus
	 *            查询状态
	 */
	private void queryAssetStatus(String bankCode, int buyStatus) {
		// Clearing the flag first means the response to this query cannot trigger the WeChat retry
		// or bind toasts in updateBalances.
		AppConfig.getInstance().isWechatOpen = false;
		if (!CommonUtils.hasNetwork(context)) {
			showToast(context, context.getString(ResourceUtil.getStringId(context, "error_network")));
			return;
		}
		showLoading(false);
		// QueryCallback is given the bankCode, so it can tell which asset the reply belongs to.
		new ApiRequest(TAG, "20010").send(idValue, buyStatus, bankCode, new QueryCallback(this, bankCode));
	}

	/**
	 * Adds rows in the order the names appear and skips unknown names. Example:
	 * ["migumoney","alipay"] adds two rows; "alipay" is at i = 1 = length - 1, so its divider is
	 * hidden.
	 */
	private void renderAssets(JSONObject json) {
		try {
			JSONArray assetsList = json.optJSONArray("assetsJson");
			LogUtil.debug(TAG, String.valueOf(assetsList));
			if (assetsList != null) {
				int length = assetsList.length();
				for (int i = 0; i < length; i++) {
					String assertName = assetsList.getString(i);
					LogUtil.debug("assertName = " + assertName);
					switch (assertName) {
					case "migumoney":
						assetListItems.addView(miGuMoneyItem.createView());
						if (i == length - 1) {
							miGuMoneyItem.setDividerVisible(false);
						}
						break;
					case "creditpay":
						assetListItems.addView(creditItem.createView());
						if (i == length - 1) {
							creditItem.setDividerVisible(false);
						}
						break;
					case "bankpay":
						assetListItems.addView(bankItem.createView());
						if (i == length - 1) {
							bankItem.setDividerVisible(false);
						}
						break;
					case "alipay":
						assetListItems.addView(aliItem.createView());
						if (i == length - 1) {
							aliItem.setDividerVisible(false);
						}
						break;
					case "wechatpay":
						assetListItems.addView(wechatItem.createView());
						if (i == length - 1) {
							wechatItem.setDividerVisible(false);
						}
						break;
					}
				}
				// Runs only when "assetsJson" is present; without it, no row is added and no
				// status is set.
				updateBalances(json);
			}
		} catch (JSONException e) {
			// A JSONException stops the loop part way, so rows added before it stay on screen and
			// no status is written.
			LogUtil.error(TAG, "assetList = " + json);
		}
	}

	/**
	 * 渲染资产金额
	 * 
	 * @param jsonObject
	 *            资产信息
	 */
	private void updateBalances(JSONObject jsonObject) {
		// Each of these flags means "not open" or "not bound" when it equals "1"; any other value,
		// including a missing key, shows as open or bound.
		String bankCurrentMoney = jsonObject.optString("isAlipayFree");
		String yiweiCurrentMoney = jsonObject.optString("isWeChatFree");
		String indicatorMoney = jsonObject.optString("isBankFree");
		String accountNumber = jsonObject.optString("miguBalance", "0");
		// A missing key gives -1. The (int) cast truncates, so -1.5 also counts as not opened,
		// while 1234.5 is shown through df as "1234.50".
		double balance = jsonObject.optDouble("creditBalance", -1);// 余额

		// 统一显示格式：灰色
		miGuMoneyItem.setStatusText(accountNumber + context.getString(ResourceUtil.getStringId(context, "union_pay_migu_money_unit")));
		miGuMoneyItem.setStatusColor(Color.parseColor("#969FA9"));

		if (-1 == (int) balance) {// 未开通
			creditSwitch = false;
			creditItem.setStatusText(context.getString(ResourceUtil.getStringId(context, "union_pay_not_open")));
			creditItem.setStatusColor(Color.parseColor("#C3CED9"));
		} else {
			creditSwitch = true;
			creditItem.setStatusText(df.format(balance) + context.getString(ResourceUtil.getStringId(context, "union_pay_unit_yuan")));
			creditItem.setStatusColor(Color.parseColor("#969FA9"));
		}

		// 银行卡
		if ("1".equals(indicatorMoney)) {
			bankItem.setStatusText(context.getString(ResourceUtil.getStringId(context, "union_pay_not_open")));
			bankItem.setStatusColor(Color.parseColor("#C3CED9"));
		} else {
			bankItem.setStatusText(context.getString(ResourceUtil.getStringId(context, "union_pay_already_open")));
			bankItem.setStatusColor(Color.parseColor("#969FA9"));
		}

		// 微信
		if ("1".equals(yiweiCurrentMoney)) {
			wechatItem.setStatusText(context.getString(ResourceUtil.getStringId(context, "union_pay_not_bind")));
			wechatItem.setStatusColor(Color.parseColor("#C3CED9"));
			// Retries only while the user has a bind pending; a plain refresh just shows "not
			// bound".
			if (AppConfig.getInstance().isWechatOpen) {
				retryCount++;
				// With retryCount reset to 0 in onResume, the first two "not bound" results
				// schedule retries and the third shows the failure toast. An earlier failure
				// message skips the retries altogether.
				if (retryCount < 3 && !isWechatBindFailed) {// 3次以内重试且未失败
					isRetrying = true;
					retryTimer = new Timer();
					RetryTask task = new RetryTask(AssetsManageActivity.this);
					retryTimer.schedule(task, 3 * 1000);// 3s重试
				} else {
					dismissLoading();
					isRetrying = false;
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer.purge();
					}

					toast = new SimpleToast(context,
							getString(ResourceUtil.getStringId(context, "union_pay_toast_bind_wechat_fail")));
					toast.show();
				}
			}
		} else {
			// Getting a "bound" result ends the pending bind, so the loading dialog and the 15 s
			// timeout are stopped here.
			dismissLoading();
			isRetrying = false;
			if (timeoutTimer != null) {
				timeoutTimer.cancel();
				timeoutTimer.purge();
			}

			wechatItem.setStatusText(context.getString(ResourceUtil.getStringId(context, "union_pay_already_bind")));
			wechatItem.setStatusColor(Color.parseColor("#969FA9"));
			if (AppConfig.getInstance().isWechatOpen) {
				toast = new SimpleToast(context,
						getString(ResourceUtil.getStringId(context, "union_pay_toast_bind_wechat_success")));
				toast.show();
			}
		}
		// The flag stays set only while a retry is scheduled, so later unrelated refreshes show no
		// bind toast.
		if (!isRetrying) {
			AppConfig.getInstance().isWechatOpen = false;
		}

		if ("1".equals(bankCurrentMoney)) {
			aliItem.setStatusText(context.getString(ResourceUtil.getStringId(context, "union_pay_not_bind")));
			aliItem.setStatusColor(Color.parseColor("#C3CED9"));
		} else {
			aliItem.setStatusText(context.getString(ResourceUtil.getStringId(context, "union_pay_already_bind")));
			aliItem.setStatusColor(Color.parseColor("#969FA9"));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent instead of the one that
		// first started the activity.
		setIntent(intent);
		handleSchemeResult(intent);
		updateAssetInfo();
	}

	/**
	 * Encrypts idValue with the session key under code "20005", adds idType as is, and encodes the
	 * whole object before sending. Without a network, it also clears the pending WeChat bind so no
	 * timer keeps it alive.
	 */
	private void updateAssetInfo() {
		if (!CommonUtils.hasNetwork(context)) {
			showToast(context, context.getString(ResourceUtil.getStringId(context, "error_network")));
			AppConfig.getInstance().isWechatOpen = false;
			return;
		}
		showLoading(false);

		String requestParams = "";
		try {
			String key = DialogUtil.getSessionKey();
			JSONObject paramsJson = new JSONObject();
			String idValue = this.idValue, companyId = AppConfig.getInstance().companyId;
			paramsJson.put("idValue", ApiRequest.encryptParam(idValue, key, "20005"));
			paramsJson.put("idType", AppConfig.getInstance().idType);

			requestParams = RequestEncoder.encode(key, "20005", paramsJson);
			new ApiRequest(TAG, "20005").send("/query/queryNewPayInfo.do", requestParams, new DialogUtil(this));
		} catch (JSONException e) {
			LogUtil.error(TAG, "updateAssetInfo: requestParams = " + requestParams, e);
			LogUtil.error(TAG, e.getLocalizedMessage(), e);
			// Dismissed here because no callback will arrive when the request was never sent.
			dismissLoading();
		}
	}

	private boolean handleSchemeResult(Intent intent) {
		boolean result = false;
		if (intent != null) {
			String scheme = intent.getScheme();
			if (!TextUtils.isEmpty(scheme)) {
				if ("assetmanage://".contains(scheme)) {
					result = true;
					Uri uri = intent.getData();
					if (null != uri) {
						// 支付宝绑定成功或失败的跳转
						String isSuccess = uri.getQueryParameter("is_success");
						if ("T".equals(isSuccess)) {
							showToast(context, context.getString(ResourceUtil.getStringId(context, "union_pay_toast_bind_ali_success")));
						}
						if ("F".equals(isSuccess)) {
							showToast(context, context.getString(ResourceUtil.getStringId(context, "union_pay_toast_bind_ali_fail")));
						}
					}
				}
			}

		}
		return result;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		onReStart = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped while a retry is pending. Otherwise, a pending bind restarts the retry count and
		// arms the 15 s timeout before refreshing.
		if (onReStart && !isRetrying) {
			if (AppConfig.getInstance().isWechatOpen) {
				retryCount = 0;
				timeoutTimer = new Timer();
				TimeoutTask task = new TimeoutTask(this);
				timeoutTimer.schedule(task, 15 * 1000);// 15s超时定时器
			}
			isWechatBindFailed = false;
			updateAssetInfo();
			onReStart = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels only the toast kept in the field; toasts from showToast are not tracked.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mHander != null) {
			// Removes every queued message so none is delivered to a destroyed activity.
			mHander.removeCallbacksAndMessages(null);
			mHander = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(context, "union_pay_activity_assets_manage"));
		assetListItems = (LinearLayout) findViewById(ResourceUtil.getId(context, "ll_assets_list"));
		setTitleText(context.getString(ResourceUtil.getStringId(context, "union_pay_title_asserts_manage")));
		miGuMoneyItem = new MiguMoneyItem(this, context, ResourceUtil.getDrawableId(context, "union_pay_migu_icon"),
				ResourceUtil.getStringId(context, "uion_pay_migu_money"), "asset");
		creditItem = new CreditItem(this, context, ResourceUtil.getDrawableId(context, "union_pay_credit_icon"),
				ResourceUtil.getStringId(context, "union_pay_migu_credit"), "asset");
		bankItem = new BankItem(this, context, ResourceUtil.getDrawableId(context, "union_pay_cmb_icon"),
				ResourceUtil.getStringId(context, "union_pay_yiwangtong"), "asset");
		aliItem = new AlipayItem(this, context, ResourceUtil.getDrawableId(context, "union_pay_alipay_icon"),
				ResourceUtil.getStringId(context, "union_pay_ali"), "asset");
		wechatItem = new WechatItem(this, context, ResourceUtil.getDrawableId(context, "union_pay_wechat_icon"),
				ResourceUtil.getStringId(context, "union_pay_wechat"), "asset");

		// A launch through the scheme only shows the Alipay result toast and closes this instance;
		// a scheme intent that reaches a running instance is handled by onNewIntent instead.
		if (handleSchemeResult(getIntent())) {
			finish();
		} else {
			mHander = new MessageHandler(this);
			AppConfig.getInstance().isWechatOpen = false;
			idValue = AppConfig.getInstance().idValue;
			String json = getIntent().getStringExtra("assetsJson");
			if (TextUtils.isEmpty(json)) {
				finish();
				return;
			}
			// 金额格式
			df = new DecimalFormat("##0.00");
			df.setRoundingMode(RoundingMode.HALF_UP);
			try {
				renderAssets(new JSONObject(json));
			} catch (JSONException e) {
				LogUtil.error(TAG, e.getLocalizedMessage(), e);
				LogUtil.error(TAG, "资产管理列表" + json);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Status "0" shows the unbind success and marks the row not bound, while "1" only shows a
		// failure toast. A bankCode of "AP" selects Alipay, and any other code is treated as
		// WeChat. resultCode is not read.
		case 0x7:// 解绑结果
			if (data != null) {
				String status = data.getStringExtra("status");
				String bankCode = data.getStringExtra("bankCode");
				if ("0".equals(status)) {
					if ("AP".equals(bankCode)) {// 支付宝
						showToast(context, context.getString(ResourceUtil.getStringId(context, "union_pay_toast_unbind_success")));
						aliItem.setStatusText(context.getString(ResourceUtil.getStringId(context, "union_pay_not_bind")));
						aliItem.setStatusColor(Color.parseColor("#C3CED9"));
					} else {// 微信
						showToast(context, context.getString(ResourceUtil.getStringId(context, "union_pay_toast_unbind_success")));
						wechatItem.setStatusText(context.getString(ResourceUtil.getStringId(context, "union_pay_not_bind")));
						wechatItem.setStatusColor(Color.parseColor("#C3CED9"));
					}
				} else if ("1".equals(status)) {
					if ("AP".equals(bankCode)) {// 支付宝
						showToast(context, context.getString(ResourceUtil.getStringId(context, "union_pay_toast_unbind_fail")));
					} else {// 微信
						showToast(context, context.getString(ResourceUtil.getStringId(context, "union_pay_toast_unbind_wechat_fail")));
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each static method below reaches a private member of the given instance for code outside
	 * this class.
	 */
	public static MessageHandler getHandler(AssetsManageActivity activity) {
		return activity.mHander;
	}

	public static void queryAssetStatus(AssetsManageActivity activity, String bankCode, int buyStatus) {
		activity.queryAssetStatus(bankCode, buyStatus);
	}

	public static void handleThirdpartyAgreement(AssetsManageActivity activity, String bankCode, String contractNo) {
		activity.handleThirdpartyAgreement(bankCode, contractNo);
	}

	public static void updateBalances(AssetsManageActivity activity, JSONObject jsonObject) {
		activity.updateBalances(jsonObject);
	}

	public static boolean isCreditOpen(AssetsManageActivity activity) {
		return activity.creditSwitch;
	}

	public static String getIdValue(AssetsManageActivity activity) {
		return activity.idValue;
	}
}
