package com.zendarel.miguplay.cloud;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.widget.NetTipsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The view's networkReceiver warns on Wi-Fi → mobile; a lost network offers NetTipsDialog, whose 确定 leaves
 * and whose 取消 stays: back on Wi-Fi, the SDK's 重试 brings the play back.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {
    static void network(int type) {
        Context app = RuntimeEnvironment.getApplication();
        if (type < 0) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        } else {
            Device.network(type, 0);
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void wifiToMobileWarnsAndALostNetworkOffersToLeaveOrToComeBack() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        CloudPlay play = CloudPlay.start("0", 0);
        play.waitPlaying();
        play.tapFloat(1); // the resolution dialog's game icon: Picasso is at work through the changes below
        ShadowDialog.getLatestDialog().dismiss();
        network(ConnectivityManager.TYPE_MOBILE);
        Device.waitFor(() -> play.host().getString(R.string.cloud_play_state_mobile).equals(play.state()));
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) warning.findViewById(R.id.tvPromptInfo)).getText().toString().contains("移动网络"));
        play.waitPlaying(); // the view reconnects on the new network and the first frame comes again

        network(-1);
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NetTipsDialog);
        NetTipsDialog lost = (NetTipsDialog) ShadowDialog.getLatestDialog();
        lost.getCancelBtn().performClick();
        network(ConnectivityManager.TYPE_WIFI);
        play.host().findViewById(R.id.btnRetry).performClick();
        play.waitPlaying();
        play.tapFloat(1); // Picasso loads after the change to Wi-Fi

        network(-1);
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NetTipsDialog && ShadowDialog.getLatestDialog() != lost);
        ((NetTipsDialog) ShadowDialog.getLatestDialog()).getSureBtn().performClick();
        assertTrue(play.host().isFinishing());
    }
}
