/*
 * Drives the SMS-code step of binding a phone number. On create it reads the account data from the
 * launching intent, shows the number with four digits masked and requests a code at once. Results
 * from the auth API and the login flow are turned into numbered messages (17 to 33) and posted to
 * ActivityHandler, which updates views, dialogs and the resend countdown on the thread that
 * created it. The handler and CountdownTask reach the activity only through weak references and
 * static accessors. An accepted code opens SetPassword4BindActivity with request code 48, and an
 * OK result from that screen finishes this one and passes the same data up.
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
import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.sdk.view.ValidCodeView;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import sso.ui.ActivityStack;
import sso.ui.CloseClickListener;
import sso.ui.PhoneBindInputListener;
import sso.ui.SmsCodeTokenListener;
import sso.LoginBindSuccessCallback;
import sso.ui.CancelCallback;
import sso.ui.ResultOkCallback;
import sso.ui.SsoConfig;
import sso.ui.LoadingDialog;
import sso.ui.ChoiceDialog;
import sso.ui.SmsLimitDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidCode4BindActivity extends AbstractSsoBaseActivity
{

  private static final String TAG = ValidCode4BindActivity.class.getSimpleName();

  private TitleBar titleBar;

  private TextView phoneNumberView;

  private ValidCodeView validCodeView;

  private TextView sendCodeButton;

  private String username;

  private String password;

  private String phoneNumber;

  private String setPwd;

  /**
   * Business type sent with the SMS request and passed on to the password screen; initData
   * switches it to "104" for any passportType other than "MiguPassport", null included.
   */
  private String busiType = "103";

  private String passportType;

  /**
   * Timer that schedules CountdownTask; the 18 message cancels it and sets it to null, since a
   * cancelled Timer cannot schedule again.
   */
  private Timer countdownTimer;

  private int countdownTotal = 60;

  /**
   * Seconds left in the resend countdown. The 17 message shows the value and then decrements it,
   * so a start of 60 shows 60, 59, and so on down to 1; at 0, CountdownTask posts 18 instead.
   */
  private int countdownRemaining = countdownTotal;

  @Override
  protected final void onAsyncResult(JSONObject jsonObject)
  {
    // A null response is posted as a failed login (24), so the handler hides the loading
    // indicator and shows the error text.
    if (jsonObject == null)
    {
      Message message = Message.obtain();
      message.what = 24;
      message.obj = "登录出错";
      if (handler != null)
      {
        handler.sendMessage(message);
      }
      return;
    }
    LogUtil.debug(TAG + " handleAsyncResult", jsonObject.toString());
    // optBoolean gives false when the key is missing, so a response without "result" is handled as
    // a failure.
    boolean result = jsonObject.optBoolean("result");
    String errorString = jsonObject.optString("errorString");
    Message message = null;
    if (result)
    {
      tokenProcess.afterLogin(jsonObject);
      if (handler != null)
      {
        handler.sendEmptyMessage(25);
      }
    }
    else
    {
      message = Message.obtain();
      message.what = 24;
      if (!TextUtils.isEmpty(errorString))
      {
        message.obj = errorString;
      }
      else
      {
        message.obj = "由于客户端原因登录失败，请重试";
      }
      if (handler != null)
      {
        handler.sendMessage(message);
      }
      tokenProcess.afterLogin(jsonObject);
    }
  }

  @Override
  public void onClick(View view)
  {
    if (view.getId() == ResourceUtil.getId(this, "sso_send_sms_code"))
    {
      sendSmsCode();
    }
  }

  /**
   * A handler used to process the receive message
   */
  public static final class ActivityHandler extends Handler
  {
    private WeakReference<Context> activityRef = null;

    public ActivityHandler(Context activity)
    {
      activityRef = new WeakReference<Context>(activity);
    }

    @Override
    public final void handleMessage(Message message)
    {
      // get() returns null once the activity has been collected, and the message is then dropped.
      ValidCode4BindActivity activity =
          (ValidCode4BindActivity) activityRef.get();
      if (activity == null)
      {
        LogUtil.warn(TAG, "is null or finished");
        return;
      }

      try
      {
        final int what = message.what;
        // Every message hides the loading indicator first, including countdown ticks.
        activity.hideLoading();
        switch (what)
        {
          // 33 means the code check failed: the boxes are emptied for retyping, and a dialog
          // appears only when there is text.
          case 33:
            activity.validCodeView.clearAllBoxes();
            String tipError = (String) message.obj;
            if (!TextUtils.isEmpty(tipError))
            {
              new ChoiceDialog(activity, tipError).show();
            }
            break;
          // 32 means the code was accepted: the digits are cleared and the password step starts
          // for result 48, which onActivityResult handles.
          case 32:
          {
            activity.validCodeView.clearAllBoxes();
            Intent intent =
                new Intent(activity, SetPassword4BindActivity.class);
            intent.putExtra("username", getUsername(activity));
            intent.putExtra("msisdn", getPhoneNumber(activity));
            intent.putExtra("busitype", getBusiType(activity));
            intent.putExtra("password", getPassword(activity));
            activity.startActivityForResult(intent, 48);
          }
            break;
          // 21 is a general bind failure; arg1 carries the server resultCode, which showError uses
          // to choose between a toast and a dialog.
          case 21:
          {
            activity.validCodeView.clearAllBoxes();
            if (message.obj != null)
            {
              showError(activity, message.arg1, message.obj.toString());
            }
          }
            break;
          // 22 and 23 come from handleBindResult and show its text in a plain ChoiceDialog.
          case 22:
          {
            activity.validCodeView.clearAllBoxes();
            activity.dialog = new ChoiceDialog(activity, message.obj.toString());
            activity.dialog.show();
          }
            break;
          case 23:
          {
            activity.validCodeView.clearAllBoxes();
            activity.dialog = new ChoiceDialog(activity, message.obj.toString());
            activity.dialog.show();
          }
            break;
          // 20 and 25 show the same success text but attach different callbacks: ResultOkCallback
          // here and LoginBindSuccessCallback on the login path.
          case 20:
          {
            activity.hideLoading();
            activity.resultDialog =
                new LoadingDialog(activity, "绑定成功");
            activity.resultDialog.callback = new ResultOkCallback(activity);
            activity.resultDialog.show();
          }
            break;
          // 24 means the login failed. The dialog gets a CancelCallback, and nothing is shown when
          // obj is null.
          case 24:
          {
            activity.hideLoading();

            if (message.obj != null)
            {
              String msg = message.obj.toString();
              activity.dialog = new ChoiceDialog(activity, msg, new CancelCallback(activity));
              activity.dialog.show();
            }
          }
            break;
          case 25:
          {
            activity.hideLoading();
            activity.resultDialog =
                new LoadingDialog(activity, "绑定成功");
            activity.resultDialog.callback = new LoginBindSuccessCallback(activity);
            activity.resultDialog.show();
          }
            break;
          // 19 means sending the code failed. The network-unavailable text always gets a plain
          // dialog and other texts go through showError by code. The button is re-enabled in every
          // case so the user can retry.
          case 19:
          {
            if ("网络不可用，请稍后重试~".equals(message.obj))
            {
              activity.dialog = new ChoiceDialog(activity, message.obj.toString());
              activity.dialog.show();
            }
            else if (message.obj != null)
            {
              showError(activity, message.arg1, message.obj.toString());
            }
            activity.sendCodeButton.setEnabled(true);
          }
            break;
          // 17 is one countdown tick: the button shows the current value, the value drops by one
          // and the button stays disabled.
          case 17:
            activity.sendCodeButton.setText(String.format("重发短信验证码 (%d秒)", activity.countdownRemaining));
            activity.countdownRemaining--;
            activity.sendCodeButton.setEnabled(false);
            break;
          // 18 ends the countdown: the timer is cancelled and cleared, the counter returns to
          // countdownTotal and the button text and state are restored.
          case 18:
            if (getCountdownTimer(activity) != null)
            {
              getCountdownTimer(activity).cancel();
              setCountdownTimer(activity, null);
            }
            activity.countdownRemaining = activity.countdownTotal;
            activity.sendCodeButton.setText("重发短信验证码");
            activity.sendCodeButton.setEnabled(true);
            break;
          default:
            break;
        }
      }
      catch (Exception e)
      {
        LogUtil.error(TAG, e.getLocalizedMessage(), e);
      }
    }
  }

  @Override
  protected final void initData()
  {
    appId = SsoConfig.getInstance().clientId;
    appKey = SsoConfig.getInstance().clientSecret;
    authApi = MiguAuthFactory.createMiguApi(this);
    tokenProcess = SsoConfig.getInstance().tokenProcess;
    callBack = SsoConfig.getInstance().resultCallback;
    SsoConfig.getInstance();

    handler = new ActivityHandler(this);

    username = getIntent().getStringExtra("username");
    password = getIntent().getStringExtra("password");
    phoneNumber = getIntent().getStringExtra("msisdn");
    setPwd = getIntent().getStringExtra("setpwd");
    passportType = getIntent().getStringExtra("passportType");

    if (!"MiguPassport".equals(passportType))
    {
      busiType = "104";
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 48)
    {
      switch (resultCode)
      {
        case Activity.RESULT_OK:
          ActivityStack.getInstance().remove(this);
          setResult(Activity.RESULT_OK, data);
          this.finish();
          break;
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    initData();
    setContentView(ResourceUtil.getLayoutId(context, "sso_activity_bind_input_valid_code"));
    // Keeps the soft keyboard open so the code can be typed at once.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    titleBar = (TitleBar) findViewById(ResourceUtil.getId(context, "sso_bind_phone_title_bar"));
    phoneNumberView = (TextView) findViewById(ResourceUtil.getId(context, "sso_bind_phone_number"));
    validCodeView = (ValidCodeView) findViewById(ResourceUtil.getId(context, "sso_valid_code_view"));
    sendCodeButton = (TextView) findViewById(ResourceUtil.getId(context, "sso_send_sms_code"));
    // Characters 3 to 6 are replaced, so 12345678901 becomes 123****8901. The empty check skips
    // masking when no number was passed.
    if (!TextUtils.isEmpty(phoneNumber))
    {
      StringBuilder newPhoneNumber = new StringBuilder(phoneNumber);
      newPhoneNumber.replace(3, 7, "****");
      phoneNumberView.setText(newPhoneNumber.toString());
    }
    
    titleBar.setOnBackClickListener(new CloseClickListener(this));

    validCodeView.listener = new PhoneBindInputListener(this);

    sendCodeButton.setOnClickListener(this);
    // The first code is requested as soon as the screen opens, without waiting for a tap.
    sendSmsCode();

  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (handler != null)
    {
      handler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * 获取短信验证码
   */
  private void sendSmsCode()
  {
    if (!EncUtil.isRightPhoneNum(phoneNumber))
    {
      showToast("请输入正确的手机号码");
      return;
    }
    sendCodeButton.setEnabled(false);
    authApi.getSmsCode(appId, appKey, phoneNumber, busiType, username,
        new SmsCodeTokenListener(this));

  }

  /**
   * 倒计时任务
   */
  public static final class CountdownTask extends TimerTask
  {
    private WeakReference<Context> activityRef = null;

    /**
     * 构造方法
     */
    public CountdownTask(Context activity)
    {
      activityRef = new WeakReference<Context>(activity);
    }

    @Override
    public final void run()
    {
      ValidCode4BindActivity activity =
          (ValidCode4BindActivity) activityRef.get();
      if (activity != null)
      {
        if (activity.countdownRemaining > 0)
        {
          if (getHandler(activity) != null)
          {
            getHandler(activity).sendEmptyMessage(17);
          }
        }
        else
        {
          if (getHandler(activity) != null)
          {
            getHandler(activity).sendEmptyMessage(18);
          }
        }
      }
    }
  }

  /**
   * Builds a success-shaped object with resultCode 102000 and the given text, and returns null if
   * the JSON cannot be built.
   */
  private static JSONObject buildSuccessJson(String msg)
  {
    JSONObject json = new JSONObject();
    try
    {
      json.put("resultCode", 102000);
      json.put("resultString", msg);
    }
    catch (JSONException e)
    {
      json = null;
    }
    return json;
  }

  /**
   * Public access to getMsg's code-to-text mapping.
   */
  public static String getErrorMessage(int errorCode, JSONObject obj)
  {
    return getMsg(errorCode, obj);
  }

  public static String getSetPwd(ValidCode4BindActivity mActivity)
  {
    return mActivity.setPwd;
  }

  /**
   * Returns the timer it stores, so a caller can assign it and use it in one expression.
   */
  public static Timer setCountdownTimer(
      ValidCode4BindActivity validCode4BindActivity, Timer timer)
  {
    validCode4BindActivity.countdownTimer = timer;
    return timer;
  }

  public static JSONObject wrapSuccess(String msg)
  {
    return buildSuccessJson(msg);
  }

  /**
   * Shows an error message as a toast or a dialog, depending on the result code.
   */
  static void showError(ValidCode4BindActivity activity, int errorCode, String msg)
  {
    // 103510 and 103511 get the SmsLimitDialog. 103265 builds its ChoiceDialog from
    // activity.context rather than from the activity.
    switch (errorCode)
    {
      case 103103:
        activity.showToast(msg);
        break;
      case 103106:
        activity.showToast(msg);
        break;
      case 103265:
        activity.dialog = new ChoiceDialog(activity.context, msg);
        activity.dialog.show();
        break;
      case 103510:
      case 103511:
        activity.promptDialog =
            new SmsLimitDialog(activity, msg);
        activity.promptDialog.show();
        break;
      default:
        activity.dialog = new ChoiceDialog(activity, msg);
        activity.dialog.show();
        break;
    }
  }

  /**
   * A null response gives 33 with a generic server error. Any resultCode except 102000 gives 33
   * with getMsg's text and the code in arg1; a missing code reads as -1. 102000 gives 32, which
   * opens the password step.
   */
  public static void handleSendCodeResult(ValidCode4BindActivity activity, JSONObject json)
  {
    if (json == null)
    {
      Message msg = Message.obtain();
      msg.what = 33;
      msg.obj = "服务器开小差了，请稍后再试";
      if (activity.handler != null)
      {
        activity.handler.sendMessage(msg);
      }

    }
    else
    {
      int errorCode = json.optInt("resultCode", -1);
      if (errorCode != 102000)
      {
        Message msg = Message.obtain();
        msg.what = 33;
        msg.arg1 = errorCode;

        String emsg = getMsg(errorCode, json);
        msg.obj = emsg;
        if (activity.handler != null)
        {
          activity.handler.sendMessage(msg);
        }
      }
      else
      {
        Message msg = Message.obtain();
        msg.what = 32;
        if (activity.handler != null)
        {
          activity.handler.sendMessage(msg);
        }
      }
    }
  }

  /**
   * 102101, 102102 and unlisted codes use the server's resultString, while 103103, 103106, 103142
   * and 103265 get fixed texts. For an unlisted code with a null json the result is null.
   */
  private static String getMsg(int errorCode, JSONObject json)
  {
    String emsg = null;
    switch (errorCode)
    {
      case 102101:
      case 102102:
        emsg = json.optString("resultString");
        break;
      case 103103:
        emsg = "   手机号码未注册";
        break;
      case 103106:
        emsg = "请输入正确的手机号码";
        break;
      case 103142:
      case 103265:
        emsg = "该手机号码已注册，请更换号码重试或使用手机号登录。";
        break;
      default:
        if (json != null)
        {
          emsg = json.optString("resultString");
        }
        break;
    }
    return emsg;
  }

  /**
   * Static accessors like this one let the static nested classes read private fields;
   * ActivityHandler uses this one for the password-step extras.
   */
  public static String getPhoneNumber(ValidCode4BindActivity validCode4BindActivity)
  {
    return validCode4BindActivity.phoneNumber;
  }

  /**
   * A null response gives 22 with a generic error. 102220, 102221, 102222 and 102102 give 22,
   * 102101 gives 23, any other code except 102000 gives 21 with the code in arg1, and 102000 gives
   * 20. For example, 103265 goes to 21, and showError then shows getMsg's fixed already-registered
   * text in a dialog.
   */
  public static void handleBindResult(ValidCode4BindActivity activity, JSONObject json) {
    if (json == null)
    {
      Message msg = Message.obtain();
      msg.what = 22;
      msg.obj = "服务器开小差了，请稍后再试";
      if (activity.handler != null)
      {
        activity.handler.sendMessage(msg);
      }

    }
    else
    {
      int errorCode = json.optInt("resultCode", -1);
      if (errorCode == 102220 || errorCode == 102221 || errorCode == 102222
          || errorCode == 102102)
      {
        Message msg = Message.obtain();
        msg.what = 22;
        msg.obj = getMsg(errorCode, json);
        if (activity.handler != null)
        {
          activity.handler.sendMessage(msg);
        }

      }
      else if (errorCode == 102102 || errorCode == 102101)
      {
        Message msg = Message.obtain();
        msg.what = 23;
        msg.obj = getMsg(errorCode, json);
        if (activity.handler != null)
        {
          activity.handler.sendMessage(msg);
        }

      }
      else if (errorCode != 102000)
      {
        Message msg = Message.obtain();
        msg.what = 21;
        msg.arg1 = errorCode;

        String emsg = getMsg(errorCode, json);
        msg.obj = emsg;
        if (activity.handler != null)
        {
          activity.handler.sendMessage(msg);
        }

      }
      else
      {
        Message msg = Message.obtain();
        msg.what = 20;
        if (activity.handler != null)
        {
          activity.handler.sendMessage(msg);
        }
      }
    }
  }

  public static String getBusiType(ValidCode4BindActivity validCode4BindActivity)
  {
    return validCode4BindActivity.busiType;
  }

  public static MiguAuthApi getAuthApi(ValidCode4BindActivity validCode4BindActivity)
  {
    return validCode4BindActivity.authApi;
  }

  public static String getUsername(ValidCode4BindActivity validCode4BindActivity)
  {
    return validCode4BindActivity.username;
  }

  public static ActivityHandler getHandler(ValidCode4BindActivity validCode4BindActivity)
  {
    return validCode4BindActivity.handler;
  }

  public static Timer getCountdownTimer(ValidCode4BindActivity activity)
  {
    return activity.countdownTimer;
  }
  
  public static String getPassword(ValidCode4BindActivity validCode4BindActivity)
  {
    return validCode4BindActivity.password;
  }

  public static JSONCallBack getCallBack(ValidCode4BindActivity activity)
  {
    return activity.callBack;
  }
  
  /**
   * Created in initData by MiguAuthFactory; sendSmsCode uses it to request codes.
   */
  private MiguAuthApi authApi;
  
  private TokenProcess tokenProcess;

  private ActivityHandler handler;

  private JSONCallBack callBack;

  /**
   * Each dialog field holds the dialog of that kind shown most recently; a new one replaces the
   * reference.
   */
  private LoadingDialog resultDialog;

  private ChoiceDialog dialog;

  private SmsLimitDialog promptDialog;
}
