package com.zendarel.miguplay.cloud;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.HmcpStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A touch on the play screen goes to the instance socket as the player's input. */
@RunWith(RobolectricTestRunner.class)
public class PlayInputTest {
    @Test
    public void aTouchOnThePlayScreenReachesTheInstance() throws Exception {
        CloudPlay play = CloudPlay.start("0", 0);
        play.waitPlaying();
        View video = play.host().findViewById(R.id.saas_video_view);
        // taps until the instance socket (opened after the first frame) carries them
        Device.waitFor(() -> {
            long now = SystemClock.uptimeMillis();
            video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40f, 30f, 0));
            video.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 40f, 30f, 0));
            return HmcpStandIn.input().size() >= 2;
        });
        assertTrue(HmcpStandIn.input().get(0), HmcpStandIn.input().get(0).startsWith("mouse:1:"));
        assertTrue(HmcpStandIn.input().get(1), HmcpStandIn.input().get(1).startsWith("mouse:2:"));
    }

    @Test
    public void theFloatingControlDraggedPastTheTopStopsAtTheEdge() throws Exception {
        CloudPlay play = CloudPlay.start("0", 0);
        play.waitPlaying();
        View button = play.host().findViewById(R.id.saas_float_btn);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        float x = at[0] + 5, y = at[1] + 5;
        long now = SystemClock.uptimeMillis();
        play.host().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        play.host().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y - 2000, 0));
        assertEquals(0f, button.getY(), 0f);
    }
}
