/*
 * Change-password screen: it reads the account name from the launching intent, checks the old and
 * new passwords locally, then asks the auth API to change the password, passing a listener. The
 * server reply is handed to handleChangeResponse. That method maps the result code to message 17
 * (success), 18 (failure with a code) or 19 (general failure) and posts it to
 * ChangePasswordHandler. On the main thread, the handler hides the progress indicator and shows a
 * toast or a dialog. The showLeaveTip flag decides whether pausing the screen shows a "you left"
 * toast. The static accessors let the listener and watcher classes read and change the activity's
 * private state.
 */
package com.cmcc.migusso.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.view.CircleButton;
import com.cmcc.migusso.sdk.view.PasswordEditText;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.lang.ref.WeakReference;

import sso.ui.ChangePasswordActionListener;
import sso.ui.ChangePasswordCancelListener;
import sso.ui.ChangePasswordEnableWatcher;
import sso.ui.ChangePasswordFindListener;
import sso.ui.ChangePasswordTokenListener;
import sso.ui.ChangePasswordValidationWatcher;
import sso.ui.ChoiceDialog;
import sso.ui.EmptyTokenListener;
import sso.ui.SsoConfig;
import sso.ui.TouchIgnoreListener;
import sso.ui.TouchPassListener;
import sso.ui.UnionDialog;

import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class ChangePasswordActivity extends AbstractSsoBaseActivity {

	private TitleBar titleBar;
	private PasswordEditText oldPwdEdit;
	private PasswordEditText newPwdEdit;
	private CircleButton okButton;
	private TextView goFindPwdView;

	/**
	 * Filled from the two edit fields on each submit attempt. newPassword is reused after a
	 * successful change to request a fresh token.
	 */
	private String oldPassword;
	private String newPassword;
	private String userName;

	/**
	 * Validity flags kept by the text watchers through the static setters. The OK button starts
	 * disabled and depends on these flags.
	 */
	private boolean oldPwdValid = false;
	private boolean newPwdValid = false;

	/**
	 * When true, onPause shows the "you left the change-password screen" toast. onResume sets it
	 * back to true; back/home keys, a successful change and a successful find-password return
	 * clear it.
	 */
	private boolean showLeaveTip = true;

	private MiguAuthApi authApi;
	private ChangePasswordHandler handler;

	private UnionDialog successDialog = null;
	private ChoiceDialog errorDialog = null;

	
	/**
	 * 错误码 及 错误说明
	 */
	private static String getErrorMessage(int errorCode, JSONObject resultObject) {
		// Four codes get fixed local text. For example, 103212 gives "the original password you
		// entered is wrong". Any other code uses the server's "resultString" field, or null when
		// resultObject is null.
		String resultString = null;
		switch (errorCode){
			case 103131:
				resultString = " 您的密码过于简单，请重新输入";
				break;
			case 103266:
				resultString = "请输入6-16位的数字、字母或符号";
				break;
			case 103103:
				resultString = "   手机号码未注册";
				break;
			case 103212:
				resultString = "您输入的原密码错误";
				break;
			default:
				if(resultObject != null){
					resultString = resultObject.optString("resultString");
				}
			}
		return resultString;
	}

	public static void handleChangeResponse(ChangePasswordActivity animation, JSONObject result) {
		// A null server reply is treated as a general failure: message 19, with no text attached.
		if(result == null){
			Message msg = Message.obtain();
			msg.what = 19;
			if(animation.handler!=null) animation.handler.sendMessage(msg);
		}else{
			// A missing "resultCode" reads as -1. That value falls to the default branch and is
			// reported as message 18 with arg1 = -1.
			int errorCode = result.optInt("resultCode", -1);
			switch(errorCode){
			case 102220:
			case 102221:
			case 102222:
			case 102102:
				{
					// 以通用失败对话框提示
					Message msg = Message.obtain();
					// Codes 102220, 102221, 102222 and 102102 show a plain dialog through message
					// 19 instead of the per-code handling of message 18.
					msg.what = 19;
					msg.obj = getErrorMessage(errorCode, result);
					if(animation.handler!=null) animation.handler.sendMessage(msg);
				}
				break;
			case 102000:
				{
					// 密码修改成功
					Message msg = Message.obtain();
					// On success (102000), a token is requested with condition 4, the stored
					// userName and the new password. EmptyTokenListener discards its result.
					// Message 17 is posted right after the request is started, without waiting for
					// it.
					msg.what = 17;
					// 修改成功后，用新密码获取token
					animation.authApi.getAccessTokenByCondition(animation.appId, animation.appKey, 4, animation.userName, animation.newPassword, new EmptyTokenListener());
					if(animation.handler!=null) animation.handler.sendMessage(msg);
				}
				break;
			default:
				//密码修改失败
				{
					Message msg = Message.obtain();
					msg.what =  18;
					// arg1 carries the server code so obtainChangePasswordFailedMsg can choose
					// between a toast and a dialog.
					msg.arg1 = errorCode;
					msg.obj = getErrorMessage(errorCode, result);
					if(animation.handler!=null) animation.handler.sendMessage(msg);
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * Only the first event of a back or home press (repeat count 0) clears showLeaveTip, so
	 * leaving by these keys shows no toast. The event is still passed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME){
			if(event.getRepeatCount() == 0){
				showLeaveTip = false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		// Reached with the flag still set when the screen is paused any other way, such as another
		// window covering it.
		if(showLeaveTip){
			Toast.makeText(getApplicationContext(), "您已离开修改密码界面", Toast.LENGTH_SHORT).show();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		showLeaveTip = true;
		super.onResume();
	}

	/**
	 * The client id and secret come from the SsoConfig singleton. The account name is read from
	 * the "userName" extra; it may be null, and submitChangePassword then refuses to send.
	 */
	@Override
	protected final void initData() {
		appId = SsoConfig.getInstance().clientId;
		appKey = SsoConfig.getInstance().clientSecret;
		authApi = MiguAuthFactory.createMiguApi(this);
		handler = new ChangePasswordHandler(this);
		userName = getIntent().getStringExtra("userName");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		// A RESULT_OK for request code 51 closes this screen silently, with no leave toast.
		case 51:
			if(resultCode == RESULT_OK){
				LogUtil.debug("ChangePasswordActivity", "BACK FROM FINDPASSWORDACTIVITY SUCCESS.");
				showLeaveTip = false;
				finish();
			}
			break;
		}
	}

	/**
	 * The OK button starts disabled. The find-password link is made visible only when userName
	 * passes the phone-number check; otherwise it keeps the layout's visibility.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "sso_activity_changepassword"));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		titleBar = (TitleBar)findViewById(ResourceUtil.getId(this, "sso_changepwd_title_bar"));
		oldPwdEdit = (PasswordEditText)findViewById(ResourceUtil.getId(this, "sso_changepwd_oldpwd_edt"));
		newPwdEdit = (PasswordEditText)findViewById(ResourceUtil.getId(this, "sso_changepwd_newpwd_edt"));
		okButton = (CircleButton)findViewById(ResourceUtil.getId(this, "sso_changepwd_okbtn"));
		goFindPwdView = (TextView)findViewById(ResourceUtil.getId(this, "sso_changepwd_gofindpwd_tv"));
		okButton.setEnabled(false);
		if(EncUtil.isRightPhoneNum(userName)){
			goFindPwdView.setVisibility(View.VISIBLE);
		}
		titleBar.setOnBackClickListener(new ChangePasswordCancelListener(this));
		oldPwdEdit.addTextChangedListener(new ChangePasswordEnableWatcher(this));
		newPwdEdit.addTextChangedListener(new ChangePasswordValidationWatcher(this));
		okButton.setOnClickListener(new ChangePasswordActionListener(this));
		goFindPwdView.setOnClickListener(new ChangePasswordFindListener(this));
		newPwdEdit.setOnTouchListener(new TouchIgnoreListener());
		oldPwdEdit.setOnTouchListener(new TouchPassListener());
	}

	/**
	 * Pending handler messages are dropped, so none arrive after destruction. Any dialog still
	 * showing is dismissed before its window goes away.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(handler!=null) handler.removeCallbacksAndMessages(null);
		if(successDialog != null && successDialog.isShowing()){
			successDialog.dismiss();
		}
		if(errorDialog != null && errorDialog.isShowing()){
			errorDialog.dismiss();
		}
	}

	/**
	 * 修改密码状态处理的Handler
	 */
	static final class ChangePasswordHandler extends Handler {

		/**
		 * A weak reference, so a queued message does not keep a closed activity in memory.
		 * handleMessage returns early once the activity has been collected.
		 */
		private WeakReference<Context> activityRef = null;

		public ChangePasswordHandler(Context context){
			activityRef = new WeakReference<Context>(context);
		}

		/**
		 * The progress indicator is hidden before any message is dispatched. Exceptions from
		 * building or showing dialogs are logged, not rethrown.
		 */
		@Override
		public final void handleMessage(Message msg){
			ChangePasswordActivity activity = (ChangePasswordActivity)activityRef.get();
			if(activity == null){
				LogUtil.error("ChangePasswordActivity", "is null or finish");
				return;
			}
			try{
				activity.hideProgress();
				switch(msg.what){
				case 18:
					obtainChangePasswordFailedMsg(activity, msg);
					break;
				case 19:
					activity.errorDialog = new ChoiceDialog(activity, msg.obj.toString());
					activity.errorDialog.show();
					break;
				case 17:
					obtainChangePasswordMSG(activity);
					break;
				}
			}catch(Exception e){
				LogUtil.error("ChangePasswordActivity", e.getLocalizedMessage(), e);
			}
		}

		/**
		 * 根据修改密码反馈处理页面显示
		 */
		private void obtainChangePasswordFailedMsg(ChangePasswordActivity activity, Message msg) {
			// With no text, nothing is shown. Codes 103266, 103212 and 103131 appear as a short
			// toast, so the user can correct the input in place. Every other code opens a
			// ChoiceDialog kept in errorDialog so onDestroy can dismiss it.
			if(msg.obj != null){
				String result = msg.obj.toString();
				switch (msg.arg1){
					case 103266:
						activity.showToast(result);
						break;
					case 103212:
						activity.showToast(result);
						break;
					case 103131:
						activity.showToast(result);
						break;
					default:
						activity.errorDialog = new ChoiceDialog(activity, result);
						activity.errorDialog.show();
						break;
				}
			}
		}

		/**
		 * 密码修改成功后显示提示对话框
		 */
		private void obtainChangePasswordMSG(ChangePasswordActivity activity) {
			// The leave tip is turned off before the success dialog appears, so closing the screen
			// afterwards shows no toast.
			ChangePasswordActivity.disableLeaveTip(activity);
			activity.successDialog = new UnionDialog(activity, "密码修改成功");
			activity.successDialog.show();
		}
	}

	/**
	 * Returns the assigned value, so it always returns false.
	 */
	public static boolean disableLeaveTip(ChangePasswordActivity activity) {
		return activity.showLeaveTip = false;
	}

	/**
	 * Each setter returns the value it just stored.
	 */
	public static boolean setOldPwdValid(ChangePasswordActivity activity, boolean oldPwdValid) {
		return activity.oldPwdValid = oldPwdValid;
	}

	public static boolean isOldPwdValid(ChangePasswordActivity activity) {
		return activity.oldPwdValid;
	}

	public static boolean setNewPwdValid(ChangePasswordActivity activity, boolean newPwdValid) {
		return activity.newPwdValid = newPwdValid;
	}

	public static boolean isNewPwdValid(ChangePasswordActivity activity) {
		return activity.newPwdValid;
	}

	public static CircleButton getOkButton(ChangePasswordActivity activity) {
		return activity.okButton;
	}

	/**
	 * Checks run in this order: empty old password, invalid old password, empty new password,
	 * invalid new password. Both old-password failures show the same toast. New-password failures
	 * also move focus to the new field. With no auth API or an empty userName, the request is only
	 * logged and nothing is shown to the user. Progress is shown before the request; the handler
	 * hides it when a reply message arrives.
	 */
	public static void submitChangePassword(ChangePasswordActivity activity) {
		activity.oldPassword = activity.oldPwdEdit.getText().toString();
		activity.newPassword = activity.newPwdEdit.getText().toString();
		if(TextUtils.isEmpty(activity.oldPassword)){
			activity.showToast("您输入的原密码错误");
			return;
		}
		if(!EncUtil.isRightPwd(activity.oldPassword)){
			activity.showToast("您输入的原密码错误");
			return;
		}
		// 修改密码
		if(TextUtils.isEmpty(activity.newPassword)){
			activity.showToast("请输入6-16位的数字、字母或符号");
			activity.newPwdEdit.requestFocus();
			return;
		}
		if(!EncUtil.isRightPwd(activity.newPassword)){
			activity.showToast("请输入6-16位的数字、字母或符号");
			activity.newPwdEdit.requestFocus();
			return;
		}
		if(activity.authApi == null || TextUtils.isEmpty(activity.userName)){
			LogUtil.info("ChangePasswordActivity", "authnhelper or username is null");
			return;
		}
		activity.showProgress();
		activity.authApi.changePassword(activity.appId, activity.appKey, activity.userName, activity.oldPassword, activity.newPassword, new ChangePasswordTokenListener(activity));
	}

	public static String getUserName(ChangePasswordActivity activity) {
		return activity.userName;
	}
}
