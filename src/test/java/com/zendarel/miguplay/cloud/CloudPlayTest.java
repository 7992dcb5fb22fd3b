package com.zendarel.miguplay.cloud;

import android.content.Intent;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.stubs.HmcpStandIn;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.ui.activity.login.LoginActivity;
import com.zendarel.miguplay.widget.dialog.LoginStateChangeDialog;
import com.zendarel.miguplay.event.cloudGamePlay.FinishCloudGameEvent;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.ui.activity.animation.CloudGameAnimActivity;
import com.zendarel.miguplay.ui.activity.detail.SAASPlayAty;
import com.zendarel.miguplay.ui.activity.detail.SAASPlayLandScapeAty;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.zendarel.miguplay.cloud.CloudPlay.requested;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** A play from the detail page's bean reaches the playing state; back stops it (202) and posts FinishCloudGameEvent. */
@RunWith(RobolectricTestRunner.class)
public class CloudPlayTest {
    final List<FinishCloudGameEvent> finished = new ArrayList<>();

    @Subscribe
    public void on(FinishCloudGameEvent event) {
        finished.add(event);
    }

    @Test
    public void aLandscapeGamePlaysAndBackStopsItAndFinishesTheAnimationPage() throws Exception {
        CloudPlay play = CloudPlay.start("0", 0);
        assertEquals(SAASPlayLandScapeAty.class, play.host().getClass());
        play.waitPlaying();
        assertTrue(requested(211));

        EventBus.getDefault().register(this);
        try {
            play.host().onBackPressed();
            assertTrue(play.host().isFinishing());
            assertTrue(play.anim.get().isFinishing());
            assertEquals("云游戏1001", finished.get(0).gameName);
            Device.waitFor(() -> requested(202));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        play.host.pause().stop().destroy();
    }

    @Test
    public void aPortraitGameOpensThePortraitScreen() throws Exception {
        CloudPlay play = CloudPlay.start("1", 0);
        assertEquals(SAASPlayAty.class, play.host().getClass());
        play.waitPlaying();
    }

    @Test
    public void aRevokedTokenIsRefusedAndOffersToSignInAgain() throws Exception {
        CloudPlay.signIn();
        String token = MiguSdkUtils.getInstance().getLoginInfo().getIdentityId();
        HmcpStandIn.revokedTokens.add(token);
        try {
            CloudPlay play = CloudPlay.start("0", 0);
            Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginStateChangeDialog);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(play.host()).getNextStartedActivity().getComponent().getClassName());
            assertTrue(play.host().isFinishing());
        } finally {
            HmcpStandIn.revokedTokens.remove(token);
        }
    }

    @Test
    public void withoutAPlayIntentBeanTheAnimationPageFailsAtOnce() {
        try {
            Robolectric.buildActivity(CloudGameAnimActivity.class, new Intent()).setup();
            fail("started without a playIntentBean");
        } catch (NullPointerException expected) {
        }
    }
}
