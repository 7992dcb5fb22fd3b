/*
 * Shows the outcome of a scan and finishes the login on confirm. The scanQrcodeSuccess extra
 * chooses the success panel (confirm/cancel) or the failure panel (rescan). Confirm shows progress
 * and requests an access token with TvLoginTokenListener. loginWithQrcode submits that token with
 * the scanned session and URL through TvLoginResultListener. Results come back through sendMessage
 * to LoginHandler.
 */
package com.cmcc.migusso.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.view.CircleButton;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.util.ResourceUtil;
import com.cmcc.util.SimpleToast;

import java.lang.ref.WeakReference;

import sso.ui.ActivityFinishRunnable;
import sso.ui.ChoiceDialog;
import sso.ui.QRLoginCloseClickListener;
import sso.ui.SsoConfig;
import sso.ui.TvLoginResultListener;
import sso.ui.TvLoginTokenListener;

/**
 * 扫描二维码结果展示和登录
 */
public class QRCodeScanLoginActivity extends AbstractSsoBaseActivity {

    /**
     * Every message hides the progress indicator. Messages are ignored once the activity is
     * finishing. Code 1 means TV login succeeded and code 2 is a failure with an optional text;
     * both end the screen after 1.5 s. Code 4 shows its text in an error dialog and keeps the
     * screen open.
     */
    final class LoginHandler extends Handler {
    	private QRCodeScanLoginActivity loginActivity;
        private WeakReference<Context> activityRef = null;
        public LoginHandler(Context context) {
        	loginActivity =QRCodeScanLoginActivity.this;
            activityRef = new WeakReference<Context>(context);
        }
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            QRCodeScanLoginActivity activity = (QRCodeScanLoginActivity) activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            int msgWhat = msg.what;
            activity.hideProgress();
            switch (msgWhat) {
                case 1:
                    SimpleToast toast = new SimpleToast(loginActivity.context, "TV端登录成功");
                    toast.setToastIcon("icon_toast_success");
                    toast.show();
                    // The confirm button is disabled during the 1.5 s delay so the login cannot be
                    // submitted twice.
                    if(loginActivity.confirmButton!=null){
                    	loginActivity.confirmButton.setEnabled(false);
                    }
                    postDelayed(new ActivityFinishRunnable(loginActivity), 1500);
                    break;
                case 2:
                    if (msg.obj != null) {
                    	loginActivity.showToast(msg.obj.toString());
                    }
                    if(loginActivity.confirmButton!=null){
                    	loginActivity.confirmButton.setEnabled(false);
                    }
                    postDelayed(new ActivityFinishRunnable(loginActivity), 1500);
                    break;
                case 4://显示错误对话框
                    activity.hideProgress();
                    if (msg.obj != null) {
                        activity.messageDialog = new ChoiceDialog(activity, msg.obj.toString());
                        activity.messageDialog.show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
    private LoginHandler handler;
    private String userName;
    private String url, sessionId;
    private LinearLayout successContainer, failContainer;
    private CircleButton confirmButton,reScanButton;
    private Button cancelButton;
    private MiguAuthApi authApi;
    private boolean loginSuccess;
    private ChoiceDialog messageDialog = null;

    static {
        QRCodeScanLoginActivity.class.getSimpleName();
    }

    /**
     * Messages sent before initData creates the handler are dropped.
     */
    public static void sendMessage(QRCodeScanLoginActivity loginActivity, int what, Object object) {
        if (loginActivity.handler != null) {
            loginActivity.handler.obtainMessage(what, object).sendToTarget();
        }
    }
    @Override
    protected void initData() {
        appId = SsoConfig.getInstance().clientId;
        appKey =  SsoConfig.getInstance().clientSecret;
        
        
        authApi = MiguAuthFactory.createMiguApi(this);

        Intent intent = getIntent();
        if(intent != null){
            // Without the extra, loginSuccess stays false, so the failure panel with the rescan
            // button is shown.
            loginSuccess = intent.getBooleanExtra("scanQrcodeSuccess", false);
            userName = intent.getStringExtra("userName");
            sessionId = intent.getStringExtra("sessionid");
            url = intent.getStringExtra("url");
        }
        
        handler = new LoginHandler(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getId(this, "sso_scan_login_confirm")) {
            showProgress();
            String appId =  SsoConfig.getInstance().clientId;
            String appKey =  SsoConfig.getInstance().clientSecret;
            // "mannal" is passed as given. The token answer is handled by TvLoginTokenListener,
            // which also gets the same appId and appKey.
            authApi.getAccessToken(appId, appKey, userName, "mannal", new TvLoginTokenListener(this, appId, appKey));
        } else if (id == ResourceUtil.getId(this, "sso_scan_login_cancel")) {
            finish();
        } else if (id == ResourceUtil.getId(this, "sso_re_scan_login")) {
            // The scanner is restarted with no extras, so its userName and url start null there.
            Intent intent = new Intent(QRCodeScanLoginActivity.this, QRCodeScanActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "sso_activity_scan_qrcode_login"));
        TitleBar titleBar = (TitleBar) findViewById(ResourceUtil.getId(this, "sso_scan_qrcode_titlebar"));
        titleBar.setOnBackClickListener(new QRLoginCloseClickListener(this));

        successContainer = (LinearLayout) findViewById(ResourceUtil.getId(this, "sso_scan_success_container"));
        failContainer = (LinearLayout) findViewById(ResourceUtil.getId(this, "sso_scan_fail_container"));
        confirmButton = (CircleButton) findViewById(ResourceUtil.getId(this, "sso_scan_login_confirm"));
        cancelButton = (Button) findViewById(ResourceUtil.getId(this, "sso_scan_login_cancel"));
        reScanButton = (CircleButton) findViewById(ResourceUtil.getId(this, "sso_re_scan_login"));
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        reScanButton.setOnClickListener(this);
        // Exactly one panel is visible. Only the failure case changes the title.
        successContainer.setVisibility(loginSuccess ? View.VISIBLE : View.GONE);
        failContainer.setVisibility(loginSuccess ? View.GONE : View.VISIBLE);
        if (!loginSuccess){
            titleBar.setTitle(getString(ResourceUtil.getStringId(this, "sso_str_scan_qrcode_result")));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        authApi = null;
        // Pending messages are removed so a delayed finish or toast does not run after
        // destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
    }

	/**
	 * Uses the userName, sessionId and url taken from the intent in initData. Must not be called
	 * after onDestroy, which sets authApi to null.
	 */
	public static void loginWithQrcode(QRCodeScanLoginActivity activity, String appId, String appKey,
			String accesstoken) {
		activity.authApi.qrcodeScanLogin(appId, appKey, activity.userName, activity.sessionId, accesstoken, activity.url, new TvLoginResultListener(activity));
	}
}
