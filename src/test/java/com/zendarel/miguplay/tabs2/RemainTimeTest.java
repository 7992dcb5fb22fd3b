package com.zendarel.miguplay.tabs2;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.AppStandIn;
import com.zendarel.miguplay.ui.activity.home.HomeActivity;
import com.zendarel.miguplay.ui.fragment.HomeFragment;
import com.zendarel.miguplay.util.SPUtils;
import com.zendarel.miguplay.widget.dialog.RemainTimeDialog;
import com.zendarel.miguplay.widget.dialog.RemainTimeDialog2;
import com.zendarel.miguplay.widget.dialog.RemainTimeDialog3;
import com.zendarel.miguplay.widget.dialog.RemainTimeDialog4;
import com.zendarel.miguplay.widget.dialog.VipDiaLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The remaining play time behind the library tab's time badge, its dialogs and the daily added time. */
@RunWith(RobolectricTestRunner.class)
public class RemainTimeTest {
    @Test
    public void littleTimeLeftOffersMoreOnceADay() throws Exception {
        HomeActivity home = Tabs.home(2);
        Device.logIn(Tabs.PHONE);
        AppStandIn.setRemainTime(Tabs.userId(), 3 * 60_000L);
        View library = Tabs.tab(home, HomeFragment.class);
        Tabs.tap(library.findViewById(R.id.common_remain_layout));
        Dialog offer = dialog(RemainTimeDialog.class);
        assertEquals(home.getString(R.string.remain_time_less), ((TextView) offer.findViewById(R.id.tv_tip)).getText().toString());
        Tabs.tap(offer.findViewById(R.id.close_rl));
        dialog(RemainTimeDialog2.class);
        long total = 3 * 60_000L + AppStandIn.FREE_TIME;
        Device.waitFor(() -> SPUtils.getShareLong("remainTime") == total);
        TextView badge = library.findViewById(R.id.remain_time_tv);
        Device.waitFor(() -> "33".equals(badge.getText().toString()));

        Tabs.tap(library.findViewById(R.id.common_remain_layout));
        dialog(RemainTimeDialog3.class); // more than 5 minutes: the time is only shown

        AppStandIn.setRemainTime(Tabs.userId(), 0);
        Tabs.tap(library.findViewById(R.id.common_remain_layout));
        Tabs.tap(dialog(RemainTimeDialog.class).findViewById(R.id.close_rl));
        dialog(RemainTimeDialog4.class); // the time was added today already
    }

    @Test
    public void aVipGetsTheVipDialog() throws Exception {
        HomeActivity home = Tabs.home(2);
        Device.logIn(Tabs.PHONE);
        AppStandIn.setVip(Tabs.userId(), true);
        Tabs.tap(Tabs.tab(home, HomeFragment.class).findViewById(R.id.common_remain_layout));
        dialog(VipDiaLog.class);
    }

    private static Dialog dialog(Class<? extends Dialog> cls) throws InterruptedException {
        Device.waitFor(() -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
