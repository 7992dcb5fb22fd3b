/*
 * Asks for the user's current password in a single grid view, with the title, label and notice
 * chosen by where the screen was opened from. Typing is handled by OldPasswordChangedListener,
 * which gets this activity. The static helpers send a pre-order query, send a password for
 * checking, or submit the new password. transactionCode and privateKey are not read from the
 * intent; they stay null until set through the static setters, so verifyPassword and
 * updatePassword depend on that having happened first.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import internal.OldPasswordChangedListener;
import internal.ModifyPwdCallback;
import internal.UpdatePwdCallback;
import internal.OldPwdPreOrderCallback;
import internal.ApiRequest;
import internal.VerifyCodeRequest;
import internal.PwdUpdateRequest;
import internal.DialogUtil;

public class MiguMoneyOldPwdActivity extends BaseActivity {
	private static final String TAG = MiguMoneyOldPwdActivity.class.getSimpleName();
	private Context context;
	private GridPasswordView newPwdView;
	private LinearLayout newPwdLayout;
	private RelativeLayout freeNoticeLayout;
	private TextView newPwdLabel;
	private TextView hintText;
	/**
	 * Null until setNewPassword stores it; updatePassword sends whatever it holds.
	 */
	private String newPassword;
	private String transactionCode;
	private String privateKey;
	private String idValue;
	private int intentFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(ResourceUtil.getLayoutId(context, "union_pay_set_password_common"));
		setTitleText(context.getString(ResourceUtil.getStringId(context, "union_pay_modify_pwd_title")));
		hintText = (TextView) findViewById(ResourceUtil.getId(context, "tv_hint"));
		newPwdLabel = (TextView) findViewById(ResourceUtil.getId(context, "pay_set_new_pwd_com_tv"));
		newPwdLabel.setText(getString(ResourceUtil.getStringId(context, "union_pay_old_pwd")));
		freeNoticeLayout = (RelativeLayout) findViewById(ResourceUtil.getId(context, "pay_free_notice_rlt"));
		newPwdLayout = (LinearLayout) findViewById(ResourceUtil.getId(context, "pay_set_new_pwd_com_lyt"));
		// The layout's new-password row is made visible and relabelled to ask for the old
		// password.
		newPwdLayout.setVisibility(View.VISIBLE);
		newPwdView = (GridPasswordView) findViewById(ResourceUtil.getId(context, "pay_set_new_pwd_com_view"));

		intentFrom = getIntent().getIntExtra("intentFrom", 0);
		idValue = getIntent().getStringExtra("idValue");

		LogUtil.debug("fromACtivity is " + intentFrom);
		// From 5, the screen gets the input-password title, the amount notice hint and the visible
		// notice. Any value except 4, including the default 0, gets the open-free-pay title and
		// the visible notice. Exactly 4 keeps the modify title and old-password label, and hides
		// the notice.
		if (5 == intentFrom) {
			setTitleText(context.getString(ResourceUtil.getStringId(context, "union_pay_input_password")));
			hintText.setText(getString(ResourceUtil.getStringId(context, "union_pay_modify_amount_notice")));
			newPwdLabel.setText(getString(ResourceUtil.getStringId(context, "union_pay_input_pwd")));
			freeNoticeLayout.setVisibility(View.VISIBLE);
		} else if (4 != intentFrom) {
			setTitleText(context.getString(ResourceUtil.getStringId(context, "union_pay_open_free_pay")));
			newPwdLabel.setText(getString(ResourceUtil.getStringId(context, "union_pay_input_pwd")));
			freeNoticeLayout.setVisibility(View.VISIBLE);
		} else {
			freeNoticeLayout.setVisibility(View.GONE);
		}

		newPwdView.setOnPasswordChangedListener(new OldPasswordChangedListener(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Raises the keyboard on the password view each time the screen comes back.
		DialogUtil.showSoftInput(newPwdView);
	}

	public static String getTransactionCode(MiguMoneyOldPwdActivity activity) {
		return activity.transactionCode;
	}

	public static String setNewPassword(MiguMoneyOldPwdActivity activity, String newPassword) {
		activity.newPassword = newPassword;
		return newPassword;
	}

	/**
	 * Sends the pre-order query for idValue, or only shows a toast when offline;
	 * OldPwdPreOrderCallback handles the reply.
	 */
	public static void requestPreOrder(MiguMoneyOldPwdActivity activity) {
		if (!CommonUtils.hasNetwork(activity.context)) {
			showToast(activity.context, "网络异常，请稍后重试~");
		} else {
			activity.showLoading(false);
			ApiRequest apiRequest = new ApiRequest(TAG, "20027");
			String orderString = apiRequest.buildParams(activity.idValue, "20");
			LogUtil.debug("preOrderRequestParams = " + orderString);
			apiRequest.send("/query/preOrderPay.do", orderString, new OldPwdPreOrderCallback(activity));
		}
	}

	/**
	 * Shows loading and sends the typed password with transactionCode and privateKey for checking;
	 * ModifyPwdCallback also receives the password.
	 */
	public static void verifyPassword(MiguMoneyOldPwdActivity activity, String password) {
		activity.showLoading(false);
		VerifyCodeRequest verifyRequest = new VerifyCodeRequest(activity.context, TAG);
		String requestInfo = verifyRequest.buildParams(activity.transactionCode, "", 3, password, activity.privateKey);
		LogUtil.debug("发送校验密码请求");
		verifyRequest.send(requestInfo, new ModifyPwdCallback(activity, password));
	}

	public static int getIntentFrom(MiguMoneyOldPwdActivity activity) {
		return activity.intentFrom;
	}

	/**
	 * Setters return the stored value, so a callback can assign the value and use it in one step.
	 */
	public static String setTransactionCode(MiguMoneyOldPwdActivity activity, String transactionCode) {
		activity.transactionCode = transactionCode;
		return transactionCode;
	}

	public static String getNewPassword(MiguMoneyOldPwdActivity activity) {
		return activity.newPassword;
	}

	public static String setPrivateKey(MiguMoneyOldPwdActivity activity, String privateKey) {
		activity.privateKey = privateKey;
		return privateKey;
	}

	/**
	 * Sends newPassword with transactionCode and privateKey. The last argument is -1, where the
	 * set-password screen passes selectedIndex + 1.
	 */
	public static void updatePassword(MiguMoneyOldPwdActivity activity) {
		activity.showLoading(false);
		PwdUpdateRequest updateRequest = new PwdUpdateRequest(activity.context, TAG);
		String requestInfo = updateRequest.buildParams(activity.transactionCode, "1", activity.newPassword, activity.privateKey, -1);
		LogUtil.debug("发送修改密码请求");
		updateRequest.send(requestInfo, new UpdatePwdCallback(activity));
	}

	public static Context getActivityContext(MiguMoneyOldPwdActivity activity) {
		return activity.context;
	}

	public static String getPrivateKey(MiguMoneyOldPwdActivity activity) {
		return activity.privateKey;
	}

	public static GridPasswordView getNewPwdView(MiguMoneyOldPwdActivity activity) {
		return activity.newPwdView;
	}

}
