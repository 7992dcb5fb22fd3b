package com.zendarel.miguplay.ui.activity.user;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseActivity;
import com.zendarel.miguplay.config.Flags;
import com.zendarel.miguplay.model.iview.ClientUpdataApi;
import com.zendarel.miguplay.presenter.home.ClientUpdataPresenter;
import com.zendarel.miguplay.util.AppUtils;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.util.SPUtils;

/**
 * 设置: autoplay of videos on Wi-Fi, the client update check and logout.
 */
public class SettingActivity extends BaseActivity implements ClientUpdataApi {

    private Switch autoplaySwitch;
    private TextView logoutBtn;
    private ClientUpdataPresenter clientUpdataPresenter;

    @Override
    public int getContentView() {
        return R.layout.activity_setting;
    }

    @Override
    public void initData() {
        clientUpdataPresenter = new ClientUpdataPresenter(this);
        clientUpdataPresenter.attachUpdataApi(this);
    }

    @Override
    public void initView() {
        autoplaySwitch = (Switch) findViewById(R.id.setting_autoplay_switch);
        logoutBtn = (TextView) findViewById(R.id.setting_logout);
        ((TextView) findViewById(R.id.setting_version)).setText(AppUtils.getAppVersionName());
        autoplaySwitch.setChecked(SPUtils.getShareBoolean("autoplay", new boolean[]{true}));
        autoplaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.putShareValue("autoplay", isChecked);
                Flags.getInstance().isAutoPlay = isChecked;
            }
        });
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.setting_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a check the user asks for is not held back by home's once-a-day offer
                SPUtils.removeShareValue("lastShowUpdate");
                clientUpdataPresenter.doClientUpdate();
            }
        });
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiguSdkUtils.getInstance().logout();
                logoutBtn.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void getData() {
        logoutBtn.setVisibility(MiguSdkUtils.getInstance().isLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void upClientComplete() {
    }

    @Override
    public void needRequestPermission(String updateUrl, boolean isForceState) {
        clientUpdataPresenter.installApkAgain(updateUrl, this, this);
    }

    @Override
    public void faile(boolean isForce) {
    }

    @Override
    protected void onDestroy() {
        clientUpdataPresenter.distachUpdataApi();
        super.onDestroy();
    }
}
