package com.zendarel.miguplay.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.AppStandIn;
import com.zendarel.miguplay.ui.activity.home.HomeActivity;
import com.zendarel.miguplay.util.SPUtils;
import com.zendarel.miguplay.widget.dialog.UpdateDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A published version is offered once a day; confirming downloads the APK and asks to install it. */
@RunWith(RobolectricTestRunner.class)
public class ClientUpdateTest {
    private static final String QUERY = "game/version/queryUpgradeVersion";

    @After
    public void tearDown() {
        AppStandIn.reset();
    }

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("city", "北京")).setup().get();
    }

    @Test
    public void aNewVersionIsOfferedOnceADayAndConfirmingInstallsIt() throws Exception {
        Application app = Device.setUp();
        AppStandIn.reset();
        AppStandIn.publishClientVersion(2, "1.1", false);
        home();
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        home(); // the same day: asked again, not shown again
        Device.waitFor(() -> AppStandIn.answered(QUERY) == 2);
        int[] turns = {0};
        Device.waitFor(() -> ++turns[0] > 10); // the answer's turn on the main looper
        assertSame(dialog, ShadowDialog.getLatestDialog());

        dialog.findViewById(R.id.btn_update).performClick();
        Intent[] install = new Intent[1];
        Device.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aForcedVersionIsOfferedEveryTimeAndCannotBeDismissed() throws Exception {
        Device.setUp();
        AppStandIn.reset();
        AppStandIn.publishClientVersion(3, "2.0", true);
        SPUtils.putShareValue("lastShowUpdate", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
        home();
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(dialog.getContext().getString(R.string.up_dialog_exit),
                ((TextView) dialog.findViewById(R.id.btn_cancle)).getText().toString());
        // never its exit button: a forced update's cancel ends the process
    }
}
