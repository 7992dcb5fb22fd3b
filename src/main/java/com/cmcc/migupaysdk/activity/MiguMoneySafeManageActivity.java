/*
 * Runs the payment security settings screen: set, modify or forget the payment password, and
 * switch password-free payment on or off with a chosen amount. Each onResume sends a safe-info
 * query to SafeQueryCallback. applySafeInfo copies such a JSON result into type, passwdIsExist,
 * contact fields and the inherited amount list, then shows the matching rows. That step needs
 * initView to have run first. The cached payPassword comes back from child activities through
 * onActivityResult and is cleared by a local broadcast. openFreePay and closeFreePay use it along
 * with the transaction code and private key stored by the static setters.
 */
package com.cmcc.migupaysdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cmcc.migupaysdk.widget.SlideSwitch;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.io.Serializable;

import internal.AppConfig;
import internal.ApiRequest;
import core.CloseFreePayCallback;
import internal.DialogUtil;
import core.FreePayItem;
import core.OpenFreePayCallback;
import core.PasswordClearReceiver;
import core.PreOrderCallback2;
import internal.PwdUpdateRequest;
import core.SafeInfoRequest;
import core.SafeLinkDialogListener;
import core.SafeQueryCallback;
import core.SwitchTouchListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiguMoneySafeManageActivity extends BaseFreePayActivity implements View.OnClickListener {
	private static final String TAG = MiguMoneySafeManageActivity.class.getSimpleName();
	private Context context;

	private LinearLayout allLayout;
	private RelativeLayout setPwdLayout;
	private RelativeLayout modifyPwdLayout;
	private RelativeLayout forgetPwdLayout;
	private RelativeLayout setQuestionLayout;
	private RelativeLayout freePayLayout;
	private SlideSwitch slideSwitch;

	private int type;
	private int passwdIsExist;
	private String idValue;
	private String email;
	private String msisdn;
	private String payPassword;
	private String transactionCode;
	private String privateKey;

	/**
	 * Created with the field, registered in onCreate and unregistered then nulled in onDestroy.
	 * Its holder can reset payPassword through clearPayPassword.
	 */
	private BroadcastReceiver passwordClearReceiver = new PasswordClearReceiver(this);;

	/**
	 * Dropping the cached password makes the next onSelectNoPwdAmount ask for it again through
	 * MiguMoneyOldPwdActivity. The method always returns null.
	 */
	public static String clearPayPassword(MiguMoneySafeManageActivity activity) {
		activity.payPassword = null;
		return null;
	}

	public static String setTransactionCode(MiguMoneySafeManageActivity activity, String transactionCode) {
		activity.transactionCode = transactionCode;
		return transactionCode;
	}

	/**
	 * All view fields must already be bound by initView. Missing keys read as 0 for the ints and
	 * "" for the strings, so an absent passwdIsExist takes the existing-password path.
	 */
	public static void applySafeInfo(MiguMoneySafeManageActivity activity, JSONObject object) {
		LogUtil.debug("mBusiDataJson is " + object.toString());
		activity.type = object.optInt("type");
		activity.passwdIsExist = object.optInt("passwdIsExist");
		activity.msisdn = object.optString("msisdn");
		activity.email = object.optString("email");
		try {
			// A missing array throws and skips the whole amount block; the catch lets the rest of
			// the method still update the views. An empty array leaves the previous items
			// untouched.
			JSONArray jsonArray = object.getJSONArray("miguFreePayJson");
			if (jsonArray != null && jsonArray.length() > 0) {
				activity.amountItems.clear();
				for (int index = 0; index < jsonArray.length(); index++) {
					FreePayItem item = new FreePayItem();
					// each entry keeps its amount under its 1-based position
					item.amount = jsonArray.getJSONObject(index).getString(String.valueOf(index + 1));
					// isDefault 0 marks the preselected amount, and if several entries have it the
					// last one wins. For example,
					// [{"1":"50","isDefault":1},{"2":"100","isDefault":0}] gives selectedIndex 1
					// and shows "100". A missing isDefault throws mid-loop and leaves the list
					// partly filled.
					item.isDefault = jsonArray.getJSONObject(index).getInt("isDefault");
					activity.amountItems.add(item);
					if (item.isDefault == 0) {
						activity.selectedIndex = index;
						activity.noPwdAmountText.setText(item.amount);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.debug("JSon 解析错误" + e.getMessage());
		}
		// Only type 1 turns the switch on and shows the amount selector; any other value turns
		// both off.
		if (1 == activity.type) {
			activity.slideSwitch.setState(true);
			activity.selectView.setVisibility(View.VISIBLE);
		} else {
			activity.slideSwitch.setState(false);
			activity.selectView.setVisibility(View.GONE);
		}
		// passwdIsExist 0 offers modify and forget but not set, and any other value offers only
		// set. The free-pay row is visible either way.
		if (activity.passwdIsExist == 0) {
			activity.setPwdLayout.setVisibility(View.GONE);
			activity.modifyPwdLayout.setVisibility(View.VISIBLE);
			activity.forgetPwdLayout.setVisibility(View.VISIBLE);
			activity.freePayLayout.setVisibility(View.VISIBLE);
		} else {
			activity.setPwdLayout.setVisibility(View.VISIBLE);
			activity.modifyPwdLayout.setVisibility(View.GONE);
			activity.forgetPwdLayout.setVisibility(View.GONE);
			activity.freePayLayout.setVisibility(View.VISIBLE);
		}
		activity.allLayout.setVisibility(View.VISIBLE);
		// Runs after the branch above and overrides it, because the forget flow needs a phone
		// number or an email.
		if (TextUtils.isEmpty(activity.msisdn) && TextUtils.isEmpty(activity.email)) {
			activity.forgetPwdLayout.setVisibility(View.GONE);
		}
	}

	public static int getPasswdIsExist(MiguMoneySafeManageActivity activity) {
		return activity.passwdIsExist;
	}

	public static String setPrivateKey(MiguMoneySafeManageActivity activity, String privateKey) {
		activity.privateKey = privateKey;
		return privateKey;
	}

	public static Context getContext(MiguMoneySafeManageActivity activity) {
		return activity.context;
	}

	public static String getIdValue(MiguMoneySafeManageActivity activity) {
		return activity.idValue;
	}

	public static int getType(MiguMoneySafeManageActivity activity) {
		return activity.type;
	}

	public static void refreshPreOrder(MiguMoneySafeManageActivity activity) {
		activity.requestPreOrder(true);
	}

	public static void closeFreePay(MiguMoneySafeManageActivity activity) {
		PwdUpdateRequest pwdUpdateRequest = new PwdUpdateRequest(activity.context, TAG);
		// Closing sends "0" with no password and -1 in place of an amount position.
		String requestParams = pwdUpdateRequest.buildParams(activity.transactionCode, "0", null, activity.privateKey, -1);
		LogUtil.debug("发送信息为" + requestParams);
		pwdUpdateRequest.sendRequest(requestParams, new CloseFreePayCallback(activity));
	}

	public static void openFreePay(MiguMoneySafeManageActivity activity) {
		PwdUpdateRequest pwdUpdateRequest = new PwdUpdateRequest(activity.context, TAG);
		// Opening sends "1" with the cached password and a 1-based amount position, e.g.
		// popupSelectedIndex 2 is sent as 3. transactionCode and privateKey hold whatever
		// setTransactionCode and setPrivateKey last stored, or null.
		String requestParams = pwdUpdateRequest.buildParams(activity.transactionCode, "1", activity.payPassword, activity.privateKey, activity.popupSelectedIndex + 1);
		LogUtil.debug("发送信息为" + requestParams);
		pwdUpdateRequest.sendRequest(requestParams, new OpenFreePayCallback(activity));
	}

	public static void closeLoading(MiguMoneySafeManageActivity activity) {
		activity.dismissLoading();
	}

	public static int setTypeToTwo(MiguMoneySafeManageActivity activity) {
		activity.type = 2;
		return 2;
	}

	public static SlideSwitch getSlideSwitch(MiguMoneySafeManageActivity activity) {
		return activity.slideSwitch;
	}

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// anchorView is inherited and assigned before initView, which binds views from this
		// layout.
		anchorView = View.inflate(context, ResourceUtil.getLayoutId(context, "union_pay_safe_manager"), null);
		setContentView(anchorView);
		setTitleText(context.getString(ResourceUtil.getStringId(context, "union_pay_safe_manage_title")));
		initView();
		// Falls back to the id in AppConfig when the launching intent carries none.
		idValue = getIntent().getStringExtra("idValue");
		if (TextUtils.isEmpty(idValue)) {
			idValue = AppConfig.getInstance().idValue;
		}

		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.cmcc.migupay.ACTION_CLEAR_PASSWORD");
		// Registered with LocalBroadcastManager, so only broadcasts sent within this app's process
		// reach it.
		LocalBroadcastManager.getInstance(context).registerReceiver(passwordClearReceiver, intentFilter);

	}

	/** {@inheritDoc} */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(context).unregisterReceiver(passwordClearReceiver);
		passwordClearReceiver = null;
	}

	/** {@inheritDoc} */
	@Override
	protected final void initView() {
		// The whole settings block stays hidden until applySafeInfo reveals it. The free-pay row
		// gets no click listener; the switch reacts through SwitchTouchListener instead.
		super.initView();
		allLayout = (LinearLayout) findViewById(ResourceUtil.getId(context, "union_pay_safe_all_llt"));
		allLayout.setVisibility(View.GONE);
		setPwdLayout = (RelativeLayout) findViewById(ResourceUtil.getId(context, "union_pay_safe_set_pwd_rlt"));
		setPwdLayout.setOnClickListener(this);
		modifyPwdLayout = (RelativeLayout) findViewById(ResourceUtil.getId(context, "union_pay_safe_modify_pwd_rlt"));
		modifyPwdLayout.setOnClickListener(this);
		forgetPwdLayout = (RelativeLayout) findViewById(ResourceUtil.getId(context, "union_pay_safe_forget_pwd_rlt"));
		forgetPwdLayout.setOnClickListener(this);
		setQuestionLayout = (RelativeLayout) findViewById(ResourceUtil.getId(context, "union_safe_set_pwd_question_rlt"));
		setQuestionLayout.setOnClickListener(this);
		freePayLayout = (RelativeLayout) findViewById(ResourceUtil.getId(context, "union_safe_pwd_free_rlt"));
		slideSwitch = (SlideSwitch) findViewById(ResourceUtil.getId(context, "union_pay_set_pwd_switch"));
		slideSwitch.setOnTouchListener(new SwitchTouchListener(this));
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View view) {
		// The base class handles its own views first; one Intent is reused by whichever branch
		// matches.
		super.onClick(view);
		Intent intent = new Intent();
		// Set-password expects a result, and carries the amount list and current selection so the
		// new screen can return an index (result code 7).
		if (view.getId() == ResourceUtil.getId(context, "union_pay_safe_set_pwd_rlt")) {
			intent.setClass(context, MiguMoneyInitPwdActivity.class);
			intent.putExtra("idValue", idValue);
			intent.putExtra("intentFrom", 3);
			intent.putExtra("freePayList", (Serializable) amountItems);
			intent.putExtra("index", selectedIndex);
			startActivityForResult(intent, 7);
		}
		// Modify is fire-and-forget; the next onResume query refreshes the state.
		if (view.getId() == ResourceUtil.getId(context, "union_pay_safe_modify_pwd_rlt")) {
			intent.setClass(context, MiguMoneyOldPwdActivity.class);
			intent.putExtra("idValue", idValue);
			intent.putExtra("intentFrom", 4);
			context.startActivity(intent);
		}
		// The contact data here comes from applySafeInfo, not AppConfig, and only the id and phone
		// number are forwarded.
		if (view.getId() == ResourceUtil.getId(context, "union_pay_safe_forget_pwd_rlt")) {
			if (TextUtils.isEmpty(msisdn)) {
				if (!TextUtils.isEmpty(email)) {
					showLinkDialog("https://passport.example", getString(ResourceUtil.getStringId(context, "union_pay_no_email_three")));
				} else {
					showLinkDialog("https://passport.example", getString(ResourceUtil.getStringId(context, "union_pay_no_phone_three")));
				}
			} else {
				Intent sendIntent = new Intent(context, MiguMoneyForgetPwdActivity.class);
				sendIntent.putExtra("idValue", idValue);
				sendIntent.putExtra("msisdn", msisdn);
				startActivity(sendIntent);
			}
		}
	}

	private void showLinkDialog(String title, String datil) {
		DialogUtil.showLinkDialog(context, ResourceUtil.getLayoutId(context, "union_pay_common_link_dialog"), title, datil, new SafeLinkDialogListener());
	}

	/** {@inheritDoc} */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, not requestCode. 3 reports a new password with free-pay on, 5
		// returns a verified password for the amount popup, and 7 returns a chosen amount index.
		if (3 == resultCode) {
			if ("success".equals(data.getExtras().getString("result"))) {
				slideSwitch.setState(true);
				type = 1;
				selectView.setVisibility(View.VISIBLE);
				payPassword = data.getExtras().getString("payPassword");
			}
		} else if (5 == resultCode) {
			payPassword = data.getExtras().getString("payPassword");
			if (payPassword != null) {
				showAmountPopup();
			} else {
				LogUtil.error("Password null");
			}
		} else if (7 == resultCode) {
			selectedIndex = data.getIntExtra("index", 0);
			// The index is bounds-checked because it comes from another activity and the list may
			// have changed since.
			if (amountItems != null && selectedIndex >= 0 && selectedIndex < amountItems.size()) {
				noPwdAmountText.setText(amountItems.get(selectedIndex).amount);
			}
		}
	}

	@Override
	public final void onAmountChanged() {
		// Same request as refreshPreOrder but passes false as the callback flag.
		requestPreOrder(false);
	}

	/**
     * 发送预下单请求
     */
	private void requestPreOrder(boolean showLoading) {
		// With no network it returns before showing the loading indicator, so nothing needs
		// dismissing.
		if (!CommonUtils.hasNetwork(context)) {
			showToast(context, "网络异常，请稍后重试~");
			return;
		}
		// The indicator is always shown the same way; the boolean only reaches PreOrderCallback2.
		showLoading(false);
		ApiRequest apiRequest = new ApiRequest(TAG, "20027");
		final String preOrderRequestParams = apiRequest.buildParams(idValue, "20");
		LogUtil.debug("preOrderRequestParams = " + preOrderRequestParams);
		apiRequest.sendRequest("/query/preOrderPay.do", preOrderRequestParams, new PreOrderCallback2(this, showLoading));
	}

	@Override
	protected final void onSelectNoPwdAmount() {
		// Without a cached password the user verifies it first; that screen's result code 5 then
		// opens the popup through onActivityResult.
		if (payPassword == null) {
			Intent intent = new Intent(context, MiguMoneyOldPwdActivity.class);
			intent.putExtra("idValue", idValue);
			intent.putExtra("intentFrom", 5);
			startActivityForResult(intent, 5);
		} else {
			showAmountPopup();
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		// Runs on every return to the screen, including after the child activities, so the views
		// are rebuilt from a fresh query each time.
		super.onResume();
		if (!CommonUtils.hasNetwork(context)) {
			showToast(context, "网络异常，请稍后重试~");
			return;
		}
		showLoading(false);
		SafeInfoRequest safeinfoRequest = new SafeInfoRequest(TAG);
		String requestParams = safeinfoRequest.buildParams(idValue);
		LogUtil.debug("发送信息为" + requestParams);
		safeinfoRequest.sendRequest(requestParams, new SafeQueryCallback(this));
	}

}
