/*
 * Upgrade screen that asks an email-login account to bind a phone number. initData reads the
 * config and intent extras, and onCreate uses them to hide the skip link and choose the
 * instruction text. The next button checks the phone format, shows progress and calls
 * checkEmailUpgrade with an EmailBindTokenListener. Messages posted to BindMobileHandler, which
 * getHandler exposes, are handled on the main thread. Message 32 opens ValidCode4BindActivity with
 * request 0x30 and message 33 shows an error dialog. Skip, back and the title-bar back route all
 * lead to finishWithResult, which reports cancellation either as an activity result or through the
 * config callback.
 */
package com.cmcc.migusso.sdk.activity;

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
import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.cmcc.migusso.sdk.view.CircleButton;
import com.cmcc.migusso.sdk.view.ClearEditText;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.lang.ref.WeakReference;

import sso.ui.ActivityStack;
import sso.ui.ChoiceDialog;
import sso.ui.EmailBindClickListener;
import sso.ui.EmailBindPhoneWatcher;
import sso.ui.EmailBindTokenListener;
import sso.ui.SsoConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱登录账号升级绑定手机号
 */
public class EmailBindMobileActivity extends AbstractSsoBaseActivity{

	private static final String LOG_TAG = EmailBindMobileActivity.class.getSimpleName();

	private String username;
	private String password;
	private String bindType;
	private TitleBar titleBar;
	private ClearEditText phoneEdit;
	private CircleButton nextButton;
	private TextView skipView;
	private TextView instructionView;

	/**
	 * Taken from the "needLogin" extra, false when absent. It selects how finishWithResult reports
	 * that binding did not happen.
	 */
	private boolean needLogin = false;
	private JSONCallBack callBack;

	private BindMobileHandler handler;
	private MiguAuthApi authApi;

	private String tips;

	/**
	 * setPwd and passportType are set only through the static setters and are passed on unchanged
	 * to the verification screen.
	 */
	private String setPwd;
	private String passportType;

	/**
	 * The clicked view is matched by resource id looked up at click time. Only the skip link and
	 * the next button are handled.
	 */
	@Override
	public void onClick(View view) {
		if(view.getId() == ResourceUtil.getId(this, "sso_email_bind_phone_skip_tv")){
			finishWithResult();
		}else if(view.getId() == ResourceUtil.getId(this, "sso_next_step_Bt")){
			// A phone number that fails the format check stops here with a toast, so no progress
			// indicator or request is started.
			if(!EncUtil.isRightPhoneNum(phoneEdit.getText().toString())){
				showToast("请输入正确的手机号码");
				return;
			}
			showProgress();
			authApi.checkEmailUpgrade(appId, appKey, username, phoneEdit.getText().toString(), new EmailBindTokenListener(this));
		}
	}

	/**
	 * Builds the cancel payload {"errorCode": 102301, "errorString": text}. If JSONObject.put
	 * throws, null is returned instead.
	 */
	private static JSONObject buildErrorJson(String resultString){
		JSONObject resultObject = new JSONObject();
		try {
			resultObject.put("errorCode", 102301);
			resultObject.put("errorString", resultString);
		} catch (JSONException e) {
			resultObject = null;
		}
		return resultObject;
	}

	/**
	 * 错误返回码
	 */
	public static String getErrorMessage(int errorCode, JSONObject resultObject){
		// Three cases get local text: 103103 (not registered), 103142 or 103265 (already
		// registered) and 103106 (bad format). 102101, 102102 and any other code use the server's
		// "resultString". Only the default branch checks resultObject for null.
		String resultString = null;
		switch((errorCode)){
		case 103103:
			// 手机号码未注册
			resultString = "   手机号码未注册";
			break;
		case 103142:
		case 103265:
			// 手机号码已被注册
			resultString = "该手机号码已注册，请更换号码重试或使用手机号登录。";
			break;
		case 103106:
			// 不是手机号码格式
			resultString = "请输入正确的手机号码";
			break;
		case 102101:
		case 102102:
			resultString = resultObject.optString("resultString");
			break;

		default:
			if(resultObject != null){
				resultString = resultObject.optString("resultString");
			}
		}

		return resultString;
	}

	public static String setSetPwd(EmailBindMobileActivity activity, String setPwd){
		return activity.setPwd = setPwd;
	}

	public static String setPassportType( EmailBindMobileActivity activity, String passportType){
		return activity.passportType = passportType;
	}

	public static ClearEditText getPhoneEdit(EmailBindMobileActivity emailBindMobileActivity) {
		return emailBindMobileActivity.phoneEdit;
	}

	public static void finishBinding(EmailBindMobileActivity emailBindMobileActivity) {
		emailBindMobileActivity.finishWithResult();
	}

	/**
	 * 结束绑定页面，并返回相应结果
	 */
	private void finishWithResult(){
		// With needLogin and bindType "OPTIONAL", the screen leaves ActivityStack and returns
		// result 1. Any other bindType returns 0. Without needLogin, no result is set; the config
		// callback instead receives the 102301 "user cancelled binding" object when a callback
		// exists.
		if(needLogin){
			if("OPTIONAL".equals(bindType)){
				// 可选绑定
				ActivityStack.getInstance().remove(this);
				setResult(1);
			}else{
				setResult(0);
			}
		}else{
			if(callBack != null){
				// 回调取消绑定结果
				JSONObject resultObject = buildErrorJson("用户取消绑定");
				callBack.callback(resultObject);
			}
		}
		// finish() runs on every path, whether or not a result or callback was produced.
		finish();
	}

	public static CircleButton getNextButton(EmailBindMobileActivity animation) {
		return animation.nextButton;
	}

	public static final class BindMobileHandler extends Handler{

		private WeakReference<Context> activityRef = null;

		public BindMobileHandler(Context context){
			activityRef = new WeakReference<Context>(context);
		}

		@Override
		public final void handleMessage(Message msg){
			// The weak reference lets a collected activity be detected, so queued messages are
			// then only logged. Progress is hidden before codes 32 and 33 are handled; other codes
			// are ignored.
			EmailBindMobileActivity activity = (EmailBindMobileActivity) activityRef.get();
			if (activity == null) {
				LogUtil.warn(LOG_TAG, "is null or finished");
				return;
			}
			try {
				int msgCode = msg.what;
				activity.hideProgress();
				switch (msgCode) {
				case 32:
					obtainEmailUpgradeSuccess(activity, msg);
					break;
				case 33:
					obtainEmailUpgradeFailed(activity, msg);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				LogUtil.error(LOG_TAG, e.getLocalizedMessage(), e);
			}

		}

		private void obtainEmailUpgradeFailed(EmailBindMobileActivity activity, Message msg) {
			// Logs the code and text when present. A dialog appears only for a non-empty string; a
			// missing or empty message shows nothing.
			if(msg.obj != null){
				LogUtil.debug("Check Email Upgrade Error ", "resultCode : " + msg.arg1 + " resultString ："
						+ msg.obj.toString());
			}
			String value = (String) msg.obj;
			if (!TextUtils.isEmpty(value)) {
				new ChoiceDialog(activity, value).show();
			}
		}

		private void obtainEmailUpgradeSuccess(EmailBindMobileActivity activity,
				Message msg) {
			// Passes the stored credentials, the phone number now in the field, setPwd and
			// passportType to the verification screen. Request code 0x30 matches the case in
			// onActivityResult.
			Intent intent = new Intent(activity, ValidCode4BindActivity.class);
			intent.putExtra("username", activity.username);
			intent.putExtra("password", activity.password);
			intent.putExtra("msisdn", getPhoneEdit(activity).getText().toString());
			intent.putExtra("setpwd", activity.setPwd);
			intent.putExtra("passportType", activity.passportType);
			activity.startActivityForResult(intent, 0x30);
		}
	}

	/**
	 * Reads the client id, secret and result callback from SsoConfig and the screen's inputs from
	 * intent extras. Any missing string extra stays null.
	 */
	@Override
	protected final void initData() {
		appId = SsoConfig.getInstance().clientId;
		appKey = SsoConfig.getInstance().clientSecret;
		callBack = SsoConfig.getInstance().resultCallback;
		authApi = MiguAuthFactory.createMiguApi(this);
		handler = new BindMobileHandler(this);
		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		bindType = getIntent().getStringExtra("bindType");
		tips = getIntent().getStringExtra("tips");
		needLogin = getIntent().getBooleanExtra("needLogin", false);
	}

	/*
	 * 处理回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from request 0x30 is acted on: the screen leaves ActivityStack and
		// forwards the returned data as its own OK result. Any other result leaves this screen
		// open.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0x30:
			switch (resultCode) {
			case RESULT_OK:
				ActivityStack.getInstance().remove(this);
				setResult(RESULT_OK, data);
				this.finish();
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * finishWithResult sets the result or fires the cancel callback before the default back
	 * handling runs.
	 */
	@Override
	public void onBackPressed() {
		finishWithResult();
		super.onBackPressed();
	}

	/**
	 * initData runs before the views are set up because bindType, tips and password decide what
	 * the layout shows.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		setContentView(ResourceUtil.getLayoutId(context, "sso_activity_email_bind_mobile"));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		titleBar = (TitleBar) findViewById(ResourceUtil.getId(context, "sso_bind_phone_title_bar"));
		instructionView = (TextView) findViewById(ResourceUtil.getId(context, "sso_bind_phone_instruction_tv"));
		phoneEdit = (ClearEditText) findViewById(ResourceUtil.getId(context, "sso_bind_phone_usernameEt"));
		nextButton = (CircleButton) findViewById(ResourceUtil.getId(context, "sso_next_step_Bt"));
		skipView = (TextView) findViewById(ResourceUtil.getId(context, "sso_email_bind_phone_skip_tv"));
		// Only "REQUIRED" hides the skip link. Any other or missing bindType keeps the layout's
		// visibility.
		if("REQUIRED".equals(bindType)){
			// 必须绑定手机号码，隐藏跳过按钮
			skipView.setVisibility(View.GONE);
		}
		if(TextUtils.isEmpty(tips)){
			// Custom tips text wins. Without tips, an empty password selects the email-bind string
			// and a non-empty one selects the third-party-bind string.
			if(TextUtils.isEmpty(password)){
				// 密码为空，显示邮箱绑定提示
				instructionView.setText(getString(ResourceUtil.getStringId(this, "sso_str_email_bind_tip")));
			}else{
				// 密码不为空，显示第三方账号绑定提示
				instructionView.setText(getString(ResourceUtil.getStringId(this, "sso_str_third_bind_tip")));
			}
		}else{
			instructionView.setText(tips);
		}
		titleBar.setOnBackClickListener(new EmailBindClickListener(this));
		phoneEdit.addTextChangedListener(new EmailBindPhoneWatcher(this));
		skipView.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Removes queued handler messages so none reach the screen after it is destroyed.
		super.onDestroy();
		if(handler != null) handler.removeCallbacksAndMessages(null);
	}

	public static BindMobileHandler getHandler(EmailBindMobileActivity activity) {
		return activity.handler;
	}
}
