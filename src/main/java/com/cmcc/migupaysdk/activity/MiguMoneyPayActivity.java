/*
 * Shows a bottom-anchored payment password panel, reads the amount and discount shown in it from
 * the launching intent, and sends a payment request once the password is entered. The PassView's
 * sixth box gets a PayPasswordWatcher that receives this activity as its PayPasswordListener, and
 * hideSoftInput is that listener's entry point for building and sending the PayRequest. The result
 * goes to PayResultCallback. The public static accessors let such helper classes read private
 * fields and close the loading indicator. The forget-password link uses the phone number and email
 * held in AppConfig.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcc.migupaysdk.widget.PassView;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;
import com.cmcc.util.StringUtils;

import internal.AppConfig;
import internal.DialogUtil;
import core.PayConfirmListener;
import core.PayLinkDialogListener;
import core.PayPasswordListener;
import core.PayPasswordWatcher;
import internal.PayRequest;
import core.PayResultCallback;

public class MiguMoneyPayActivity extends BaseActivity implements View.OnClickListener, PayPasswordListener {
	
	private static final String TAG = MiguMoneyPayActivity.class.getSimpleName();

	/**
	 * Set to this activity in onCreate, so the static helpers that read it must not run before
	 * onCreate.
	 */
	private Context context;

	private String miguCount;
	private String saveMoney;
	/**
	 * Defaults to 1 when the extra is absent, and the value 1 hides the saving line.
	 */
	private int noDisCount;
	private int times;

	private PassView passView;

	public static void closeLoading(MiguMoneyPayActivity activity) {
		activity.dismissLoading();
	}

	/**
	 * Shows the common dialog with empty first texts, the message and a single confirm button,
	 * whose click is handled by PayConfirmListener.
	 */
	public static void showErrorDialog(MiguMoneyPayActivity activity, String message) {
		DialogUtil.showCommonDialog(activity.context, ResourceUtil.getLayoutId(activity.context, "union_pay_common_dialog"), "", "", message, false, false, true,
				false, false, activity.getString(ResourceUtil.getStringId(activity.context, "union_pay_comfirm_btn")),
				new PayConfirmListener());
	}

	public static Context getContext(MiguMoneyPayActivity activity) {
		return activity.context;
	}

	public static int getTimes(MiguMoneyPayActivity activity) {
		return activity.times;
	}

	public static PassView getPassView(MiguMoneyPayActivity activity) {
		return activity.passView;
	}

	public static String getMiguCount(MiguMoneyPayActivity activity) {
		return activity.miguCount;
	}

	public static int getNoDisCount(MiguMoneyPayActivity activity) {
		return activity.noDisCount;
	}

	public static String getSaveMoney(MiguMoneyPayActivity activity) {
		return activity.saveMoney;
	}

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		passView = new PassView(this);
		setContentView(passView);

		// the last password box triggers the payment once it is filled
		TextView editText = passView.boxes[5];
		PayPasswordWatcher textWatcher = new PayPasswordWatcher(passView, this);
		editText.addTextChangedListener(textWatcher);

		passView.rightImage.setOnClickListener(this);
		passView.forgetPwdText.setOnClickListener(this);

		// Turns the window into a bottom sheet: for example a 1920px-high display gives a
		// 1344px-high, full-width window anchored at the bottom.
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = (int) (display.getHeight() * 0.7);
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(params);

		miguCount = getIntent().getStringExtra("miguCount");
		saveMoney = getIntent().getStringExtra("saveMoney");
		noDisCount = getIntent().getIntExtra("noDisCount", 1);
		times = getIntent().getIntExtra("times", 0);
		// When noDisCount is not 1 but saveMoney is empty, the saving text keeps its layout
		// default; for saveMoney "3.5" it reads "(" + save label + "3.5" + yuan unit + ")".
		if (1 == noDisCount) {
			//隐藏打折信息
			passView.saveMoneyText.setVisibility(View.GONE);
		} else if (!StringUtils.isEmpty(saveMoney)) {
			passView.saveMoneyText.setVisibility(View.VISIBLE);
			passView.saveMoneyText.setText("(" + getString(ResourceUtil.getStringId(context, "union_pay_migu_save_money"))
										   + saveMoney + getString(ResourceUtil.getStringId(context, "union_pay_unit_yuan")) + ")");
		}
		if (!StringUtils.isEmpty(miguCount)) {
			passView.allMoneyText.setText(getString(ResourceUtil.getStringId(context, "union_pay_migu_all_money"))
										  + miguCount + getString(ResourceUtil.getStringId(context, "union_pay_migu_all_money_util")));
		}

		// The forget-password handler needs a phone number or an email, so the link is hidden when
		// AppConfig has neither.
		if (TextUtils.isEmpty(AppConfig.getInstance().msisdn) && TextUtils.isEmpty(AppConfig.getInstance().email)) {
			passView.forgetPwdText.setVisibility(View.GONE);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View view) {
		// View ids are resolved by resource name at click time, and the two checks are independent
		// ifs.
		if (view.getId() == ResourceUtil.getId(context, "migu_money_forget_pwd_tv")) {
			// Without a phone number only a link dialog is possible, and its text depends on
			// whether an email is known. With one, the forget screen gets the id, phone number,
			// transaction code and private key from AppConfig.
			if (TextUtils.isEmpty(AppConfig.getInstance().msisdn)) {
				if (!TextUtils.isEmpty(AppConfig.getInstance().email)) {
					showLinkDialog("https://passport.example", getString(ResourceUtil.getStringId(context, "union_pay_no_email_three")));
				} else {
					showLinkDialog("https://passport.example", getString(ResourceUtil.getStringId(context, "union_pay_no_phone_three")));
				}
			} else {
				Intent intent = new Intent(context, MiguMoneyForgetPwdActivity.class);
				intent.putExtra("idValue", AppConfig.getInstance().idValue);
				intent.putExtra("msisdn", AppConfig.getInstance().msisdn);
				intent.putExtra("transactionCode", AppConfig.getInstance().transactionCode);
				intent.putExtra("privateKey", AppConfig.getInstance().privateKey);
				startActivity(intent);
			}
		}
		if (view.getId() == ResourceUtil.getId(context, "union_pay_right_iv")) {
			finish();
		}
	}

	private void showLinkDialog(String title, String datil) {
		DialogUtil.showLinkDialog(context, ResourceUtil.getLayoutId(context, "union_pay_common_link_dialog"), title, datil, new PayLinkDialogListener());
	}

	/** {@inheritDoc} */
	@Override
	public final void hideSoftInput() {
		// The password is read before the loading indicator is shown, and the indicator stays up
		// until something calls closeLoading.
		String payPwdText = passView.password;
		showLoading(true);

		PayRequest payRequest = new PayRequest(context, TAG);
		// The password typed into the PassView travels in the request parameters, which are not
		// written to the debug log.
		String params = payRequest.buildParams(20, "MGB", "2", payPwdText);
		LogUtil.debug("发送信息");
		// The callback gets both this activity and the typed password.
		payRequest.sendRequest(params, new PayResultCallback(this, payPwdText));
	}
	
}
