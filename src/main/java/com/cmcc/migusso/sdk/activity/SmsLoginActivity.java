/*
 * Runs a login screen where the user enters a phone number, asks for a one-time code by SMS or by
 * voice (getVoiceValidCode), and trades that code for a token through authApi. Network callbacks
 * and the login worker thread report results by posting numbered messages to MessageHandler.
 * MessageHandler updates buttons, countdown labels and dialogs on its looper. A successful code
 * check returns a token, which LoginThread passes to the shared TokenProcess for parsing; the
 * outcome comes back as message 16 (success) or 20 (error). The leaving flag is re-armed on every
 * resume and decides whether a pause shows a warning toast.
 */
package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.migusso.sdk.view.CircleButton;
import com.cmcc.migusso.sdk.view.ClearEditText;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.migusso.ssoutil.UemUtils;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;

import sso.ui.LoginResultBuilder;
import sso.ui.SmsLoginSubmitClickListener;
import sso.ui.SmsLoginTextWatcher;
import sso.ui.SmsLoginPhoneWatcher;
import sso.ui.SmsLoginFocusListener;
import sso.ui.SmsLoginCodeTokenListener;
import sso.ui.ChangePasswordCallback;
import sso.ui.SetPasswordCallback;
import sso.ui.SmsLoginTokenListener;
import sso.ui.SmsCountdownRunnable;
import sso.ui.SsoConfig;
import sso.ui.ChoiceDialog;
import sso.ui.SmsLimitDialog;
import sso.ui.TwoButtonDialog;

import org.json.JSONObject;

public class SmsLoginActivity extends AbstractSsoBaseActivity {
	private TitleBar titleBar;
	private ClearEditText phoneEdit, smsCodeEdit;
	private View divideView;
	private CircleButton getSmsButton;
	private CircleButton loginButton;
	private LinearLayout voiceContainer;
	private TextView voiceValidView;
	
	private String phoneNumber;
	private String smsCode;
	private long startTime;
	 
	/**
	 * Set true in onCreate when a valid phone number arrives pre-filled. Messages 18, 19, 23 and
	 * 24 re-enable the get-code and voice buttons only while this is true.
	 */
	private boolean smsEnabled = false;
	/**
	 * Read and written only through the static accessors below; no method of this class consults
	 * it directly.
	 */
	private boolean activityActive = false;
	private ChoiceDialog errorDialog = null;
	private SmsLimitDialog voiceDialog = null;
	private TwoButtonDialog changePasswordDialog = null;
	private MessageHandler handler;
	private MiguAuthApi authApi;
	
	/**
	 * Seconds in one resend countdown. smsCountdown and voiceCountdown start here, drop by one on
	 * each tick message (17, 22) and are reset to it by 18 and 23.
	 */
	private int countdownSeconds = 60;
	private int smsCountdown = countdownSeconds;
	private int voiceCountdown = countdownSeconds;
	
	private Timer countDownTimer;
	
	/**
	 * True from onResume until cleared by a back/home key, a login success, the request-54 result
	 * or the SMS-limit dialog. While it is true, onPause shows a toast.
	 */
	private boolean leaving = true;
	
	private TokenProcess tokenProcess;
	/**
	 * Copied from SsoConfig.dialogShown each time the token callback runs. While loading, back
	 * presses are ignored until it is true.
	 */
	private boolean tokenReady=false;

	/**
	 * Filled from the token response's implicit and resultString fields. When both are non-empty,
	 * success message 16 shows a password dialog instead of finishing.
	 */
	private String changePasswordFlag=null;
	private String resultMessage=null;
	private boolean pendingResult=false;
	private Runnable countdownRunnable = new SmsCountdownRunnable(this);
	
	/**
	 * These public static accessors let the helper objects built with this activity (listeners,
	 * callbacks, the countdown runnable) read or write its private fields. Each setter returns the
	 * value it stored, so it can be used inline.
	 */
	public static ClearEditText getPhoneEdit(SmsLoginActivity activity) {
		return activity.phoneEdit;
	}
	
	public static String resolveErrorMessage(int errorCode) {
		return getErrorMessage(errorCode);
	}
	
	public static Timer setCountDownTimer(SmsLoginActivity activity, Timer timer) {
		activity.countDownTimer = timer;
		return timer;
	}
	
	public static boolean setSmsEnabled(SmsLoginActivity activity, boolean enabled) {
		activity.smsEnabled = enabled;
		return enabled;
	}
	
	public static boolean clearLeaving(SmsLoginActivity activity) {
		activity.leaving = false;
		return false;
	}
	
	public static boolean setActivityActive(SmsLoginActivity activity, boolean active) {
		activity.activityActive = active;
		return active;
	}
	
	public static boolean isSmsEnabled(SmsLoginActivity activity) {
		return activity.smsEnabled;
	}
	
	public static boolean setPendingResult(SmsLoginActivity activity, boolean pending) {
		activity.pendingResult = pending;
		return pending;
	}
	
	public static int getSmsCountdown(SmsLoginActivity activity) {
		return activity.smsCountdown;
	}
	
	public static int getCountdownSeconds(SmsLoginActivity activity) {
		return activity.countdownSeconds;
	}
	
	public static CircleButton getGetSmsButton(SmsLoginActivity activity) {
		return activity.getSmsButton;
	}
	
	public static boolean isActivityActive(SmsLoginActivity activity) {
		return activity.activityActive;
	}
	
	public static CircleButton getLoginButton(SmsLoginActivity activity) {
		return activity.loginButton;
	}
	
	public static LinearLayout getVoiceContainer(SmsLoginActivity activity) {
		return activity.voiceContainer;
	}
	
	public static View getDivideView(SmsLoginActivity activity) {
		return activity.divideView;
	}
	
	public static ClearEditText getSmsCodeEdit(SmsLoginActivity activity) {
		return activity.smsCodeEdit;
	}
	
	public static MessageHandler getHandler(SmsLoginActivity activity) {
		return activity.handler;
	}
	
	public static boolean isPendingResult(SmsLoginActivity activity) {
		return activity.pendingResult;
	}
	
	public static Timer getCountDownTimer(SmsLoginActivity activity) {
		return activity.countDownTimer;
	}
	
	public static int getVoiceCountdown(SmsLoginActivity activity) {
		return activity.voiceCountdown;
	}
	
	public static String getPhoneNumber(SmsLoginActivity activity) {
		return activity.phoneNumber;
	}
	
	public static Runnable getCountdownRunnable(SmsLoginActivity activity) {
		return activity.countdownRunnable;
	}
	
	@Override
	protected final void initData() {
		// Credentials and the token processor are read once from the SsoConfig singleton.
		// tokenReady starts false, so back presses are blocked during the first load.
		this.appId = SsoConfig.getInstance().clientId;
		this.appKey = SsoConfig.getInstance().clientSecret;
		
		this.authApi = MiguAuthFactory.createMiguApi(this);
		// MessageHandler calls Handler's no-argument constructor, so it binds to the looper of the
		// thread that calls initData.
		this.handler = new MessageHandler(this);
		
		this.tokenProcess = SsoConfig.getInstance().tokenProcess;
		this.tokenReady=false;
	}
	
	@Override
	protected final void onAsyncResult(JSONObject newout) {
		// A null result becomes error 20 with arg1 left at 0. showResultMessage sends code 0 to
		// its default ChoiceDialog.
		if (newout == null) {
			Message msg = Message.obtain();
			msg.what = 20;
			msg.obj = "登录出错";
			if (handler != null) {
				handler.sendMessage(msg);
			}
		} else {
			LogUtil.debug("SmsLoginActivity handleAsyncResult", newout.toString());
			boolean isSuccess = newout.optBoolean("result");
			String error = newout.optString("errorString");

			Message msg = Message.obtain();
			// leaving is cleared before message 16 is posted, so the finish that follows does not
			// show the leaving toast.
			if (isSuccess) {
				leaving = false;
				hideProgress();
				msg.what = 16;
			} 
			else {
				msg.what = 20;
				if(!TextUtils.isEmpty(error)) {
					msg.obj = error; 
				}
				else {
					msg.obj = "由于客户端原因登录失败，请重试";
				}
			}
			// afterLogin receives the raw result for both success and failure, before the message
			// is posted.
			if (tokenProcess != null) {
				tokenProcess.afterLogin(newout);
			}
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug("SmsLoginActivity", "onActivityResult  requestCode : " + requestCode + " resulCode : " + resultCode);
        switch (requestCode) {
            // Both result-code branches differ only in what they log (-1 is Activity.RESULT_OK).
            // In either case this screen reports RESULT_OK and closes, with leaving cleared so no
            // toast appears.
            case 54:   
                if (resultCode == -1) {
                	LogUtil.debug("SmsLoginActivity", "BACK FROM CHANGEPASSWORDACTIVITY SUCCESS.");
                }else{
                	LogUtil.debug("SmsLoginActivity", "BACK FROM CHANGEPASSWORDACTIVITY CANCEL.");
                }
                this.leaving = false;
                this.setResult(Activity.RESULT_OK);
                this.finish();
                break;
            default:
            	break;
        }
    }
    
	@Override
	public void onBackPressed(){
		// While a login is loading, back is ignored until tokenReady is true. After that, setting
		// cacheEnabled makes LoginThread drop its parsed result, loginCancel informs the token
		// processor, and the back press goes ahead.
		if (isLoading) {
			if(!tokenReady){
				return;
			}
			SsoConfig.getInstance().cacheEnabled=true;
			tokenProcess.loginCancel(true);
			hideLoading();
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// View ids are looked up by resource name at runtime, so each branch must use the same
		// name as the matching findViewById in onCreate.
		if (v.getId() == ResourceUtil.getId(this, "sso_smsmlogin_getsms_btn")) {
			// isFastClick filters rapid repeat taps so that a burst of taps does not send several
			// code requests.
			if (CommonUtils.isFastClick()) {
				return;
			}
			this.phoneNumber = phoneEdit.getText().toString();
			if (EncUtil.isEmpty(this.phoneNumber) ) {
				showToast("请输入正确的手机号码");
				return;
			}
			if (!EncUtil.isRightPhoneNum(this.phoneNumber) ) {
				showToast("请输入正确的手机号码");
				return;
			}
			if (authApi != null) {
				// The button is disabled before the request. Only failure message 19 or
				// countdown-end message 18 re-enable it, and only while smsEnabled.
				this.getSmsButton.setEnabled(false);
				authApi.getSmsCode(this.appId, this.appKey, this.phoneNumber,"3",new SmsLoginCodeTokenListener(this));
			}
		} 
		else if (v.getId() == ResourceUtil.getId(this, "sso_smsmlogin_login_btn")) {
			// startTime marks when this attempt began, so the UemUtils reports below can pass its
			// start and end times. LoginThread resets it to 0.
			this.startTime = System.currentTimeMillis();
			this.phoneNumber = phoneEdit.getText().toString();
			this.smsCode = smsCodeEdit.getText().toString();
			
			if (EncUtil.isEmpty(this.phoneNumber) ) {
				showToast("请输入正确的手机号码");
				return;
			}
			if (!EncUtil.isRightPhoneNum(this.phoneNumber) ) {
				showToast("请输入正确的手机号码");
				return;
			}
			// Empty and short codes are rejected locally, and each is reported to
			// UemUtils.actionAuth as a failed SMS auth. Example: "12345" has length 5, which is
			// below 6, so it takes the second branch, which also moves focus back to the code
			// field.
			if (TextUtils.isEmpty(this.smsCode)) {
				showToast("验证码错误");
				//UEM for alert
				UemUtils.actionAuth(context, this.phoneNumber, startTime, System.currentTimeMillis(), 
						UemUtils.SMSResult.FAIL, UemUtils.ResultCode.FAIL, "短信验证码输入有误");
				return;
			}
			else if (!TextUtils.isEmpty(this.smsCode) &&this.smsCode.length()<6) {
				showToast("请输入正确的验证码");
				smsCodeEdit.requestFocus();
				//UEM for alert
				UemUtils.actionAuth(context, this.phoneNumber, startTime, System.currentTimeMillis(), 
						UemUtils.SMSResult.FAIL, UemUtils.ResultCode.FAIL, "短信验证码输入有误");
				return; 
			}
			// onDestroy sets authApi to null, so a click that arrives after destruction only logs.
			if (authApi == null) {
				LogUtil.error("SmsLoginActivity", "authnHelper is null");
				return;
			}
			// On failure, message 20 hides this progress; on success, LoginThread hides it.
			showProgress();
			// The 3 and the phone/code pair are passed unchanged to getAccessTokenByCondition.
			// TokenCallback holds the activity weakly, so a response that arrives after finish is
			// only logged.
			authApi.getAccessTokenByCondition(this.appId, this.appKey, 3, this.phoneNumber, this.smsCode,  new TokenCallback(this));
		}
		//语音验证码
		else if(v.getId() == ResourceUtil.getId(this, "sso_smslogin_voice_valid")){
			if (CommonUtils.isFastClick()) {
				return;
			}
			this.phoneNumber = phoneEdit.getText().toString();
			if (EncUtil.isEmpty(this.phoneNumber)) {
				showToast("请输入正确的手机号码");
				return;
			}
			if (!EncUtil.isRightPhoneNum(this.phoneNumber) ) {
				showToast("请输入正确的手机号码");
				return;
			}
			if (authApi != null) {
				// Stays disabled until message 23 (countdown end) or 24 (failure) re-enables it
				// while smsEnabled.
				this.voiceValidView.setEnabled(false);
				authApi.getVoiceValidCode(this.appId, this.appKey, this.phoneNumber, "3",new SmsLoginTokenListener(this));
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "sso_activity_smslogin")); 
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		this.titleBar = (TitleBar) findViewById(ResourceUtil.getId(this, "sso_smslogin_title_bar"));
		this.phoneEdit = (ClearEditText) findViewById(ResourceUtil.getId(this, "sso_smslogin_username_edt"));
		this.smsCodeEdit = (ClearEditText) findViewById(ResourceUtil.getId(this, "sso_smslogin_smscode_edt"));
		this.divideView = findViewById(ResourceUtil.getId(this, "sso_view_divide"));
		this.getSmsButton = (CircleButton) findViewById(ResourceUtil.getId(this, "sso_smsmlogin_getsms_btn"));
		this.loginButton = (CircleButton) findViewById(ResourceUtil.getId(this, "sso_smsmlogin_login_btn"));
		
		// Both buttons start disabled. Only a valid number in the INPUT_PHONENUMBER extra enables
		// the get-code button here. The watchers attached below receive this activity and can
		// change that state later.
		this.getSmsButton.setEnabled(false);
		this.loginButton.setEnabled(false);
		
		String smsPhone = getIntent().getStringExtra("INPUT_PHONENUMBER");
		if(smsPhone != null  && EncUtil.isRightPhoneNum(smsPhone)){
			this.phoneEdit.setText(smsPhone);
			// Places the cursor after the last digit of the pre-filled number.
			this.phoneEdit.setSelection(smsPhone.length());
			this.smsEnabled = true;
			getSmsButton.setEnabled(true);
		}
		
		this.voiceValidView = (TextView) findViewById(ResourceUtil.getId(this, "sso_smslogin_voice_valid"));
		this.voiceContainer = (LinearLayout) findViewById(ResourceUtil.getId(this, "sso_smslogin_voice_container"));
		
		this.titleBar.setOnBackClickListener(new SmsLoginSubmitClickListener(this));
		this.phoneEdit.addTextChangedListener(new SmsLoginTextWatcher(this));
		this.smsCodeEdit.addTextChangedListener(new SmsLoginPhoneWatcher(this));
		this.smsCodeEdit.setOnFocusChangeListener(new SmsLoginFocusListener(this));
		this.getSmsButton.setOnClickListener(this); 
		this.loginButton.setOnClickListener(this);
		this.voiceValidView.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With authApi null, later click handlers skip their requests. Clearing the handler drops
		// pending countdown and result messages, and cancelling the timer stops any further tasks.
		this.authApi = null;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (errorDialog != null && errorDialog.isShowing()) {
			errorDialog.dismiss();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first KeyDown of back or home (repeat count 0) clears leaving, so a pause
		// caused by that key shows no toast.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {
			leaving = false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		// leaving is still true when the screen pauses without any exit that clears it, for
		// example when another app comes to the front.
		if (leaving){
			Toast.makeText(getApplicationContext(), "您已离开登录界面", Toast.LENGTH_SHORT).show();
        }
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Re-armed on every resume, so each visible period starts with the toast enabled.
		leaving = true;
		super.onResume();
	}
	
	// Shows a server result code either as a toast or in a dialog.
	private void showResultMessage(int resultCode, String message) {
		// Example: 103103 arrives carrying getErrorMessage's text and is shown as a toast. 103510
		// opens SmsLimitDialog and clears leaving. Any code not listed, including 0 from messages
		// without arg1, opens a ChoiceDialog.
		switch (resultCode) {
			case 102101:
			case 102102:
			case 102220:
			case 102221:
			case 102222:
				errorDialog = new ChoiceDialog(context, message);
				errorDialog.show();
				break;
			case 103103:
			case 103106:
				showToast(message);
				break;
			case 103108:
			case 103109:
				errorDialog = new ChoiceDialog(context, message);
				errorDialog.show();
				break;
			case 103510:
			case 103511:
				leaving = false;
				voiceDialog = new SmsLimitDialog(this, message);
				voiceDialog.show();
				break;
			default:
				errorDialog = new ChoiceDialog(this, message);
				errorDialog.show();
				break;
		}
	}
	
	/**
	 * Turns numbered messages into view updates on the activity held in contextRef. Messages are
	 * dropped with a log once that activity is gone or finishing.
	 */
	public final class MessageHandler extends Handler {
		private WeakReference<Context> contextRef = null;
		private SmsLoginActivity owner;
		
		public MessageHandler(Context context) {
			// owner is the enclosing activity and is used only for message 25's long toast.
			this.owner = SmsLoginActivity.this;
			this.contextRef = new WeakReference<Context>(context);
		}
		
		@Override
		public final void handleMessage(Message msg) {
			// The cast depends on the constructor receiving a SmsLoginActivity, which initData
			// passes.
			final SmsLoginActivity activity = (SmsLoginActivity)this.contextRef.get();
			if (activity == null || activity.isFinishing()) {
				LogUtil.error("SmsLoginActivity", "is null or finish");
			}
			else {
				// An exception from any view or dialog call is logged here instead of leaving
				// handleMessage.
				try {
					switch (msg.what) {
						case 16:
							// Success finishes with RESULT_OK unless both the result text and the
							// implicit flag came with the token. In that case flag "0" shows a
							// dialog wired to ChangePasswordCallback and "1" one wired to
							// SetPasswordCallback. Any other flag value leaves the screen open
							// without a dialog.
							if(TextUtils.isEmpty(activity.resultMessage) || TextUtils.isEmpty(activity.changePasswordFlag)) {
								activity.setResult(Activity.RESULT_OK);
								activity.finish();
							}
							else {
								if("0".equals(activity.changePasswordFlag)) {
									activity.changePasswordDialog = new TwoButtonDialog(activity, activity.resultMessage, "立即修改", new ChangePasswordCallback(activity));
				            		activity.changePasswordDialog.show();
								}
								else if("1".equals(activity.changePasswordFlag)) {
									activity.changePasswordDialog = new TwoButtonDialog(activity, activity.resultMessage, "立即修改", new SetPasswordCallback(activity));
				            		activity.changePasswordDialog.show();
								}
							}
							break;
						case 17:
							// Shows the current count and then decrements it: with
							// countdownSeconds at 60, the first tick shows 60 and leaves 59. The
							// button is disabled again on every tick.
							SmsLoginActivity.getGetSmsButton(activity).setText(String.format("%d秒后重新获取", activity.smsCountdown));
							activity.smsCountdown--;
							SmsLoginActivity.getGetSmsButton(activity).setEnabled(false);
							break;
						case 18:
							// At countdown end, the timer is cancelled and dropped, the count goes
							// back to countdownSeconds, and the button is re-enabled only if
							// smsEnabled.
							if (activity.countDownTimer != null) {
								activity.countDownTimer.cancel();
								activity.countDownTimer = null;
							}
							activity.smsCountdown = activity.countdownSeconds;
							SmsLoginActivity.getGetSmsButton(activity).setText(" 获取验证码");
							if (activity.smsEnabled) {
								SmsLoginActivity.getGetSmsButton(activity).setEnabled(true);
							}
							break;
						case 19:
							// On code-request failure, arg1 carries the result code that
							// showResultMessage switches on.
							if (msg.obj != null) {
								activity.showResultMessage(msg.arg1, msg.obj.toString());
							}
							if (activity.smsEnabled) {
								SmsLoginActivity.getGetSmsButton(activity).setEnabled(true);
							}
							break;
						case 20:
							if (msg.obj != null) {
								activity.showResultMessage(msg.arg1, msg.obj.toString());
							}
							// Login failure also hides the progress shown when the login button
							// was tapped.
							activity.hideProgress();
							break;
						case 21:
							SmsLoginActivity.getVoiceContainer(activity).setVisibility(View.VISIBLE);
							break;
						case 22:
							// Voice countdown tick, with the same show-then-decrement order as
							// message 17.
							activity.voiceValidView.setText(String.format("语音验证(%ds)", activity.voiceCountdown));
							activity.voiceCountdown--;
							activity.voiceValidView.setEnabled(false);
							break;
						case 23:
							activity.voiceCountdown = activity.countdownSeconds;
							activity.voiceValidView.setText("语音验证");
							if (activity.smsEnabled) {
								activity.voiceValidView.setEnabled(true);
							}
							break;
						case 24:
							if (msg.obj != null) {
								activity.showResultMessage(msg.arg1, msg.obj.toString());
							}
							if (activity.smsEnabled) {
								activity.voiceValidView.setEnabled(true);
							}
							break;
						case 25:
							owner.showLongToast("请注意接听语音验证电话");
							break;
						}
				}
				catch(Exception e) {
					LogUtil.error("SmsLoginActivity", e.getLocalizedMessage(), e);
				}
			}
		}
	}
	
	/**
	 * Only 103106 and 103103 have local texts. Any other code yields an empty string, which
	 * TokenCallback treats as a cue to show the server's resultString.
	 */
	private static String getErrorMessage(int errorCode) {
		String errorMsg = "";
		switch (errorCode) {
			case 103106:
				errorMsg = "请输入正确的手机号码";
				break;
			case 103103:
				errorMsg = "   手机号码未注册";
				break;
		}
		return errorMsg;
	}
	
	/**
	 * Handles the token-request response, but only while the activity is still alive and not
	 * finishing.
	 */
	static final class TokenCallback implements TokenListener {
		private WeakReference<SmsLoginActivity> activityRef = null;
		
		public TokenCallback(SmsLoginActivity activity) {
			this.activityRef = new WeakReference<SmsLoginActivity>(activity);
		}
		
		@Override
		public final void onGetTokenComplete(JSONObject result) {
			final SmsLoginActivity activity = this.activityRef.get();
			if(activity != null && !activity.isFinishing()) {
				// tokenReady is updated on every response, before the result is checked, which
				// unblocks onBackPressed once SsoConfig.dialogShown is true.
				activity.tokenReady= SsoConfig.getInstance().dialogShown;
				if (result == null) {
					Message msg = Message.obtain();
					msg.what = 20;
					msg.obj = "服务器开小差了，请稍后再试";
					if (activity.handler != null) {
						activity.handler.sendMessage(msg);
					}
					// Each outcome is broadcast through LoginResultBuilder with "12" and the phone
					// number; a null response uses code 1.
					LoginResultBuilder.sendUnionAuthBroadcast(activity.context, "12", activity.phoneNumber, 1,
							"服务器开小差了，请稍后再试");
				} else {
					LogUtil.debug("SmsLoginActivity", "json : " + result.toString());
					// resultCode defaults to -1 when absent. Since -1 is not 102000, a missing
					// code is handled as a failure.
					int errorCode = result.optInt("resultCode", -1);
					String errorString = result.optString("resultString");
					LoginResultBuilder.sendUnionAuthBroadcast(activity.context, "12", activity.phoneNumber, errorCode, errorString);
					// Example: 103106 gets the local phone-format text. 102222 has no local text,
					// so its resultString is shown, and showResultMessage opens a dialog for it.
					if (errorCode != 102000) {
						Message msg = Message.obtain();
						msg.what = 20;
						msg.arg1 = errorCode;
						String errorMsg = getErrorMessage(errorCode);
						if (TextUtils.isEmpty(errorMsg)) {
							msg.obj = result.optString("resultString");
						}
						else {
							msg.obj = errorMsg;
						}
						if (activity.handler != null) {
							activity.handler.sendMessage(msg);
						}
					}
					else {
						// optString with a null fallback returns null when token is absent;
						// TextUtils.isEmpty catches both null and empty.
						String unionToken = result.optString("token", null);
						if (TextUtils.isEmpty(unionToken)) {
							Message msg = Message.obtain();
							msg.what = 20;
							msg.obj = "token为空";
							if (activity.handler != null) {
								activity.handler.sendMessage(msg);
							}
						} else {
							// These fields must be set before LoginThread starts, because its
							// success message 16 reads them to choose between finishing and
							// showing a password dialog.
							activity.resultMessage=result.optString("resultString", null);
							activity.changePasswordFlag= result.optString("implicit", null);
							// parseToken runs on a new thread instead of the one delivering this
							// callback.
							new LoginThread(activity,unionToken).start();
						}
					}
				}
			} else {
				LogUtil.error("SmsLoginActivity", "is null or finish...");
			}
		}
		
		
	}
	
	/**
	 * Parses the token through the activity's TokenProcess on its own thread and posts the outcome
	 * to the activity's handler.
	 */
	final static class LoginThread extends Thread {
		private WeakReference<Context> activityRef = null;
		private String token;
		
		public LoginThread(Context act,String unionToken) {
			this.activityRef = new WeakReference<Context>(act);
			this.token=unionToken;
		}
		
		@Override
		public final void run() {
			final SmsLoginActivity activity = (SmsLoginActivity) this.activityRef.get();
			if (activity == null || activity.isFinishing()) {
				LogUtil.error("SmsLoginActivity", "is nul or finish");
			} 
			else {
				// Without a token processor the login cannot complete, so a generic client-side
				// error 20 is posted.
				if (activity.tokenProcess == null) {
					LogUtil.debug("SmsLoginActivity", "mTokenProcess is null");
					Message msg = Message.obtain();
					msg.what = 20;
					msg.obj = "由于客户端原因登录失败，请重试";
					if (SmsLoginActivity.getHandler(activity) != null) {
						SmsLoginActivity.getHandler(activity).sendMessage(msg);
					}
				}
				else {
					JSONObject newout=activity.tokenProcess.parseToken(this.token);
					// If the parse result is null, or onBackPressed set cacheEnabled during
					// loading, the thread ends without posting anything, so neither success nor an
					// error is shown.
					if (newout != null && !SsoConfig.getInstance().cacheEnabled){
						LogUtil.debug("SmsLoginActivity", newout.toString());
						boolean isSuccess = newout.optBoolean("result");
						String error = newout.optString("errorString");

						Message msg = Message.obtain();
						if (isSuccess) {
							// Uses the same success/failure mapping as onAsyncResult: on success,
							// leaving is cleared and the progress hidden before message 16.
							SmsLoginActivity.clearLeaving(activity);
							activity.hideProgress();
							msg.what = 16;
						} 
						else {
							msg.what = 20;
							if(!TextUtils.isEmpty(error)) {
								msg.obj = error; 
							}
							else {
								msg.obj = "由于客户端原因登录失败，请重试";
							}
						}
						activity.tokenProcess.afterLogin(newout);
						// startTime resets to 0 once a parsed result has been handled.
						activity.startTime = 0L;
						if (SmsLoginActivity.getHandler(activity) != null) {
							SmsLoginActivity.getHandler(activity).sendMessage(msg);
						}
					}
				}
			}
		}
	}
}
