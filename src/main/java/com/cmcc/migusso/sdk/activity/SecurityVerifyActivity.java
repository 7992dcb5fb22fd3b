/*
 * Runs a second verification step of a login, either by a phone code sent as SMS or voice call or
 * by an image captcha, chosen by the resultCode extra the activity is started with. Button clicks
 * call the auth API with listener objects that hold the activity weakly; their replies become
 * Message codes posted to ActivityHandler, which updates dialogs, the countdown button and the
 * activity result on the main thread. A successful verify reply carries a token that
 * TokenParseThread parses through the shared TokenProcess before posting success (16) or failure
 * (20). Fields such as flowCode, bindMessage, resultData and implicitFlag are written by the
 * result handlers and read later when the handler decides how to finish.
 */
package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.migusso.sdk.view.CircleButton;
import com.cmcc.migusso.sdk.view.ClearEditText;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.sdk.view.TopTipView;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;

import sso.ui.LoginResultBuilder;
import sso.ui.SecurityVerifyCloseClickListener;
import sso.ui.SecurityVerifyTextWatcher;
import sso.ui.SecurityVerifyInputWatcher;
import sso.ui.SecurityVerifyFocusListener;
import sso.ui.SecurityVerifyFinishCallback;
import sso.ui.SecurityVerifyChangePasswordCallback;
import sso.ui.SecurityVerifySetPasswordCallback;
import sso.ui.SecurityVerifyCountdownTask;
import sso.ui.CaptchaLoadTask;
import sso.ui.SsoConfig;
import sso.ui.ChoiceDialog;
import sso.ui.SmsLimitDialog;
import sso.ui.TwoButtonDialog;

import org.json.JSONObject;

public class SecurityVerifyActivity extends AbstractSsoBaseActivity {

	private TitleBar titleBar;
	private TopTipView topTipView;
	private CircleButton okButton;
	private LinearLayout accountLayout;
	private RelativeLayout phoneLayout;
	private TextView phoneNumberText;
	private ClearEditText smsCodeEditText;
	private CircleButton getSmsButton;
	private View dividerView;
	private RelativeLayout imageLayout;
	private EditText imageCodeEditText;
	private ImageView imageView;
	private TextView changeImageText;
	/**
	 * 处理消息
	 */
	private ActivityHandler messageHandler;
	/**获取短信验证码的等待时间*/
	private int countdownTotal = 60;// 获取短信验证码的等待时间
	/**获取短信验证码的等待时间*/
	private int countdown = countdownTotal;
	/**
	 * Account passed in by the intent; in phone mode it is replaced by the msisdn from
	 * resultString when that parses as a valid phone number, and it is sent with every API call.
	 */
	private String username;
	/**获取短信验证码定时器*/
	private Timer countdownTimer;
	/**
	 * 错误提示Dialog
	 */
	private ChoiceDialog errorDialog = null;
	/**
	 * 提示Dialog
	 */
	private SmsLimitDialog noticeDialog = null;
	/**
	 * 提示修改密码的Dialog
	 */
	private TwoButtonDialog modifyPasswordDialog = null;
	/**
	 * Shared token processor taken from SsoConfig in initData; may be null, which TokenParseThread
	 * reports as failure.
	 */
	private TokenProcess tokenProcess;
	private MiguAuthApi authApi;
	/**
	 * Set from the verify reply's flowCode (-1 when absent); 103531 on success or 103530 on
	 * failure makes the handler finish with result 1 and the bind message.
	 */
	private int flowCode;
	/**
	 * Copied from SsoConfig.dialogShown when a verify reply arrives; while loading, back is
	 * honoured only if this is true.
	 */
	private boolean loggedIn = false;
	/**
	 * Server resultString and implicit flag from a successful verify; both must be non-empty for
	 * the modify-password dialog to appear instead of finishing.
	 */
	private String resultData;
	private String implicitFlag = null;
	/**处理Token的线程*/
	static final class TokenParseThread extends Thread {

		private String token;
		private WeakReference<Context> contextRef = null;

		/**
		 * Holds the activity weakly so the thread does not keep a closed activity alive; the cast
		 * in run assumes a SecurityVerifyActivity was passed.
		 */
		public TokenParseThread(Context context, String token) {
			this.contextRef = new WeakReference<Context>(context);
			this.token = token;
		}

		@Override
		public final void run() {
			SecurityVerifyActivity activity = (SecurityVerifyActivity) contextRef
					.get();
			if (activity == null || activity.isFinishing()) {
				LogUtil.error("SecVerifyActivity", "is nul or finish");
				return;
			}
			// Without a TokenProcess the token cannot be parsed, so a generic failure (20) is
			// posted instead.
			if (activity.tokenProcess == null) {
				LogUtil.debug("SecVerifyActivity", "mTokenProcess is null");
				Message msg = Message.obtain();
				msg.what = 20;
				msg.obj = "由于客户端原因登录失败，请重试";
				if (activity.messageHandler != null) {
					activity.messageHandler.sendMessage(msg);
				}
				return;
			}
			JSONObject jsonObject = activity.tokenProcess.parseToken(this.token);
			if (jsonObject == null) {
				return;
			}
			// When back was pressed during loading, onBackPressed set cacheEnabled, so the result
			// is dropped here and no message is posted.
			if (SsoConfig.getInstance().cacheEnabled) {
				return;
			}
			LogUtil.debug("SecVerifyActivity", jsonObject.toString());
			boolean result = jsonObject.optBoolean("result");
			String errorString = jsonObject.optString("errorString");
			Message msg = Message.obtain();
			if (result) {
				activity.hideLoading();
				msg.what = 16;
			} else {
				msg.what = 20;
				if (!TextUtils.isEmpty(errorString)) {
					msg.obj = errorString;
				} else {
					msg.obj = "由于客户端原因登录失败，请重试";
				}
			}
			// afterLogin runs on both success and failure, before the message is posted, so the
			// processor sees the outcome even if the activity finishes on message 16.
			activity.tokenProcess.afterLogin(jsonObject);
			if (getHandler(activity) != null) {
				getHandler(activity).sendMessage(msg);
			}
		}
	}

	/**
	 * 登录令牌监听器
	 */
	static final class LoginTokenListener implements TokenListener {

		private WeakReference<SecurityVerifyActivity> activityRef = null;

		public LoginTokenListener(SecurityVerifyActivity activity) {
			this.activityRef = new WeakReference<SecurityVerifyActivity>(
					activity);
		}

		@Override
		public final void onGetTokenComplete(JSONObject jsonObject) {
			SecurityVerifyActivity activity = activityRef.get();
			if (activity == null || activity.isFinishing()) {
				LogUtil.error("SecVerifyActivity", "is null or finish...");
				return;
			}
			// Whether back may cancel the loading depends on SsoConfig.dialogShown at the moment
			// the reply arrives.
			activity.loggedIn = SsoConfig.getInstance().dialogShown;
			activity.setLoadingCancelable(activity.loggedIn);
			SecurityVerifyActivity.handleVerifyResult(activity, jsonObject);
		}
	}

	/**获取短信验证码的监听器*/
	public static final class SmsTokenListener implements TokenListener {

		private WeakReference<SecurityVerifyActivity> activityRef = null;

		public SmsTokenListener(SecurityVerifyActivity activity) {
			this.activityRef = new WeakReference<SecurityVerifyActivity>(
					activity);
		}

		@Override
		public final void onGetTokenComplete(JSONObject jsonObject) {
			SecurityVerifyActivity activity = activityRef.get();
			if (activity == null || activity.isFinishing())
				return;
			if (jsonObject == null) {
				Message msg = Message.obtain();
				msg.what = 19;
				msg.obj = "获取短信验证码失败";
				if (getHandler(activity) != null) {
					getHandler(activity).sendMessage(msg);
				}
			} else {
				// A missing resultCode reads as -1 and so takes the failure path; only 102000
				// counts as success.
				int resultCode = jsonObject.optInt("resultCode", -1);
				if (resultCode != 102000) {// 其他返回值，失败
					Message msg = Message.obtain();
					msg.what = 19;
					msg.arg1 = resultCode;
					// For these two limit codes the text comes from the reply's smsCode field, and
					// showResultDialog then shows it in a SmsLimitDialog.
					if (103510 == resultCode || 103511 == resultCode) {
						msg.obj = jsonObject
								.optString("smsCode");
					} else {
						// 固定错误提示显示
						String objString = SecurityVerifyActivity
								.getErrorMessage(resultCode);
						if (TextUtils.isEmpty(objString)) {
							msg.obj = jsonObject.optString("resultString");
						} else {
							msg.obj = objString;
						}
					}
					if (getHandler(activity) != null) {
						getHandler(activity).sendMessage(msg);
					}
				} else {// 获取短信验证码成功，开启定时器
					// In voice mode (not 103515) message 23 shows a toast telling the user to
					// expect a call.
					if (getHandler(activity) != null && !activity.isSmsMode()) {
						getHandler(activity)
								.sendEmptyMessage(23);
					}
					// Daemon timer that runs the countdown task immediately and then once per
					// second; message 18 cancels it and clears the field.
					activity.countdownTimer = new Timer(true);
					activity.countdownTimer
							.schedule(new SecurityVerifyCountdownTask(activity), 0L,
									1000L);
				}
			}
		}
	}

	/** 处理界面消息的Handler */
	public static final class ActivityHandler extends Handler {

		private WeakReference<Context> contextRef = null;

		public ActivityHandler(Context context) {
			this.contextRef = new WeakReference<Context>(context);
		}

		@Override
		public final void handleMessage(Message msg) {
			// Messages may arrive after the activity closed, so each one is dropped when the weak
			// reference is cleared or the activity is finishing.
			SecurityVerifyActivity activity = (SecurityVerifyActivity) contextRef
					.get();
			if (activity == null || activity.isFinishing()) {
				LogUtil.error("SecVerifyActivity", "is null or finish");
				return;
			}
			try {
				switch (msg.what) {
				case 16:
					if (activity.flowCode == 103531) {
						Intent intent = new Intent();
						intent.putExtra("flowCode", activity.flowCode);
						intent.putExtra("bindmsg", activity.bindMessage);
						activity.setResult(1, intent);
						activity.finish();
					} else {
						// With no server text or implicit flag there is nothing to offer, so
						// verification ends with RESULT_OK; otherwise the dialog decides the next
						// step.
						if (TextUtils.isEmpty(activity.resultData)
								|| TextUtils.isEmpty(activity.implicitFlag)) {
							activity.setResult(Activity.RESULT_OK);
							activity.finish();
							return;
						}
						SecurityVerifyActivity.showModifyPasswordDialog(activity);
					}
					break;
				case 17:
					// Each tick shows the current count and then decrements it, so starting from
					// 60 the button reads 60, 59, and so on, and stays disabled.
					activity.getSmsButton.setText(String.format("%d秒后重新获取",
							getCountdown(activity)));
					--activity.countdown;
					activity.getSmsButton.setEnabled(false);
					break;
				case 18:
					if (activity.countdownTimer != null) {
						activity.countdownTimer.cancel();
						activity.countdownTimer = null;
					}
					// Reset restores the full 60 seconds, re-enables the button and relabels it
					// for the current mode.
					activity.countdown = activity.countdownTotal;
					activity.getSmsButton.setText(activity.isSmsMode() ? " 获取验证码"
							: " 获取语音验证码");
					activity.getSmsButton.setEnabled(true);
					break;
				case 19:
					// arg1 holds the server code (0 if unset) so the dialog kind can follow it;
					// msg.obj must be non-null here.
					SecurityVerifyActivity.showResultDialog(activity, msg.arg1,
							msg.obj.toString());
					activity.getSmsButton.setEnabled(true);
					break;
				case 20:
					activity.hideLoading();
					if (activity.flowCode == 103530) {
						Intent smsIntent = new Intent();
						smsIntent.putExtra("flowCode", activity.flowCode);
						smsIntent.putExtra("bindmsg", activity.bindMessage);
						activity.setResult(1, smsIntent);
						activity.finish();
					} else {
						// A failure posted without text is silently ignored apart from hiding the
						// loading state.
						if (msg.obj != null) {
							SecurityVerifyActivity.showResultDialog(activity,
									msg.arg1, msg.obj.toString());
						}
					}
					break;
				case 23:
					activity.showLongToast("请注意接听语音验证电话");
					break;
				}
			} catch (Exception e) {
				LogUtil.error("SecVerifyActivity", e.getLocalizedMessage(), e);
				return;
			}
		}
	}

	/**
	 * Maps three server codes to fixed user texts; any other code yields an empty string so
	 * callers use the server's own message.
	 */
	private static String getErrorMessage(int code) {
		String objString = "";
		switch (code) {
		case 103105:
			objString = "帐号或密码错误";
			break;
		case 103106:
			objString = "请输入正确的手机号码";
			break;
		case 103103:
			objString = "   手机号码未注册";
			break;
		}
		return objString;
	}

	/**
	 * 根据返回码显示对应的提示
	 */
	static void showResultDialog(SecurityVerifyActivity activity, int code,
			String message) {
		// 103150 clears the captcha field and loads a new image for the same session, 103151 shows
		// a dialog whose callback finishes the activity, and every other code gets a plain
		// ChoiceDialog.
		switch (code) {
		case 103510:
		case 103511:
			activity.noticeDialog = new SmsLimitDialog(activity, message);
			activity.noticeDialog.show();
			break;
		case 102101:
		case 102102:
		case 102220:
		case 102221:
		case 102222:
			activity.errorDialog = new ChoiceDialog(activity, message);
			activity.errorDialog.show();
			break;
		case 103150:
			activity.showToast(message);
			activity.imageCodeEditText.setText("");
			activity.loadImageCode(activity.sessionId, activity.imageUrl);
			break;
		case 103151:
			activity.errorDialog = new ChoiceDialog(activity, message,
					new SecurityVerifyFinishCallback(activity));
			activity.errorDialog.show();
			break;
		case 103108:
		case 103109:
			activity.errorDialog = new ChoiceDialog(activity, message);
			activity.errorDialog.show();
			break;
		default:
			activity.errorDialog = new ChoiceDialog(activity, message);
			activity.errorDialog.show();
			break;
		}
	}

	/**
	 * 处理安全验证的返回结果
	 */
	static void handleVerifyResult(SecurityVerifyActivity activity,
			JSONObject jsonObject) {
		// A null reply is treated as a server failure: a message 20 is posted and the broadcast
		// reports code 1 with the same text.
		if (jsonObject == null) {
			Message msg = Message.obtain();
			msg.what = 20;
			msg.obj = "服务器开小差了，请稍后再试";
			if (activity.messageHandler != null) {
				activity.messageHandler.sendMessage(msg);
			}
			LoginResultBuilder.sendUnionAuthBroadcast(activity.context, "12", activity.username,
					1, "服务器开小差了，请稍后再试");
			return;
		}
		LogUtil.debug("SecVerifyActivity", "json resultCode : " + jsonObject.optInt("resultCode", -1));
		int resultCode = jsonObject.optInt("resultCode", -1);
		activity.flowCode = jsonObject.optInt("flowCode", -1);
		activity.bindMessage = jsonObject.optString("bindmsg", null);
		// The broadcast goes out for every non-null reply, success or failure, with the server's
		// code and text.
		LoginResultBuilder.sendUnionAuthBroadcast(activity.context, "12", activity.username,
				resultCode, jsonObject.optString("resultString"));
		if (resultCode != 102000) {
			Message msg = Message.obtain();
			msg.what = 20;
			msg.arg1 = resultCode;
			// 固定错误提示显示
			String objString = SecurityVerifyActivity
					.getErrorMessage(resultCode);
			if (TextUtils.isEmpty(objString)) {
				msg.obj = jsonObject.optString("resultString");
			} else {
				msg.obj = objString;
			}
			if (activity.messageHandler != null) {
				activity.messageHandler.sendMessage(msg);
			}
		} else {
			// Success without a token cannot complete the login, so it is posted as failure 20
			// with arg1 left at 0.
			String token = jsonObject.optString("token", null);
			if (TextUtils.isEmpty(token)) {
				Message msg = Message.obtain();
				msg.what = 20;
				msg.obj = "token为空";
				if (activity.messageHandler != null) {
					activity.messageHandler.sendMessage(msg);
				}
				return;
			}
			/**获取登录结果数据*/
			activity.resultData = jsonObject.optString("resultString", null);
			activity.implicitFlag = jsonObject.optString("implicit",
					null);
			/**开一个线程去处理token*/
			TokenParseThread thread = new TokenParseThread(activity,
					token);
			thread.start();
		}
	}

	/**
	 * 按隐式授权标识弹出密码修改提示对话框
	 */
	static void showModifyPasswordDialog(SecurityVerifyActivity activity) {
		// Flag "0" opens the change-password flow and "1" the set-password flow; any other value
		// shows nothing and the activity stays open.
		if ("0".equals(activity.implicitFlag)) {
			activity.modifyPasswordDialog = new TwoButtonDialog(
					activity,
					activity.resultData,
					"立即修改",
					new SecurityVerifyChangePasswordCallback(activity));
			activity.modifyPasswordDialog.show();
		} else if ("1".equals(activity.implicitFlag)) {
			activity.modifyPasswordDialog = new TwoButtonDialog(
					activity,
					activity.resultData,
					"立即修改",
					new SecurityVerifySetPasswordCallback(activity));
			activity.modifyPasswordDialog.show();
		}
	}

	/**
	 * These static getters give code outside this class read access to the activity's private
	 * fields and handler.
	 */
	public static ClearEditText getSmsCodeEditText(SecurityVerifyActivity activity) {
		return activity.smsCodeEditText;
	}

	public static CircleButton getOkButton(SecurityVerifyActivity activity) {
		return activity.okButton;
	}

	public static int getCountdown(SecurityVerifyActivity activity) {
		return activity.countdown;
	}

	public static View getDividerView(SecurityVerifyActivity activity) {
		return activity.dividerView;
	}

	public static String getUsername(SecurityVerifyActivity activity) {
		return activity.username;
	}

	private String password;
	private String imageUrl;
	private String sessionId;
	/**
	 * Mode selector read from the intent: 103515 or 103901 use the phone layout (103515 by SMS,
	 * 103901 by voice call), 103516 uses the image captcha; any other value leaves both layouts
	 * visible with no verify action.
	 */
	private int resultCode;
	private String inputCode;
	private String bindMessage;
	/**
	 * 是否是短信模式
	 */
	private boolean isSmsMode() {
		return resultCode == 103515;
	}
	public static ActivityHandler getHandler(SecurityVerifyActivity activity) {
		return activity.messageHandler;
	}
	@Override
	protected final void initData() {
		this.appId = SsoConfig.getInstance().clientId;
		this.appKey = SsoConfig.getInstance().clientSecret;
		this.authApi = MiguAuthFactory.createMiguApi(this);
		this.tokenProcess = SsoConfig.getInstance().tokenProcess;
		this.messageHandler = new ActivityHandler(this);
		this.loggedIn = false;
	}
	@Override
	protected final void onAsyncResult(JSONObject json) {
		// A null result is posted as a failed login (20), so its text is shown.
		if (json == null) {
			Message msg = Message.obtain();
			msg.what = 20;
			msg.obj = "登录出错";
			if (messageHandler != null) {
				messageHandler.sendMessage(msg);
			}
		} else {
			LogUtil.debug("SecVerifyActivity handleAsyncResult", json.toString());
			// Follows the same result mapping as TokenParseThread, but skips afterLogin when no
			// TokenProcess is set.
			boolean result = json.optBoolean("result");
			String errorString = json.optString("errorString");
			Message msg = Message.obtain();
			if (result) {
				// 登陆成功
				hideLoading();
				msg.what = 16;
			} else {
				msg.what = 20;
				if (!TextUtils.isEmpty(errorString)) {
					msg.obj = errorString;
				} else {
					msg.obj = "由于客户端原因登录失败，请重试";
				}
			}

			if (tokenProcess != null) {
				tokenProcess.afterLogin(json);
			}

			if (messageHandler != null) {
				messageHandler.sendMessage(msg);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resulCode, Intent data) {
		super.onActivityResult(requestCode, resulCode, data);
		LogUtil.debug("SecVerifyActivity", "onActivityResult  requestCode : " + requestCode
				+ " resulCode : " + resulCode);
		switch (requestCode) {
		case 54: {
			// Whatever the child returned for request 54, verification ends here with RESULT_OK.
			if (resulCode == RESULT_OK) {
				LogUtil.debug("SecVerifyActivity", "BACK FROM CHANGEPASSWORDACTIVITY SUCCESS.");
			} else {
				LogUtil.debug("SecVerifyActivity", "BACK FROM CHANGEPASSWORDACTIVITY CANCEL.");
			}
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
		default:
			break;
		}
	}
	/**
	 * 返回键监听
	 */
	@Override
	public void onBackPressed() {
		// While loading, back does nothing unless loggedIn; then it flags cacheEnabled so a
		// pending TokenParseThread drops its result, tells the processor the login was cancelled,
		// and closes.
		if (isLoading) {
			if (loggedIn) {
				SsoConfig.getInstance().cacheEnabled = true;
				tokenProcess.loginCancel(true);
				hideProgress();
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(this,
				"sso_security_verify_getsms_btn")) {
			// Fast repeated taps are ignored; the button is disabled before the request and
			// re-enabled by message 18 or 19.
			if (!CommonUtils.isFastClick()) {
				if (isSmsMode()) {
					if (null != authApi) {
						getSmsButton.setEnabled(false);
						authApi.getSmsCode(appId, appKey, username,
								"3", new SmsTokenListener(this));
					}
				} else {
					if (null != authApi) {
						getSmsButton.setEnabled(false);
						authApi.getVoiceValidCode(appId, appKey,
								username, "3", new SmsTokenListener(
										this));
					}
				}
			}
		} else if (v.getId() == ResourceUtil.getId(this,
				"sso_security_verify_ok_btn")) {
			if (resultCode == 103515 ||resultCode == 103901) {
				// In phone mode the code must be non-empty and at least six characters before the
				// verify call is made.
				inputCode = smsCodeEditText.getText().toString();
				if (TextUtils.isEmpty(inputCode)) {
					showToast("验证码错误");
					smsCodeEditText.requestFocus();
				} else if (inputCode.length() < 6) {
					showToast("请输入正确的验证码");
					smsCodeEditText.requestFocus();
				} else {
					if (null == authApi) {
						LogUtil.error("SecVerifyActivity", "authnHelper is null");
					} else {
						showProgress();
						authApi.securityVerifyByPhone(appId, appKey,
								username, inputCode, new LoginTokenListener(this));
					}
				}
			} else if (resultCode == 103516) {
				// Image mode sends the captcha text as entered, with the password and sessionId
				// received at creation.
				inputCode = imageCodeEditText.getText().toString();
				if (null == authApi) {
					LogUtil.error("SecVerifyActivity", "authnHelper is null");
				} else {
					showProgress();
					authApi.securityVerifyByImage(appId, appKey,
							username, password, sessionId, inputCode, new LoginTokenListener(this));
				}
			}

		} else if (v.getId() == ResourceUtil.getId(this,
				"sso_security_verify_change_image_tv")) {
			loadImageCode(sessionId, imageUrl);
		}
	}
	private void loadImageCode(String sessionId, String imageUrl) {
		if (null == authApi) {
			LogUtil.error("SecVerifyActivity", "authnHelper is null");
		} else {
			// The captcha address is the server url with the session id appended directly, for
			// example url "…?id=" and session "abc" give "…?id=abc".
			String imageCodeUrl = imageUrl + sessionId;
			LogUtil.debug("getImageCode URL = " + imageCodeUrl);
			new CaptchaLoadTask(this, imageView, imageCodeUrl).execute();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(ResourceUtil.getLayoutId(this,
		"sso_activity_security_verify"));
		titleBar = (TitleBar) findViewById(ResourceUtil.getId(this,
		"sso_secutity_verify_title_bar"));
		topTipView = (TopTipView) findViewById(ResourceUtil.getId(
				this, "sso_security_verify_main_text_tv"));
		phoneNumberText = (TextView) findViewById(ResourceUtil.getId(
				this, "sso_security_verify_phone_number_tv"));
		smsCodeEditText = (ClearEditText) findViewById(ResourceUtil.getId(
				this, "sso_security_verify_smscode_et"));
		getSmsButton = (CircleButton) findViewById(ResourceUtil.getId(
				this, "sso_security_verify_getsms_btn"));
		dividerView = (View) findViewById(ResourceUtil.getId(this,
				"sso_view_divide"));
		imageCodeEditText = (EditText) findViewById(ResourceUtil.getId(
				this, "sso_security_verify_image_code_et"));
		imageView = (ImageView) findViewById(ResourceUtil.getId(this,
				"sso_security_verify_image_iv"));
		changeImageText = (TextView) findViewById(ResourceUtil.getId(
				this, "sso_security_verify_change_image_tv"));
		okButton = (CircleButton) findViewById(ResourceUtil.getId(this,
		"sso_security_verify_ok_btn"));
		accountLayout = (LinearLayout) findViewById(ResourceUtil.getId(
				this, "sso_security_verify_account_ll"));
		phoneLayout = (RelativeLayout) findViewById(ResourceUtil.getId(
				this, "sso_security_verify_with_phone_rl"));
		imageLayout = (RelativeLayout) findViewById(ResourceUtil.getId(
				this, "sso_security_verify_with_image_rl"));
		// The OK button starts disabled; the text watchers attached below can enable it.
		okButton.setEnabled(false);
		resultCode = getIntent().getIntExtra("resultCode", 0);
		username = getIntent().getStringExtra("username");
		
		if (resultCode == 103515 ||resultCode == 103901) {
			imageLayout.setVisibility(View.GONE);
			String result = getIntent().getStringExtra("resultString");
			try {
				JSONObject json = new JSONObject(result);
				String msisdn = json.optString("msisdn", null);
				if (!TextUtils.isEmpty(msisdn)) {
					if (EncUtil.isRightPhoneNum(msisdn)) {
						username = msisdn;
					}
				}
			} catch (Exception e) {
				LogUtil.error(e.getLocalizedMessage(), e);
			}
			// Masks each digit that has three digits before it and two after, so "12345678901"
			// becomes "123******01".
			CharSequence str = username.replaceAll(
					"(?<=\\d{3})\\d(?=\\d{2})", "*");
			phoneNumberText.setText(str);
			String btnText = isSmsMode() ? " 获取验证码" : " 获取语音验证码";
			getSmsButton.setText(btnText);
		} else if (resultCode == 103516) {
			phoneLayout.setVisibility(View.GONE);
			accountLayout.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
			int stringId = ResourceUtil.getStringId(this, "sso_str_verify_tip_image");
			topTipView.messageText.setText(stringId);
			password = getIntent().getStringExtra("password");
			String result = getIntent().getStringExtra("resultString");
			try {
				// A missing or unparseable resultString leaves sessionId and imageUrl unset and no
				// captcha is loaded; the error is only logged.
				JSONObject json = new JSONObject(result);
				sessionId = json.optString("sessionid");
				imageUrl = json.optString("url");
				loadImageCode(sessionId, imageUrl);
			} catch (Exception e1) {
				LogUtil.error(e1.getLocalizedMessage(), e1);
			}
		}

		// Listeners are attached after the mode-specific setup, so the watchers see the final
		// layout and field values.
		titleBar.setOnBackClickListener(new SecurityVerifyCloseClickListener(this));
		smsCodeEditText.addTextChangedListener(new SecurityVerifyTextWatcher(this));
		imageCodeEditText.addTextChangedListener(new SecurityVerifyInputWatcher(this));
		smsCodeEditText.setOnFocusChangeListener(new SecurityVerifyFocusListener(this));
		getSmsButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		changeImageText.setOnClickListener(this);
		
	}
}
