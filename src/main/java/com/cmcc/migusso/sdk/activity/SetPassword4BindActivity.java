/*
 * Runs the screen where a user picks a password to finish a binding, then sends it with the
 * intent's username, msisdn and busitype through miguAuthApi.startEmailUpgrade. dispatchResult
 * turns a server response into one of the message codes 20–25, and onAsyncResult does the same for
 * a login result. MessageHandler then applies each code to the views. initData must run before any
 * result arrives, because it creates resultHandler. Every sender skips the send when resultHandler
 * is null. onDestroy empties the handler's queue, so late results and the delayed finish are
 * dropped.
 */
package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.migusso.sdk.view.CircleButton;
import com.cmcc.migusso.sdk.view.PasswordEditText;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.lang.ref.WeakReference;

import sso.ui.ChoiceDialog;
import sso.ui.SetPassword4BindCancelCallback;
import sso.ui.SetPassword4BindCloseClickListener;
import sso.ui.SetPassword4BindFinishRunnable;
import sso.ui.SetPassword4BindTextWatcher;
import sso.ui.SetPassword4BindTokenListener;
import sso.ui.SsoConfig;
import sso.ui.SmsLimitDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPassword4BindActivity extends AbstractSsoBaseActivity {
	
	/**
	 * Keeps the activity only through a WeakReference, so queued messages do not keep it alive.
	 * The no-argument Handler constructor binds to the current thread's Looper, which is the
	 * thread running initData from onCreate.
	 */
	public static final class MessageHandler extends Handler {

		private WeakReference<Context> contextRef = null;

		public MessageHandler(Context context) {
			super();
			contextRef = new WeakReference<Context>(context);
		}

		@Override
		public final void handleMessage(Message msg) {

			// Only a cleared reference stops processing; an activity that is already finishing is
			// still updated. The cast holds because initData constructs the handler with this.
			SetPassword4BindActivity activity = (SetPassword4BindActivity) contextRef.get();

			if (activity == null) {
				
				LogUtil.warn(SetPassword4BindActivity.TAG, "is null or finished");
				
				return;
			}

			try {

				switch (msg.what) {

				// Success path: the finish runnable is posted on this same handler 1000 ms later,
				// so removeCallbacksAndMessages in onDestroy also cancels it.
				case RESULT_BINDPHONE:

					if (activity.progressBar != null) {
						activity.progressBar.setVisibility(View.GONE);
					}

					activity.successImage.setVisibility(View.VISIBLE);

					getConfirmButton(activity).setText("绑定成功");
					
					activity.resultHandler.postDelayed(new SetPassword4BindFinishRunnable(activity), 1000);

					break;

				case RESULT_ERROR:

					activity.hideProgress();

					getConfirmButton(activity).setText("立即绑定");
					
					if (msg.obj != null) {
						
						// arg1 is set only by dispatchResult's fallback branch. Codes 103103 and
						// 103106 get a toast, 103510 and 103511 get an SmsLimitDialog kept in
						// bindSuccessDialog, and every other code gets a ChoiceDialog.
						int resultCode = msg.arg1;
						
						switch (resultCode) {
							case 103103:
							case 103106:
								activity.showToast(msg.obj.toString());
								break;
							case 103510:
							case 103511:
								activity.bindSuccessDialog = new SmsLimitDialog(activity, msg.obj.toString());
								activity.bindSuccessDialog.show();
								break;
							case 103265:
								activity.dialog = new ChoiceDialog(activity.context, msg.obj.toString());
								activity.dialog.show();
								break;
							default:
								activity.dialog = new ChoiceDialog(activity, msg.obj.toString());
								activity.dialog.show();
								break;

						}
					}

					break;
				// msg.obj is read without a null check, which relies on dispatchResult always
				// storing a string for these two codes.
				case RESULT_USED:
				case RESULT_SSO_TOKEN_ERROR:

					activity.hideProgress();

					getConfirmButton(activity).setText("立即绑定");
					
					activity.dialog = new ChoiceDialog(activity, msg.obj.toString());

					activity.dialog.show();

					break;
				// Only this case attaches SetPassword4BindCancelCallback to the dialog.
				case RESULT_STILL_NEED_LOGIN:
					activity.hideProgress();

					getConfirmButton(activity).setText("立即绑定");

					if (msg.obj != null) {
						String errorMsg = msg.obj.toString();
						activity.dialog = new ChoiceDialog(activity, errorMsg, new SetPassword4BindCancelCallback(activity));
						activity.dialog.show();
					}

					break;
				// Same UI as RESULT_BINDPHONE, but it also reports RESULT_OK to the caller first.
				case LOGIN_RESULT:

					activity.setResult(Activity.RESULT_OK);

					if (activity.progressBar != null) {
						activity.progressBar.setVisibility(View.GONE);
					}

					activity.successImage.setVisibility(View.VISIBLE);

					getConfirmButton(activity).setText("绑定成功");

					activity.resultHandler.postDelayed(new SetPassword4BindFinishRunnable(activity), 1000);

					break;

				default:
					break;
				}
			} catch (Exception e) {
				LogUtil.error(SetPassword4BindActivity.TAG,
						e.getLocalizedMessage(), e);
			}

		}
	}

	private static final String TAG = SetPassword4BindActivity.class.getSimpleName();

	private MiguAuthApi miguAuthApi = null; 

	private TokenProcess tokenProcess = null;

	private JSONCallBack callback = null;
	
	private TitleBar titleBar;

	private PasswordEditText passwordEdit;

	private CircleButton confirmButton;

	private ImageView successImage;

	// 接口返回提示信息框
	private ChoiceDialog dialog = null;

	private MessageHandler resultHandler = null; 

	private SmsLimitDialog bindSuccessDialog = null;
	
	/**
	 * Message codes shared by dispatchResult, onAsyncResult and MessageHandler; values must stay
	 * distinct.
	 */
	private static final int RESULT_BINDPHONE = 20;

	private static final int RESULT_ERROR = 21;

	private static final int RESULT_USED = 22;

	private static final int RESULT_SSO_TOKEN_ERROR = 23;

	private static final int RESULT_STILL_NEED_LOGIN = 24;

	private static final int LOGIN_RESULT = 25;

	private String busiType = "";

	private String username = "";

	private String msisdn = "";

	private String password = "";

	@Override
	protected final void initData() {
		
		appId = SsoConfig.getInstance().clientId;
		
		appKey = SsoConfig.getInstance().clientSecret;
		
		miguAuthApi = MiguAuthFactory.createMiguApi(this);

		tokenProcess = SsoConfig.getInstance().tokenProcess;
		
		callback = SsoConfig.getInstance().resultCallback;

		SsoConfig.getInstance();

		resultHandler = new MessageHandler(this);

		// getStringExtra returns null for an absent extra, so these fields can hold null rather
		// than their empty defaults.
		username = getIntent().getStringExtra("username");

		busiType = getIntent().getStringExtra("busitype");

		msisdn = getIntent().getStringExtra("msisdn");

		password = getIntent().getStringExtra("password");
	}
	
	@Override
	protected final void onAsyncResult(JSONObject jsonObject) {
		// A null response is handled like a failed login, so the progress and button are reset
		// and the error text is shown.
		if (jsonObject == null) {
			Message msg = Message.obtain();
			msg.what = RESULT_STILL_NEED_LOGIN;
			msg.obj = "登录出错";
			if (resultHandler != null) {
				resultHandler.sendMessage(msg);
			}
		} else {

			LogUtil.debug(TAG + " handleAsyncResult", jsonObject.toString());

			boolean result = jsonObject.optBoolean("result");
			String errorString = jsonObject.optString("errorString");
			if (result) {
				
				tokenProcess.afterLogin(jsonObject);
				
				if (resultHandler != null) {
					resultHandler.sendEmptyMessage(LOGIN_RESULT);
				}
			} else {
				Message msg = Message.obtain();
				msg.what = RESULT_STILL_NEED_LOGIN;
				if (!TextUtils.isEmpty(errorString)) {
					msg.obj = errorString;
				} else {
					msg.obj = "由于客户端原因登录失败，请重试";
				}
				
				if (resultHandler != null) {
					resultHandler.sendMessage(msg);
				}
				
				tokenProcess.afterLogin(jsonObject);
			}
		}
	}
	
	/**
	 * These static accessors expose private fields to code that is handed an activity instance.
	 */
	public static CircleButton getConfirmButton(SetPassword4BindActivity outer)
	{
		return outer.confirmButton;
	}


	public static String getPassword(SetPassword4BindActivity outer)
	{
		return outer.password;
	}

	public static JSONCallBack getCallback(SetPassword4BindActivity outer)
	{
		return outer.callback;
	}
	
	public static String getMsisdn(SetPassword4BindActivity outer)
	{
		return outer.msisdn;
	}

	public static PasswordEditText getPasswordEdit(
			SetPassword4BindActivity outer) {
		
		return outer.passwordEdit;
		
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == ResourceUtil.getId(this, "sso_bind_Bt")) {
			
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			
			// The keyboard is hidden before validation so the toast or progress is not covered.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			// The password is checked by EncUtil.isRightPwd before any request; on failure only a
			// toast is shown.
			if(EncUtil.isRightPwd(passwordEdit.getText().toString()))
			{
				showProgress();

				confirmButton.setText("绑定中");

				// The typed text is sent, not the password extra. The listener receives this
				// activity.
				miguAuthApi.startEmailUpgrade(appId, appKey, username, msisdn, passwordEdit.getText().toString(), "1", busiType, null, new SetPassword4BindTokenListener(this));
			}else {
				showToast("请输入6-16位的数字、字母或符号");
			}
			
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Runs before setContentView and view lookup, so appId, appKey, miguAuthApi and
		// resultHandler exist before any listener is attached.
		initData(); 

		setContentView(ResourceUtil.getLayoutId(context, "sso_activity_bind_set_new_password"));

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		titleBar = (TitleBar) findViewById(ResourceUtil.getId(context, "sso_bind_phone_title_bar"));
		
		passwordEdit = (PasswordEditText) findViewById(ResourceUtil.getId(context, "sso_bind_password_edt"));
		
		confirmButton = (CircleButton) findViewById(ResourceUtil.getId(context, "sso_bind_Bt"));
		
		successImage = (ImageView) findViewById(ResourceUtil.getId(this, "sso_bind_success_iv"));

		titleBar.setOnBackClickListener(new SetPassword4BindCloseClickListener(this));
		
		passwordEdit.addTextChangedListener(new SetPassword4BindTextWatcher(this));
		
		confirmButton.setOnClickListener(this);		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (resultHandler != null) {
			// A null token removes every pending message and runnable, including the delayed
			// finish.
			resultHandler.removeCallbacksAndMessages(null);
		}
	}
	
/**
 * Maps a response to a message code. A null response gives RESULT_USED with a generic text. A
 * missing resultCode becomes -1 and falls to RESULT_ERROR with arg1 -1 and obj from resultString.
 * A resultCode of 102000 gives RESULT_BINDPHONE with no obj.
 */
public static void dispatchResult(SetPassword4BindActivity outer, JSONObject r)
{
	if (r == null) {

		Message msg = Message.obtain();

		msg.what = RESULT_USED;

		msg.obj = "服务器开小差了，请稍后再试";

		if (outer.resultHandler != null) {
			outer.resultHandler.sendMessage(msg);
		}

	} else {

		int resultCode = r.optInt("resultCode", -1);
		
		if (resultCode == 102220 || resultCode == 102221
				|| resultCode == 102222 || resultCode == 102102) {

			Message msg = Message.obtain();

			msg.what = RESULT_USED;

			msg.obj = buildErrorMessage(resultCode, r);

			if (outer.resultHandler != null) {
				outer.resultHandler.sendMessage(msg);
			}

		} else if (resultCode == 102102 || resultCode == 102101) {

			Message msg = Message.obtain();

			msg.what = RESULT_SSO_TOKEN_ERROR;

			msg.obj = buildErrorMessage(resultCode, r);

			if (outer.resultHandler != null) {
				outer.resultHandler.sendMessage(msg);
			}

		} else if (resultCode == 102000) {

			Message msg = Message.obtain();

			msg.what = RESULT_BINDPHONE;

			if (outer.resultHandler != null) {
				outer.resultHandler.sendMessage(msg);
			}

		} else {

			Message msg = Message.obtain();

			msg.what = RESULT_ERROR;

			msg.arg1 = resultCode;
			
			msg.obj = buildErrorMessage(resultCode, r);
			
			if (outer.resultHandler != null) {
				outer.resultHandler.sendMessage(msg);
			}
		}
	}
}

/**
 * Returns fixed texts for the listed codes and the server's resultString otherwise. optString
 * yields "" for a missing key, so the result is null only when r is null in the default case.
 */
private static String buildErrorMessage(int resultCode, JSONObject r)
{
	String msg = null;
	
	switch (resultCode) {
	
	case 102101:
	case 102102:
		msg = r.optString("resultString");
		break;

	case 103103:
		msg = "   手机号码未注册";
		break;

	case 103106:
		msg = "请输入正确的手机号码";
		break; 
		
	case 103142:
	case 103265:
		msg = "该手机号码已注册，请更换号码重试或使用手机号登录。";
		break; 
	default:
		if (r != null) {
			msg = r.optString("resultString");
		}
		break;
	}

	return msg;
}

	/**
	 * Builds {"resultCode":102000,"resultString":errorString} and returns null if a put throws
	 * JSONException.
	 */
	private static JSONObject createResultJson(String errorString)
	{
		JSONObject json = null;
		
		json = new JSONObject();
		
		try {
		
			json.put("resultCode", 102000);
			
			json.put("resultString", errorString);
		
		} catch (JSONException e) {
			
			json = null;
		}
		
		return json;
	}

	public static JSONObject buildResultJson(String errorString)
	{
		return createResultJson(errorString);
	}
	
}
