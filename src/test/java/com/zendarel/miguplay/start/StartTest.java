package com.zendarel.miguplay.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.AppStandIn;
import com.zendarel.miguplay.ui.activity.home.HomeActivity;
import com.zendarel.miguplay.ui.activity.splash.SelectCityActivity;
import com.zendarel.miguplay.ui.activity.splash.SplashActivity;
import com.zendarel.miguplay.ui.fragment.MineFragment;
import com.zendarel.miguplay.ui.fragment.PlanFragment;
import com.zendarel.miguplay.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Splash → city (located or picked) → home with its bottom bar and tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Device.setUp();
    }

    private static Intent next(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        Device.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void firstStartLocatesTheCityAndGoesHome() throws Exception {
        Intent city = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(SelectCityActivity.class.getName(), city.getComponent().getClassName());
        Intent home = next(Robolectric.buildActivity(SelectCityActivity.class, city).setup().get());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Device.LATITUDE, home.getDoubleExtra("latitude", 0), 1e-6);
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        assertEquals("北京市", SPUtils.getShareString("city"));
        assertTrue(SPUtils.getShareString("address").contains("北京市"));
    }

    @Test
    public void aStoredCityGoesStraightHomeAndAStoredUserLogsInAgain() throws Exception {
        SPUtils.putShareValue("city", "上海");
        Device.logIn("13912340061");
        int trades = AppStandIn.answered("user/userService/login");
        Intent home = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("上海", home.getStringExtra("city"));
        Device.waitFor(() -> AppStandIn.answered("user/userService/login") == trades + 1); // autoLogin's token trade
    }

    @Test
    public void withoutLocationTheUserPicksACityFromTheList() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SelectCityActivity screen = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.sc_rv_order);
        TextView[] chengdu = new TextView[1];
        Device.waitFor(() -> (chengdu[0] = find(list, "成都")) != null);
        chengdu[0].performClick();
        assertEquals(HomeActivity.class.getName(), next(screen).getComponent().getClassName());
        assertEquals("成都", SPUtils.getShareString("city"));
        assertEquals("未知", SPUtils.getShareString("address"));
    }

    @Test
    public void homeShowsTheBottomBarFromTheServerAndSwitchesTabs() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("city", "北京")).setup().get();
        HomeActivity.TabLayout bar = home.tabLayout;
        for (int i = 0; i < 4; i++) {
            ImageView icon = (ImageView) ((LinearLayout) bar.getChildAt(i)).getChildAt(0);
            Device.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable); // the stand-in's, not the default
        }
        bar.getChildAt(3).performClick();
        Device.waitFor(() -> shown(home) instanceof MineFragment);
        bar.getChildAt(0).performClick();
        Device.waitFor(() -> shown(home) instanceof PlanFragment);
    }

    @Test
    public void theNextStartShowsTheKeptBottomBarIcons() throws Exception {
        Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("city", "北京")).setup();
        Device.waitFor(() -> !SPUtils.getShareString("/game/layoutImg/v1.2/queryLayoutImgs").isEmpty());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("city", "北京")).setup().get();
        for (int i = 0; i < 4; i++) {
            ImageView icon = (ImageView) ((LinearLayout) home.tabLayout.getChildAt(i)).getChildAt(0);
            Device.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable); // the same answer again: the kept ones
        }
    }

    private static Object shown(HomeActivity home) {
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
