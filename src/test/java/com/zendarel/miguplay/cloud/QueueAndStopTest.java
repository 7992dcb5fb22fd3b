package com.zendarel.miguplay.cloud;

import android.app.Dialog;
import android.widget.TextView;

import com.privilin.hmcp.widgets.HmcpVideoView;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.event.cloudGamePlay.FinishCloudGameEvent;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.HmcpStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.zendarel.miguplay.cloud.CloudPlay.requested;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The access socket's queue offer, kick and game over reach the play screen; "no" leaves the queue. */
@RunWith(RobolectricTestRunner.class)
public class QueueAndStopTest {
    final List<FinishCloudGameEvent> finished = new ArrayList<>();

    @Subscribe
    public void on(FinishCloudGameEvent event) {
        finished.add(event);
    }

    @Test
    public void noToTheQueueOfferLeavesThePlayAndStopsTheInstance() throws Exception {
        CloudPlay play = CloudPlay.start("0", 0);
        play.waitPlaying();
        EventBus.getDefault().register(this);
        try {
            HmcpStandIn.push(HmcpVideoView.OPERATION_QUEUE, "{\"index\":3}");
            Device.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvPromptInfo)).getText().toString().contains("3"));
            Dialog offer = ShadowDialog.getLatestDialog();
            offer.findViewById(R.id.btnNo).performClick();
            assertTrue(play.host().isFinishing());
            assertEquals("1001", finished.get(0).gameId);
            Device.waitFor(() -> requested(202));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void aWaitInTheQueueIsShownThenTheGamePlays() throws Exception {
        CloudPlay play = CloudPlay.start("1", 2);
        Device.waitFor(() -> play.host().getString(R.string.cloud_play_state_queue).equals(play.state()));
        play.waitPlaying();
    }

    @Test
    public void aKickEndsThePlayOnTheScreen() throws Exception {
        CloudPlay play = CloudPlay.start("0", 0);
        play.waitPlaying();
        HmcpStandIn.push(HmcpVideoView.OPERATION_KICKED, null);
        Device.waitFor(() -> play.host().getString(R.string.cloud_play_state_stopped).equals(play.state()));
    }
}
