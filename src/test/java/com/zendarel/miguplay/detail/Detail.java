package com.zendarel.miguplay.detail;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.AppStandIn;
import com.zendarel.miguplay.stubs.SsoStandIn;
import com.zendarel.miguplay.util.MiguSdkUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The device on wifi, a user logged in through the app's own SMS-code path, and a pager's shown page. */
final class Detail {
    static final String PHONE = "13800138021";

    private Detail() {
    }

    static void setUp() throws Exception {
        Device.setUp();
        // ARouter is static and kept the first test's Application (routes started without a context
        // go there): each test's Application is a new start of the app.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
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

    static Fragment shown(ViewPager pager) {
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }
}
