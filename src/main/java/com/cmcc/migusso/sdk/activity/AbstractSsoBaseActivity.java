/*
 * Base activity for the sign-on screens. It offers a lazily created loading dialog, a progress bar
 * found by resource name, and toasts, and it uses the isLoading flag to swallow every touch while
 * a button's progress is shown. Async work reports back through handleAsyncResult, which logs the
 * activity name and forwards to the onAsyncResult hook. It also pins resources to the default
 * configuration, is tracked in ActivityStack and keeps an appId/appKey pair across state saves.
 * The dialog and toast helpers build their views from context, so they need onCreate to have run
 * first.
 */
package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;
import com.cmcc.util.SimpleToast;

import sso.ui.ActivityStack;
import sso.ui.HideProgressRunnable;
import sso.ui.HideViewTask;
import sso.ui.LoadingDialog2;
import sso.ui.ShowViewRunnable;

import org.json.JSONObject;

public abstract class AbstractSsoBaseActivity extends Activity implements
		android.view.View.OnClickListener {

	/**
	 * 登录loading
	 */
	public ProgressBar progressBar;

	/**
	 * 有异步任务运行中，作为dispatchTouchEvent区分的字段
	 */
	protected boolean isLoading = false;

	public String appId;
	public String appKey;

	/**
	 * Null until the first showLoading, and set back to null when hideLoading or onDestroy
	 * dismisses a showing dialog, so the next showLoading builds a fresh one.
	 */
	protected LoadingDialog2 loadingDialog;

	public final void setLoadingCancelable(boolean ifCancel) {
		if (loadingDialog != null) {
			loadingDialog.setCancelable(ifCancel);
		}
	}

	public final void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog2(context);
		}
		// The isShowing check keeps repeated calls to a single visible dialog.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * 在loading动画上面显示提示
	 * 
	 * @param message
	 */
	public final void showLoading(String message) {
		// The message is used only when the dialog is created here; if a dialog already exists its
		// old text is kept and this message is ignored.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog2(context, message);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * 统一处理异步任务的回调方法
	 * 
	 * @param data
	 */
	public final void handleAsyncResult(JSONObject data) {
		LogUtil.debug("Current Top activity : " + this.getClass().getSimpleName() 
				+ ". start handle asyncResult");
		this.onAsyncResult(data);
	}

	protected void onAsyncResult(JSONObject data) {
	}

	/**
	 * 隐藏网络请求转圈提示
	 */
	public final void hideLoading() {
		// A dialog that exists but is not showing is kept, so a later showLoading(String) reuses
		// it with its earlier text.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// Also clears the touch block and hides the progress bar, so one call ends both loading
		// indicators.
		isLoading = false;
		if (progressBar != null) {
			runOnUiThread(new HideProgressRunnable(this));
		}
	}
	
	protected abstract void initData();

	/** 上下文对象 */
	public Context context;
	/**
	 * A single instance is created on first use and reused afterwards, with only its text
	 * replaced.
	 */
	private SimpleToast toast;

	/**
	 * 显示短时间Toast弹窗，内容显示为指定的文本。
	 * 
	 * @param text
	 *            要显示的文本
	 */
	public final void showToast(String text) {
		// Null or empty text shows nothing.
		if (!TextUtils.isEmpty(text)) {
			if (toast == null) {
				toast = new SimpleToast(context, text);
			} else {
				toast.setText(text);
			}
			toast.show();
		}
	}

	/**
	 * 显示按钮的进度提示
	 */
	protected final void showProgress() {
		// Set first so dispatchTouchEvent starts swallowing touches before the bar is shown.
		isLoading = true;
		// Looked up once by the name sso_pb_login in the current content view and cached; if the
		// layout has no such view the field stays null and the lookup repeats on the next call.
		if (progressBar == null) {
			progressBar = (ProgressBar) findViewById(ResourceUtil.getId(context,
					"sso_pb_login"));
		}
		runOnUiThread(new ShowViewRunnable(this));
	}

	/**
	 * 显示5s的toast
	 * 
	 * @param text
	 */
	protected final void showLongToast(String text) {
		if (!TextUtils.isEmpty(text)) {
			// Creates a new toast each time, shown for 5000 ms, separate from the reused short
			// toast.
			new SimpleToast(context, text).show(5000L);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true reports every touch as handled without passing it to any view, so all
		// input is blocked while isLoading is set.
		if (this.isLoading) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 隐藏登录按钮的进度提示
	 */
	public final void hideProgress() {
		// Unlike hideLoading, this leaves the loading dialog alone.
		isLoading = false;
		if (progressBar != null) {
			runOnUiThread(new HideViewTask(this));
		}
	}

	@Override
	public Resources getResources() {
		final Resources resources = super.getResources();
		Configuration c = new Configuration();
		c.setToDefaults();
		resources.updateConfiguration(c, resources.getDisplayMetrics());
		return resources;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 加入activity到管理栈
		ActivityStack.getInstance().push(this);
		initData();
		// initData runs before context is assigned, so subclass setup must not use context or the
		// dialog and toast helpers that depend on it.
		context = this;
		// Same restore rule as the other base activity: both saved values must be non-empty and at
		// least one current value empty.
		if (savedInstanceState != null && (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey))) {
	        	String recAppId = savedInstanceState.getString("appid");
	        	String recAppKey = savedInstanceState.getString("appkey");
	        	if (!TextUtils.isEmpty(recAppId) && !TextUtils.isEmpty(recAppKey)) {
	        		this.appId = recAppId;
	        		this.appKey = recAppKey;
	        	}
	        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog that is still showing is dismissed here so it does not outlive the activity's
		// window.
		if(loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		ActivityStack.getInstance().remove(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null && (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey))) {
        	String recAppId = savedInstanceState.getString("appid");
        	String recAppKey = savedInstanceState.getString("appkey");
        	if (!TextUtils.isEmpty(recAppId) && !TextUtils.isEmpty(recAppKey)) {
        		this.appId = recAppId;
        		this.appKey = recAppKey;
        	}
        }
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved only as a complete pair; an empty value means nothing is written.
		if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
			outState.putString("appid", appId);
			outState.putString("appkey", appKey);
		}
		super.onSaveInstanceState(outState);
	}

}
