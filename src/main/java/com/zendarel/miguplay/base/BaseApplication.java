package com.zendarel.miguplay.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zendarel.miguplay.model.bean.BI.BIInfo;
import com.zendarel.miguplay.receiver.NetChangeReceiver;
import com.zendarel.miguplay.service.BIService;
import com.zendarel.miguplay.ui.activity.splash.SplashActivity;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.util.Utils;
import com.zendarel.uem.comm.AgentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用入口: the process-wide state the screens share, and what the app starts once (utils, router,
 * analytics, the network receiver and the BI timer).
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    /** Activities alive now, oldest first; kept by the lifecycle callbacks below. */
    public List<Activity> store = new CopyOnWriteArrayList<>();
    /** BI records waiting for the next upload (BIReceiver). */
    public ArrayList<BIInfo> biInfoArrayList = new ArrayList<>();
    public String city;
    public String address;
    /** A deep link parked until the home screen has its bottom bar (HomeAtyPresenter.handleScheme). */
    public SaveSchemeListener saveSchemeListener;
    public SplashActivity splashActivityForSchemeJump;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        MiguSdkUtils.init(this);
        ARouter.init(this);
        AgentManager.getInstance().start(this, System.getProperty("miguplay.uem.appkey", "miguplay"),
                System.getProperty("miguplay.uem.channel", "official"));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                store.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                store.remove(activity);
            }
        });
        // connectivity changes reach only receivers registered at run time
        registerReceiver(new NetChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        startService(new Intent(this, BIService.class));
    }
}
