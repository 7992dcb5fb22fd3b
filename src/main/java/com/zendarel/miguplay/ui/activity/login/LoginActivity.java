/*
 * Collects a phone number for login, checks it and, when it is well formed and the device is
 * online, starts a zoom-and-spinner animation. It then asks the SDK helper for a dynamic-code
 * login, unless the number is on the helper's whitelist, in which case it goes straight to
 * IdentityCodeActivity. The SDK answer arrives through mTokenListener, is moved to the UI thread
 * and handed to parseResponse, which stores the JSON and runs checkNewUser. The HTTP result
 * reaches the callback built in initData, which passes phone number, new-user flag and stored JSON
 * on to IdentityCodeActivity. The flags animating, isLoading and mStopAnim block a second
 * submission while work is running and decide when onStop collapses the animation.
 */
package com.zendarel.miguplay.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cmcc.migusso.sdk.auth.TokenListener;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.config.Flags;
import com.zendarel.miguplay.model.bean.rsp.home.NavigationValue;
import com.zendarel.miguplay.model.bean.rsp.login.NewUserRspBean;
import com.zendarel.miguplay.model.plan.TabSelect;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.HomeTabStatusUtil;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.util.NetworkUtils;
import com.zendarel.miguplay.util.StringUtils;
import com.zendarel.miguplay.widget.AnimLoginEdit;
import com.zendarel.miguplay.widget.LoadingView;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * @ClassName: LoginActivity
 * @Description: 登录页面
 */
public class LoginActivity extends LoginBaseActivity {
    @BindView(R.id.login_back)
    ImageView back;
    @BindView(R.id.phone)
    EditText phoneNumber;
    @BindView(R.id.login_message)
    TextView message;
    @BindView(R.id.loadingview_phone)
    LoadingView mLoadingviewPhone;
    @BindView(R.id.loadcompleteview_phone)
    ImageView mLoadcompleteviewPhone;
    @BindView(R.id.middle_rl_phone)
    View mMiddleRlPhone;
    public static final String RESULT_JSON = "resultJson";
    public static final String NEW_USER = "isNewUser";
    public static final String LOGIN_TIME = "login_time";
    public static final String LOGIN_PRE_TIME = "login_pre_time";
    public static final String PHONENO = "phoneNo";
    private static final String TAG = "LoginActivity";
    private boolean isNewUser;
    private String mPhoneNo;
    /**
     * Retries left when the new-user check returns no data; reConnect decrements it and nothing
     * restores it, so at most two retries happen over the life of this activity.
     */
    private int reConnectTimes = 2;
    private int mResultCode;

    /**
     * SDK response stored by parseResponse; the HTTP success handler calls toString on it, so that
     * handler relies on parseResponse having run first.
     */
    private JSONObject mJson;

    /**
     * True from checkNewUser until the HTTP callback answers; while set, onEditorAction refuses a
     * new submission.
     */
    private boolean isLoading;
    /**
     * Set just before jumping to IdentityCodeActivity so that onStop collapses the animation only
     * after a forward jump; onResume clears it.
     */
    private boolean mStopAnim;

    @Override
    public void initData() {
        // The base checkNewUser sends nothing while mHttpCallBack is null, so this callback must
        // be built before any check runs.
        mHttpCallBack = new HttpCallBack() {
            @Override
            public void success(Object object) {
                isLoading = false;
                NewUserRspBean bean = (NewUserRspBean) object;
                // A missing body or resultData counts as an empty answer and is retried through
                // reConnect, with the animation left running.
                if (bean == null || bean.resultData == null) {
                    reConnect();
                    return;
                }
                int newUser = bean.resultData.isNewUser;
                // A response value of 0 becomes true; any other value becomes false.
                isNewUser = newUser == 0;
                Intent intent = new Intent();
                intent.putExtra(PHONENO, mPhoneNo);
                intent.putExtra(NEW_USER, isNewUser);
                intent.putExtra(RESULT_JSON, mJson.toString());
                mStopAnim = true;
                jumpActivity(IdentityCodeActivity.class, intent);
            }

            @Override
            public void fail(String msg, String returnCode) {
                isLoading = false;
                // connectFail below reverses the animation the same way but shows no toast.
                if (animating) {
                    stopAnim();
                }
                showCustomToast(R.string.login_net_error, isTop);
            }

            @Override
            public void connectFail(String msg) {
                isLoading = false;
                if (animating) {
                    stopAnim();
                }
            }
        };
    }

    @Override
    public int getContentView() {
        return R.layout.activity_login;
    }


    @Override
    public void initView() {
        SpannableString ss = new SpannableString(getResources().getString(R.string.login_hint));//定义hint的值
        // The span covers the whole hint string, so all of it is drawn at 22sp.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(22, true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), 33);
        phoneNumber.setHint(ss);
        back.setOnClickListener(this);
        phoneNumber.setOnEditorActionListener(this);
        // After 100 ms the field takes focus and the soft keyboard is forced visible; if the input
        // service is unavailable, neither happens.
        phoneNumber.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    phoneNumber.requestFocus();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        }, 100);
        // Each edit reaches onTextChanged, which submits the number automatically at 11
        // characters.
        phoneNumber.addTextChangedListener(this);
    }

    @Override
    public void getData() {


    }

    /**
     * 获取输入号码
     */
    private void checkPhoneNum() {
        mPhoneNo = phoneNumber.getText().toString().trim();
        // Exactly 11 digits starting with 1: "13800000000" matches, while "23800000000" and the
        // 10-digit "1380000000" do not.
        String input = "[1]\\d{10}";
        boolean matches = Pattern.matches(input, mPhoneNo);
        if (!TextUtils.isEmpty(mPhoneNo) && matches) {
            // Offline input only shows a toast; while an animation runs, a repeat call does
            // nothing at all.
            if (!NetworkUtils.isConnected()) {
                showCustomToast(R.string.net_disable, isTop);
            } else if (!animating) {
                BIUtil.saveBIInfoKeyword("account_0", "\u8d26\u53f7\u8f93\u5165\u5b8c\u6bd5",
                        "\u8d26\u53f7\u8f93\u5165\u9875", mPhoneNo);
                startAnim();
                // Whitelisted numbers skip the SDK request and the HTTP check, so
                // IdentityCodeActivity receives only the phone number.
                if (MiguSdkUtils.getInstance().isWhiteNo(mPhoneNo)) {
                    mStopAnim = true;
                    Intent intent = new Intent();
                    intent.putExtra(PHONENO, mPhoneNo);
                    jumpActivity(IdentityCodeActivity.class, intent);

                } else {
                    // The result comes back asynchronously through mTokenListener.
                    MiguSdkUtils.getInstance().getSmsCodeLogin(mPhoneNo, mTokenListener); //三方动态码验证
                }
            }
        } else {
            // An empty or malformed number shows a toast and records a BI event with the raw
            // input.
            showCustomToast(R.string.login_number_error, isTop);
            BIUtil.saveBIInfoKeyword("account_1", "\u8d26\u53f7\u8f93\u5165\u6709\u8bef",
                    "\u8d26\u53f7\u8f93\u5165\u9875", mPhoneNo);
        }
    }

    @Override
    protected void checkNewUser(String phoneNo) {
        // Set before the base sends the request so the keyboard Done action is refused until a
        // callback clears it.
        isLoading = true;
        super.checkNewUser(phoneNo);
    }

    private void reConnect() {
        // With the starting value of 2, the first two empty answers resend the check, and the
        // third stops the animation and shows the login_null toast.
        if (reConnectTimes <= 0) {
            stopAnim();
            showCustomToast(R.string.login_null, isTop);
        } else {
            reConnectTimes--;
            checkNewUser(mPhoneNo);
        }
    }

    @Override
    protected void parseResponse(JSONObject jsonObject, String tag) {
        if (jsonObject == null) {
            stopAnim();
            showCustomToast(R.string.login_null, isTop);
            return;
        }
        // A missing resultCode reads as -1, which does not match the code below and goes on to
        // checkNewUser.
        mResultCode = jsonObject.optInt("resultCode", -1);
        mJson = jsonObject;
        // A result code of 103106 is handled like a malformed number: the animation stops, a BI
        // event is logged and no HTTP check is sent.
        if (mResultCode == 103106) {
            stopAnim();
            BIUtil.saveBIInfoKeyword("account_1", "\u8d26\u53f7\u8f93\u5165\u6709\u8bef",
                    "\u8d26\u53f7\u8f93\u5165\u9875", mPhoneNo);
            showCustomToast(R.string.login_number_error, isTop);
            return;
        }
        checkNewUser(mPhoneNo);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        final int len = 11;
        // The length is counted before trimming, so the check fires when the raw text reaches
        // exactly 11 characters; pasting 12 characters at once never triggers it.
        if (s.length() != len) {
            return;
        }
        checkPhoneNum();
    }

    /**
     * 启动动画
     */
    private void startAnim() {
        animating = true;
        AnimLoginEdit.animZoomIn(mMiddleRlPhone);
        AnimLoginEdit.animZoomIn2(phoneNumber);
        message.setVisibility(View.GONE);

        // The spinner appears 300 ms later, and only if animating is still true, so a stopAnim
        // within that delay keeps it hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animating) {
                    mLoadingviewPhone.setVisibility(View.VISIBLE);
                    mLoadingviewPhone.startLoading();
                }
            }
        }, 300);
    }

    /**
     * 结束动画
     */
    private void stopAnim() {
        // Reverses every step of startAnim: hides and stops the spinner, shows the message and
        // zooms both views back out.
        animating = false;
        mLoadingviewPhone.setVisibility(View.INVISIBLE);
        mLoadingviewPhone.stopLoading();
        message.setVisibility(View.VISIBLE);
        AnimLoginEdit.animZoomOut(mMiddleRlPhone);
        AnimLoginEdit.animZoomOut2(phoneNumber);
    }

    private TokenListener mTokenListener = new TokenListener() {
        @Override
        public void onGetTokenComplete(final JSONObject jsonObject) {
            // parseResponse changes views and may start stopAnim, so it is run on the UI thread
            // whatever thread the SDK calls back on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    parseResponse(jsonObject, TAG);
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_back:
                // The tab flags are reset only when Flags has an instance; the page then closes
                // either way.
                if (Flags.getInstance() != null) {
                    resetFlags();
                }
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 回车键监听
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true only for the Done action, so any other editor action keeps its default
        // handling.
        boolean isHandler = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (isLoading || animating) {
                showCustomToast(R.string.login_loading, isTop);
            } else {
                checkPhoneNum();
            }
            isHandler = true;
        }
        return isHandler;
    }

    @Override
    protected void onResume() {
        // Cleared on each return so that a later onStop does not collapse an animation for a jump
        // that has not happened.
        mStopAnim = false;
        BIUtil.saveBIInfoPageName("enter", "\u8fdb\u5165 \u8d26\u53f7\u8f93\u5165\u9875",
                "\u8d26\u53f7\u8f93\u5165\u9875");
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Collapses the animation only after a forward jump, while it still runs and the activity
        // is not destroyed, so returning from IdentityCodeActivity shows the field in its normal
        // state.
        if (mStopAnim && animating && !isActivityDestroyed) {
            stopAnim();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logs the exit BI event with the current field text, passed through
        // StringUtils.checkEmpty.
        BIUtil.saveBIInfoKeyword("exit", "\u9000\u51fa \u8d26\u53f7\u8f93\u5165\u9875", "\u8d26\u53f7\u8f93\u5165\u9875",
                StringUtils.checkEmpty(phoneNumber.getText().toString()));
    }

    @Override
    public void onBackPressed() {
        // Leaving by the system back key resets the home tab state just as the on-screen back
        // button does.
        resetFlags();
        super.onBackPressed();
    }

    public void resetFlags() {
        resetHomeActivityTabFlag();  //重置取消点击播单Tab之前保存的参数
        // 通过重置Tab选中状态来取消点击Tab之前保存的参数
        if (HomeTabStatusUtil.CurrentTab == NavigationValue.TAB_PLAN.value &&
                HomeTabStatusUtil.CurrentSubTab == TabSelect.TAB_SUPPORT.value) {
            int preSubTab = HomeTabStatusUtil.PreSubTab;
            HomeTabStatusUtil.resetTabSelected(NavigationValue.TAB_PLAN.value, preSubTab);
        } else if (HomeTabStatusUtil.CurrentTab == NavigationValue.TAB_HISTORY.value) {
            int preTab = HomeTabStatusUtil.PreTab;
            HomeTabStatusUtil.resetTabSelected(preTab, HomeTabStatusUtil.CurrentSubTab);
        }
    }

    public void resetHomeActivityTabFlag() {
        // Both flags on the shared Flags instance are cleared, so the home screen forgets the
        // click that led here.
        Flags.getInstance().isShakeClick = false;
        Flags.getInstance().isTabPlan_Realized_play_Click = false;
    }
}
