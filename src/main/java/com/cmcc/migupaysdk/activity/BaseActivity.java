/*
 * Base class for the SDK's screens. It forces portrait and a default resource configuration and
 * keeps a static list of live activities so finishAll can close them all. It also supplies the
 * title bar, a single reusable loading dialog and the PageAgent pause/resume hooks. Because
 * AppConfig is a singleton that does not survive process death, onSaveInstanceState writes its
 * fields into the Bundle and onCreate reads them back. Subclasses must call super.onCreate first,
 * since it sets mContext, which the title and dialog helpers use.
 */
package com.cmcc.migupaysdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;
import com.cmcc.util.SimpleToast;
import com.zendarel.uem.statistics.page.PageAgent;

import java.util.ArrayList;

import internal.AppConfig;
import o.BackClickListener;

/**
 * Activity基类
 */
public class BaseActivity extends Activity {

	/**
	 * Static and shared by all screens; onCreate adds each instance and onDestroy removes it.
	 */
	private static ArrayList<Activity> list = new ArrayList<Activity>();
	private TextView mTitle;
	ImageView mBackImageView;
	/**
	 * Null until onCreate runs, so hideSoftInput, setTitleText and showLoading must not be called
	 * before then.
	 */
	Activity mContext;

	/**
	 * Non-null exactly while a dialog built by showLoading has not been dismissed.
	 */
	public Dialog loadingDialog;

	/**
	 * Does nothing when no view has focus, because there is no window token to hide the keyboard
	 * from.
	 */
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			if (mContext.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Builds a new toast on every call and keeps no reference, so onPause in a subclass cannot
	 * cancel it.
	 */
	public static void showToast(Context context, String msg) {
		SimpleToast toast = new SimpleToast(context, msg);
		toast.show();
	}

	/**
	 * Finishes from the newest entry to the oldest; example: [A, B] finishes B and then A. Each
	 * entry is removed even when it is already finishing, so the loop always ends, and the later
	 * onDestroy removal finds nothing.
	 */
	public static void finishAll() {
		while (list.size() > 0) {
			Activity activity = list.get(list.size() - 1);
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
			list.remove(activity);
		}
	}

	/**
	 * 设置标题返回
	 * 
	 * @param title_name
	 *            标题文字
	 */
	protected final void setTitleText(String title_name) {
		// Call after setContentView with a layout that contains both ids; otherwise findViewById
		// returns null and setText throws.
		mTitle = (TextView) findViewById(ResourceUtil.getId(mContext, "union_pay_title_name_tv"));
		mBackImageView = (ImageView) findViewById(ResourceUtil.getId(mContext, "union_pay_title_back_iv"));
		mTitle.setText(title_name);
		mBackImageView.setOnClickListener(new BackClickListener(this));

	}

	/**
	 * 正在加载数据
	 */
	public final void showLoading(boolean show) {
		// Does nothing while a dialog exists, so a second call cannot change the text of the
		// dialog already shown. A true argument shows the paying text, while false keeps the
		// layout's default text.
		if (loadingDialog == null) {
			loadingDialog = new Dialog(mContext, ResourceUtil.getStyleId(mContext, "loading_dialog"));
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
			View view = LayoutInflater.from(mContext).inflate(
					ResourceUtil.getLayoutId(mContext, "union_pay_common_loading_dialog"), null);
			loadingDialog.setContentView(view);

			ImageView imageView = (ImageView) view.findViewById(ResourceUtil.getId(mContext, "load_iv"));
			imageView.setImageResource(ResourceUtil.getAnimatorId(mContext, "unionpay_loading_anim"));
			// The cast requires the animation resource to be an AnimationDrawable.
			AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
			drawable.start();

			TextView context = (TextView) view.findViewById(ResourceUtil.getId(mContext, "load_context_tv"));
			if (show) {
				context.setText(getString(ResourceUtil.getStringId(mContext, "union_pay_paying_content")));
			}
			Window dialogWindow = loadingDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// A dim amount of 0 leaves the screen behind the dialog undimmed.
			lp.dimAmount = 0.0f;
			dialogWindow.setAttributes(lp);
			dialogWindow.setGravity(Gravity.CENTER);
			loadingDialog.show();
		}
	}

	public void closeActivity() {
		hideSoftInput();
		finish();
	}

	public final void dismissLoading() {
		if (loadingDialog != null) {
			// Setting the field to null lets the next showLoading build a new dialog.
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

	/**
	 * On every call, resets the configuration to defaults (such as a font scale of 1.0) before
	 * updating the resources, so the system font size does not scale this SDK's text.
	 */
	@Override
	public Resources getResources() {
		Resources resources = super.getResources();
		Configuration configuration = new Configuration();
		configuration.setToDefaults();
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return resources;
	}

	/***
	 * 点击返回按钮时，隐藏软键盘、关闭加载框并结束当前界面
	 */
	@Override
	public void onBackPressed() {
		hideSoftInput();
		// super.onBackPressed already finishes the activity; the dialog is cancelled afterwards so
		// its window does not outlive the screen.
		super.onBackPressed();
		dismissLoading();
		if (mContext != null) {
			mContext.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else so the helpers that depend on mContext work for the rest of
		// creation.
		this.mContext = this;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		list.add(this);

		// Only a recreated activity has a Bundle. Each key must match onSaveInstanceState exactly
		// (for example "companyID" and "URL_PAY_ROOT"). A missing key yields null for strings, 0
		// for ints and false for the boolean.
		if (savedInstanceState != null) {
			AppConfig.getInstance().totalPrice = savedInstanceState.getString("totalPrice");
			AppConfig.getInstance().productInfo = savedInstanceState.getString("productInfo");
			AppConfig.getInstance().bankCode = savedInstanceState.getString("bankCode");
			AppConfig.getInstance().idValue = savedInstanceState.getString("idValue");
			AppConfig.getInstance().accountName = savedInstanceState.getString("accountName");
			AppConfig.getInstance().appId = savedInstanceState.getString("appId");
			AppConfig.getInstance().code = savedInstanceState.getString("code");
			AppConfig.getInstance().companyId = savedInstanceState.getString("companyID");
			AppConfig.getInstance().email = savedInstanceState.getString("email");
			AppConfig.getInstance().holdPay = savedInstanceState.getString("holdPay");
			AppConfig.getInstance().msisdn = savedInstanceState.getString("msisdn");
			AppConfig.getInstance().privateKey = savedInstanceState.getString("privateKey");
			AppConfig.getInstance().productId = savedInstanceState.getString("productID");
			AppConfig.getInstance().returnUrl = savedInstanceState.getString("returnUrl");
			AppConfig.getInstance().sdkVersion = savedInstanceState.getString("sdkVersion");
			AppConfig.getInstance().signNoticeUrl = savedInstanceState.getString("signNoticeURL");
			AppConfig.getInstance().statusCode = savedInstanceState.getString("statusCode");
			AppConfig.getInstance().token = savedInstanceState.getString("token");
			AppConfig.getInstance().transactionCode = savedInstanceState.getString("transactionCode");
			AppConfig.getInstance().transactionId = savedInstanceState.getString("transactionId");
			AppConfig.getInstance().urlPayRoot = savedInstanceState.getString("URL_PAY_ROOT");
			AppConfig.getInstance().version = savedInstanceState.getString("version");
			AppConfig.getInstance().accountType = savedInstanceState.getInt("accountType");
			AppConfig.getInstance().idType = savedInstanceState.getInt("idType");
			AppConfig.getInstance().isWechatOpen = savedInstanceState.getBoolean("isWechatOpen");
			AppConfig.getInstance().weChatPayEntrance = savedInstanceState.getInt("weChatPayEntrance");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any open loading dialog so its window is not left attached to a destroyed
		// activity.
		dismissLoading();
		list.remove(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Subclasses overriding onPause or onResume must call super, or these page statistics are
		// skipped.
		PageAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Writes the same keys that onCreate reads back, including isWechatOpen, so a pending
		// WeChat bind survives recreation.
		if (outState != null) {
			outState.putString("totalPrice", AppConfig.getInstance().totalPrice);
			outState.putString("productInfo", AppConfig.getInstance().productInfo);
			outState.putString("bankCode", AppConfig.getInstance().bankCode);
			outState.putString("idValue", AppConfig.getInstance().idValue);
			outState.putString("accountName", AppConfig.getInstance().accountName);
			outState.putString("appId", AppConfig.getInstance().appId);
			outState.putString("code", AppConfig.getInstance().code);
			outState.putString("companyID", AppConfig.getInstance().companyId);
			outState.putString("email", AppConfig.getInstance().email);
			outState.putString("holdPay", AppConfig.getInstance().holdPay);
			outState.putString("msisdn", AppConfig.getInstance().msisdn);
			outState.putString("privateKey", AppConfig.getInstance().privateKey);
			outState.putString("productID", AppConfig.getInstance().productId);
			outState.putString("returnUrl", AppConfig.getInstance().returnUrl);
			outState.putString("sdkVersion", AppConfig.getInstance().sdkVersion);
			outState.putString("signNoticeURL", AppConfig.getInstance().signNoticeUrl);
			outState.putString("statusCode", AppConfig.getInstance().statusCode);
			outState.putString("token", AppConfig.getInstance().token);
			outState.putString("transactionCode", AppConfig.getInstance().transactionCode);
			outState.putString("transactionId", AppConfig.getInstance().transactionId);
			outState.putString("URL_PAY_ROOT", AppConfig.getInstance().urlPayRoot);
			outState.putString("version", AppConfig.getInstance().version);
			outState.putInt("accountType", AppConfig.getInstance().accountType);
			outState.putInt("idType", AppConfig.getInstance().idType);
			outState.putBoolean("isWechatOpen", AppConfig.getInstance().isWechatOpen);
			outState.putInt("weChatPayEntrance", AppConfig.getInstance().weChatPayEntrance);
		}
	}

}
