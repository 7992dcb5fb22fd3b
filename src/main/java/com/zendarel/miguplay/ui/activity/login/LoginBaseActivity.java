/*
 * Shared base for the login screens. It tracks whether the screen is in front through isTop, set
 * in onResume and cleared in onPause, and uses that flag to gate toasts, token logins and the
 * gender-selection jump. It sends the new-user HTTP check through the mHttpCallBack that a
 * subclass supplies, and passes token logins to the SDK helper. Its @Subscribe methods close the
 * screen on LoginFinishEvent and open SelectGenderActivity on SelectGenderEvent, while
 * parseResponse, the TextWatcher callbacks and onResultEvent are left empty for subclasses to
 * override.
 */
package com.zendarel.miguplay.ui.activity.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.zendarel.miguplay.base.BaseActivity;
import com.zendarel.miguplay.event.login.LoginFinishEvent;
import com.zendarel.miguplay.event.login.LoginResultEvent;
import com.zendarel.miguplay.event.login.SelectGenderEvent;
import com.zendarel.miguplay.model.bean.req.ExceptionReqBean;
import com.zendarel.miguplay.model.bean.req.login.NewUserReqBean;
import com.zendarel.miguplay.model.bean.rsp.login.NewUserRspBean;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.widget.PersonalCustomToast;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @ClassName: LoginBaseActivity
 * @Description: 登录页面基类
 */
public abstract class LoginBaseActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher {
    /**
     * Starts true so that toasts shown before the first onResume are not dropped.
     */
    protected boolean isTop = true;
    /**
     * Shared with subclasses, which set and clear it around their input animation.
     */
    protected boolean animating = false;
    protected boolean hideMessage = true;

    protected HttpCallBack mHttpCallBack;

    @Override
    protected void onResume() {
        super.onResume();
        isTop = true;
    }

    protected void parseResponse(JSONObject jsonObject, String tag) {

    }

    protected void LoginByToken(String token, String phoneNo) {
        // isTop is passed along so the helper can tell whether this screen is in front.
        MiguSdkUtils.getInstance().loginByToken(token, phoneNo, null, isTop);
    }

    protected void LoginByToken(String token, String phoneNo, ExceptionReqBean reqBean) {
        MiguSdkUtils.getInstance().loginByToken(token, phoneNo, reqBean, isTop);
    }

    protected void checkNewUser(String phoneNo) {
        // Nothing is sent when no callback is set or the number is empty; an empty number is only
        // logged.
        if (mHttpCallBack != null) {
            NewUserReqBean reqBean = new NewUserReqBean();
            if (TextUtils.isEmpty(phoneNo)) {
                L.d("phoneNoEmpty");
            } else {
                reqBean.tel = phoneNo;
                HttpUtil.getInstance().postHandler("user/userService/doNewUserJudge", reqBean, NewUserRspBean.class, mHttpCallBack);
            }
        }
    }

    protected void showCustomToast(int strId, boolean isTop) {
        // Toasts are dropped while the screen is not in front, so late network results stay silent
        // after onPause.
        if (isTop) {
            PersonalCustomToast.showShort(strId, 12);
        }
    }

    protected void showCustomToast(String string, boolean isTop) {
        if (isTop) {
            PersonalCustomToast.showShort(string, 12);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared after super.onPause so that any async result arriving while paused neither
        // toasts nor jumps.
        isTop = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(LoginFinishEvent event) {
        // Every login screen that receives this event closes itself.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultEvent(LoginResultEvent event) {

    }

    /**
     * A new user (no gender yet) goes on from the login page in front to SelectGenderActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectGenderEvent(SelectGenderEvent event) {
        if (isTop) {
            Intent intent = new Intent();
            // The extra logintype is set to manual before SelectGenderActivity is opened.
            intent.putExtra("logintype", "manual");
            jumpActivity(SelectGenderActivity.class, intent);
        }
    }

}
