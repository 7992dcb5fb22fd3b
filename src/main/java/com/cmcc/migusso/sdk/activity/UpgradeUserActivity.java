/*
 * Screen where a user sets a new password for the account passed in the "userName" intent extra,
 * then is logged in with the token the server returns. performUpgrade checks the account and
 * password and calls upgradeUser. handleUpgradeResult sends errors straight to UpgradeHandler, or
 * starts a TokenLoginThread that parses the token and calls afterLogin. UpgradeHandler turns
 * message codes 20 to 23 into toasts, dialogs, callback results and finishing the screen. Static
 * accessors that take the activity as a parameter expose its fields, and the shared SsoConfig
 * cancelled flag is reset before each request and checked after token parsing.
 */
package com.cmcc.migusso.sdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.migusso.sdk.view.CircleButton;
import com.cmcc.migusso.sdk.view.PasswordEditText;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.lang.ref.WeakReference;

import internal.AccessTokenCallback;
import internal.DialogCallback;
import internal.LoginCancelListener;
import internal.PasswordTextWatcher;
import internal.SubmitClickListener3;
import internal.UpgradeCallback;

import org.json.JSONObject;

import sso.ui.ChoiceDialog;
import sso.ui.SsoConfig;
import sso.ui.TitleBarBackListener;
import sso.ui.UpgradeFailDialog;
import sso.ui.UpgradeSuccessDialog;

/**
 * <p>
 * 用户升级界面
 * </p>
 * 
 */

public class UpgradeUserActivity extends AbstractSsoBaseActivity {
	private TitleBar mTitleBar;
	private TextView mAccountText;
	private PasswordEditText mNewPwdEdit;
	private CircleButton mSubmitButton;
	private String mAccount;
	private String mPassword;
	private MiguAuthApi mAuthApi;
	private TokenProcess mTokenProcess;
	private BoolCallBack mCallback;
	/**
	 * 是否正在向服务器请求数据
	 */
	private boolean isLoading = false;
	/**
	 * 是否显示离开提示
	 */
	private boolean shouldShowLeaveTip = true;

	/**
	 * Copied from SsoConfig in initData and only read back through isLegacyMode.
	 */
	private boolean legacyMode = false;
	
	/**
	 * Parses a login token on its own thread and reports through UpgradeHandler: 23 on success, 22
	 * with text on failure. A weak reference keeps a running thread from holding a closed
	 * activity.
	 */
	static final class TokenLoginThread extends Thread {
		private WeakReference<Context> activityRef = null;
		private String token;

		public TokenLoginThread(Context context, String token) {
			this.activityRef = new WeakReference<Context>(context);
			this.token = token;
		}

		@Override
		public final void run() {
			// The constructor takes any Context, but this cast requires an UpgradeUserActivity.
			UpgradeUserActivity activity = (UpgradeUserActivity) this.activityRef.get();
			if (activity == null || activity.isFinishing()) {
				LogUtil.error("UpgradeUserActivity", " is  null or finish");
			} else {
				// With no TokenProcess, message 22 is sent with no text attached.
				if (UpgradeUserActivity.getTokenProcess(activity) == null) {
					LogUtil.debug("UpgradeUserActivity", "mTokenProcess is null");
					UpgradeUserActivity.getHandler(activity).sendEmptyMessage(22);
				} else {
					JSONObject json = UpgradeUserActivity.getTokenProcess(activity).parseToken(token);
					// If parsing gives null or the user cancelled meanwhile, nothing is sent and
					// afterLogin is not called.
					if (json != null && !SsoConfig.getInstance().cancelled) {
						LogUtil.debug("UpgradeUserActivity", json.toString());
						boolean isCallBack = json.optBoolean("result");
						String resultString = json.optString("errorString");
						if (isCallBack) {
							// afterLogin runs on this thread before message 23 asks the handler to
							// finish the screen.
							UpgradeUserActivity.getTokenProcess(activity).afterLogin(json);
							if (UpgradeUserActivity.getHandler(activity) != null) {
								UpgradeUserActivity.getHandler(activity).sendEmptyMessage(23);
							}

						} else {
							Message message = Message.obtain();
							message.what = 22;

							if (!TextUtils.isEmpty(resultString)) {
								message.obj = resultString;
							} else {
								message.obj = "\u7531\u4e8e\u5ba2\u6237\u7aef\u539f\u56e0\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5";
							}

							if (UpgradeUserActivity.getHandler(activity) != null) {
								UpgradeUserActivity.getHandler(activity).sendMessage(message);
							}
							// afterLogin is still called on failure, after the error message has
							// been posted.
							UpgradeUserActivity.getTokenProcess(activity).afterLogin(json);
						}
					}
				}
			}

		}
	}

	private UpgradeHandler mHandler = null;
	private UpgradeFailDialog mMessageDialog = null;
	private ChoiceDialog mTipDialog = null;
	private UpgradeSuccessDialog mUpgradeDialog = null;

	/**
	 * Runs UI work for the message codes on the looper it was created on. A weak reference lets
	 * the activity be collected, and messages are dropped once the activity is gone or finishing.
	 */
	public static final class UpgradeHandler extends Handler {

		private WeakReference<Context> activityRef = null;

		public UpgradeHandler(Context activity) {
			this.activityRef = new WeakReference<Context>(activity);
		};

		@Override
		public final void handleMessage(Message msg) {
			final int WHAT = msg.what;
			UpgradeUserActivity activity = (UpgradeUserActivity) this.activityRef.get();

			if (activity == null || activity.isFinishing()) {
				LogUtil.error("UpgradeUserActivity", "is null or finish");
				return;
			}

			switch (WHAT) {

			// With text attached, codes 103131 and 103266 in arg1 show a toast and every other
			// code shows a failure dialog. Without text no UI is shown, but the callback still
			// gets false.
			case 20: {//升级失败处理
				try {
					activity.hideLoading();
					if (msg.obj != null) {
						final String MESSAGE = msg.obj.toString();
						final int ERROR_CODE = msg.arg1;
						switch (ERROR_CODE) {
						case 103131:
						case 103266:
							activity.showToast(MESSAGE);
							break;

						default:
							activity.mMessageDialog = new UpgradeFailDialog(activity.context, MESSAGE);
							activity.mMessageDialog.show();
							break;
						}
					}

					if (activity.mCallback != null) {
						activity.mCallback.callback(false);
					}
					return;
				} catch (Exception e) {
					LogUtil.error("UpgradeUserActivity", e.getLocalizedMessage(), e);
				}
				return;
			}

			// Shows the success dialog with a DialogCallback bound to this activity and reports
			// true to the callback.
			case 21:
				try {
					activity.hideLoading();
					activity.mUpgradeDialog = new UpgradeSuccessDialog(activity);
					activity.mUpgradeDialog.callBack = new DialogCallback(activity);
					activity.mUpgradeDialog.show();
					if (activity.mCallback != null) {
						activity.mCallback.callback(true);
					}
					return;
				} catch (Exception e) {
					LogUtil.error("UpgradeUserActivity", e.getLocalizedMessage(), e);
				}
				return;

			// Clearing the leave tip first stops onPause from toasting while the screen finishes.
			case 22:
				try {
					UpgradeUserActivity.clearShowLeaveTip(activity);
					activity.hideLoading();
					// A message with no text after the user cancelled just closes the screen.
					if (msg.obj == null && SsoConfig.getInstance().cancelled) {
						activity.finish();
						return;
					}
					// The dialog is shown and the activity finished at once; onDestroy dismisses
					// it if it is still showing.
					activity.mTipDialog = new ChoiceDialog(activity, msg.obj.toString());
					activity.mTipDialog.show();
					activity.finish();

				} catch (Exception e) {
					LogUtil.error("UpgradeUserActivity", e.getLocalizedMessage(), e);
				}
				return;

			// Sent after a successful token login; the screen simply closes.
			case 23:
				try {
					UpgradeUserActivity.clearShowLeaveTip(activity);
					activity.hideLoading();
					activity.finish();
					return;
				} catch (Exception e) {
					LogUtil.error("UpgradeUserActivity", e.getLocalizedMessage(), e);
				}
				return;

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "sso_activity_upgradeuser"));
		mTitleBar = (TitleBar) findViewById(ResourceUtil.getId(this, "sso_upgrade_title_bar"));
		mAccountText = (TextView) findViewById(ResourceUtil.getId(this, "sso_upgrade_user_tv"));
		mNewPwdEdit = (PasswordEditText) findViewById(ResourceUtil.getId(this, "sso_upgrade_newpwd_edt"));
		mSubmitButton = (CircleButton) findViewById(ResourceUtil.getId(this, "sso_upgrade_btn"));
		// mAccount is filled by initData; if it is empty here the text view keeps its layout
		// value.
		if (!TextUtils.isEmpty(mAccount)) {
			mAccountText.setText(mAccount);
		}
		// The button starts disabled; getSubmitButton gives other classes access to it.
		mSubmitButton.setEnabled(false);
		mTitleBar.setOnBackClickListener(new TitleBarBackListener(this));
		mSubmitButton.setOnClickListener(new SubmitClickListener3(this));
		mNewPwdEdit.addTextChangedListener(new PasswordTextWatcher(this));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held key counts. Leaving by back or home suppresses the leave
		// toast in onPause.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {
			shouldShowLeaveTip = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Clicks go through the listeners set in onCreate, so this stays empty.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	protected final void initData() {
		// Config values are copied once here, and later changes to SsoConfig do not reach this
		// screen.
		appId = SsoConfig.getInstance().clientId;
		appKey = SsoConfig.getInstance().clientSecret;
		mAuthApi = MiguAuthFactory.createMiguApi(this);
		mHandler = new UpgradeHandler(this);
		mTokenProcess = SsoConfig.getInstance().tokenProcess;
		mCallback = SsoConfig.getInstance().logoutCallback;
		legacyMode = SsoConfig.getInstance().legacyMode;
		mAccount = getIntent().getStringExtra("userName");
	}

	/**
	 * Maps four result codes to fixed messages; any other code, including zero, gives an empty
	 * string.
	 */
	public static String getErrorMessage(int code) {
		String msg = "";
		switch (code) {
		case 103266:
			msg = "\u8bf7\u8f93\u51656-16\u4f4d\u7684\u6570\u5b57\u3001\u5b57\u6bcd\u6216\u7b26\u53f7";
			break;
		case 103106:
			msg = "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801";
			break;
		case 103103:
			msg = "   \u624b\u673a\u53f7\u7801\u672a\u6ce8\u518c";
			break;
		case 103131:
			msg = " \u60a8\u7684\u5bc6\u7801\u8fc7\u4e8e\u7b80\u5355\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165";
			break;
		default:
			break;
		}
		return msg;
	}

	/**
	 * Always returns false, whatever the previous flag value.
	 */
	public static boolean clearShowLeaveTip(UpgradeUserActivity activity) {
		activity.shouldShowLeaveTip = false;
		return false;
	}

	/**
	 * Returns the value just stored so callers can use it inline.
	 */
	public static boolean setLoading(UpgradeUserActivity activity, boolean isLoading) {
		activity.isLoading = isLoading;
		return isLoading;
	}

	/**
	 * Reads the password into mPassword, which loginWithPassword later reuses. An empty or badly
	 * formed account is only logged, with no message to the user. An empty password and one
	 * rejected by isRightPwd get the same toast and refocus the field.
	 */
	public static void performUpgrade(UpgradeUserActivity activity) {
		activity.mPassword = activity.mNewPwdEdit.getText().toString();
		if (TextUtils.isEmpty(activity.mAccount)) {
			LogUtil.warn("\u5e10\u53f7\u4e3a\u7a7a");
		} else if (!EncUtil.isRightPhoneNum(activity.mAccount) && !EncUtil.isRightEmail(activity.mAccount)) {
			LogUtil.warn("\u5e10\u53f7\u683c\u5f0f\u4e0d\u6b63\u786e");
		} else {
			if (TextUtils.isEmpty(activity.mPassword)) {
				activity.showToast("\u8bf7\u8f93\u51656-16\u4f4d\u7684\u6570\u5b57\u3001\u5b57\u6bcd\u6216\u7b26\u53f7");
				activity.mNewPwdEdit.requestFocus();
			} else if (!EncUtil.isRightPwd(activity.mPassword)) {
				activity.showToast("\u8bf7\u8f93\u51656-16\u4f4d\u7684\u6570\u5b57\u3001\u5b57\u6bcd\u6216\u7b26\u53f7");
				activity.mNewPwdEdit.requestFocus();
			} else if (activity.mAuthApi == null) {
				LogUtil.error("UpgradeUserActivity", "authnHelper is null");
			} else {
				activity.showLoading();
				// Reset before the request so an earlier cancel does not suppress this result.
				SsoConfig.getInstance().cancelled = false;
				activity.mAuthApi.upgradeUser(activity.appId, activity.appKey, activity.mAccount, activity.mPassword, new UpgradeCallback(activity));
			}
		}

	}

	public static boolean isLoading(UpgradeUserActivity activity) {
		return activity.isLoading;
	}

	public static CircleButton getSubmitButton(UpgradeUserActivity activity) {
		return activity.mSubmitButton;
	}

	public static UpgradeHandler getHandler(UpgradeUserActivity activity) {
		return activity.mHandler;
	}

	/**
	 * Logs in with the mAccount and mPassword last stored by performUpgrade, so it must run after
	 * that method. The condition argument 4 is passed through unchanged.
	 */
	public static void loginWithPassword(UpgradeUserActivity activity) {
		if (TextUtils.isEmpty(activity.mPassword)) {
			activity.showToast("\u8bf7\u8f93\u5165\u767b\u5f55\u5bc6\u7801");

		} else if (activity.mAuthApi == null) {
			LogUtil.error("UpgradeUserActivity", "authnHelper is null");

		} else {
			activity.showLoading();
			SsoConfig.getInstance().cancelled = false;
			// The cancel listener is attached after showLoading, on the activity's loadingDialog.
			activity.loadingDialog.setOnCancelListener(new LoginCancelListener(activity));
			activity.mAuthApi.getAccessTokenByCondition(activity.appId, activity.appKey, 4, activity.mAccount, activity.mPassword, new AccessTokenCallback(activity));

		}

	}

	public static TokenProcess getTokenProcess(UpgradeUserActivity activity) {
		return activity.mTokenProcess;
	}

	public static boolean isLegacyMode(UpgradeUserActivity activity) {
		return activity.legacyMode;
	}

	@Override
	protected void onResume() {
		// Each return to the foreground re-arms the leave toast.
		this.shouldShowLeaveTip = true;
		super.onResume();
	}

	@Override
	public void onPause() {
		if (this.shouldShowLeaveTip) {
			// The application context is used so the toast does not hold the pausing activity.
			Toast.makeText(getApplicationContext(), "\u60a8\u5df2\u79bb\u5f00\u5e10\u53f7\u5347\u7ea7\u754c\u9762", Toast.LENGTH_SHORT).show();
		}
		super.onPause();
	}

	/**
	 * Dismissing any dialog still showing avoids leaking its window after the activity is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMessageDialog != null && mMessageDialog.isShowing()) {
			mMessageDialog.dismiss();
		}
		if (mTipDialog != null && mTipDialog.isShowing()) {
			mTipDialog.dismiss();
		}
		if (mUpgradeDialog != null && mUpgradeDialog.isShowing()) {
			mUpgradeDialog.dismiss();
		}
	}

	/**
	 * Sorts the upgradeUser reply. A null reply, a non-102000 resultCode or an empty token each
	 * become message 22 with text. A missing resultCode reads as -1, so it takes the failure
	 * branch. Only a 102000 reply with a non-empty token starts TokenLoginThread.
	 */
	public static void handleUpgradeResult(UpgradeUserActivity activity, JSONObject json) {
		if (json == null) {
			Message message = Message.obtain();
			message.what = 22;
			message.obj = "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5";
			// Unlike the other branches, this send does not check mHandler for null.
			activity.mHandler.sendMessage(message);
		} else {
			LogUtil.debug("UpgradeUserActivity", "json : " + json.toString());
			int resultCode = json.optInt("resultCode", -1);
			if (resultCode == 102000) {
				String token = json.optString("token", null);
				if (TextUtils.isEmpty(token)) {
					Message message = Message.obtain();
					message.what = 22;
					message.obj = "token\u4e3a\u7a7a";
					if (activity.mHandler != null) {
						activity.mHandler.sendMessage(message);
					}
				} else {
					new TokenLoginThread(activity, token).start();
				}
			} else {
				Message message = Message.obtain();
				message.what = 22;
				// The server's resultString is shown as is; optString gives an empty string when
				// it is missing.
				message.obj = json.optString("resultString");
				if (activity.mHandler != null) {
					activity.mHandler.sendMessage(message);
				}
			}
		}
	}

	/**
	 * Follows the same success and failure path as TokenLoginThread.run, but on the calling thread
	 * and without checking the cancelled flag. A null result becomes message 22 with a fixed text.
	 */
	@Override
	protected final void onAsyncResult(final JSONObject result) {
		if (result == null) {
			Message message = Message.obtain();
			message.what = 22;
			message.obj = "\u767b\u5f55\u51fa\u9519";
			if (mHandler != null) {
				mHandler.sendMessage(message);
			}
		} else {
			LogUtil.debug("UpgradeUserActivity handleAsyncResult", result.toString());
			boolean isCallBack = result.optBoolean("result");
			String resultString = result.optString("errorString");
			if (isCallBack) {
				// mTokenProcess is used without a null check here, unlike in TokenLoginThread.
				this.mTokenProcess.afterLogin(result);
				if (mHandler != null) {
					mHandler.sendEmptyMessage(23);
				}

			} else {
				Message msg = Message.obtain();
				msg.what = 22;

				if (!TextUtils.isEmpty(resultString)) {
					msg.obj = resultString;
				} else {
					msg.obj = "\u7531\u4e8e\u5ba2\u6237\u7aef\u539f\u56e0\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5";
				}

				if (mHandler != null) {
					mHandler.sendMessage(msg);
				}
				this.mTokenProcess.afterLogin(result);
			}

		}
	}
}
