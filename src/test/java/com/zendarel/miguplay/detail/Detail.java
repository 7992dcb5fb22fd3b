package com.zendarel.miguplay.detail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import butterknife.internal.DebouncingOnClickListener;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.AppStandIn;
import com.zendarel.miguplay.stubs.SsoStandIn;
import com.zendarel.miguplay.util.MiguSdkUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The device on wifi, a user logged in through the app's own SMS-code path, and a pager's shown page. */
final class Detail {
    static final String PHONE = "13800138021";

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Detail() {
    }

    static void setUp() throws Exception {
        Device.setUp();
        // ARouter is static and kept the first test's Application (routes started without a context
        // go there): each test's Application is a new start of the app.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
        // ButterKnife's clicks stay off until a posted runnable runs; a test that ended before its
        // looper ran it leaves them off for the next one.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        AppStandIn.reset();
        if (MiguSdkUtils.getInstance().isLogin()) {
            MiguSdkUtils.getInstance().logout();
        }
        network(ConnectivityManager.TYPE_WIFI, 0);
    }

    static void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    /** Logs PHONE in (SMS code, sign-in token, the app server's token trade); returns the app's userId. */
    static String logIn() throws Exception {
        MiguSdkUtils sdk = MiguSdkUtils.getInstance();
        SsoStandIn sso = SsoStandIn.shared();
        String oldCode = sso.lastCode(PHONE);
        sdk.getSmsCodeLogin(PHONE, r -> { });
        Device.waitFor(() -> sso.lastCode(PHONE) != null && !sso.lastCode(PHONE).equals(oldCode));
        String[] token = new String[1];
        sdk.loginBySmsCode(PHONE, sso.lastCode(PHONE), r -> {
            if (r.has("token")) token[0] = r.optString("token");
        });
        Device.waitFor(() -> token[0] != null);
        sdk.loginByToken(token[0], PHONE, null, false);
        Device.waitFor(sdk::isLogin);
        return sdk.getLoginInfo().getUserId();
    }

    /** The showing dialog of this class, or null (screens left by earlier tests may show theirs too). */
    static Dialog showing(Class<?> cls) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(d) && d.isShowing()) return d;
        }
        return null;
    }

    /** Starts a screen; closeAll ends it, as leaving it would (its EventBus subscribers go too). */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    static void closeAll() {
        for (ActivityController<?> c : OPEN) {
            c.pause().stop().destroy();
        }
        OPEN.clear();
    }

    static Fragment shown(ViewPager pager) {
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }
}
