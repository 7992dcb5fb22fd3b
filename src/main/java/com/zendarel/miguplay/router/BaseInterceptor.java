/*
 * ARouter interceptor at priority 1 that holds a routed navigation until the app's start screens
 * are in place. If the scheme-jump splash exists, it replaces it with HomeActivity. If Home is
 * already open, the postcard proceeds at once. Otherwise SplashActivity is started from
 * SchemeFilterActivity. In the waiting cases the continuation is parked in
 * BaseApplication.saveSchemeListener and resumes only when handleDone is called on it.
 */
package com.zendarel.miguplay.router;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.zendarel.miguplay.base.BaseApplication;
import com.zendarel.miguplay.base.SaveSchemeListener;
import com.zendarel.miguplay.config.Flags;
import com.zendarel.miguplay.ui.activity.home.HomeActivity;
import com.zendarel.miguplay.ui.activity.splash.SplashActivity;
import com.zendarel.miguplay.util.AppUtils;
import com.zendarel.miguplay.util.Utils;

/**
 * @Description: 服务拦截器,优先级最高，使用户不管以哪种方式进入app内部能正常进行splashActivity
 */
@Interceptor(priority = 1)
public class BaseInterceptor implements IInterceptor {
    /**
     * Set by init; while it is null, process neither continues nor interrupts the postcard.
     */
    Context baseApplicationContext = null;

    @Override
    public void process(final Postcard postcard, final InterceptorCallback callback) {
        if (baseApplicationContext != null) {
            if (Flags.getInstance().isSplashActivityExist){
                BaseApplication baseApplication = BaseApplication.getInstance();
                SplashActivity splashActivity = baseApplication.splashActivityForSchemeJump;
                // Relies on BaseApplication.splashActivityForSchemeJump being set whenever
                // isSplashActivityExist is true.
                Intent intent  = new Intent(splashActivity,HomeActivity.class);
                splashActivity.startActivity(intent);
                splashActivity.finish();
                // Cleared so the next navigation takes the Home check instead of reusing the
                // finished splash.
                Flags.getInstance().isSplashActivityExist = false;
                // The postcard stays pending until handleDone runs this callback.
                baseApplication.saveSchemeListener = new SaveSchemeListener() {
                    @Override
                    public void handleDone() {
                        callback.onContinue(postcard);
                    }
                };
            }else{
                //如果在应用中抹杀了Home页面 需要再次打开
                if (AppUtils.isExsitActivity(baseApplicationContext, HomeActivity.class)) {
                    // Home is already running, so the postcard proceeds without waiting.
                    callback.onContinue(postcard);
                } else {
                    try {
                        // The start is launched from the SchemeFilterActivity instance returned by
                        // getThis.
                        Intent intent = new Intent(SchemeFilterActivity.getThis(), SplashActivity.class);
                        SchemeFilterActivity.getThis().startActivity(intent);
                        // The cast assumes Utils.getContext returns the BaseApplication instance.
                        BaseApplication baseApplication = (BaseApplication)Utils.getContext();
                        baseApplication.saveSchemeListener = new SaveSchemeListener() {
                            @Override
                            public void handleDone() {
                                callback.onContinue(postcard);
                            }
                        };
                    } catch (Exception e) {
                        // On failure the exception is only printed and the callback is never
                        // invoked, so the navigation stays pending.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void init(Context context) {
        baseApplicationContext = context;
    }
}
