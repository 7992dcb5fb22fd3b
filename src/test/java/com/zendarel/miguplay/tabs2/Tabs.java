package com.zendarel.miguplay.tabs2;

import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.AppStandIn;
import com.zendarel.miguplay.ui.activity.home.HomeActivity;
import com.zendarel.miguplay.util.MiguSdkUtils;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The home screen on the device, and the user (PHONE) the tests log in. */
final class Tabs {
    static final String PHONE = "13800138011";

    private Tabs() {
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
        Device.network(android.net.ConnectivityManager.TYPE_WIFI, 0);
        AppStandIn.reset(); // the server's users of earlier tests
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

    static String userId() {
        return MiguSdkUtils.getInstance().getLoginInfo().getUserId();
    }
}
