/*
 * Runs the phone-verification step of login. It shows a 60-second countdown before an SMS code can
 * be resent, lets the user ask for a voice code instead, and submits the code once six characters
 * are typed. Every SDK request uses this activity as its TokenListener, so parseType must be set
 * before each request; parseResponse reads it to tell whether a reply answers an SMS request, a
 * voice request or the login itself. initView reads fields that initData sets, so initData has to
 * run first. A successful login reply hands its token to LoginByToken, and later result and gender
 * events end the loading animation.
 */
package com.zendarel.miguplay.ui.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cmcc.migusso.sdk.auth.TokenListener;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.event.login.LoginResultEvent;
import com.zendarel.miguplay.event.login.SelectGenderEvent;
import com.zendarel.miguplay.model.bean.req.ExceptionReqBean;
import com.zendarel.miguplay.ui.activity.web.WebBrowserAty;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.util.StringUtils;
import com.zendarel.miguplay.util.timer.ScheduledHandler;
import com.zendarel.miguplay.util.timer.ScheduledTimer;
import com.zendarel.miguplay.widget.AnimLoginEdit;
import com.zendarel.miguplay.widget.LoadingView;
import com.zendarel.miguplay.widget.dialog.BaseDialog;
import com.zendarel.miguplay.widget.dialog.NetworkWarnDialog;

import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 验证码输入界面
 */
public class IdentityCodeActivity extends LoginBaseActivity implements TokenListener {

    private static final String TAG = "IdentityCodeActivity";

    @BindView(R.id.login_back)
    ImageView back;
    @BindView(R.id.timer)
    TextView timer;
    @BindView(R.id.login_message)
    TextView message;

    @BindView(R.id.idcode)
    EditText codeView;

    @BindView(R.id.resend)
    TextView resend;
    @BindView(R.id.middle_rl_code)
    View middle;

    @BindView(R.id.loadingview_code)
    LoadingView loadingView;

    @BindView(R.id.loadcompleteview_code)
    ImageView completeView;

    @BindView(R.id.login_protocol_layout)
    LinearLayout protocol_layout;
    @BindView(R.id.login_protocol)
    TextView protocol;

    @BindView(R.id.login_use_voicecode)
    TextView voiceCode;

    private String phoneNo;
    private String mIdentitycode;
    private boolean limited;
    private boolean voiceLimited;
    private int parseType = 0;//当前回调类型，0：获取短信验证码 1：登录 2：获取语音验证码
    private int codeType = 0;//验证码类型，0：短信验证码 2：语音验证码

    /**
     * The handler turns tick i into the seconds left: i=0 shows "60s" and i=59 shows "1s". Any
     * later tick hides the timer and brings back the resend and voice buttons.
     */
    private ScheduledTimer mScheduledTimer = new ScheduledTimer(new ScheduledHandler() {
        @Override
        public void post(int i) {
            if (i <= 59) {
                timer.setText(60 - i + "s");
            } else {
                // stopCountDown cancels this same timer, so no further ticks reach the handler.
                stopCountDown();
            }

        }

        @Override
        public void end() {
        }
    }
            , 10, 1000, 60);

    /**
     * 是否是新用户
     */
    private boolean mNewUser;
    /**
     * Collects the phone number, the process id and step descriptions for the token flow;
     * parseResponse uploads it on a null reply or on a failed login.
     */
    private ExceptionReqBean mReqBean;
    /**
     * Created once per activity with its dashes removed, so every upload from this screen carries
     * the same process id.
     */
    private String mUuid;
    /**
     * 登录结果
     */
    private String mResultJson;
    /**
     * True when the SDK utility lists phoneNo as a white number. In that case no result JSON is
     * read, mNewUser keeps its default of false, and login compares the code with a fixed value
     * instead of calling loginBySmsCode.
     */
    private boolean mWhiteType;

    @Override
    public int getContentView() {
        return R.layout.activity_identitycode;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        phoneNo = intent.getStringExtra("phoneNo");
        mWhiteType = MiguSdkUtils.getInstance().isWhiteNo(phoneNo);
        if (!mWhiteType) {
            mResultJson = intent.getStringExtra("resultJson");
            // A missing extra counts as a new user, which makes initView show the protocol link.
            mNewUser = intent.getBooleanExtra("isNewUser", true);
        }
        mUuid = UUID.randomUUID().toString().replaceAll("-", "");
        mReqBean = new ExceptionReqBean();
    }

    @Override
    public void getData() {


    }

    @Override
    public void initView() {
        codeView.setHint(R.string.login_code);
        if (mNewUser) {
            protocol_layout.setVisibility(View.VISIBLE);
            protocol.setOnClickListener(this);
        }
        back.setOnClickListener(this);
        resend.setOnClickListener(this);
        codeView.addTextChangedListener(this);
        voiceCode.setOnClickListener(this);
        // parseType is still 0 here, so the reply passed in from the previous screen is handled as
        // an SMS-send result: on success it shows the sent toast and starts the first countdown.
        // If parsing fails, only a stack trace is printed and no countdown starts.
        if(!mWhiteType){
            try {
                JSONObject object = new JSONObject(mResultJson);
                parseResponse(object,TAG);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始倒计时并且做已点击过发送验证码的相关
     */
    private void startCountDown() {
        // The limit flags only apply to the kind of the last request. Once a flag is set, the
        // resend button is greyed out and its listener removed for the rest of this activity, even
        // though stopCountDown makes it visible again.
        if (limited && parseType == 0) {
            //短信并且超过最大限制
            showCustomToast(R.string.login_max_reset, isTop);
            resend.setBackgroundResource(R.drawable.login_resend_gray);
            resend.setTextColor(getResources().getColor(R.color.loginTimer));
            resend.setOnClickListener(null);
            stopCountDown();
        } else if (voiceLimited && parseType == 2) {
            //语音并且超过最大限制
            showCustomToast(R.string.login_max_voice, isTop);
            resend.setBackgroundResource(R.drawable.login_resend_gray);
            resend.setTextColor(getResources().getColor(R.color.loginTimer));
            resend.setOnClickListener(null);
            stopCountDown();
        } else {
            timer.setVisibility(View.VISIBLE);
            resend.setVisibility(View.GONE);
            // reStart begins again from the first tick, so each accepted resend shows "60s" again.
            mScheduledTimer.reStart();
        }
    }

    /**
     * 结束倒计时并且状态切换
     */
    private void stopCountDown() {
        mScheduledTimer.cancel();
        timer.setVisibility(View.GONE);
        resend.setVisibility(View.VISIBLE);
        // The voice option becomes usable again whenever a countdown ends or is stopped.
        voiceCode.setVisibility(View.VISIBLE);
        voiceCode.setTextColor(Color.WHITE);
        voiceCode.setClickable(true);
    }

    /**
     * 发送验证码
     */
    private void getSmsCode() {
        // parseType becomes 1 while login is in progress; a resend at that point would overwrite
        // it and the pending login reply would be handled as an SMS result.
        if (animating) {
            return;
        }
        // Both the timer and the resend button stay hidden until the reply arrives; parseResponse
        // starts the countdown only on success.
        timer.setVisibility(View.GONE);
        resend.setVisibility(View.GONE);
        voiceCode.setClickable(false);
        voiceCode.setTextColor(Color.GRAY);
        parseType = 0;
        MiguSdkUtils.getInstance().getSmsCodeLogin(phoneNo, this);
    }

    /**
     * 校验输入的验证码
     */
    private void checkIdentifyCode() {
        if (limited && parseType == 0) {
            showCustomToast(R.string.login_max_reset, isTop);
        } else if (voiceLimited && parseType == 2) {
            showCustomToast(R.string.login_max_voice, isTop);
        } else {
            mIdentitycode = codeView.getText().toString().trim();
            // The length is checked after trimming, so "12345 " counts as five characters and is
            // rejected as a wrong code.
            if (mIdentitycode.length() != 6) {
                showCustomToast(R.string.login_code_error, isTop);
                BIUtil.saveBIInfoKeyword("verificate_5", "短信验证码输入错误", "验证码输入页", mIdentitycode);
            } else {
                // After a failed login parseType is 1, so codeType keeps its previous value and a
                // retry is logged as the same kind of code.
                if (parseType == 0 || parseType == 2) {
                    codeType = parseType;
                }
                if (codeType == 0) {
                    BIUtil.saveBIInfoKeyword("verificate_0", "短信验证码输入完毕", "验证码输入页", mIdentitycode);
                } else {
                    BIUtil.saveBIInfoKeyword("verificate_4", "语音验证码输入完毕", "验证码输入页", mIdentitycode);
                }
                startAnim();

            }
        }
    }

    /**
     * 根据返回code处理UI
     *
     * @param jsonObject
     */
    @Override
    protected void parseResponse(JSONObject jsonObject, String tag) {
        // The phone number and process id are refreshed on every reply, although the bean is
        // uploaded only in some branches.
        mReqBean.setPhone(phoneNo);
        mReqBean.setProcessId(mUuid);
        // A null reply is uploaded whatever the request kind; only a login attempt gets its own
        // process name.
        if (jsonObject == null) {
            showCustomToast(R.string.login_code_fail, isTop);
            if (animating) {
                stopAnim();
            }
            if (parseType == 1) {
                mReqBean.setProcessName("获取token-jsonObject为空");
            }
            mReqBean.doUpload(mReqBean);
            return;
        }
        // 不记录token，只记录返回码和内容
        L.e("resultCode=" + jsonObject.optInt("resultCode", -1) + ", resultString=" + jsonObject.optString("resultString"));
        if (parseType == 1) {
            mReqBean.setProcessName("enter_Login_onGetTokenComplete");
        }
        // A reply without resultCode becomes -1 and takes the generic failure path.
        int resultCode = jsonObject.optInt("resultCode", -1);
        String resultString = jsonObject.optString("resultString");
        // Once the activity is destroyed, replies are dropped and no views are touched.
        if (!isActivityDestroyed) {
            if (resultCode == 102000) {
                if (parseType == 1) {
                    //成功返回token
                    String token = jsonObject.optString("token");
                    mReqBean.appendDesc("Login_onGetTokenComplete_sucess");
                    if (!TextUtils.isEmpty(token)) {
                        LoginByToken(token, phoneNo, mReqBean);
                    }
                } else if (parseType == 0) {
                    showCustomToast("验证码已发送至" + phoneNo, isTop);
                    startCountDown();
                } else if (parseType == 2) {
                    startCountDown();
                }
            } else {
                // Any failure undoes the login animation, so the code field can be edited again.
                if (animating) {
                    stopAnim();
                }
                if (parseType == 1) {
                    mReqBean.appendDesc("Login_onGetTokenComplete_fail" + resultCode + ":" + resultString);
                    mReqBean.doUpload(mReqBean);
                }
                // After a failed voice request the voice button is re-enabled here; after a
                // successful one it stays grey until stopCountDown runs.
                if (parseType == 2) {
                    voiceCode.setTextColor(Color.WHITE);
                    voiceCode.setClickable(true);
                }
                // This code sets the limit flag for the current request kind; startCountDown then
                // takes its limit branch, shows the limit toast and disables resend.
                if (resultCode == 103505) {
                    if (parseType == 0) {
                        //短信超限
                        limited = true;
                    } else if (parseType == 2) {
                        //语音超限
                        voiceLimited = true;
                    }
                    startCountDown();
                } else if (resultCode == 103108) {
                    showCustomToast(R.string.login_code_error, isTop);
                    BIUtil.saveBIInfoKeyword("verificate_5", "短信验证码输入错误", "验证码输入页", mIdentitycode);
                } else {
                    if (TextUtils.isEmpty(resultString)) {
                        showCustomToast(R.string.login_code_fail, isTop);
                    } else {
                        showCustomToast(resultString, isTop);
                    }
                    // Other failures stop the countdown, except after a voice request: an SMS
                    // countdown that is already running keeps going.
                    if (parseType != 2) {
                        stopCountDown();
                    }
                }
            }
        }
    }


    /**
     * 开始中间区域全部动画
     */
    private void startAnim() {
        // animating is set at once, but parseType only switches to 1 after the 300 ms delay, when
        // the login call is actually made.
        animating = true;
        AnimLoginEdit.animZoomIn(middle);
        AnimLoginEdit.animZoomIn2(codeView);
        AnimLoginEdit.animAlphaOut(timer);
        AnimLoginEdit.animAlphaOut(resend);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startLoading();
                parseType = 1;
                // A white number never goes through the SDK login with this listener: a matching
                // code calls whiteNoLogin, so no reply comes back through parseResponse.
                if(mWhiteType){
                    if ("123456".equals(mIdentitycode)){
                        MiguSdkUtils.getInstance().whiteNoLogin(phoneNo);
                    }else {
                        showCustomToast(R.string.login_code_error, isTop);
                    }
                }else {
                    MiguSdkUtils.getInstance().loginBySmsCode(phoneNo, mIdentitycode, IdentityCodeActivity.this);
                }
            }
        }, 300);
    }

    /**
     * 停止中间区域全部动画
     */
    private void stopAnim() {
        // Resets the flag that getSmsCode and parseResponse check, so resending and later replies
        // are handled normally again.
        animating = false;
        //结束中间Loading动画
        loadingView.setVisibility(View.INVISIBLE);
        loadingView.stopLoading();
        //恢复中间区域
        AnimLoginEdit.animZoomOut(middle);
        AnimLoginEdit.animZoomOut2(codeView);
        AnimLoginEdit.animAlphaIn(timer);
        AnimLoginEdit.animAlphaIn(resend);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Submission starts as soon as the raw text reaches six characters; checkIdentifyCode then
        // trims it and checks the length again.
        if (s.length() == 6) {
            checkIdentifyCode();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_back:
                finish();
                break;
            case R.id.resend:
                BIUtil.saveBIInfoPageName("verificate_1", "点击 短信重发按钮", "验证码输入页");
                getSmsCode();
                break;
            case R.id.login_use_voicecode:
                BIUtil.saveBIInfoPageName("verificate_2", "点击 获取语音验证码按钮", "验证码输入页");
                showTipDialog();
                break;
            case R.id.login_protocol:
                Intent intent = new Intent();
                intent.putExtra("WEB_TITLE_SWITCH", true);
                // The agreement address can be replaced through a system property; otherwise the
                // built-in default is used.
                intent.putExtra("WEB_URL", System.getProperty("miguplay.portal.agreement.url", "http://g.portal.example/h5/cloudgame/game/serviceAgreement.html"));
                jumpActivity(WebBrowserAty.class, intent);
                break;
            default:
                break;
        }
    }


    private void showTipDialog() {
        NetworkWarnDialog dialog = new NetworkWarnDialog(this, getResources().getString(R.string.login_voice_tip), "知道了");
        dialog.setClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onConfim() {
                //获取语音验证码
                voiceCode.setClickable(false);
                voiceCode.setTextColor(Color.GRAY);
                // Setting parseType before the request lets parseResponse treat the reply as a
                // voice result.
                parseType = 2;
                MiguSdkUtils.getInstance().getVoiceValidCode(phoneNo, IdentityCodeActivity.this);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {

            }

        });
        dialog.show();
        // Tapping outside or pressing back does not dismiss the dialog; the voice request is sent
        // only through onConfim.
        dialog.setCancelable(false);
    }


    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled and cleared so that no tick touches the views after the activity
        // is gone.
        if (mScheduledTimer != null) {
            mScheduledTimer.cancel();
            mScheduledTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BIUtil.saveBIInfoPageName("enter", "进入 验证码输入页", "验证码输入页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On pause, the current contents of the code field are logged through checkEmpty.
        BIUtil.saveBIInfoKeyword("exit", "退出 验证码输入页", "验证码输入页", StringUtils.checkEmpty(codeView.getText().toString()));
    }

    @Override
    public void onGetTokenComplete(final JSONObject jsonObject) {
        // parseResponse changes views, so the SDK callback is moved onto the UI thread before it
        // is handled.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                parseResponse(jsonObject, TAG);
            }
        });
    }

    @Override
    public void onResultEvent(LoginResultEvent event) {
        // Only the screen in front reacts. A successful login swaps the loading view for the
        // completion view; a failure restores the input area.
        if (isTop) {
            boolean status = event.isSuccess();
            if (status) {
                AnimLoginEdit.animAlphaOut(loadingView);
                AnimLoginEdit.animAlphaIn(completeView);
            } else {
                stopAnim();
            }
        }
    }

    /**
     * 已登陆并且无性别，选择性别
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectGenderEvent(SelectGenderEvent event) {
        // The loading animation is stopped first, so this screen is back in its normal state if
        // the user returns from gender selection.
        if (isTop) {
            // 跳出Loading界面
            if (animating) {
                stopAnim();
            }
            Intent intent = new Intent();
            intent.putExtra("logintype", "manual");
            jumpActivity(SelectGenderActivity.class, intent);
        }
    }
}
