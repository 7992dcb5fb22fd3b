package com.zendarel.miguplay.ui.activity.splash;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseActivity;
import com.zendarel.miguplay.base.BaseApplication;
import com.zendarel.miguplay.config.Flags;
import com.zendarel.miguplay.ui.activity.home.HomeActivity;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.util.SPUtils;

/**
 * 启动页: the first start picks a city (SelectCityActivity), later starts go straight home. While it
 * shows, a deep link replaces it by the home screen (BaseInterceptor).
 */
public class SplashActivity extends BaseActivity {

    private static final long SPLASH_TIME = 1500;
    private final Handler handler = new Handler();
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            Flags.getInstance().isSplashActivityExist = false;
            if (MiguSdkUtils.getInstance().isLogin()) {
                MiguSdkUtils.getInstance().autoLogin();
            }
            String city = SPUtils.getShareString("city");
            if (TextUtils.isEmpty(city)) {
                jumpActivity(SelectCityActivity.class);
            } else {
                BaseApplication.getInstance().city = city;
                BaseApplication.getInstance().address = SPUtils.getShareString("address");
                jumpActivity(HomeActivity.class, new Intent().putExtra("city", city));
            }
            finish();
        }
    };

    @Override
    public int getContentView() {
        return R.layout.activity_splash;
    }

    @Override
    public void initData() {
        Flags.getInstance().isSplashActivityExist = true;
        BaseApplication.getInstance().splashActivityForSchemeJump = this;
    }

    @Override
    public void initView() {
    }

    @Override
    public void getData() {
        handler.postDelayed(next, SPLASH_TIME);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(next);
        if (BaseApplication.getInstance().splashActivityForSchemeJump == this) {
            BaseApplication.getInstance().splashActivityForSchemeJump = null;
        }
        super.onDestroy();
    }
}
