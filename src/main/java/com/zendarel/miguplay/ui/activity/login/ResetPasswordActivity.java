/*
 * Resets a forgotten password with an SMS code and then logs in, following parseType steps.
 * initView requests a code (0), and a successful reply starts the countdown. Done checks the
 * inputs and starts the animation, whose runnable sets parseType to 1 and sends the reset request
 * after 300 ms. A successful reset logs in with the new password (2), and the returned token goes
 * to LoginByToken. SDK replies reach parseResponse on the UI thread through mTokenListener;
 * failures stop the animation and bring back a message or the resend button.
 */
package com.zendarel.miguplay.ui.activity.login;

import android.os.Handler;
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
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.util.ToastUtils;
import com.zendarel.miguplay.util.timer.ScheduledHandler;
import com.zendarel.miguplay.util.timer.ScheduledTimer;
import com.zendarel.miguplay.widget.AnimLoginEdit;
import com.zendarel.miguplay.widget.LoadingView;

import org.json.JSONObject;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends LoginBaseActivity {

  private static final String TAG = "ResetPasswordActivity";
  @BindView(R.id.login_back)
  ImageView back;
  @BindView(R.id.message)
  TextView message;        //提示信息
  @BindView(R.id.resend)
  TextView resend;        //重新发送
  @BindView(R.id.timer)
  TextView timer;        //计时
  @BindView(R.id.idcode)
  EditText idcode;      //验证码输入框
  @BindView(R.id.password)
  EditText password;    //新密码输入框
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
   * Phone number from the launching intent's phoneNo extra, used by each SDK call.
   */
  private String phoneNo;

  /**
   * Filled by reset() and read later by the delayed reset request and the password login.
   */
  private String mPwd;
  private String mIdCode;
  /**
   * Set only by the limit reply in parseResponse and never cleared while the screen lives.
   */
  private boolean limited;//是否已经超上限
  private int parseType = 0; //0获取验证码，1重置密码，2登录

  @Override
  public void initData() {
    phoneNo = getIntent().getStringExtra("phoneNo");
  }

  @Override
  public int getContentView() {
    return R.layout.activity_reset_password;
  }

  @Override
  public void initView() {
    idcode.setHint(R.string.login_code);
    password.setHint(R.string.login_setpassword_tip);
    idcode.requestFocus();
    back.setOnClickListener(this);
    eye.setOnClickListener(this);
    resend.setOnClickListener(this);

    password.setOnEditorActionListener(this);
    idcode.setOnEditorActionListener(this);

    idcode.addTextChangedListener(this);
    password.addTextChangedListener(this);
    // The first code is requested as soon as the views are bound.
    getSmsCode();
  }

  @Override
  public void getData() {

  }

  /**
   * 重置密码
   */
  private void reset() {

    // Checks stop at the first failure: empty code, empty password, length outside 6 to 16,
    // expired code (resend visible), limit reached, then code length. For example, a 7-character
    // code with a valid password ends in the final code-error branch.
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
      message.setText(R.string.login_max_old);
    } else if (mIdCode.length() == 6) {
      // The reset request itself is sent from startAnim's delayed runnable, using the mPwd and
      // mIdCode captured above.
      startAnim();           //开始动画，延时后发起重置请求
    } else {
      message.setText(R.string.login_code_error);
    }
  }

  /**
   * 获取验证码
   */
  private void getSmsCode() {
    // Skipped while the animation runs, so parseType cannot be reset in the middle of a reset or
    // login.
    if (!animating) {
      parseType = 0;
      resend.setVisibility(View.GONE);
      timer.setVisibility(View.GONE);
      MiguSdkUtils.getInstance().getSmsCodeReset(phoneNo, mTokenListener);
    }
  }


  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // The eye toggle sets hideMessage false, so the next text-change callback only re-arms the
    // flag instead of clearing the message.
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
    // The limit is shown in the message line; resend is greyed, unhooked and left visible by
    // stopCountDown.
    if (limited) {
      message.setText(R.string.login_max_reset);
      resend.setTextColor(getResources().getColor(R.color.loginTimer));
      resend.setBackgroundResource(R.drawable.login_resend_gray);
      resend.setOnClickListener(null);
      stopCountDown();
    } else {
      timer.setVisibility(View.VISIBLE);
      resend.setVisibility(View.GONE);
      message.setText("");
      // Clears the previous code so the newly sent one is typed fresh.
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
    resend.setVisibility(View.VISIBLE);
  }

  /**
   * For tick counts up to 59 the label shows 60 minus the count (1 gives 59s, 59 gives 1s); from
   * 60 on, the countdown stops and resend appears.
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
        // Taps are ignored while startAnim has hidden the icon.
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
          // Moves the cursor back to the end after the display mode changes.
          password.setSelection(password.getText().length());
        }
        break;
      case R.id.resend:   //重新发送
        // Resend does nothing while the code row is hidden by startAnim.
        if (idcodeLayout.getVisibility() != View.INVISIBLE) {
          getSmsCode();
        }
        break;
    }
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Done is ignored while the animation runs, so a reset already in progress is not sent twice.
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      if (!animating) {
        reset();
      }
      return true;
    }
    return false;
  }


  /**
   * 开启登录动效
   */
  private void startAnim() {
    // Set at once, so Done and resend are blocked during the 300 ms before the request goes out.
    animating = true;
    AnimLoginEdit.animZoomIn(middle_password);
    AnimLoginEdit.animZoomIn2(password);
    idcodeLayout.setVisibility(View.INVISIBLE);
    eye.setVisibility(View.INVISIBLE);

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        loadingView_password.setVisibility(View.VISIBLE);
        loadingView_password.startLoading();
        // parseType becomes 1 just before the SDK call so the reply is read as a reset result.
        parseType = 1;
        MiguSdkUtils.getInstance().resetPassword(phoneNo, mPwd, mIdCode, mTokenListener);
      }
    }, 300);
  }

  /**
   * 停止loading动效
   */
  private void stopAnim() {
    // The loader hides at once; the code row and eye return 300 ms later.
    animating = false;
    loadingView_password.setVisibility(View.INVISIBLE);
    loadingView_password.stopLoading();
    AnimLoginEdit.animZoomOut(middle_password);
    AnimLoginEdit.animZoomOut2(password);

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // The restore runs after a delay, so it first checks isActivityDestroyed.
        if (!isActivityDestroyed) {
          idcodeLayout.setVisibility(View.VISIBLE);
          eye.setVisibility(View.VISIBLE);
        }
      }
    }, 300);
  }

  private TokenListener mTokenListener = new TokenListener() {
    @Override
    public void onGetTokenComplete(final JSONObject jsonObject) {

      // parseResponse touches views, so the SDK result is passed to the UI thread.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          parseResponse(jsonObject, TAG);
        }
      });
    }
  };

  /**
   * 按parseType解析获取验证码、重置密码、登录的结果
   */
  @Override
  protected void parseResponse(JSONObject jsonObject, String tag) {
    // A null reply stops any running animation so the inputs come back.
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
      // A reset success logs in with the same new password; the login success passes its token on,
      // and a code reply starts the countdown.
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
      if (result == 103505) {//次数已达上限
        // limited is set first so startCountDown takes its disabled-resend branch.
        limited = true;
        startCountDown();
      } else if (result == 103108) {// 验证码错误
        message.setText(R.string.login_code_error);
      } else if (result == 104213 || result == 103266) {
        message.setText(R.string.login_illegle_password);
      } else if (result == 103131) {//密码复杂度不够
        message.setText(R.string.login_weak_password);
      } else {
        // Unlisted codes show the server's text when present and offer a new code; the listed code
        // and password errors keep the countdown running.
        if (TextUtils.isEmpty(resultString)) {
          message.setText(R.string.login_code_fail); //获取验证失败，请重新获取
        } else {
          message.setText(resultString);
        }
        stopCountDown();
      }
    }
  }

  /**
   * SDK 登录结果回调
   */
  @Override
  public void onResultEvent(LoginResultEvent event) {
    // Only acts while this screen is on top. Success swaps the loader for the completion image,
    // and failure brings the inputs back.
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
}
