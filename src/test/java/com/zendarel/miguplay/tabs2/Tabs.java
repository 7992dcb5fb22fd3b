package com.zendarel.miguplay.tabs2;

import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.AppStandIn;
import com.zendarel.miguplay.stubs.SsoStandIn;
import com.zendarel.miguplay.ui.activity.home.HomeActivity;
import com.zendarel.miguplay.util.MiguSdkUtils;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zendarel.miguplay.model.bean.rsp.home.NavigationValue;
import com.zendarel.miguplay.model.plan.TabSelect;
import com.zendarel.miguplay.util.HomeTabStatusUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The home screen on the device, and a user logged in through the app's own SMS-code path. */
final class Tabs {
    static final String PHONE = "13800138011";

    private Tabs() {
    }

    /** The phone is on Wi-Fi (Robolectric's own network is a 2G one). */
    static void wifi() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
    }

    /** The view of the home screen's fragment of this class. */
    static View tab(HomeActivity home, Class<?> cls) {
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError(cls + " not shown");
    }

    static HomeActivity home(int tab) throws Exception {
        Device.setUp();
        wifi();
        // ARouter is initialised once per sandbox; a route without a context starts from the first test's app
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        if (MiguSdkUtils.getInstance().isLogin()) {
            MiguSdkUtils.getInstance().logout();
        }
        // a fresh start for what the sandbox keeps from earlier tests: the server's users, and the event bus
        // (which still holds the screens of earlier tests)
        AppStandIn.reset();
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // ButterKnife's click debounce is static and re-enabled by a post that a test's end may have dropped
        java.lang.reflect.Field debounce = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        // the tab statics as a new process has them (the sandbox keeps them from test to test)
        HomeTabStatusUtil.resetTabSelected(NavigationValue.TAB_RECOMMEND.value, TabSelect.TAB_PLANNING.value);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.tabLayout.setCurrentTab(tab);
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** The started activity of this class (skipping others), or fails after 15 s. */
    static Intent started(Activity from, Class<?> cls) throws InterruptedException {
        Intent[] found = new Intent[1];
        Device.waitFor(() -> {
            for (Intent i; (i = next(from)) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Intent next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Clicks the view id (0: the row itself) in row position of the list, once the row is there. */
    static void click(RecyclerView list, int position, int id) throws InterruptedException {
        Device.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        tap(id == 0 ? row : row.findViewById(id));
    }

    /** A tap, then a second of the main looper (ButterKnife and the app's listeners take a tap at most once a second). */
    static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Logs PHONE in: SMS code, sign-in token, then the app server's token trade. */
    static void logIn() throws Exception {
        MiguSdkUtils sdk = MiguSdkUtils.getInstance();
        Object[] sent = new Object[1];
        sdk.getSmsCodeLogin(PHONE, r -> sent[0] = r);
        Device.waitFor(() -> sent[0] != null);
        String[] token = new String[1];
        sdk.loginBySmsCode(PHONE, SsoStandIn.shared().lastCode(PHONE), r -> token[0] = r.optString("token"));
        Device.waitFor(() -> token[0] != null);
        sdk.loginByToken(token[0], PHONE, null, false);
        Device.waitFor(sdk::isLogin);
    }

    static String userId() {
        return MiguSdkUtils.getInstance().getLoginInfo().getUserId();
    }
}
