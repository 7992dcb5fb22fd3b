package com.zendarel.miguplay.ui.activity.login;

import android.view.View;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseActivity;
import com.zendarel.miguplay.event.login.LoginFinishEvent;
import com.zendarel.miguplay.model.bean.req.login.UpdateGenderReq;
import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择性别: a new user, just logged in, sets a gender (or keeps it secret); then the login screens
 * close.
 */
public class SelectGenderActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getContentView() {
        return R.layout.activity_select_gender;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        findViewById(R.id.gender_male).setOnClickListener(this);
        findViewById(R.id.gender_female).setOnClickListener(this);
        findViewById(R.id.gender_skip).setOnClickListener(this);
    }

    @Override
    public void getData() {
    }

    @Override
    public void onClick(View v) {
        int gender = v.getId() == R.id.gender_male ? 1 : v.getId() == R.id.gender_female ? 2 : 0;
        HttpUtil.getInstance().postHandler("user/userService/updateUserInfo", new UpdateGenderReq(gender),
                BaseRspBean.class, new HttpCallBack() {
                    @Override
                    public void success(Object object) {
                        done();
                    }

                    @Override
                    public void connectFail(String error) {
                        showToast(error);
                    }

                    @Override
                    public void fail(String returnMsg, String returnCode) {
                        showToast(returnMsg);
                    }
                });
    }

    private void done() {
        EventBus.getDefault().post(new LoginFinishEvent());
        finish();
    }
}
