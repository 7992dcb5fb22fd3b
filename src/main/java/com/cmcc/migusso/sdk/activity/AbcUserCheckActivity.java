/*
 * Collects the phone number to pair with an account before the upgrade. checkPhone sends the
 * account, phone and upgrade type to checkAbcAccountAndPhone. CheckTokenListener turns the reply
 * into CheckHandler messages, and a successful check opens AbcUpgradeActivity with request code
 * 35. handler and tokenListener stay null until initData creates them, so checkPhone relies on
 * initData having run. onActivityResult closes this screen when the upgrade screen reports back.
 */
package com.cmcc.migusso.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.migusso.sdk.view.CircleButton;
import com.cmcc.migusso.sdk.view.ClearEditText;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.lang.ref.WeakReference;

import sso.ui.AbcCheckClickListener;
import sso.ui.AbcInputWatcher;
import sso.ui.AbcUserCheckCloseClickListener;
import sso.ui.ChoiceDialog;
import sso.ui.SsoConfig;

import org.json.JSONObject;

public final class AbcUserCheckActivity extends AbstractSsoBaseActivity {
	private TitleBar titleBar;
	private ClearEditText phoneEdit;
	private ChoiceDialog errorDialog;
	private CircleButton nextButton;
	/**
	 * Set to null in onDestroy, after which listener replies no longer post messages.
	 */
	private CheckHandler handler = null;
	private String phone;
	private String abcAccount;
	private String upgradeType;
	private String nickName;
	private MiguAuthApi authApi;
	private CheckTokenListener tokenListener = null;

	/**
	 * The phone is stored here and later forwarded to the upgrade screen as TARGET_PHONE. An
	 * invalid number only shows a toast.
	 */
	public static void checkPhone(AbcUserCheckActivity activity) {
		activity.phone = activity.phoneEdit.getText().toString();
		if (!EncUtil.isRightPhoneNum(activity.phone)) {
			activity.showToast("请输入正确的手机号码");
		} else if (activity.authApi == null) {
			LogUtil.warn("AbcUserCheckActivity", "mAuthnHelper  is null");
		} else {
			activity.showProgress();
			activity.authApi.checkAbcAccountAndPhone(activity.appId, activity.appKey,
					activity.abcAccount, activity.phone, activity.upgradeType, activity.tokenListener);
		}
	}

	public static CircleButton getNextButton(AbcUserCheckActivity activity) {
		return activity.nextButton;
	}

	@Override
	protected final void initData() {
		appId = SsoConfig.getInstance().clientId;
		appKey = SsoConfig.getInstance().clientSecret;
		authApi = MiguAuthFactory.createMiguApi(this);
		tokenListener = new CheckTokenListener(this);
		handler = new CheckHandler(this);
		// The "userName" extra becomes abcAccount and is forwarded as ABC_ACCOUNT.
		abcAccount = getIntent().getStringExtra("userName");
		upgradeType = getIntent().getStringExtra("upgradeType");
		nickName = getIntent().getStringExtra("nickName");
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// When the upgrade screen returns OK for request 35, this screen
		// also closes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 35:
				if (!isFinishing()) {
					finish();
				}
				break;
			}
		} else if (resultCode == 10) {
			if (!isFinishing()) {
				finish();
			}
			if(authApi != null){
				authApi.getAccessTokenByCondition(appId, appKey, 2, null, null, null);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Left empty: the next button uses AbcCheckClickListener, and the back button uses its own
	 * listener.
	 */
	@Override
	public final void onClick(View view) {
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "sso_activity_abc_user_check"));
		titleBar = ((TitleBar) findViewById(ResourceUtil.getId(this, "sso_upgrade_title_bar")));
		phoneEdit = (ClearEditText) findViewById(ResourceUtil.getId(this, "edt_abc_check_phone"));
		nextButton = (CircleButton) findViewById(ResourceUtil.getId(this, "cb_abc_check_next"));
		// The next button starts disabled.
		nextButton.setEnabled(false);
		titleBar.setOnBackClickListener(new AbcUserCheckCloseClickListener(this));
		nextButton.setOnClickListener(new AbcCheckClickListener(this));
		phoneEdit.addTextChangedListener(new AbcInputWatcher(this));
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		authApi = null;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if ((errorDialog != null) && (errorDialog.isShowing())) {
			errorDialog.dismiss();
		}
		// Set to null after pending messages are removed, so later replies skip posting.
		handler = null;
	}

	static final class CheckTokenListener
	implements TokenListener {
	private WeakReference<AbcUserCheckActivity> activityRef;

	public CheckTokenListener(AbcUserCheckActivity activity) {
		activityRef = new WeakReference<AbcUserCheckActivity>(activity);
	}

	@Override
	public void onGetTokenComplete(JSONObject checkResult) {
		LogUtil.debug("AbcUserCheckActivity onGetTokenComplete");
		AbcUserCheckActivity activity = activityRef.get();
		if ((activity == null) || (activity.isFinishing())) {
			LogUtil.debug("AbcUserCheckActivity", " is null or finished");
			return;
		}
		// A null reply posts message 1 with no text, so the progress indicator is hidden and no
		// dialog appears.
		if (checkResult == null) {
			if (activity.handler != null)
				activity.handler.obtainMessage(1).sendToTarget();
			return;
		}
		int resultCode = checkResult.optInt("resultCode", -1);
	    // Only 102000 counts as a passed check. Other codes, including a missing one (-1), post
	    // resultString as an error.
	    if (resultCode != 102000) {
           if (activity.handler != null) {
        	   String errmsg = checkResult.optString("resultString");
		       activity.handler.obtainMessage(1, errmsg).sendToTarget();
		   }
		   return;
	    }
	    if (activity.handler == null) {
		    return;
	    }
	    // optString returns "" when setpwd is absent. CheckHandler treats "" like any value other
	    // than "0", so a password is required.
	    String pwdflag = checkResult.optString("setpwd");
	    activity.handler.obtainMessage(0, pwdflag).sendToTarget();
	}
	}

	static final class CheckHandler extends Handler {
		private WeakReference<AbcUserCheckActivity> activityRef;

		public CheckHandler(AbcUserCheckActivity activity) {
			activityRef = new WeakReference<AbcUserCheckActivity>(activity);
		}

		@Override
		public final void handleMessage(Message msg) {
			AbcUserCheckActivity activity = (AbcUserCheckActivity) activityRef
					.get();
			if ((activity == null) || (activity.isFinishing())) {
				LogUtil.debug("AbcUserCheckActivity", "is null or finished");
				return;
			}
			activity.hideProgress();
			switch (msg.what) {
			// Check failed: an error dialog is shown only when text is present.
			case 1:
				if (msg.obj != null) {
					activity.errorDialog = new ChoiceDialog(activity,
							String.valueOf(msg.obj));
					activity.errorDialog.show();
				}
				break;
			case 0:
				// These extra keys must match those read in AbcUpgradeActivity.initData.
				Intent intent = new Intent();
				intent.setClass(activity, AbcUpgradeActivity.class);
				intent.putExtra("ABC_ACCOUNT", activity.abcAccount);
				intent.putExtra("TARGET_PHONE", activity.phone);
				intent.putExtra("upgradeType", activity.upgradeType);
				intent.putExtra("nickName", activity.nickName);
				if (msg.obj != null) {
					String pwdflag = String.valueOf(msg.obj);
					// Only "0" turns off password entry. Example: "0" gives false, while "1" or ""
					// gives true.
					if ("0".equals(pwdflag)) {
						intent.putExtra("NEEDSETPWD", false);
					} else {
						intent.putExtra("NEEDSETPWD", true);
					}
				} else {
					intent.putExtra("NEEDSETPWD", true);
				}
				// Request code 35 matches the case handled in onActivityResult.
				activity.startActivityForResult(intent, 35);

				break;
			}
		}
	}
}
