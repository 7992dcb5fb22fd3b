/*
 * Runs the screen that upgrades an account by binding it to a phone. The user requests an SMS
 * code, enters it (plus a new password when the intent asks for one), and onClick sends either
 * upgradeUser or doAbcAccountUpgrade. Three TokenCallback instances, one per mode, turn network
 * replies into UpgradeHandler messages, and handleMessage makes the result-driven UI changes and
 * decisions. A Timer drives the SMS countdown, and afterTextChanged reads that countdown to gate
 * the SMS button. loginWithPassword requests a token with the phone and password; TokenParseThread
 * parses a valid token, and onAsyncResult reports the outcome and closes the screen.
 */
package com.cmcc.migusso.sdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.migusso.sdk.view.CircleButton;
import com.cmcc.migusso.sdk.view.ClearEditText;
import com.cmcc.migusso.sdk.view.PasswordEditText;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;

import sso.ui.AbcUpgradeBackListener;
import sso.ui.AbcUpgradeFocusListener;
import sso.ui.ChoiceDialog;
import sso.ui.SmsLimitDialog;
import sso.ui.SsoConfig;
import sso.ui.UpgradeCompleteCallback;
import sso.ui.UpgradeCountdownTask;
import sso.ui.UpgradeFailDialog;
import sso.ui.UpgradeSuccessDialog;

import org.json.JSONObject;

public final class AbcUpgradeActivity
  extends AbstractSsoBaseActivity
  implements TextWatcher
{
  /**
   * Read from the ABC_ACCOUNT extra and sent only by doAbcAccountUpgrade, not by upgradeUser.
   */
  private String abcAccount;
  /**
   * Taken from SsoConfig.logoutCallback. It is told true when message 21 (upgrade success) is
   * handled and false on message 20 (upgrade failure).
   */
  private BoolCallBack callback;
  private CircleButton okButton;
  private String password;
  private SmsLimitDialog upgradeDialog;
  /**
   * Defaults to true when the NEEDSETPWD extra is missing. It decides whether the password layout
   * is shown, whether OK needs a password to be enabled, and whether the password is validated on
   * submit.
   */
  private boolean needSetPwd;
  private CircleButton smsButton;
  private String targetPhone;
  private TokenProcess tokenProcess;
  private Timer countdownTimer;
  private MiguAuthApi authApi;
  /**
   * "0" selects upgradeUser and SMS type "11". Any other value, including null, selects
   * doAbcAccountUpgrade and SMS type "8".
   */
  private String upgradeType;
  private String nickName;
  private ChoiceDialog errorDialog;
  private View divider;
  private ClearEditText smsCodeEdit;
  private TextView phoneText;
  private PasswordEditText newPwdEdit;
  private LinearLayout needSetPwdLayout;
  private TitleBar titleBar;
  private String smsCode;
  /**
   * countdown equals maxCountdown only while no countdown is running. Message 18 restores that
   * equality, and afterTextChanged uses it to decide whether the SMS button may be enabled.
   */
  private int maxCountdown = 60;
  private int countdown = maxCountdown;
  /**
   * Created during construction, so it is bound to the thread that builds the activity. onDestroy
   * sets it to null, and every sender checks for null before posting.
   */
  private UpgradeHandler handler = new UpgradeHandler(this);
  
  /**
   * smsListener (mode 0) handles SMS-code replies, upgradeListener handles upgrade replies, and
   * accountListener handles the token request made by loginWithPassword.
   */
  private TokenCallback smsListener = new TokenCallback(this, 0);
  private TokenCallback upgradeListener = new TokenCallback(this, TokenCallback.MODE_UPGRADE);
  private TokenCallback accountListener = new TokenCallback(this, TokenCallback.MODE_ACCOUNT_UPGRADE);
  
  /**
   * These static accessors expose private fields to code outside this class without widening the
   * fields themselves.
   */
  public static View getDivider(AbcUpgradeActivity activity)
  {
    return activity.divider;
  }
  
  public static ClearEditText getSmsCodeEdit(AbcUpgradeActivity activity)
  {
    return activity.smsCodeEdit;
  }
  
  public static int getCountdown(AbcUpgradeActivity activity)
  {
    return activity.countdown;
  }
  
  public static String getAbcAccount(AbcUpgradeActivity activity)
  {
    return activity.abcAccount;
  }
  
  public static String getTargetPhone(AbcUpgradeActivity activity)
  {
    return activity.targetPhone;
  }
  
  public static boolean isNeedSetPwd(AbcUpgradeActivity activity)
  {
    return activity.needSetPwd;
  }
  
  /**
   * Uses the password stored by the last OK click in onClick, so it only has a value after that
   * click. The request goes out with condition 4 and the target phone, and the reply arrives at
   * accountListener. A valid token there is parsed on a TokenParseThread.
   */
  public static void loginWithPassword(AbcUpgradeActivity activity)
  {
    if (TextUtils.isEmpty(activity.password))
    {
      activity.showToast("请输入密码");
    }
    else if (activity.authApi == null)
    {
      LogUtil.warn("AbcUpgradeActivity", "mAuthnHelper  is null");
    }
    else
    {
      activity.showProgress();
      activity.authApi.getAccessTokenByCondition(activity.appId, activity.appKey, 4, activity.targetPhone, activity.password, activity.accountListener);
    }
  }
  
  public static UpgradeHandler getHandler(AbcUpgradeActivity activity)
  {
    return activity.handler;
  }
  
  @Override
  public final void afterTextChanged(Editable s)
  {
    // Runs after every edit of either the code field or the password field and recomputes both
    // buttons. Example: needSetPwd true, code "123456" and password empty leaves OK disabled.
    boolean codeEmpty = TextUtils.isEmpty(smsCodeEdit.getText());
    boolean hasPassword = ! TextUtils.isEmpty(newPwdEdit.getText());
    boolean hasCode;
    
    if (! codeEmpty)
    {
      hasCode = true;
    }
    else {
      hasCode = false;
    }
    
    // The SMS button is enabled only when no countdown is running. For example, with countdown at
    // 57 an edit keeps it disabled.
    if(countdown == maxCountdown){
    	smsButton.setEnabled(true);
    } else{
        smsButton.setEnabled(false);
    }
    
    if (needSetPwd)
    {
      if ((hasCode) && (hasPassword))
      {
        okButton.setEnabled(true);
      }
      else
      {
        okButton.setEnabled(false);
      }
    }
    else if (hasCode)
    {
      okButton.setEnabled(true);
    }
    else
    {
      okButton.setEnabled(false);
    }
  }
  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  @Override
  protected final void initData()
  {
    appId = SsoConfig.getInstance().clientId;
    appKey = SsoConfig.getInstance().clientSecret;
    
    authApi = MiguAuthFactory.createMiguApi(this);
    abcAccount = getIntent().getStringExtra("ABC_ACCOUNT");
    targetPhone = getIntent().getStringExtra("TARGET_PHONE");
    // When the extra is absent, a password is required.
    needSetPwd = getIntent().getBooleanExtra("NEEDSETPWD", true);
    upgradeType =  getIntent().getStringExtra("upgradeType");
    nickName =  getIntent().getStringExtra("nickName");
    
    callback = SsoConfig.getInstance().logoutCallback;
    tokenProcess = SsoConfig.getInstance().tokenProcess;
  }
  
  @Override
  public final void onClick(View view)
  {
    // SMS request path: a fast-click guard, then phone validation, then a null check on the API.
    // Only after those does it pick the SMS type from upgradeType.
    if (view.getId() == ResourceUtil.getId(this, "cb_abc_ug_getsms"))
    {
      if (! CommonUtils.isFastClick())
      {
        if (!EncUtil.isRightPhoneNum(targetPhone))
        {
          LogUtil.warn("AbcUpgradeActivity", "phone num is not valid");
        }
        else
        {
          if (authApi == null)
          {
            LogUtil.warn("AbcUpgradeActivity", "mAuthnHelper  is null");
          } else{
        	  String type = "8";
        	  if("0".equals(upgradeType)){
        		  type = "11";
        	  }
        	  authApi.getSmsCode(appId, appKey, targetPhone, type, smsListener);
          }
        }
      }
    }
    else  if (view.getId() == ResourceUtil.getId(this, "cb_abc_ug_ok"))
    {
      // Reading both fields here also stores the password that loginWithPassword uses later.
      smsCode = smsCodeEdit.getText().toString();
      password = newPwdEdit.getText().toString();
      if (!EncUtil.isRightPhoneNum(targetPhone))
      {
        LogUtil.warn("AbcUpgradeActivity", "phone num is not valid");
      }
      else if ((TextUtils.isEmpty(smsCode)) || (smsCode.length() < 6))
      {
        showToast("请输入正确的验证码");
        if (smsButton == null) {
            return;
        }
        smsCodeEdit.requestFocus();
      }
      else if ((needSetPwd) && (TextUtils.isEmpty(password) || !EncUtil.isRightPwd(password)))
      {
        showToast("请输入6-16位的数字、字母或符号");
      }
      else
      {
        if (authApi == null)
        {
          LogUtil.warn("AbcUpgradeActivity", "mAuthnHelper  is null");
        }
        else
        {
          // The progress indicator is hidden when UpgradeHandler handles any message, which every
          // reply path sends while the handler exists.
          showProgress();
          // upgradeType "0" calls upgradeUser without abcAccount or nickName. Other values send
          // all fields, including upgradeType itself.
          if("0".equals(upgradeType)){
        	  authApi.upgradeUser(appId, appKey, targetPhone, password, smsCode, upgradeListener);
          } else{
        	  authApi.doAbcAccountUpgrade(appId, appKey, abcAccount, targetPhone, smsCode, password, upgradeType, nickName, upgradeListener);
          }
        }
      }
    }
  }
  
  @Override
  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(ResourceUtil.getLayoutId(this, "sso_activity_abc_upgrade"));
    
    titleBar = ((TitleBar)findViewById(ResourceUtil.getId(this, "sso_upgrade_title_bar")));
    smsCodeEdit = ((ClearEditText)findViewById(ResourceUtil.getId(this, "cet_abc_ug_smscode")));
    phoneText = ((TextView)findViewById(ResourceUtil.getId(this, "tv_abc_phone")));
    smsButton = ((CircleButton)findViewById(ResourceUtil.getId(this, "cb_abc_ug_getsms")));
    divider =  findViewById(ResourceUtil.getId(this, "sso_view_divide"));
    okButton = ((CircleButton)findViewById(ResourceUtil.getId(this, "cb_abc_ug_ok")));
    newPwdEdit = ((PasswordEditText)findViewById(ResourceUtil.getId(this, "pet_abc_upgrade_newpwd")));
    needSetPwdLayout = ((LinearLayout)findViewById(ResourceUtil.getId(this, "llt_abc_upgrade_need_set_pwd")));
    
    // OK starts disabled and is only re-enabled by afterTextChanged once the required fields have
    // text.
    okButton.setEnabled(false);
    
    if (!TextUtils.isEmpty(targetPhone)) {
      phoneText.setText(targetPhone);
    }
    if (needSetPwd)
    {
      needSetPwdLayout.setVisibility(View.VISIBLE);
    }
    else
    {
      needSetPwdLayout.setVisibility(View.GONE);
    }
    
    // Registering this activity as the text watcher on both fields makes an edit to either one
    // re-run the button gating.
    titleBar.setOnBackClickListener(new AbcUpgradeBackListener(this));
    smsCodeEdit.setOnFocusChangeListener(new AbcUpgradeFocusListener(this));
    smsCodeEdit.addTextChangedListener(this);
    newPwdEdit.addTextChangedListener(this);
    
    smsButton.setOnClickListener(this);
    okButton.setOnClickListener(this);
  }
  
  @Override
  protected final void onDestroy()
  {
    // Pending handler messages are removed and the handler is set to null, so replies arriving
    // later skip posting. Cancelling the timer stops further countdown ticks.
    super.onDestroy();
    authApi = null;
    if(null != handler){
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
    if ((errorDialog != null) && (errorDialog.isShowing())) {
        errorDialog.dismiss();
    }
    if ((upgradeDialog != null) && (upgradeDialog.isShowing())) {
        upgradeDialog.dismiss();
    }
    if (countdownTimer != null)
    {
        countdownTimer.cancel();
        countdownTimer = null;
    }
  }
  
  @Override
  protected final void onAsyncResult(JSONObject json)
  {
    // A null result posts message 22 with an error text, which shows a dialog and finishes the
    // screen.
    if (json == null)
    {
      if (handler != null) {
          handler.obtainMessage(22, "登录出错").sendToTarget();
      }
    }
    else
    {
      LogUtil.debug("AbcUpgradeActivity handleAsyncResult", json.toString());
      // A missing "result" reads as false. On success, message 23 closes the screen. On failure,
      // message 22 carries errorString, or a fallback text when it is empty; for example
      // {"result":false} produces the fallback. tokenProcess.afterLogin receives the JSON in both
      // branches.
      boolean success = json.optBoolean("result");
      String errorString = json.optString("errorString");
      if (success)
      {
        if (handler != null) {
    	    handler.sendEmptyMessage(23);
        }
        tokenProcess.afterLogin(json);
      }
      else
      {
        Message message = Message.obtain();
        message.what = 22;
        if (!TextUtils.isEmpty(errorString)) {
          message.obj = errorString;
        } else {
          message.obj = "由于客户端原因登录失败，请重试";
        }
        if (handler != null) {
       	  handler.sendMessage(message);
        }
        tokenProcess.afterLogin(json);
      }
    }
  }
  
  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {}
  
  /**
   * Parses the login token off the main thread. It holds only a weak reference, so a finished
   * activity is not kept alive by the thread.
   */
  static final class TokenParseThread
    extends Thread
  {
    private String token;
    private WeakReference<AbcUpgradeActivity> activityRef = null;
    
    public TokenParseThread(AbcUpgradeActivity activity, String token)
    {
      activityRef = new WeakReference<AbcUpgradeActivity>(activity);
      this.token = token;
    }
    
    @Override
    public final void run()
    {
      AbcUpgradeActivity activity = (AbcUpgradeActivity)activityRef.get();
      if ((activity == null) || (activity.isFinishing()))
      {
        LogUtil.debug("AbcUpgradeActivity", "activity is null or finish...");
        return;
      }
      JSONObject json;
      // Without a tokenProcess, message 22 is sent with no text, so the screen finishes without a
      // dialog. When parseToken returns null, nothing is sent.
      if (activity.tokenProcess == null)
      {
        LogUtil.debug("AbcUpgradeActivity", "mTokenProcess is null");
        if (AbcUpgradeActivity.getHandler(activity) != null) {
            AbcUpgradeActivity.getHandler(activity).sendEmptyMessage(22);
        }
      }
      else
      {
        json = activity.tokenProcess.parseToken(token);
        if (json != null) {
          activity.onAsyncResult(json);
        }
      }
    }
  }
  
  /**
   * mode selects how a reply is read: 0 for SMS codes, MODE_UPGRADE for the upgrade call, and
   * MODE_ACCOUNT_UPGRADE for the token request. Replies are dropped once the activity is gone or
   * finishing.
   */
  final static class TokenCallback implements TokenListener {
	  private int mode;
	  private WeakReference<AbcUpgradeActivity> activityRef;
	  public static int MODE_UPGRADE = 1;
	  public static int MODE_ACCOUNT_UPGRADE = 2;
		
	  public TokenCallback(AbcUpgradeActivity activity, int mode) {
		this.activityRef = new WeakReference<AbcUpgradeActivity>(activity);
		this.mode = mode;
	  }
	  
	  @Override
	  public void onGetTokenComplete(JSONObject jsonObject) {
		AbcUpgradeActivity activity = (AbcUpgradeActivity)activityRef.get();
		if (activity == null || activity.isFinishing()) {
			LogUtil.debug("AbcUpgradeActivity", " is null or finished");
			return;
		}
		if(mode == 0){
			//获取短信
			if (jsonObject == null) { // 短信获取请求失败
		        if (activity.handler != null) {
		            activity.handler.obtainMessage(19, "获取短信验证码失败").sendToTarget();
		        }
	        } else  {
		        // A missing resultCode becomes -1 and takes the error path. 102000 is the only
		        // success value.
		        int resultCode = jsonObject.optInt("resultCode", -1);
		        // 没有 handler 时也开始倒计时
		        if (102000 == resultCode || activity.handler == null) {
		            activity.countdownTimer = new Timer(true);
		            // The timer runs on a daemon thread, with the first run at once and then every
		            // 1000 ms.
		            activity.countdownTimer.schedule(new UpgradeCountdownTask(activity), 0, 1000);
		        } else {
		            // For these two codes, the message text comes from the smsCode field instead
		            // of resultString. arg1 carries the code, so case 19 can choose
		            // SmsLimitDialog.
		            if (103510 == resultCode || 103511 == resultCode){
		                activity.handler.obtainMessage(19, resultCode, 0, jsonObject.optString("smsCode")).sendToTarget();
		            }else{
		                activity.handler.obtainMessage(19, resultCode, 0, jsonObject.optString("resultString")).sendToTarget();
		            }
		        }
	        }
		} else if (mode == MODE_UPGRADE){
			//升级为咪咕账号
			if (jsonObject == null) { // 请求错误
		        if (activity.handler != null) {
		        	activity.handler.obtainMessage(20, "升级失败").sendToTarget();
		        }
	        } else {
	           int resultCode = jsonObject.optInt("resultCode", -1);
	           // Any code other than 102000, including a missing one (-1), posts message 20 with
	           // resultString as the dialog text.
	           if (resultCode != 102000) {
	        	   if (activity.handler != null) {
		            	activity.handler.obtainMessage(20, resultCode, 0, jsonObject.optString("resultString")).sendToTarget();
		           }
	           } else { // 升级成功
	        	   if (activity.handler != null) {
	        	   		activity.handler.obtainMessage(21).sendToTarget();
	               }
	           }   
			}
		}else if(mode == MODE_ACCOUNT_UPGRADE) {
			//升级后用手机号和密码获取token登录
			 if (jsonObject == null) { // 请求错误
			        if (activity.handler != null) {
			            activity.handler.obtainMessage(22, "服务器开小差了，" + "请稍后再试").sendToTarget();
			        }
		     } else{
		    	LogUtil.debug("AbcUpgradeActivity", "json : "+jsonObject.toString());
		        int resultCode = jsonObject.optInt("resultCode", -1);   
		        // A code other than 102000 posts message 22, which shows the error and finishes
		        // the screen.
		        if (resultCode != 102000) { // 没有获取到有效token
			        if (activity.handler != null) {
			            activity.handler.obtainMessage(22, jsonObject.optString("resultString")).sendToTarget();
			        }
		        } else { 
		            // The null fallback makes a missing token read as null, and TextUtils.isEmpty
		            // rejects both null and "".
		            String token = jsonObject.optString("token", null);
		            if (TextUtils.isEmpty(token)) { // token字段为空
		                if (activity.handler != null) {
		                    activity.handler.obtainMessage(22, "token is null").sendToTarget();
		                }
		            }
		            else { // 在子线程中解析token
		            	new TokenParseThread(activity, token).start();
		            }
		        }
		     }
		}
	  }
	}
  
  /**
   * Turns posted messages into UI actions on the thread the handler is bound to. It holds only a
   * weak reference so it does not keep a finished activity alive.
   */
  public static final class UpgradeHandler
    extends Handler
  {
    private final WeakReference<AbcUpgradeActivity> activityRef;
    
    public UpgradeHandler(AbcUpgradeActivity activity)
    {
      activityRef = new WeakReference<AbcUpgradeActivity>(activity);
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
      AbcUpgradeActivity activity = (AbcUpgradeActivity)activityRef.get();
      if ((activity == null) || (activity.isFinishing())) {
    	  LogUtil.debug("AbcUpgradeActivity", "is null or finished");
    	  return;
      }
      // The progress indicator is hidden for every message, including countdown ticks.
      activity.hideProgress();
      UpgradeSuccessDialog successDialog;
      switch (msg.what)
      {
      default: 
        break;
      // Shows the current value, then decrements it. Example: with countdown 60, the button shows
      // 60 seconds and countdown becomes 59.
      case 17: 
        if (activity.smsButton != null)
        {
          activity.smsButton.setText(String.format("%d秒后重新获取", new Object[] { Integer.valueOf(AbcUpgradeActivity.getCountdown(activity)) }));
          activity.countdown--;
          activity.smsButton.setEnabled(false);
        }
        break;
      // Stops the countdown. Resetting countdown to maxCountdown is what lets afterTextChanged
      // enable the SMS button again.
      case 18: 
        if (activity.countdownTimer != null)
        {
          activity.countdownTimer.cancel();
          activity.countdownTimer = null;
        }
        if (activity.smsButton != null)
        {
          activity.countdown = activity.maxCountdown;
          activity.smsButton.setText(" 获取验证码"); 
          activity.smsButton.setEnabled(true);
        }
        break;
      // SMS request failed. arg1 103510 or 103511 shows SmsLimitDialog; other results show a
      // ChoiceDialog only when text is present.
      case 19: 
        if (msg.arg1 == 103510){
          activity.upgradeDialog =  new SmsLimitDialog(activity, msg.obj.toString());
          activity.upgradeDialog.show();
        } else if (msg.arg1 == 103511){
          activity.upgradeDialog = new SmsLimitDialog(activity, msg.obj.toString());
          activity.upgradeDialog.show();
        } else{
          if (msg.obj != null) {
        	  activity.errorDialog = new ChoiceDialog(activity, String.valueOf(msg.obj));
        	  activity.errorDialog.show();
          }
        }
        break;
      // Upgrade failed. The dialog is shown with or without text, and the callback receives false.
      case 20: 
        if (msg.obj != null)
        {
          new UpgradeFailDialog(activity, msg.obj.toString()).show();
        }
        else
        {
          new UpgradeFailDialog(activity, null).show();
        }
        if (activity.callback != null) {
          activity.callback.callback(false);
        }
        break;
      // Upgrade succeeded. The success dialog gets an UpgradeCompleteCallback, and the callback
      // receives true.
      case 21: 
    	  successDialog = new UpgradeSuccessDialog(activity);
    	  successDialog.callBack = new UpgradeCompleteCallback(activity);
    	  successDialog.show();
        if (activity.callback != null)
        {
          activity.callback.callback(true);
        }
        break;
      // Login error. A dialog is shown when text is present, and the screen finishes in either
      // case.
      case 22: 
        if (msg.obj != null)
        {
      	  activity.errorDialog = new ChoiceDialog(activity, String.valueOf(msg.obj));
      	  activity.errorDialog.show();
        }
        activity.finish();
        break;
      // Login succeeded, so the screen only finishes.
      case 23: 
    	activity.finish();
        break;
      }
    }
  }
}
