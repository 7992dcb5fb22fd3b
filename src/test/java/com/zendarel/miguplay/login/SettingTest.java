package com.zendarel.miguplay.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.config.Flags;
import com.zendarel.miguplay.event.login.LoginStatusChangedEvent;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.AppStandIn;
import com.zendarel.miguplay.stubs.SsoStandIn;
import com.zendarel.miguplay.ui.activity.home.HomeActivity;
import com.zendarel.miguplay.ui.activity.user.SettingActivity;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.util.SPUtils;
import com.zendarel.miguplay.widget.dialog.UpdateDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings from the Mine tab: the autoplay switch, the update check and logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private final List<Integer> loginTypes = new ArrayList<>();

    @Subscribe
    public void onLoginStatus(LoginStatusChangedEvent event) {
        loginTypes.add(event.loginType);
    }

    @Test
    public void autoplaySwitchUpdateCheckAndLogoutFromTheMineTab() throws Exception {
        Device.setUp();
        Device.logIn("13912340031");
        String passId = MiguSdkUtils.getInstance().getLoginInfo().getPassId();
        AppStandIn.publishClientVersion(2, "1.1", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog); // home's offer of the day
        Dialog homeOffer = ShadowDialog.getLatestDialog();
        home.tabLayout.setCurrentTab(3);
        Device.waitFor(() -> home.findViewById(R.id.mine_setting) != null);
        home.findViewById(R.id.mine_setting).performClick();
        Intent toSetting = LoginTest.next(home);
        assertEquals(SettingActivity.class.getName(), toSetting.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, toSetting).setup().get();
        setting.findViewById(R.id.setting_update).performClick();
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog() != homeOffer);

        Switch autoplay = setting.findViewById(R.id.setting_autoplay_switch);
        assertTrue(autoplay.isChecked());
        autoplay.performClick();
        assertFalse(SPUtils.getShareBoolean("autoplay", true));
        assertFalse(Flags.getInstance().isAutoPlay);
        autoplay.performClick();
        assertTrue(SPUtils.getShareBoolean("autoplay", false) && Flags.getInstance().isAutoPlay);

        assertTrue(SsoStandIn.shared().hasKey(passId));
        EventBus.getDefault().register(this);
        try {
            setting.findViewById(R.id.setting_logout).performClick();
            assertEquals(View.GONE, setting.findViewById(R.id.setting_logout).getVisibility());
            assertFalse(MiguSdkUtils.getInstance().isLogin());
            assertNull(MiguSdkUtils.getInstance().getUserInfo());
            assertTrue(loginTypes.contains(MiguSdkUtils.LOGIN_TYPE_LOGOUT));
            Device.waitFor(() -> !SsoStandIn.shared().hasKey(passId));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
