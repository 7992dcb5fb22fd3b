/*
 * One-tap sign-on screen that asks MiguAuthApi for an access token. It shows the outcome either on
 * its own button or, in auto mode with the layout hidden, through a loading dialog and toasts.
 * Token callbacks and a parsing thread turn results into Messages for LoginHandler, whose what
 * codes drive the screen: 16 is success, 17 is a login failure and 102010 is a request to send
 * SMS; any other code is a failure whose text is in obj. Callbacks reach the activity only through
 * weak references. failCount, isLoggingIn and isAutoLogin are the state these paths share.
 */
package com.cmcc.migusso.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;
import com.cmcc.util.SimpleToast;

import java.lang.ref.WeakReference;

import sso.ui.AutoLoginCallback;
import sso.ui.AutoLoginCheckListener;
import sso.ui.AutoLoginPermissionCallback;
import sso.ui.AutoLoginRetryTask;
import sso.ui.LoginResultBuilder;
import sso.ui.SmsRemindDialog;
import sso.ui.SsoConfig;
import sso.ui.TwoButtonDialog;

import org.json.JSONObject;

public class AutoLoginActivity extends AbstractSsoBaseActivity {

	private Button loginButton;

	private CheckBox acceptCheckBox;

	private TextView protocolText;

	private TextView otherLoginText;

	private ImageView closeImage;

	private ImageView successImage;
	
	private RelativeLayout rootLayout;

	private TwoButtonDialog retryDialog;

	/**
	 * Set only by setLoginViewState; it chooses which of the handler's two display branches runs,
	 * the dialog-driven one or the button-driven one.
	 */
	private boolean isAutoLogin;

	private Drawable checkedDrawable;

	private Drawable uncheckedDrawable;

	/**
	 * Client id and secret read from SsoConfig in initData; token requests use these, not the
	 * inherited appId/appKey.
	 */
	private String appId3;
	private String appKey2;

	/**
	 * Incremented for every non-success token code except 102010 and for each failed login result;
	 * the handler redirects to LoginActivity when it equals 2.
	 */
	private int failCount;

	private MiguAuthApi authApi;

	private LoginHandler handler;

	// 定制流程配置
	private TokenProcess tokenProcess;

	private SimpleToast toast2;
	/**
	 * Called from the base onCreate before the layout is set. The Handler is created here on the
	 * main thread, so its messages are handled there even when TokenThread sends them.
	 */
	@Override
	protected final void initData() {
		appId3 = SsoConfig.getInstance().clientId;
		appKey2 = SsoConfig.getInstance().clientSecret;

		authApi = MiguAuthFactory.createMiguApi(this);
		handler = new LoginHandler(this);
		tokenProcess = SsoConfig.getInstance().tokenProcess;
		
	}
	
	/**
	 * Set by the login button and cleared when the view returns to manual mode or after a manual
	 * failure; while it is true, touches and Back are ignored.
	 */
	private boolean isLoggingIn;

	@Override
	protected final void onAsyncResult(JSONObject result) {
		// A null async result is sent with what 0, so the handler treats it as a failure and shows
		// this text.
		if (result == null) {
			Message msg2 = Message.obtain();
			msg2.obj = "登录出错";
			if (handler != null) {
				handler.sendMessage(msg2);
			}
		} else {
			handleLoginResult(result);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false skips the base isLoading check entirely; the event is reported as
		// unhandled and reaches no view.
		if (isLoggingIn) { // 有业务正在处理情况下，屏蔽点屏事件
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		if (isLoggingIn) {
			return;
		}
		finishWithAnimation();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are resolved by resource name through ResourceUtil on each click.
		if (id == ResourceUtil.getId(this, "sso_auto_login_btn")) {
			isLoggingIn = true;
			loginButton.setText("登录中");
			showProgress();
			// Manual login sends the source flag default; the auto paths send datasms.
			requestAccessToken("default");
		} else if (id == ResourceUtil.getId(this, "sso_protocal_tv")) {
			Intent intent = new Intent(this, UserProtocolActivity.class);
			intent.putExtra("finish_anim", true);
			startActivity(intent);
		} else if (id == ResourceUtil.getId(this, "sso_other_tv")) {
			// Choosing another login method starts LoginActivity and finishes this screen.
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		} else if (id == ResourceUtil.getId(this, "sso_close_iv")) {
			finishWithAnimation();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set here, after the base onCreate has already run initData.
		setContentView(ResourceUtil.getLayoutId(this,
				"sso_activity_auto_login"));
		rootLayout = (RelativeLayout) findViewById(ResourceUtil.getId(this, "rl_auto_login"));
		loginButton = (Button) findViewById(ResourceUtil
				.getId(this, "sso_auto_login_btn"));
		acceptCheckBox = (CheckBox) findViewById(ResourceUtil
				.getId(this, "ckb_accept"));
		protocolText = (TextView) findViewById(ResourceUtil
				.getId(this, "sso_protocal_tv"));
		otherLoginText = (TextView) findViewById(ResourceUtil
				.getId(this, "sso_other_tv"));
		closeImage = (ImageView) findViewById(ResourceUtil
				.getId(this, "sso_close_iv"));
		successImage = (ImageView) findViewById(ResourceUtil.getId(this,
				"sso_login_success_iv"));
		loginButton.setOnClickListener(this);
		protocolText.setOnClickListener(this);
		otherLoginText.setOnClickListener(this);
		closeImage.setOnClickListener(this);
		acceptCheckBox
				.setOnCheckedChangeListener(new AutoLoginCheckListener(this));

		// On API 16 and below, 15 dp is added to the checkbox's left padding; at density 2.0 that
		// is round(30.0) = 30 px on top of the existing padding.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {// Android 4.1 及以下加大CheckBox与后面文字的距离
			float mCompatDensity = this.getResources().getDisplayMetrics().density;
			acceptCheckBox.setPadding(Math.round(mCompatDensity * 15.0f)
					+ acceptCheckBox.getPaddingLeft(),
					acceptCheckBox.getPaddingTop(),
					acceptCheckBox.getPaddingRight(),
					acceptCheckBox.getPaddingBottom());
		}

		// Both drawables are kept for the getCheckedDrawable and getUncheckedDrawable accessors.
		checkedDrawable = getResources().getDrawable(
				ResourceUtil.getDrawableId(this, "is_checked"));
		uncheckedDrawable = getResources().getDrawable(
				ResourceUtil.getDrawableId(this, "bg_checkbox"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Removing all callbacks drops a pending AutoLoginRetryTask and any queued results;
			// nulling authApi turns later requestAccessToken calls into no-ops.
			handler.removeCallbacksAndMessages(null);
		}
		authApi = null;
	}
	
	private void finishWithAnimation() {
		this.finish();
		// Passing 0, 0 right after finish turns off the exit transition.
		this.overridePendingTransition(0, 0);
	}

	private void finishDelayed(long delayTime) {
		// Posts AutoLoginRetryTask on the handler after the delay; onDestroy cancels it if the
		// activity is destroyed first.
		handler.postDelayed(new AutoLoginRetryTask(AutoLoginActivity.this), delayTime);
	}

	private void requestAccessToken(String sourceFlag) {
		if (authApi != null) {
			// TokenCallback gets an empty source, and that empty value is what the failure
			// broadcast for a null result carries.
			authApi.getAccessToken(appId3, appKey2, null, sourceFlag,
					new TokenCallback(this, ""));
		}
	}

	private void setLoginViewState(boolean isAutoLogin) {
		// true hides the whole layout for the dialog-driven auto mode; false shows it and resets
		// the button text, isLoggingIn and the progress bar so the user can try again.
		rootLayout.setVisibility(isAutoLogin ? View.GONE : View.VISIBLE);
		this.isAutoLogin = isAutoLogin;
		if (!isAutoLogin) {
			loginButton.setText(ResourceUtil.getStringId(this, "sso_str_al_btn_text"));
			isLoggingIn = false;
			hideProgress();
		}
	}

	private void startAutoLogin() {
		showLoading("登录中");
		// The loading dialog cannot be cancelled while the datasms request runs.
		setLoadingCancelable(false);
		requestAccessToken("datasms");
	}

	static final class LoginHandler extends Handler {
		private WeakReference<AutoLoginActivity> activityRef;

		public LoginHandler(AutoLoginActivity activity) {
			activityRef = new WeakReference<AutoLoginActivity>(activity);
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			AutoLoginActivity activity = (AutoLoginActivity) activityRef.get();
			// Messages for a destroyed or finishing activity are dropped.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			// Checked before msg.what, so the message sent right after the second counted failure
			// redirects whatever its code; the test is equality, so it fires only at exactly 2.
			if (activity.failCount == 2) {
				activity.startActivity(new Intent(activity,
						LoginActivity.class));
				activity.finish();
				activity.showToast("自动登录失败\n请用其他方式登录");
				return;
			} 
			if (msg.what == 102010) { // 需要短信发送权限时，先检查短信提示设置
				// A stored value of true means the SMS notice was already accepted: if SEND_SMS is
				// granted the datasms request goes out at once, otherwise checkPermission asks for
				// it and onRequestPermissionsResult continues. Any other value switches to auto
				// mode and shows the notice.
				String result = SmsRemindDialog.getSmsRemind(activity);
				if (!EncUtil.isEmpty(result) && "true".equals(result)) {
					if (activity.checkPermission(activity, "android.permission.SEND_SMS")) {
						activity.requestAccessToken("datasms");
					}
				} else {
					activity.setLoginViewState(true);
					// 绘制短信提示框
					SmsRemindDialog dialog = new SmsRemindDialog(activity, 
							new AutoLoginPermissionCallback(activity, activity));
					dialog.show();
				}
				return;
			}

			// In auto mode, success shows an icon toast and closes after 2000 ms, and failure
			// offers a retry dialog with the text from msg.obj.
			if (activity.isAutoLogin) {

				activity.hideLoading();
				if (msg.what == 16) {
					activity.toast2 = new SimpleToast(activity, "登录成功");
					activity.toast2.setToastIcon("icon_bind_success");
					activity.toast2.show();
					activity.finishDelayed(2000l);
				} else {

					activity.retryDialog = new TwoButtonDialog(activity,
							msg.obj.toString(), "再试一次", "取消",
							new AutoLoginCallback(activity));
					activity.retryDialog.show();
				}

			} else {
				activity.hideLoading();

				// In manual mode, results are shown on the button. Success closes after 1000 ms,
				// and failure clears isLoggingIn so the button can be tapped again.
				if (msg.what == 16) {

					activity.hideProgress();
					activity.successImage.setVisibility(View.VISIBLE);
					getLoginButton(activity).setText("登录成功");
					activity.finishDelayed(1000l);
				} else {

					clearLoggingFlag(activity);
					activity.hideProgress();
					getLoginButton(activity).setText(
							"登录失败，请点击重试");
					activity.toast2 = new SimpleToast(activity, msg.obj
							.toString());
					
					activity.toast2.showDefault();
				}
				
			}
		}
	}

	/**
	 * These public static accessors give code outside this class access to private fields and
	 * methods; each takes the activity as its first argument.
	 */
	public static CheckBox getAcceptCheckBox(AutoLoginActivity a) {
		return a.acceptCheckBox;
	}

	public static Drawable getCheckedDrawable(AutoLoginActivity a) {
		return a.checkedDrawable;
	}

	public static Drawable getUncheckedDrawable(AutoLoginActivity a) {
		return a.uncheckedDrawable;
	}

	public static void resetLoginState(AutoLoginActivity a) {
		a.setLoginViewState(false);
	}

	/**
	 * Always returns false after clearing the flag.
	 */
	public static boolean clearLoggingFlag(AutoLoginActivity a) {
		a.isLoggingIn = false;
		return false;
	}

	private boolean checkPermission(Context context, String permission) {
		boolean hasPermission = false;
	    // Returns true below API 23 or when the permission is already granted. Otherwise it starts
	    // a request with code 1 and returns false, and the answer arrives in
	    // onRequestPermissionsResult.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
	    		&& ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
	    	LogUtil.debug("check permission "+permission+" not granted");
	    	// 如果没有授予发送短信权限，先获取权限，再启动自动登录
			ActivityCompat.requestPermissions(this, new String[] {permission}, 1);
		} else {
			LogUtil.debug("check permission "+permission+" granted");
			hasPermission = true;
		}
		return hasPermission;
	}

	public static boolean checkPermission(AutoLoginActivity activity, Context context, String permission) {
		return activity.checkPermission(context, permission);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first grant result is checked, which matches the single permission requested.
		// Granted starts auto login under the loading dialog. Denied sends code 102208, which is
		// not counted in failCount and is shown as a failure.
		if (requestCode == 1) {
			// SMS_PERMISSION请求的回调
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				LogUtil.debug("request permission android.permission.SEND_SMS granted");
				startAutoLogin();
			} else {
				LogUtil.debug("request permission android.permission.SEND_SMS not granted");
				// 没有授予发送短信权限，通知界面登录失败
				if (handler != null) {
					handler.obtainMessage(102208,
							"登录失败：网络异常或未获取短信发送权限。您可尝试在手机设置中更改权限，或使用其它方式登录。").sendToTarget();
				}
			}
		}
	}

	public static Button getLoginButton(AutoLoginActivity a) {
		return a.loginButton;
	}

	public static void triggerAutoLogin(AutoLoginActivity a) {
		a.startAutoLogin();
	}

	public static void closeActivity(AutoLoginActivity a) {
		a.finishWithAnimation();
	}

	static final class TokenCallback implements TokenListener {
		private WeakReference<AutoLoginActivity> activityRef = null;
		private String source;

		public TokenCallback(AutoLoginActivity a, String source) {
			activityRef = new WeakReference<AutoLoginActivity>(a);
			this.source = source;
		}

		@Override
		public final void onGetTokenComplete(JSONObject result) {
			// 异步回调，UI处理前需要判断activity是否存活
			AutoLoginActivity a = (AutoLoginActivity) activityRef.get();
			// Late results for a collected or finishing activity are ignored before any UI work.
			if (a == null || a.isFinishing()) {
				return;
			}
			if (result == null) {
				Message msg2 = Message.obtain();
				msg2.obj = "服务器开小差了，请稍后再试";
				if (a.handler != null) {
					a.handler.sendMessage(msg2);
				}
				LoginResultBuilder.sendUnionAuthBroadcast(a, source, null,
						1, "服务器开小差了，请稍后再试");
			} else {
				// A missing resultCode becomes -1 and takes the failure path.
				int result_code = result.optInt("resultCode",
						-1);

				// Every non-null result is broadcast with source 10 before it is classified.
				LoginResultBuilder.sendUnionAuthBroadcast(a, "10",
						result.optString("username"), result_code,
						result.optString("resultString"));
				// 102000 is the only success code. Other codes reach the handler with what set to
				// the code. obj is a fixed text for 102201, the server resultString in auto mode,
				// or otherwise the bare code: for example, 102203 in manual mode gives obj
				// "102203".
				if (result_code != 102000) {
					if (result_code != 102010) {
						a.failCount++;
					}
					Message msg2 = Message.obtain();
					msg2.what = result_code;
					msg2.obj = (result_code == 102201) ? "自动登录失败"
							: a.isAutoLogin ? result.optString("resultString")
									: String.valueOf(result_code);
					if (a.handler != null) {
						a.handler.sendMessage(msg2);
					}
				} else {
					// An empty token is sent with what 0 and is not counted in failCount.
					String token = result.optString("token", null);
					if (TextUtils.isEmpty(token)) {
						Message msg2 = Message.obtain();
						msg2.obj = "token为空";
						if (a.handler != null) {
							a.handler.sendMessage(msg2);
						}
					} else {
						// Parsing runs on a new thread, and its outcome reaches the UI through the
						// handler.
						new TokenThread(a, token).start();
					}
				}
			}
		}
	}

	private void handleLoginResult(JSONObject result) {

		// Maps the parsed result to what 16 or 17. Only failures increment failCount and carry an
		// error text, with a fallback when errorString is empty. tokenProcess.afterLogin sees the
		// result before the message is sent.
		boolean isSuccess = result.optBoolean("result");
		String errorString = result.optString("errorString");
		Message msg2 = Message.obtain();
		if (isSuccess) {
			msg2.what = 16;
		} else {

			msg2.what = 17;
			failCount++;
			if (!TextUtils.isEmpty(errorString)) {
				msg2.obj = errorString;
			} else {
				msg2.obj = "由于客户端原因登录失败，请重试";
			}
		}
		if(tokenProcess != null) {
			tokenProcess.afterLogin(result);
		}
		if (handler != null) {
			handler.sendMessage(msg2);
		}
	}
	
	/**
	 * 异步解析token结果数据以及登录回调
	 * 
	 */
	static final class TokenThread extends Thread {
		private WeakReference<AutoLoginActivity> activityRef = null;
		private String token;

		public TokenThread(AutoLoginActivity activity, String token) {
			activityRef = new WeakReference<AutoLoginActivity>(activity);
			this.token = token;
		}

		@Override
		public final void run() {
			AutoLoginActivity a = activityRef.get();
			// A null tokenProcess cannot hand the token to the host, so it is reported as a failed
			// login.
			if (a == null || a.isFinishing()) {
				return;
			}
			if (a.tokenProcess == null) {
				Message msg2 = Message.obtain();
				msg2.what = 17;
				msg2.obj = "由于客户端原因登录失败，请重试";
				if (a.handler != null) {
					a.handler.sendMessage(msg2);
				}
				return;
			}
			// If the parse returns null or cacheEnabled is set, this thread sends no message.
			JSONObject result = a.tokenProcess.parseToken(token);
			if (result != null) {
				if (!SsoConfig.getInstance().cacheEnabled) {
					a.handleLoginResult(result);
				} 
			}
		}
	}
}
