/*
 * Lets the user enter a new payment password twice in two GridPasswordViews and submits it.
 * NewPwdChangedListener and ConfirmPwdChangedListener receive this activity and can store the
 * typed values through the static setters and read them back through the getters. isRepeatedDigits
 * rejects six identical digits, notifying NewPwdHandler, and updatePassword posts a SetPwdRequest
 * directly through HttpClient. The old password, SMS verify code, transaction code, private key
 * and intentFrom type all come from the launching intent, which chooses the title and labels.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.util.regex.Pattern;

import core.ConfirmPwdChangedListener;
import internal.DialogUtil;
import internal.HttpClient;
import core.NewPwdChangedListener;
import core.NewPwdHandler;
import core.SetPwdRequest;
import core.SetPwdResultCallback;

public class MiguMoneySetNewPwdActivity extends BaseActivity {
	private static final String TAG = MiguMoneySetNewPwdActivity.class.getSimpleName();
	private Context context;

	private GridPasswordView newPwdView;
	private GridPasswordView confirmPwdView;
	private LinearLayout newPwdLayout;
	private LinearLayout confirmPwdLayout;
	private RelativeLayout freeNoticeLayout;
	private TextView newPwdLabel;
	private TextView confirmPwdLabel;

	private String transactionCode;
	private String privateKey;

	private int fromType;
	private String oldPassword;
	/**
	 * Both typed values start as empty strings rather than null.
	 */
	private String newPassword = "";
	private String confirmPassword = "";
	private String msgVerifyCode;
	/**
	 * Created with the field and bound to this activity; isRepeatedDigits sends it message 1.
	 */
	private Handler handler = new NewPwdHandler(this);

	public static GridPasswordView getNewPwdView(MiguMoneySetNewPwdActivity activity) {
		return activity.newPwdView;
	}

	public static String setNewPassword(MiguMoneySetNewPwdActivity activity, String newPassword) {
		activity.newPassword = newPassword;
		return newPassword;
	}

	public static GridPasswordView getConfirmPwdView(MiguMoneySetNewPwdActivity activity) {
		return activity.confirmPwdView;
	}

	public static String setConfirmPassword(MiguMoneySetNewPwdActivity activity, String confirmPassword) {
		activity.confirmPassword = confirmPassword;
		return confirmPassword;
	}

	public static String getNewPassword(MiguMoneySetNewPwdActivity activity) {
		return activity.newPassword;
	}

	/**
     * 检测是否有相同的6位数字
     *
     * @param pwd 密码字符串
     * @return {@code false} 不是重复数字
     */
	public static boolean isRepeatedDigits(MiguMoneySetNewPwdActivity activity, String pwd) {
		// The pattern needs exactly six characters that are all the same digit: "111111" is
		// rejected with a toast and returns true, while "111112" or "11111" return false. Digits
		// are matched with \d.
		boolean repeated = true;
		if (Pattern.compile("^(\\d)\\1{5}$").matcher(pwd).matches()) {
			showToast(activity.context, "密码不能为相同的6位数！");
			if (activity.handler != null) {
				Message message = activity.handler.obtainMessage(1);
				activity.handler.sendMessage(message);
			}
		} else {
			repeated = false;
		}
		return repeated;
	}

	public static String getConfirmPassword(MiguMoneySetNewPwdActivity activity) {
		return activity.confirmPassword;
	}

	/**
	 * Without a network only a toast appears and no request is made. Otherwise loading is shown,
	 * and the request is built from the intent extras plus the given password.
	 */
	public static void updatePassword(MiguMoneySetNewPwdActivity activity, String password) {
		if (!CommonUtils.hasNetwork(activity.context)) {
			showToast(activity.context, "网络异常，请稍后重试~");
		} else {
			activity.showLoading(false);
			SetPwdRequest setPwdRequest = new SetPwdRequest(activity.context, TAG);
			String requestParams = setPwdRequest.buildParams(activity.transactionCode, activity.msgVerifyCode, activity.oldPassword, password, activity.privateKey);
			LogUtil.debug("发送信息为" + requestParams);
			// The callback and response handler are attached to the request before posting,
			// because the post receives only the handler.
			setPwdRequest.callback = new SetPwdResultCallback(activity);
			setPwdRequest.responseHandler = setPwdRequest.new ResponseHandler((byte) 0);
			try {
				// The base address comes from the pay.url system property or a built-in default;
				// any exception from the post is caught and logged.
				HttpClient.post(requestParams, System.getProperty("pay.url", "https://pay.example:8080/pay-web") + "/usercenter/userUpdPassword", 20008, setPwdRequest.responseHandler);
			} catch (Exception e) {
				LogUtil.error(e.getLocalizedMessage(), e);
			}
		}
	}

	public static Handler getHandler(MiguMoneySetNewPwdActivity activity) {
		return activity.handler;
	}

	public static Context getContext(MiguMoneySetNewPwdActivity activity) {
		return activity.context;
	}

	public static void closeLoading(MiguMoneySetNewPwdActivity activity) {
		activity.dismissLoading();
	}

	public static int getFromType(MiguMoneySetNewPwdActivity activity) {
		return activity.fromType;
	}

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(ResourceUtil.getLayoutId(context, "union_pay_set_password_common"));
		setTitleText(context.getString(ResourceUtil.getStringId(context, "union_pay_reset_pwd_title")));

		freeNoticeLayout = (RelativeLayout) findViewById(ResourceUtil.getId(context, "pay_free_notice_rlt"));
		freeNoticeLayout.setVisibility(View.GONE);
		newPwdLayout = (LinearLayout) findViewById(ResourceUtil.getId(context, "pay_set_new_pwd_com_lyt"));
		confirmPwdLayout = (LinearLayout) findViewById(ResourceUtil.getId(context, "pay_set_confirm_pwd_com_lyt"));
		newPwdLayout.setVisibility(View.VISIBLE);
		confirmPwdLayout.setVisibility(View.VISIBLE);
		newPwdView = (GridPasswordView) findViewById(ResourceUtil.getId(context, "pay_set_new_pwd_com_view"));
		confirmPwdView = (GridPasswordView) findViewById(ResourceUtil.getId(context, "pay_set_confirm_pwd_com_view"));
		newPwdLabel = (TextView) findViewById(ResourceUtil.getId(context, "pay_set_new_pwd_com_tv"));
		confirmPwdLabel = (TextView) findViewById(ResourceUtil.getId(context, "pay_set_confirm_pwd_com_tv"));

		// An absent intentFrom reads as 0, which takes the modify-title branch below.
		fromType = getIntent().getIntExtra("intentFrom", 0);
		msgVerifyCode = getIntent().getStringExtra("msgVerifyCode");
		oldPassword = getIntent().getStringExtra("oldPassword");
		transactionCode = getIntent().getStringExtra("transactionCode");
		privateKey = getIntent().getStringExtra("privateKey");

		LogUtil.debug("fromACtivity is " + fromType);
		// Type 3 keeps the reset title and relabels both fields for a new password; any other type
		// switches the title to modify.
		if (3 != fromType) {
			setTitleText(context.getString(ResourceUtil.getStringId(context, "union_pay_modify_pwd_title")));
		} else {
			newPwdLabel.setText(ResourceUtil.getStringId(context, "union_pay_input_new_pwd"));
			confirmPwdLabel.setText(ResourceUtil.getStringId(context, "union_pay_input_confirm_new_pwd"));

		}

		newPwdView.setOnPasswordChangedListener(new NewPwdChangedListener(this));
		confirmPwdView.setOnPasswordChangedListener(new ConfirmPwdChangedListener(this));

	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen resumes, the keyboard is opened on the first password field.
		DialogUtil.showSoftInput(newPwdView);
	}

}
