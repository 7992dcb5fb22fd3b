package com.zendarel.miguplay.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.AppStandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The device on wifi, the user (PHONE) the tests log in, the screens a test opens, and a pager's shown page. */
final class Detail {
    static final String PHONE = "13800138021";

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Detail() {
    }

    static void setUp() throws Exception {
        Device.setUp();
        AppStandIn.reset();
        Device.network(ConnectivityManager.TYPE_WIFI, 0);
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
