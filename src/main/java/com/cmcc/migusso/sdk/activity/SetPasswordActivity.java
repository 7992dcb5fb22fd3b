/*
 * Runs the screen that sets a new password for the intent's userName. submitPassword validates the
 * text and calls changePassword; dispatchResult maps the response to codes 17–20 for
 * ResultHandler. On code 17 the handler always requests a token with the new password through
 * TokenCallback. When the FLAG_NEED_LOGIN extra is false, the handler shows the success dialog at
 * once and TokenCallback ignores the token. When it is true, TokenCallback parses the token on a
 * TokenParseThread and ends with code 23 or 22. Both 22 and 23 show the same success dialog.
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

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.migusso.sdk.view.CircleButton;
import com.cmcc.migusso.sdk.view.PasswordEditText;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.lang.ref.WeakReference;

import sso.ui.ChoiceDialog;
import sso.ui.NoOpTouchListener;
import sso.ui.SetPasswordCloseClickListener;
import sso.ui.SetPasswordSubmitClickListener;
import sso.ui.SetPasswordTextWatcher;
import sso.ui.SetPasswordTokenListener;
import sso.ui.SsoConfig;
import sso.ui.UnionDialog;

import org.json.JSONObject;

public class SetPasswordActivity extends AbstractSsoBaseActivity {

	private TitleBar titleBar;

	private PasswordEditText passwordEdit;

	private CircleButton confirmButton;

	/**
	 * Read and written only through isRequesting and setRequesting; no method here sets it.
	 */
	private boolean requesting = false;

	private String userName = null;

	private String newPassword = null;

	private MiguAuthApi miguAuthApi = null;

	/**
	 * Boxed Boolean, unboxed at each check; initData replaces it with the FLAG_NEED_LOGIN extra,
	 * defaulting to false.
	 */
	private Boolean needLogin = false;// 设置密码后是否自动登录

	private ChoiceDialog dialog = null;

	private ResultHandler resultHandler = null;

	private TokenProcess tokenProcess = null;

	private UnionDialog successDialog = null;

	/**
	 * Returns fixed texts for four codes and resultString for any other. It returns null only when
	 * r is null and the code is unlisted.
	 */
	private static String buildErrorMessage(int resultCode, JSONObject r) {
		String s = null;

		switch (resultCode) {
		case 103131:
			s = " 您的密码过于简单，请重新输入";
			break;
		case 103212:
			s = "您输入的原密码错误";
			break;
		case 103103:
			s = "   手机号码未注册";
			break;
		case 103266:
			s = "请输入6-16位的数字、字母或符号";
			break;
		default:
			if (r != null) {
				s = r.optString("resultString");
			}
			break;
		}

		return s;
	}

	/**
	 * Maps a response to a code: 102101 and 102102 give 20, 102220–102222 give 19, 102000 gives
	 * 17, and any other code gives 18 with arg1 set. For example, 103131 sends 18 whose obj is the
	 * fixed weak-password text.
	 */
	public static void dispatchResult(SetPasswordActivity outer, JSONObject r) {
		if (r == null) {

			Message msg = Message.obtain();

			// The null response sends 19 with a generic message, so the handler shows the dialog.
			msg.what = 19;

			msg.obj = "服务器开小差了，请稍后再试";

			if (outer.resultHandler != null) {
				outer.resultHandler.sendMessage(msg);
			}

		} else {
			int resultCode = r.optInt("resultCode", -1);

			// This check comes first, so 102102 is routed to 20 here, unlike the order in the bind
			// activity.
			if (resultCode == 102102 || resultCode == 102101) {
				Message msg = Message.obtain();

				msg.what = 20;

				msg.obj = buildErrorMessage(resultCode, r);

				if (outer.resultHandler != null) {
					outer.resultHandler.sendMessage(msg);
				}
			} else if (resultCode == 102220 || resultCode == 102221
					|| resultCode == 102222 || resultCode == 102102) {

				Message msg = Message.obtain();

				msg.what = 19;

				msg.obj = buildErrorMessage(resultCode, r);

				if (outer.resultHandler != null) {
					outer.resultHandler.sendMessage(msg);
				}

			} else if (resultCode == 102000) {

				Message msg = Message.obtain();

				msg.what = 17;

				if (outer.resultHandler != null) {
					outer.resultHandler.sendMessage(msg);
				}

			} else {
				Message msg = Message.obtain();

				msg.what = 18;

				msg.arg1 = resultCode;

				msg.obj = buildErrorMessage(resultCode, r);

				if (outer.resultHandler != null) {
					outer.resultHandler.sendMessage(msg);
				}
			}
		}
	}

	public static boolean isRequesting(SetPasswordActivity outer) {

		return outer.requesting;
	}

	/**
	 * Returns the value it stores so a caller can set and test the flag in one expression.
	 */
	public static boolean setRequesting(SetPasswordActivity outer, boolean r) {
		outer.requesting = r;

		return r;
	}

	public static CircleButton getConfirmButton(SetPasswordActivity outer) {
		return outer.confirmButton;
	}

	/**
	 * newPassword is stored before validation because handler case 17 later requests the token
	 * with this same value. Empty and invalid input both toast and refocus the field. A null
	 * miguAuthApi or an empty userName only logs, with no progress shown.
	 */
	public static void submitPassword(SetPasswordActivity outer) {

		outer.newPassword = outer.passwordEdit.getText().toString();

		if (TextUtils.isEmpty(outer.newPassword)) {

			outer.showToast("请输入6-16位的数字、字母或符号");
			outer.passwordEdit.requestFocus();

		} else if (!EncUtil.isRightPwd(outer.newPassword)) {

			outer.showToast("请输入6-16位的数字、字母或符号");
			outer.passwordEdit.requestFocus();

		} else {

			if (outer.miguAuthApi != null
					&& !TextUtils.isEmpty(outer.userName)) {

				outer.showProgress();

				// The old-password argument is null; the result goes to SetPasswordTokenListener
				// holding this activity.
				outer.miguAuthApi.changePassword(outer.appId, outer.appKey,
						outer.userName, null, outer.newPassword,
						new SetPasswordTokenListener(outer));

			} else {

				LogUtil.error("SetPasswordActivity",
						"authnHelper is null or username is empty");

			}

		}
	}

	static final class ResultHandler extends Handler {

		private WeakReference<Context> contextRef = null;

		public ResultHandler(Context context) {
			super();
			contextRef = new WeakReference<Context>(context);
		}

		@Override
		public final void handleMessage(Message msg) {

			SetPasswordActivity activity = (SetPasswordActivity) contextRef
					.get();

			// Messages that arrive after the activity starts finishing are dropped without
			// touching the UI.
			if (activity == null || activity.isFinishing()) {
				LogUtil.error("SetPasswordActivity", "is null or finish");

				return;
			}

			try {
				Intent intent;
				switch (msg.what) {

				// Every branch of this switch shows the same toast, so arg1 does not change the
				// outcome.
				case 18:
					activity.hideProgress();
					if (msg.obj != null) {

						int resultCode = msg.arg1;

						switch (resultCode) {
						case 103131:

							activity.showToast(msg.obj.toString());

							break;
						case 103266:
							activity.showToast(msg.obj.toString());

							break;
						default:

							activity.showToast(msg.obj.toString());

							break;

						}
					}
					break;

				// 自动登录结束后（无论成败）都提示密码设置成功
				case 22:
				// msg.obj is ignored here, so any failure text sent with 22 is never shown. The
				// result carries the settedPwd extra set to true.
				case 23:
					activity.hideProgress();

					intent = new Intent();
					intent.putExtra("settedPwd", true);
					activity.setResult(Activity.RESULT_OK, intent);
					activity.successDialog = new UnionDialog(activity,
							"密码设置成功");
					activity.successDialog.show();

					break;

				// Reports RESULT_OK without the settedPwd extra, then shows the message in a
				// ChoiceDialog.
				case 19:

					activity.hideProgress();

					activity.setResult(Activity.RESULT_OK);

					activity.dialog = new ChoiceDialog(activity,
							msg.obj.toString());

					activity.dialog.show();

					break;

				case 20:
					activity.hideProgress();
					if (msg.obj != null) {
						activity.dialog = new ChoiceDialog(activity,
								msg.obj.toString());
						activity.dialog.show();
					}

					break;
				// The token request always runs, but with needLogin true the progress stays
				// visible until TokenCallback's path sends 22 or 23.
				case 17:

					if (activity.miguAuthApi != null) {
						activity.miguAuthApi.getAccessTokenByCondition(activity.appId,
								activity.appKey,
								4,
								activity.userName,
								activity.newPassword,
								new TokenCallback(activity));
					}

					if (!activity.needLogin) {
						activity.hideProgress();

						intent = new Intent();
						intent.putExtra("settedPwd", true);
						activity.setResult(Activity.RESULT_OK, intent);
						activity.successDialog = new UnionDialog(activity,
								"密码设置成功");
						activity.successDialog.show();
					}

					break;
				default:
					activity.hideProgress();
					break;

				}
			} catch (Exception e) {

				LogUtil.error(e.getLocalizedMessage(), e);

			}

		}

	}

	/**
	 * Acts only when needLogin is true. A null response, a non-102000 code or an empty token each
	 * send 22 with a text. A 102000 response carrying a token hands it to TokenParseThread.
	 */
	static final class TokenCallback implements TokenListener {

		private WeakReference<SetPasswordActivity> activityRef = null;

		public TokenCallback(SetPasswordActivity activity) {
			activityRef = new WeakReference<SetPasswordActivity>(activity);
		}

		@Override
		public final void onGetTokenComplete(JSONObject r) {

			SetPasswordActivity activity = activityRef.get();

			if (activity == null || activity.isFinishing()) {

				LogUtil.error("SetPasswordActivity", "is null or finish...");

				return;
			}

			if (activity.needLogin) {// 自动登录
				if (r == null) {

					Message msg = Message.obtain();

					msg.what = 22;

					msg.obj = "服务器开小差了，请稍后再试";

					if (activity.resultHandler != null) {
						activity.resultHandler.sendMessage(msg);
					}

				} else {

					LogUtil.debug("SetPasswordActivity", "resultCode : " + r.optInt("resultCode", -1));

					int resultCode = r.optInt("resultCode", -1);

					if (resultCode == 102000) {

						// The null default makes a missing token count as empty in the next check.
						String token = r.optString("token", null);

						if (TextUtils.isEmpty(token)) {

							Message msg = Message.obtain();

							msg.what = 22;

							msg.obj = "token为空";

							if (activity.resultHandler != null) {
								activity.resultHandler.sendMessage(msg);
							}

						} else {
							// The token is parsed on a new thread, whose results return to the UI
							// through resultHandler.
							new TokenParseThread(activity, token).start();
						}

					} else {

						Message msg = Message.obtain();

						msg.what = 22;

						msg.obj = r.optString("resultString");

						if (activity.resultHandler != null) {
							activity.resultHandler.sendMessage(msg);
						}
					}

				}
			}

		}

	}

	/**
	 * Holds only a weak reference to the activity and reads its tokenProcess and resultHandler
	 * from the worker thread.
	 */
	static final class TokenParseThread extends Thread {

		private WeakReference<Context> contextRef = null;

		private String token = "";

		public TokenParseThread(Context context, String token) {
			super();

			contextRef = new WeakReference<Context>(context);
			this.token = token;
		}

		@Override
		public final void run() {

			SetPasswordActivity activity = (SetPasswordActivity) contextRef
					.get();

			if (activity == null || activity.isFinishing()) {

				LogUtil.error("SetPasswordActivity", "is null or finish");

				return;

			}

			// A null tokenProcess still sends 22, so the user sees the success dialog without
			// logging in.
			if (activity.tokenProcess == null) {
				LogUtil.debug("SetPasswordActivity", "mTokenProcess is null");

				if (activity.resultHandler != null) {

					activity.resultHandler.sendEmptyMessage(22);

				}

				return;
			}

			// When parseToken returns null, no message is sent.
			JSONObject jsonObject = activity.tokenProcess.parseToken(token);

			if (jsonObject != null) {

				LogUtil.debug("SetPasswordActivity", jsonObject.toString());

				boolean result = jsonObject.optBoolean("result");
				String errorString = jsonObject.optString("errorString");
				
				if (result) {
					
					activity.tokenProcess.afterLogin(jsonObject);
					
					if (activity.resultHandler != null) {
						
						activity.resultHandler
								.sendEmptyMessage(23);
					}
				} else {
					Message msg = Message.obtain();
					msg.what = 22;
					if (!TextUtils.isEmpty(errorString)) {
						msg.obj = errorString;
					} else {
						msg.obj = "由于客户端原因登录失败，请重试";
					}
					if (activity.resultHandler != null) {
						activity.resultHandler.sendMessage(msg);
					}
					
					// afterLogin receives the failed JSON too, after the failure message is
					// queued.
					activity.tokenProcess.afterLogin(jsonObject);
				}
			}
		}
	}

	@Override
	protected final void initData() {

		appId = SsoConfig.getInstance().clientId;

		appKey = SsoConfig.getInstance().clientSecret;

		miguAuthApi = MiguAuthFactory.createMiguApi(this);

		resultHandler = new ResultHandler(this);

		tokenProcess = SsoConfig.getInstance().tokenProcess;

		userName = getIntent().getStringExtra("userName");

		needLogin = getIntent().getBooleanExtra("FLAG_NEED_LOGIN", false);
	}

	/**
	 * Mirrors the bind activity's handling, but sends 23 on success and 22 on a null or failed
	 * result; both show the success dialog.
	 */
	@Override
	protected final void onAsyncResult(JSONObject jsonObject) {
		if (jsonObject == null) {
			Message msg = Message.obtain();
			msg.what = 22;
			msg.obj = "登录出错";
			if (resultHandler != null) {
				resultHandler.sendMessage(msg);
			}
		} else {

			LogUtil.debug("SetPasswordActivity handleAsyncResult",
					jsonObject.toString());

			boolean result = jsonObject.optBoolean("result");
			String errorString = jsonObject.optString("errorString");
			
			if (result) {
				
				tokenProcess.afterLogin(jsonObject);
				
				if (resultHandler != null) {
					
					resultHandler
							.sendEmptyMessage(23);
				}
			} else {
				Message msg = Message.obtain();
				msg.what = 22;
				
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
	 * Left empty because the confirm button's clicks go to SetPasswordSubmitClickListener.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceUtil.getLayoutId(context, "sso_activity_set_password"));

		// Runs before the view lookups and listener setup, so resultHandler and miguAuthApi exist
		// before a submit can happen.
		initData();

		titleBar = (TitleBar) findViewById(ResourceUtil.getId(context, "sso_set_password_title_bar"));

		passwordEdit = (PasswordEditText) findViewById(ResourceUtil.getId(context, "sso_login_password_Et"));

		confirmButton = (CircleButton) findViewById(ResourceUtil.getId(context, "sso_set_password_Bt"));

		titleBar.setOnBackClickListener(new SetPasswordCloseClickListener(this));

		passwordEdit.setOnTouchListener(new NoOpTouchListener());

		passwordEdit.addTextChangedListener(new SetPasswordTextWatcher(this));

		confirmButton.setOnClickListener(new SetPasswordSubmitClickListener(
				this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only the ChoiceDialog is dismissed here; successDialog and queued handler messages are
		// left as they are.
		if(dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}

}
