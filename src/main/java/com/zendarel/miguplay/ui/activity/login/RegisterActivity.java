/*
 * Registers a new phone account in steps tracked by parseType. initView asks the SDK for an SMS
 * code, and a successful reply starts the countdown. Done checks the inputs, starts the loading
 * animation and asks the base class whether the number is new, with mHttpCallBack receiving the
 * answer. A new user is registered through the SDK, then logged in with the same password, and the
 * token goes to LoginByToken; an existing user goes straight to HomeActivity. Every SDK reply
 * reaches parseResponse on the UI thread through mTokenListener, so parseType must be set before
 * each SDK call.
 */
package com.zendarel.miguplay.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cmcc.migusso.sdk.auth.TokenListener;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.event.login.LoginResultEvent;
import com.zendarel.miguplay.model.bean.rsp.login.NewUserRspBean;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.ui.activity.home.HomeActivity;
import com.zendarel.miguplay.ui.activity.web.WebBrowserAty;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.util.ToastUtils;
import com.zendarel.miguplay.util.timer.ScheduledHandler;
import com.zendarel.miguplay.util.timer.ScheduledTimer;
import com.zendarel.miguplay.widget.AnimLoginEdit;
import com.zendarel.miguplay.widget.LoadingView;

import org.json.JSONObject;

/**
 * 用户注册页 --login
 */
public class RegisterActivity extends LoginBaseActivity {

  private static final String TAG = "RegisterActivity";
  @BindView(R.id.login_back)
  ImageView back;
  @BindView(R.id.message)
  TextView message;        //提示信息
  @BindView(R.id.resend)
  TextView resend;        //重新发送
  @BindView(R.id.timer)
  TextView timer;        //计时
  @BindView(R.id.login_protocol)
  TextView protocol;    //用户协议
  @BindView(R.id.idcode)
  EditText idcode;      //验证码输入框
  @BindView(R.id.password)
  EditText password;    //注册密码输入框
  @BindView(R.id.login_eye)
  ImageView eye;        //密码可见与不可见选项
  @BindView(R.id.layout_idcode)
  RelativeLayout idcodeLayout;   //验证码输入框的根布局
  @BindView(R.id.middle_rl_password)
  View middle_password;       //中间动效根布局
  @BindView(R.id.loadingview_password)
  LoadingView loadingView_password;   //登录按钮加载动画
  @BindView(R.id.loadcompleteview_password)
  ImageView completeView_password;  //登录成功后弹出动画
  /**
   * 是否已经切换密明文密了
   */
  private boolean isOpen = false;

  /**
   * 是否是新用户
   */
  private boolean isNewUser = true;

  /**
   * Phone number taken from the launching intent's phoneNo extra; every SDK and server call uses
   * it.
   */
  private String phoneNo;

  /**
   * True from checkNewUser until mHttpCallBack answers; while set, Done only shows a loading
   * toast.
   */
  private boolean loading = false;
  /**
   * register() copies the inputs here at submit time, and the later register and password-login
   * calls read these copies.
   */
  private String mPwd;
  private String mIdCode;
  /**
   * Set only by the limit reply in parseResponse and never cleared on this screen.
   */
  private boolean limited;//是否注册已经超上限
  private int parseType = 0; //0获取验证码，1注册，2登录

  @Override
  public void initData() {
    phoneNo = getIntent().getStringExtra("phoneNo");
    // Receives the new-user check started by checkNewUser; each outcome clears loading so Done is
    // accepted again.
    mHttpCallBack = new HttpCallBack() {
      @Override
      public void success(Object object) {
        loading = false;
        NewUserRspBean bean = (NewUserRspBean) object;
        if (bean != null && bean.resultData != null) {
          int newUser = bean.resultData.isNewUser;
          // Only a value of 0 counts as a new user; any other value skips registration.
          isNewUser = newUser == 0 ? true : false;
          if (isNewUser) {
            // parseType moves to 1 before the SDK call so parseResponse reads the reply as a
            // registration result.
            parseType = 1;
            MiguSdkUtils.getInstance().register(phoneNo, mPwd, mIdCode, mTokenListener);
          } else {
            jumpActivity(HomeActivity.class);
          }
        }
      }

      @Override
      public void fail(String message, String result) {
        // Failures stop the animation so the code row and eye icon come back for another try.
        ToastUtils.showShort(message, isTop);
        loading = false;
        stopAnim();
      }

      @Override
      public void connectFail(String message) {
        ToastUtils.showShort(R.string.login_net_error, isTop);
        loading = false;
        stopAnim();
      }
    };
  }

  @Override
  public int getContentView() {
    return R.layout.activity_register;
  }

  @Override
  public void initView() {
    idcode.setHint(R.string.login_code);
    password.setHint(R.string.login_setpassword_tip);
    idcode.requestFocus();
    back.setOnClickListener(this);
    eye.setOnClickListener(this);
    protocol.setOnClickListener(this);
    resend.setOnClickListener(this);

    password.setOnEditorActionListener(this);
    idcode.setOnEditorActionListener(this);

    // Both fields share one text watcher; onTextChanged decides whether an edit clears the
    // message.
    password.addTextChangedListener(this);
    idcode.addTextChangedListener(this);

    // The code is requested as soon as the views are bound, without waiting for a tap.
    getSmsCode();

  }

  @Override
  public void getData() {

  }

  /**
   * 注册
   */
  private void register() {

    // Checks run in this order and stop at the first failure: empty code, empty password, password
    // length outside 6 to 16, expired code (resend visible), device limit, then code length. For
    // example, an 8-character password with a 5-character code reaches the final else and shows
    // the code error.
    mPwd = password.getText().toString();
    mIdCode = idcode.getText().toString();

    if (TextUtils.isEmpty(mIdCode)) {
      message.setText(R.string.login_code_error);
    } else if (TextUtils.isEmpty(mPwd)) {
      message.setText(R.string.login_null_password);
    } else if (mPwd.length() < 6 || mPwd.length() > 16) {
      message.setText(R.string.login_illegle_password);
    } else if (resend.getVisibility() == View.VISIBLE) {
      message.setText(R.string.login_code_overtime);  //验证码已经超时，请重新发送
    } else if (limited) {
      message.setText(R.string.login_max_new);//该设备注册次数已经达到上限
    } else if (mIdCode.length() == 6) {
      startAnim();           //开始动画
      checkNewUser();   //校验新老用户
    } else {
      message.setText(R.string.login_code_error);
    }
  }

  /**
   * 校验新老用户
   */
  private void checkNewUser() {
    // Set before the request so a second Done during the check is refused.
    loading = true;
    super.checkNewUser(phoneNo);
  }

  /**
   * 获取验证码
   */
  private void getSmsCode() {
    // Skipped while the loading animation runs, so a resend cannot reset parseType in the middle
    // of a register or login.
    if (!animating) {
      parseType = 0;
      // Both controls stay hidden until the SDK answers; success shows the timer, and an unlisted
      // error shows resend again.
      resend.setVisibility(View.GONE);
      timer.setVisibility(View.GONE);
      MiguSdkUtils.getInstance().getSmsCodeRegister(phoneNo, mTokenListener);
    }
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // The eye toggle sets hideMessage false, so the next text-change callback only re-arms the
    // flag; any later edit clears the message.
    if (hideMessage) {
      message.setText("");
    } else {
      hideMessage = true;
    }
  }

  /**
   * 开始计时
   */
  private void startCountDown() {
    // With limited set no countdown starts: resend is greyed, its listener removed, and
    // stopCountDown leaves it visible but inert.
    if (limited) {
      ToastUtils.showShort(R.string.login_max_new);
      resend.setBackgroundResource(R.drawable.login_resend_gray);
      resend.setTextColor(getResources().getColor(R.color.loginTimer));
      resend.setOnClickListener(null);
      stopCountDown();
    } else {
      timer.setVisibility(View.VISIBLE);
      resend.setVisibility(View.GONE);
      message.setText("");
      // Clears the old code so the user types the newly sent one.
      idcode.setText("");
      idcode.requestFocus();
      mScheduledTimer.reStart();
    }
  }

  /**
   * 停止计时
   */
  private void stopCountDown() {
    mScheduledTimer.cancel();
    timer.setVisibility(View.GONE);
    // Showing resend is also what register() reads as an expired code.
    resend.setVisibility(View.VISIBLE);
  }

  /**
   * post receives a tick count. Up to 59 the label shows 60 minus the count, so a count of 1 shows
   * 59s and 59 shows 1s. From 60 on, the countdown stops and resend reappears.
   */
  private ScheduledTimer mScheduledTimer = new ScheduledTimer(
      new ScheduledHandler() {
        @Override
        public void post(int times) {
          if (times <= 59) {
            timer.setText(60 - times + "s");
          } else {
            stopCountDown();
          }
        }

        @Override
        public void end() {

        }
      }, 10, 1000, 60);

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.login_back:
        finish();
        break;
      case R.id.login_eye:
        // The check ignores taps while startAnim has hidden the icon.
        if (eye.getVisibility() == View.VISIBLE) {
          hideMessage = false;
          if (isOpen) {
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eye.setImageResource(R.mipmap.eye_close);
          } else {
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eye.setImageResource(R.mipmap.eye_open);
          }
          isOpen = !isOpen;
          // Puts the cursor back at the end of the text after the display mode changes.
          password.setSelection(password.getText().length());
        }
        break;
      case R.id.login_protocol:   //进入游戏服务协议--登录流程
        Intent intent = new Intent();
        intent.putExtra("WEB_TITLE_SWITCH", true);
        // The agreement page comes from a system property, with a built-in default when the
        // property is unset.
        intent.putExtra("WEB_URL", System.getProperty("miguplay.agreement.url", "http://agreement.example/h5/cloudgame/game/serviceAgreement.html"));
        jumpActivity(WebBrowserAty.class, intent);
        break;
      case R.id.resend:   //重新发送
        getSmsCode();
        break;
    }
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      BIUtil.saveBIInfoPageName("sign_1", "点击 注册页-“确定”按钮", "注册页");
      // Done is refused while the check or the animation runs, and it always returns true to
      // consume the keyboard action.
      if (loading || animating) {
        ToastUtils.showShort(R.string.login_loading);
      } else {
        register();
      }
      return true;
    }
    if (actionId == EditorInfo.IME_ACTION_NEXT) {
      BIUtil.saveBIInfoPageName("sign_0", "验证码输入完毕", "注册页");
    }
    return false;
  }


  /**
   * 开启登录动效
   */
  private void startAnim() {
    // animating is set at once, so getSmsCode and Done are blocked before the loading view appears
    // 300 ms later.
    animating = true;
    AnimLoginEdit.animZoomIn(middle_password);
    AnimLoginEdit.animZoomIn2(password);
    // Hiding the eye also makes its click handler ignore taps until stopAnim restores it.
    idcodeLayout.setVisibility(View.INVISIBLE);
    eye.setVisibility(View.INVISIBLE);

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        loadingView_password.setVisibility(View.VISIBLE);
        loadingView_password.startLoading();
      }
    }, 300);
  }

  /**
   * 停止loading动效
   */
  private void stopAnim() {
    // The loader disappears at once while the zoom-out runs; the code row and eye return 300 ms
    // later.
    animating = false;
    loadingView_password.setVisibility(View.INVISIBLE);
    loadingView_password.stopLoading();
    AnimLoginEdit.animZoomOut(middle_password);
    AnimLoginEdit.animZoomOut2(password);

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // The delayed restore can run after the screen closes, so it first checks
        // isActivityDestroyed.
        if (!isActivityDestroyed) {
          idcodeLayout.setVisibility(View.VISIBLE);
          eye.setVisibility(View.VISIBLE);
        }
      }
    }, 300);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // The enter event is logged before super.onCreate runs.
    BIUtil.saveBIInfoPageName("enter", "进入 注册页", "注册页");
    super.onCreate(savedInstanceState);
  }

  private TokenListener mTokenListener = new TokenListener() {
    @Override
    public void onGetTokenComplete(final JSONObject jsonObject) {

      // parseResponse changes views, so the SDK result is passed to the UI thread.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          parseResponse(jsonObject, TAG);
        }
      });
    }
  };

  /**
   * 按parseType解析获取验证码、注册、登录的结果
   */
  @Override
  protected void parseResponse(JSONObject jsonObject, String tag) {
    // A null result stops any running animation before returning, so the inputs come back.
    if (jsonObject == null) {
      ToastUtils.showShort(R.string.login_null);
      if (animating) {
        stopAnim();
      }
      return;
    }
    // A missing resultCode reads as -1 and falls to the generic error branch.
    int result = jsonObject.optInt("resultCode", -1);
    String resultString = jsonObject.optString("resultString");
    if (result == 102000) {  //请求成功
      message.setText("");
      // Each success advances the flow: a register reply starts the login with the stored
      // password, a login reply hands its token to LoginByToken, and a code reply starts the
      // countdown.
      if (parseType == 1) {
        parseType = 2;
        MiguSdkUtils.getInstance().loginByPassword(phoneNo, mPwd, mTokenListener);

      } else if (parseType == 2) {
        String token = jsonObject.optString("token");
        LoginByToken(token, phoneNo);
      } else if (parseType == 0) {
        startCountDown();
      }
    } else {
      if (animating) {
        stopAnim();
      }
      if (result == 103505) {//注册次数已达上限
        // limited must be set before startCountDown so that call takes its disabled-resend branch.
        limited = true;
        startCountDown();
      } else if (result == 103108) {// 验证码错误
        message.setText(R.string.login_code_error);
      } else if (result == 104213 || result == 103266) {
        message.setText(R.string.login_illegle_password);
      } else if (result == 103131) {//密码复杂度不够
        message.setText(R.string.login_weak_password);
      } else {
        // For an unlisted code the server's text is shown when present, and stopCountDown offers a
        // new code. The code and password errors above leave the countdown running.
        if (TextUtils.isEmpty(resultString)) {
          message.setText(R.string.login_code_fail); //获取验证失败，请重新获取
        } else {
          message.setText(resultString);
          L.e("result" + result + "--" + resultString);
        }
        stopCountDown();
      }
    }
  }

  /**
   * SDK登录结果回调
   */
  @Override
  public void onResultEvent(LoginResultEvent event) {
    // Events are ignored unless this screen is on top. Success cross-fades the loader into the
    // completion image, and failure restores the inputs.
    if (isTop) {
      boolean success = event.isSuccess();
      if (success) {
        AnimLoginEdit.animAlphaOut(loadingView_password);
        AnimLoginEdit.animAlphaIn(completeView_password);
      } else {
        stopAnim();
      }
    }
  }

  @Override
  protected void onDestroy() {
    // The exit event is logged before super.onDestroy runs.
    BIUtil.saveBIInfoPageName("exit", "退出 注册页", "注册页");
    super.onDestroy();
  }
}
