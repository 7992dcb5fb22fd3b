/*
 * Binds a phone number to a third-party account (QQ, WECHAT, WEIBO or ALIPAY type) with an SMS
 * code, and in the login flow finishes the third-party login afterwards. onCreate reads the
 * account and bind options from the Intent and wires the inputs, while initData pulls the app
 * credentials and callbacks from the SsoConfig singleton. onClick sends the SMS-code or bind
 * request through MiguAuthApi, passing listener objects built around this activity. Results arrive
 * as Messages at BindHandler, which runs the countdown, shows dialogs and, after a bind in the
 * login flow, starts loginWithOpenId. handleTokenResult hands the returned token to a
 * TokenParseThread, which reports back through the same handler, and the static accessors give the
 * sso.ui listener classes access to the private state.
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
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.cmcc.migusso.sdk.common.ThirdEventListener;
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

import sso.ui.ActivityStack;
import sso.ui.ClearPhoneClickListener;
import sso.ui.ToSmsLoginCallback;
import sso.ui.FocusPhoneCallback;
import sso.ui.ThirdBindTokenListener;
import sso.ui.ThirdBindInputWatcher;
import sso.ui.PhoneInputWatcher;
import sso.ui.FocusColorListener;
import sso.ui.BindSmsCodeListener;
import sso.ui.BindResultListener;
import sso.ui.BindResultReporter;
import sso.ui.BindResultNotifier;
import sso.ui.FocusInputCallback;
import sso.ui.BindSuccessCallback;
import sso.ui.ThirdBindCancelCallback;
import sso.ui.CloseOkCallback;
import sso.ui.CloseCancelCallback;
import sso.ui.SsoConfig;
import sso.ui.LoadingDialog;
import sso.ui.ChoiceDialog;
import sso.ui.SmsLimitDialog;
import sso.ui.TwoButtonDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on AbsThirdLoginActivity for context, appId, appKey, loginInfoMap, showToast,
 * showProgress, hideProgress, getLoginTypeCode and getListener.
 */
public class ThirdBindPhoneActivity extends AbsThirdLoginActivity {

	/**
	 * Shared by the activity's log calls and by both nested classes.
	 */
	private static final String TAG = ThirdBindPhoneActivity.class
			.getSimpleName();

	/** 标题栏 */
	private TitleBar titleBar;

	/** 顶部Tips提示语 */
	private TopTipView tipView;

	/** 手机号输入框 */
	private ClearEditText phoneEdit;

	/** 验证码输入框 */
	private ClearEditText validCodeEdit;

	/** 获取验证码按钮 */
	private CircleButton getCodeButton;

	/** 确定绑定按钮 */
	private CircleButton confirmButton;

	/** 跳过绑定 */
	private TextView skipText;
	/** 跳过绑定分隔线 */
	private View divider;

	/** 鉴权API */
	private MiguAuthApi authApi;

	/** 咪咕or咪咕服务 */
	private String authType;
	/** 第三方账号openID */
	private String openId;

	/** 用户绑定的手机号码 */
	private String newPhone;

	/** 短信验证码 */
	private String validCode;

	/** 业务token */
	private String businessToken;

	/** 顶部提示语内容 */
	private String tips;

	/** 界面跳转来源 */
	private String intentFrom;

	/** 第三方登录类型码 */
	private String loginType;

	/** 验证码倒计时总秒数 */
	private int maxCountdown = 60;
	/** 验证码发送的倒计时 */
	private int countdown = maxCountdown;

	/** 手机号输入框是否为空 */
	private boolean phoneEmpty = true;

	/** 验证码输入框是否为空 */
	private boolean codeEmpty = true;

	/** 自定义Handler */
	private BindHandler handler;

	/** 倒计时定时器 */
	private Timer smsTimer;
	
	/** Tips提示语对话框 */
	private ChoiceDialog dialog;

	/** 操作结果对话框 */
	private LoadingDialog successDialog;

	/**
	 * Taken from SsoConfig in initData; parseToken turns a token into a login result, and
	 * afterLogin runs on both success and failure.
	 */
	private TokenProcess tokenProcess;
	/**
	 * Receives the 102301 "user cancelled binding" JSON when the user skips a bind outside the
	 * login flow.
	 */
	private JSONCallBack jsonCallback;
	/**
	 * Receives the cancel JSON in the APP login flow when the bind is not OPTIONAL.
	 */
	private TokenListener tokenListener;

	/** 第三方账号类型 */
	private String openIdType;

	/** 是否为第三方登录后绑定 */
	private boolean needLogin = false;

	/** 绑定类型（REQUIRED/OPTIONAL） */
	private String bindType;

	/** 号码已注册时的选择对话框 */
	private TwoButtonDialog choiceDialog;

	/** 发送短信相关提示对话框 */
	private SmsLimitDialog tipDialog;

	// 供回调类使用的访问方法
	public static ClearEditText getPhoneEdit(ThirdBindPhoneActivity activity) {
		// Like every static accessor below, this takes the activity explicitly so that classes
		// holding only a reference to it can reach its private fields.
		return activity.phoneEdit;
	}

	/**
	 * Maps a server result code to user-facing text, and any code not listed gives an empty
	 * string. For 103144 the account name comes from openIdType: with "WECHAT" the text becomes
	 * "当前手机号码已绑定其他微信帐号，请更换后重试".
	 */
	public static String getErrorMessage(ThirdBindPhoneActivity activity, int code) {
		String message;
		switch (code) {
		case 103103:
			message = "   手机号码未注册";
			break;
		case 103106:
			message = "请输入正确的手机号码";
			break;
		case 103144: {
			Object[] args = new Object[1];
			String type = activity.openIdType;
			args[0] = "QQ".equals(type) ? "QQ"
					: "WECHAT".equals(type) ? "微信"
					: "WEIBO".equals(type) ? "微博" : "ALIPAY".equals(type) ? "支付宝" : null;
			message = String.format("当前手机号码已绑定其他%s帐号，请更换后重试", args);
			break;
		}
		case 103211:
			message = "访问超时，请重试";
			break;
		case 103265:
			message = "该手机号码已注册，请更换号码重试或使用手机号登录。";
			break;
		case 103270:
			message = "第三方登录授权超时，请重新登录";
			break;
		default:
			message = "";
			break;
		}
		return message;
	}

	/**
	 * Stores the countdown timer and returns it, so a caller can assign and keep it in one
	 * expression; handler case 18 and onDestroy cancel whatever timer is stored here.
	 */
	public static Timer setTimer(ThirdBindPhoneActivity activity, Timer timer) {
		activity.smsTimer = timer;
		return timer;
	}

	/**
	 * Public wrapper around the private createResultJson, with the same null result on
	 * JSONException.
	 */
	public static JSONObject buildResultJson(int resultCode, String resultString) {
		return createResultJson(resultCode, resultString);
	}

	/**
	 * The stored flag decides whether handler cases 18 and 19 re-enable the SMS-code button, and
	 * the setter returns the value it was given.
	 */
	public static boolean setPhoneEmpty(ThirdBindPhoneActivity activity, boolean empty) {
		activity.phoneEmpty = empty;
		return empty;
	}

	/**
	 * Exposes the private cancelBind with its full needLogin branching, including the finish call.
	 */
	public static void performCancelBind(ThirdBindPhoneActivity activity) {
		activity.cancelBind();
	}

	/**
	 * Returns the value it was given, mirroring setPhoneEmpty.
	 */
	public static boolean setCodeEmpty(ThirdBindPhoneActivity activity, boolean empty) {
		activity.codeEmpty = empty;
		return empty;
	}

	public static boolean isPhoneEmpty(ThirdBindPhoneActivity activity) {
		return activity.phoneEmpty;
	}

	/**
	 * Read together with getMaxCountdown; countdown falls by one per handler message 17 and is
	 * reset to the maximum in case 18.
	 */
	public static int getCountdown(ThirdBindPhoneActivity activity) {
		return activity.countdown;
	}

	public static int getMaxCountdown(ThirdBindPhoneActivity activity) {
		return activity.maxCountdown;
	}

	public static CircleButton getSmsCodeButton(ThirdBindPhoneActivity activity) {
		return activity.getCodeButton;
	}

	public static boolean isCodeEmpty(ThirdBindPhoneActivity activity) {
		return activity.codeEmpty;
	}

	public static CircleButton getConfirmButton(ThirdBindPhoneActivity activity) {
		return activity.confirmButton;
	}

	public static View getDivider(ThirdBindPhoneActivity activity) {
		return activity.divider;
	}

	public static ClearEditText getValidCodeEdit(ThirdBindPhoneActivity activity) {
		return activity.validCodeEdit;
	}

	public static BindHandler getHandler(ThirdBindPhoneActivity activity) {
		return activity.handler;
	}

	public static Timer getTimer(ThirdBindPhoneActivity activity) {
		return activity.smsTimer;
	}

	public static JSONCallBack getJsonCallback(ThirdBindPhoneActivity activity) {
		return activity.jsonCallback;
	}

	public static String getIntentFrom(ThirdBindPhoneActivity activity) {
		return activity.intentFrom;
	}

	public static TokenListener getTokenListener(ThirdBindPhoneActivity activity) {
		return activity.tokenListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and every view id are resolved by name at runtime through ResourceUtil.
		setContentView(ResourceUtil.getLayoutId(this,
				"sso_activity_bind_phone_by_third"));
		// Keeps the soft keyboard open when the screen appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		titleBar = (TitleBar) findViewById(ResourceUtil.getId(context, "sso_third_bind_phone_title_bar"));
		tipView = (TopTipView) findViewById(ResourceUtil.getId(context, "sso_third_bind_phone_tip_tv"));
		phoneEdit = (ClearEditText) findViewById(ResourceUtil.getId(context, "sso_bind_phone_num_et"));
		validCodeEdit = (ClearEditText) findViewById(ResourceUtil.getId(context, "sso_bind_valid_code_et"));
		getCodeButton = (CircleButton) findViewById(ResourceUtil.getId(context, "sso_get_valid_code_btn"));
		confirmButton = (CircleButton) findViewById(ResourceUtil.getId(context, "sso_third_bind_confirm_btn"));
		skipText = (TextView) findViewById(ResourceUtil.getId(context, "sso_third_bind_phone_skip_tv"));
		divider = (View) findViewById(ResourceUtil.getId(context, "sso_view_divide"));
		// Any missing string extra becomes null, and needLogin defaults to false.
		openId = getIntent().getStringExtra("openID");
		openIdType = getIntent().getStringExtra("openIDType");
		authType = getIntent().getStringExtra("authntype");
		bindType = getIntent().getStringExtra("bindType");
		businessToken = getIntent().getStringExtra("businesstoken");
		needLogin = getIntent().getBooleanExtra("needLogin", false);
		tips = getIntent().getStringExtra("tips");
		intentFrom = getIntent().getStringExtra("intentfrom");
		loginInfoMap = SsoConfig.getInstance().thirdPartyListeners;
		// The login type code derived from openIdType is sent with every bind and login request
		// below.
		loginType = getLoginTypeCode(openIdType);

		if (TextUtils.isEmpty(tips)) {
			tipView.setVisibility(View.GONE);
		} else {
			tipView.setTipText(tips);
			tipView.setVisibility(View.VISIBLE);
		}
		// This check runs before bindType is cleared further down, so REQUIRED hides the skip link
		// even when needLogin is false.
		if ("REQUIRED".equals(bindType)) {
			skipText.setVisibility(View.GONE);
		}

		// Initial empty flags come from any text already in the fields, and both buttons start
		// disabled until the handler or the input watchers enable them.
		phoneEmpty = TextUtils.isEmpty(phoneEdit.getText().toString().trim());
		codeEmpty = TextUtils.isEmpty(validCodeEdit.getText().toString().trim());
		getCodeButton.setEnabled(false);
		confirmButton.setEnabled(false);

		// Outside the login flow bindType is dropped, so cancelBind and the 103265 branches never
		// treat it as OPTIONAL or REQUIRED.
		if (!needLogin) {
			bindType = null;
		}

		getCodeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		skipText.setOnClickListener(this);
		
        // The back arrow in the title bar gets its own listener instead of this activity's
        // onClick.
        titleBar.setOnBackClickListener(new ClearPhoneClickListener(this));
		
		// Separate watchers track the phone field and the code field.
		phoneEdit.addTextChangedListener(new ThirdBindInputWatcher(this));
		validCodeEdit.addTextChangedListener(new PhoneInputWatcher(this));

		// 设置文本框焦点监听
		validCodeEdit.setOnFocusChangeListener(new FocusColorListener(this));
	}

	@Override
	protected final void initData() {
		// Sets the credentials, API object and handler that onClick and every result path depend
		// on; if authApi is null, onClick silently sends nothing.
		appId = SsoConfig.getInstance().clientId;
		appKey = SsoConfig.getInstance().clientSecret;
		authApi = MiguAuthFactory.createMiguApi(this);
		handler = new BindHandler(this);
		tokenProcess = SsoConfig.getInstance().tokenProcess;
		jsonCallback = SsoConfig.getInstance().resultCallback;
		tokenListener = SsoConfig.getInstance().tokenListener;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ResourceUtil.getId(this, "sso_get_valid_code_btn")) {
			// The fast-click guard applies only to the SMS-code button, not to confirm.
			if (!CommonUtils.isFastClick()) { // 防止快速点击
				newPhone = phoneEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(newPhone)
						&& EncUtil.isRightPhoneNum(newPhone)) {
					if (authApi != null) {
						// The button is disabled before the request and is re-enabled by handler
						// case 19 or 18, but only while the phone field is non-empty.
						getCodeButton.setEnabled(false);
						String authNtype;
						// Only the value "SERVICE" selects "10"; any other authType, including
						// null, sends "9".
						if ("SERVICE".equals(authType)) {
							authNtype = "10";
						} else {
							authNtype = "9";
						}
						authApi.getSmsCodeForBind(appId, appKey, newPhone,
								authNtype, openId, openIdType,
								new BindSmsCodeListener(this));
					}
				} else {
					showToast("请输入正确的手机号码");
				}
			}
		} else if (view.getId() == ResourceUtil.getId(this,
				"sso_third_bind_confirm_btn")) {
			// Confirm rereads both fields rather than trusting the empty flags.
			newPhone = phoneEdit.getText().toString().trim();
			validCode = validCodeEdit.getText().toString().trim();

			if (!TextUtils.isEmpty(newPhone)
					&& EncUtil.isRightPhoneNum(newPhone)) {
				// The code needs at least 6 characters: "12345" shows a toast and moves focus to
				// the code field, while "123456" passes. Longer codes are not rejected here.
				if (TextUtils.isEmpty(validCode) || validCode.length() < 6) {
					showToast("请输入正确的验证码");
					validCodeEdit.requestFocus();
					return;
				}
				if (authApi != null) {
					// source is 10 only in the login flow and 0 otherwise.
					int source = 0;
					if (needLogin) {
						source = 10;
					}
					// Progress stays visible until the handler hides it in cases 16, 20 or 21, or
					// in case 22 outside the login flow.
					showProgress();
					// There are three request paths. MIGU in the login flow uses
					// thirdPartyBindPhone with bindType, MIGU outside it uses bindAccount with
					// "DEFAULT", and any other authType uses bindPhoneForService with the business
					// token.
					if ("MIGU".equals(authType)) {
						if (needLogin) { // 第三方登录用户直接绑定
							authApi.thirdPartyBindPhone(appId, appKey, openId,
									openIdType, source, "", loginType, newPhone, validCode, bindType,
									new BindResultListener(this));
						} else {
							authApi.bindAccount(appId, appKey, openId,
									"DEFAULT", loginType,
									validCode, newPhone,
									new BindResultReporter(this));
						}
					} else {
						authApi.bindPhoneForService(appId, appKey, openId,
								openIdType, newPhone, validCode, businessToken,
								loginType, new BindResultNotifier(this));
					}
				}
			} else {
				showToast("请输入正确的手机号码");
			}
		} else if (view.getId() == ResourceUtil.getId(this,
				"sso_third_bind_phone_skip_tv")) {
			// Skipping follows the same path as the back key.
			cancelBind();
		}
	}

	@Override
	public void onBackPressed() {
		// cancelBind already calls finish before the default back handling runs.
		cancelBind();
		super.onBackPressed();
	}

	/**
	 * Outside the login flow it reports 102301 to jsonCallback if one is set. In the login flow,
	 * the APP source with a tokenListener either logs in with the openId (OPTIONAL) or reports
	 * 102301 to tokenListener. Other sources set result 1 (OPTIONAL) or 0. Every branch ends in
	 * finish.
	 */
	private void cancelBind() {
		if (!needLogin) {
			if (jsonCallback != null) {
				JSONObject errJson = createResultJson(
						102301, "用户取消绑定");
				jsonCallback.callback(errJson);
			}

			finish();
		} else {
			// APP 占位手机号 直接使用第三方登录
			if ("APP".equals(intentFrom) && tokenListener != null) {
				// An optional bind that is skipped still completes the login through the openId,
				// and its result goes to ThirdBindTokenListener.
				if ("OPTIONAL".equals(bindType)) { // APP端可选必选
					bindWithOpenId();
				} else {
					JSONObject errJson = createResultJson(
							102301, "用户取消绑定");
					tokenListener.onGetTokenComplete(errJson);
				}
			} else {
				// SDK直接登录
				if ("OPTIONAL".equals(bindType)) { // SDK端可选必选
					// For an optional skip the activity is removed from ActivityStack first; the
					// caller sees result 1 for an optional skip and 0 otherwise.
					ActivityStack.getInstance().remove(this);
					setResult(1);
				} else {
					setResult(0);
				}
			}

			finish();
		}
	}

	/**
	 * Called on an optional skip in the APP flow and by handler case 22 after a successful bind in
	 * the login flow.
	 */
	private void bindWithOpenId() {
		authApi.loginWithOpenId(appId, appKey, openId, openIdType, null,
				new ThirdBindTokenListener(this), loginType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		LogUtil.debug(TAG, "onActivityResult  requestCode : " + requestCode
				+ " resulCode : " + resultCode);
		switch (requestCode) {
		// Only request 50 returning RESULT_OK is handled, passing RESULT_OK on and closing this
		// screen; any other outcome leaves the screen open.
		case 50:
			if (resultCode == Activity.RESULT_OK) {
				LogUtil.debug(TAG, "BACK FROM SMSLOGINACTIVITY SUCCESS.");
				setResult(Activity.RESULT_OK);
				finish();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing authApi makes later clicks send nothing. Removing pending messages and
		// cancelling the timer stop further handler work after destruction.
		authApi = null;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (smsTimer != null) {
			smsTimer.cancel();
			smsTimer = null;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected final void onAsyncResult(JSONObject json) {
		// A null result is posted as message 20 with "登录出错". On success, afterLogin runs before
		// message 16. On failure, message 20 carries the server's errorString or a default text,
		// and afterLogin still runs after the message is queued.
		if (json == null) {
			// json为null的情况
			Message msg = Message.obtain();
			msg.what = 20;
			msg.obj = "登录出错";
			if (handler != null) {
				handler.sendMessage(msg);
			}
		} else {
			LogUtil.debug(TAG + " handleAsyncResult", json.toString());
			boolean result = json.optBoolean("result");
			String errorMsg = json.optString("errorString");
			if (result) {
				// 登录成功
				tokenProcess.afterLogin(json);
				if (handler != null) {
					handler.sendEmptyMessage(16);
				}
			} else {
				// 登录失败
				Message msg = Message.obtain();
				msg.what = 20;
				if (!TextUtils.isEmpty(errorMsg)) {
					msg.obj = errorMsg;
				} else {
					msg.obj = "由于客户端原因登录失败，请重试";
				}
				if (handler != null) {
					handler.sendMessage(msg);
				}
				tokenProcess.afterLogin(json);
			}
		}
	}

	/**
	 * Returns null instead of throwing if either put fails.
	 */
	private static JSONObject createResultJson(int resulCode, String resultString) {
		JSONObject json = new JSONObject();
		try {
			json.put("resultCode", resulCode);
			json.put("resultString", resultString);
		} catch (JSONException e) {
			json = null;
		}
		return json;
	}

	/** 处理服务端返回的token结果，成功时启动线程解析token */
	public static void handleTokenResult(ThirdBindPhoneActivity activity, JSONObject json) {
		// A null response or any resultCode other than 102000 (-1 when absent) becomes message 20
		// with a text. Only a non-empty token goes on to a TokenParseThread.
		if (json == null) {
			Message msg = Message.obtain();
			msg.what = 20;
			msg.obj = "服务器开小差了，请稍后再试";
			if (activity.handler != null) {
				activity.handler.sendMessage(msg);
			}
		} else {
			LogUtil.debug(TAG, "resultCode : " + json.optInt("resultCode", -1));
			if (json.optInt("resultCode", -1) != 102000) {
				Message msg = Message.obtain();
				msg.what = 20;
				msg.obj = json.optString("resultString");
				if (activity.handler != null) {
					activity.handler.sendMessage(msg);
				}
			} else {
				String token = json.optString("token", null);
				if (TextUtils.isEmpty(token)) {
					Message msg = Message.obtain();
					msg.what = 20;
					msg.obj = "token为空";
					if (activity.handler != null) {
						activity.handler.sendMessage(msg);
					}
				} else {
					// Token parsing runs off the calling thread, and its result returns through
					// BindHandler.
					new TokenParseThread(activity, token).start();
				}
			}
		}
	}

	/**
	 * Holds the activity weakly, so a running thread does not keep a destroyed screen alive.
	 */
	static final class TokenParseThread extends Thread {
		private String token = "";
		private WeakReference<Context> activityRef = null;

		public TokenParseThread(Context activity, String token) {
			this.activityRef = new WeakReference<Context>(activity);
			this.token = token;
		}

		@Override
		public final void run() {
			final ThirdBindPhoneActivity activity = (ThirdBindPhoneActivity) activityRef
					.get();
			// Drops the work if the activity is gone or finishing, and then no message is posted.
			if (activity == null || activity.isFinishing()) {
				LogUtil.error(TAG, "is null or finish");
				return;
			}
			// Message 20 is sent without obj here, so the handler hides progress but shows no
			// dialog.
			if (activity.tokenProcess == null) {
				LogUtil.debug(TAG, "mTokenProcess is null");
				if (activity.getHandler(activity) != null) {
					activity.getHandler(activity).sendEmptyMessage(
							20);
				}
				return;
			}
			JSONObject json;
			// Once SDK init has completed, a listener registered for the account type takes over:
			// QQ uses slot 1, WECHAT 2, ALIPAY 3 and WEIBO 4. Without a listener, or before init,
			// tokenProcess parses the token itself.
			if (SsoConfig.getInstance().initialized) {
				ThirdEventListener listener;
				if ("QQ".equals(activity.openIdType)) { //QQ
					// 外部第三方登录回调
					listener = activity.getListener(1);
				} else if ("WEIBO".equals(activity.openIdType)) { // microblog
					listener = activity.getListener(4);
				} else if ("ALIPAY".equals(activity.openIdType)) {//ALIPAY
					listener = activity.getListener(3);
				} else if ("WECHAT".equals(activity.openIdType)) {//wx
					listener = activity.getListener(2);
				} else {
					listener = null;
				}
				if (listener != null) {
					json = listener.onThirdLoginComplete(token,
							activity.openIdType, null, null);
				} else {
					// SDK内部第三方登录
					json = activity.tokenProcess.parseToken(token);
				}
			} else {
				// SDK内部第三方登录
				json = activity.tokenProcess.parseToken(token);
			}
			// A result is posted only when json is non-null and caching is off; otherwise the
			// thread ends without sending any message.
			if (json != null && !SsoConfig.getInstance().cacheEnabled) {
				LogUtil.debug(TAG, json.toString());
				boolean result = json.optBoolean("result");
				String errorMsg = json.optString("errorString");
				if (result) {
					// 登录成功
					activity.tokenProcess.afterLogin(json);
					if (activity.getHandler(activity) != null) {
						activity.getHandler(activity).sendEmptyMessage(
								16);
					}
				} else {
					// 登录失败
					Message msg = Message.obtain();
					msg.what = 20;
					if (!TextUtils.isEmpty(errorMsg)) {
						msg.obj = errorMsg;
					} else {
						msg.obj = "由于客户端原因登录失败，请重试";
					}
					if (activity.getHandler(activity) != null) {
						activity.getHandler(activity).sendMessage(msg);
					}
					activity.tokenProcess.afterLogin(json);
				}
			}
		}
	}

	/**
	 * Holds the activity weakly and ignores every message once the activity is gone or finishing.
	 * The what codes are 16 (login success), 17 and 18 (countdown), 19 (SMS send result), 20
	 * (generic error), 21 (bind error) and 22 (bind success).
	 */
	public static final class BindHandler extends Handler {
		private WeakReference<Context> activityRef;

		public BindHandler(Context activity) {
			this.activityRef = new WeakReference<Context>(activity);
		}

		@Override
		public final void handleMessage(Message msg) {
			final ThirdBindPhoneActivity activity = (ThirdBindPhoneActivity) activityRef
					.get();
			if (activity == null || activity.isFinishing()) {
				LogUtil.error(TAG, "activity is null or finish");
				return;
			}
			switch (msg.what) {
			// Outside the login flow, the new phone is returned under "newbindphone" with
			// RESULT_OK. In the login flow the bind is followed by loginWithOpenId, and progress
			// stays up.
			case 22:
				// 绑定手机号成功
				if (activity.needLogin) {
					activity.bindWithOpenId();
				} else {
					Intent intent = new Intent();
					intent.putExtra("newbindphone", activity.newPhone);
					activity.setResult(Activity.RESULT_OK, intent);
					activity.hideProgress();
					activity.successDialog = new LoadingDialog(activity,
							"绑定成功");
					activity.successDialog.callback = new BindSuccessCallback(activity);
					activity.successDialog.show();
				}
				break;
			// Success ends in a dialog whose CloseOkCallback closes the screen.
			case 16:
				// token解析成功
				activity.hideProgress();
				activity.successDialog = new LoadingDialog(activity, "绑定成功");
				activity.successDialog.callback = new CloseOkCallback(
						activity);
				activity.successDialog.show();

				break;
			// Shows the current value and then decrements it: with countdown at 60 the button
			// reads "60秒后重新获取" and countdown becomes 59. The button is disabled again on each
			// tick.
			case 17:
				// 计数
				activity.getCodeButton
						.setText(String
								.format("%d秒后重新获取",
										activity.countdown));
				activity.countdown--;
				activity.getCodeButton.setEnabled(false);
				break;
			// Cancels and clears the timer, resets countdown to maxCountdown (60), and restores
			// the label. The button is enabled only if the phone field has text.
			case 18:
				// 计数完毕
				if (activity.smsTimer != null) {
					activity.smsTimer.cancel();
					activity.smsTimer = null;
				}
				activity.countdown = activity.maxCountdown;
				activity.getCodeButton.setText(" 获取验证码");

				if (!isPhoneEmpty(activity)) {
					activity.getCodeButton.setEnabled(true);
				}
				break;

			// arg1 carries the server code, which chooses a toast, a dialog or the SMS-limit
			// dialog for the text in obj.
			case 19:
				// 发送验证码后结果处理
				if (msg.obj != null) {
					final String obj = msg.obj.toString();
					switch (msg.arg1) {
					case 103103:
						activity.showToast(obj);
						break;
					case 103106:
						activity.showToast(obj);
						break;
					case 103144:
						activity.dialog = new ChoiceDialog(activity.context, obj,
								new FocusInputCallback(activity));
						activity.dialog.title = "好的";
						activity.dialog.show();
						break;
					case 103265:
						// In the required login flow, an already-registered number offers a choice
						// between changing the number and switching to SMS login; otherwise a
						// dialog returns focus to the phone field.
						if (activity.needLogin
								&& "REQUIRED"
										.equals(activity.bindType)) {
							activity.choiceDialog = new TwoButtonDialog(
									activity,
									"该手机号码已注册，请更换号码重试或使用手机号登录。",
									"更换号码",
									"手机号登录",
									new ToSmsLoginCallback(activity,
											activity));
							activity.choiceDialog.show();
						} else {
							activity.dialog = new ChoiceDialog(activity.context,
									obj, new FocusPhoneCallback(activity));
							activity.dialog.title = "好的";
							activity.dialog.show();
						}
						break;
					case 103510:
					case 103511:
						activity.tipDialog = new SmsLimitDialog(activity, obj);
						activity.tipDialog.show();
						break;
					case 103108:
					case 103109:
						activity.dialog = new ChoiceDialog(activity.context,
								obj);
						activity.dialog.show();
						break;
					case 102101:
					case 102102:
					case 102220:
					case 102221:
					case 102222:
						activity.dialog = new ChoiceDialog(activity.context,
								obj);
						activity.dialog.show();
						break;
					default:
						activity.dialog = new ChoiceDialog(activity, obj);
						activity.dialog.show();
						break;
					}
				}

				// Runs after every send result, even when obj is null, so a failed request does
				// not leave the button disabled.
				if (!isPhoneEmpty(activity)) {
					activity.getCodeButton.setEnabled(true);
				}
				break;
			// Always hides progress, but shows the dialog with CloseCancelCallback only when obj
			// carries text.
			case 20:
				activity.hideProgress();
				if (msg.obj != null) {
					final String obj = msg.obj.toString();
					activity.dialog = new ChoiceDialog(activity, obj,
							new CloseCancelCallback(activity));
					activity.dialog.show();
				}
				break;
			// Bind failures use the same code table as case 19, except that 103270 gets a dialog
			// with ThirdBindCancelCallback. This case never re-enables the SMS-code button.
			case 21:
				activity.hideProgress();
				if (103270 == msg.arg1) {
					if (msg.obj != null) {
						final String obj = msg.obj.toString();
						activity.dialog = new ChoiceDialog(activity, obj,
								new ThirdBindCancelCallback(activity, obj));
						activity.dialog.show();
					}
				} else {
					// 错误上报
					if (msg.obj != null) {
						final String obj = msg.obj.toString();
						switch (msg.arg1) {
						case 103103:
							activity.showToast(obj);
							break;
						case 103106:
							activity.showToast(obj);
							break;
						case 103144:
							activity.dialog = new ChoiceDialog(activity.context,
									obj, new FocusInputCallback(activity));
							activity.dialog.title = "好的";
							activity.dialog.show();
							break;
						case 103265:
							if (activity.needLogin
									&& "REQUIRED"
											.equals(activity.bindType)) {
								activity.choiceDialog = new TwoButtonDialog(
										activity,
										"该手机号码已注册，请更换号码重试或使用手机号登录。",
										"更换号码",
										"手机号登录",
										new ToSmsLoginCallback(activity,
												activity));
								activity.choiceDialog.show();
							} else {
								activity.dialog = new ChoiceDialog(
										activity.context, obj,
										new FocusPhoneCallback(activity));
								activity.dialog.title = "好的";
								activity.dialog.show();
							}
							break;
						case 103510:
						case 103511:
							activity.tipDialog = new SmsLimitDialog(activity, obj);
							activity.tipDialog.show();
							break;
						case 103108:
						case 103109:
							activity.dialog = new ChoiceDialog(activity.context,
									obj);
							activity.dialog.show();
							break;
						case 102101:
						case 102102:
						case 102220:
						case 102221:
						case 102222:
							activity.dialog = new ChoiceDialog(activity.context,
									obj);
							activity.dialog.show();
							break;
						default:
							// 服务端返回的错误
							activity.dialog = new ChoiceDialog(activity, obj);
							activity.dialog.show();
							break;
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

}
