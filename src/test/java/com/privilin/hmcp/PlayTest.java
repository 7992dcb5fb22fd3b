package com.privilin.hmcp;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.privilin.hmcp.enums.MessageType;
import com.privilin.hmcp.manager.WebSocketManager;
import com.privilin.hmcp.widgets.CountDownToastView;
import com.privilin.hmcp.widgets.HmcpVideoView;
import com.zendarel.miguplay.stubs.HmcpStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static com.privilin.hmcp.HmcpHost.await;
import static com.privilin.hmcp.HmcpHost.requested;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The play screen: play (211, access socket, streams, first frame), input, messages, resolution, server operations, stop. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    @Test
    public void playWaitsInTheQueueReachesTheFirstFrameAndStopEndsTheInstance() throws Exception {
        HmcpHost host = HmcpHost.playing(2);
        assertTrue(requested(211));
        assertEquals(2, host.sceneCount("needWait"));
        assertEquals(1, host.successes);
        assertTrue(host.video.isPlaying());

        host.video.stop();
        await(() -> requested(202));
    }

    @Test
    public void touchGoesToTheInstanceAndAnAppMessageIsAcknowledged() throws Exception {
        HmcpHost host = HmcpHost.playing(0);
        long now = SystemClock.uptimeMillis();
        host.video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
        await(() -> !HmcpStandIn.input().isEmpty());
        assertTrue(HmcpStandIn.input().get(0), HmcpStandIn.input().get(0).matches("mouse:1:0\\.\\d{4},0\\.\\d{4}"));

        Boolean[] acked = new Boolean[1];
        host.video.sendMessage("{\"order\":\"o1\"}", MessageType.PAY_TYPE, (success, mid) -> acked[0] = success);
        await(() -> acked[0] != null);
        assertTrue(acked[0]);
        assertTrue(HmcpStandIn.appMessages().get(0).contains("o1"));
    }

    @Test
    public void aResolutionChoiceAsksFor201AndPlaysTheNewStream() throws Exception {
        HmcpHost host = HmcpHost.playing(0);
        host.video.onSwitchResolution("3");
        await(() -> host.sceneCount("firstFrameArrival") == 2);
        JSONObject refresh = null;
        for (JSONObject r : HmcpStandIn.requests()) {
            if (r.getIntValue("actionId") == 201) refresh = r.getJSONObject("data");
        }
        assertEquals("3", refresh.getString("resolution"));
        assertTrue(host.video.isPlaying());
    }

    @Test
    public void withoutASpeedFromTheAppTheViewMeasuresOneAndSetsTheResolutionBeforePlaying() throws Exception {
        HmcpHost host = HmcpHost.playing(0, -1);
        assertTrue(host.lastScene("speedTestCompleted").getFloatValue("speed") > 0);
        JSONObject refresh = null;
        for (JSONObject r : HmcpStandIn.requests()) {
            if (r.getIntValue("actionId") == 201) refresh = r.getJSONObject("data");
        }
        assertTrue(refresh.getIntValue("bitRate") > 0);
    }

    @Test
    public void aKickFromTheServerEndsThePlay() throws Exception {
        HmcpHost host = HmcpHost.playing(0);
        HmcpStandIn.push(HmcpVideoView.OPERATION_KICKED, null);
        await(() -> host.lastScene("stop") != null && "noOperation".equals(host.lastScene("stop").getString("reason")));
        await(() -> requested(202));
    }

    @Test
    public void theServersGameOverEndsTheInstance() throws Exception {
        HmcpHost host = HmcpHost.playing(0);
        HmcpStandIn.push(HmcpVideoView.OPERATION_GAME_OVER, "{\"finishByServer\":true}");
        await(() -> host.lastScene("stop") != null && "timeLimit".equals(host.lastScene("stop").getString("reason")));
        await(() -> requested(202));
    }

    @Test
    public void touchInALocaleWithADecimalCommaGoesToTheInstanceWithPoints() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            HmcpHost host = HmcpHost.playing(0);
            long now = SystemClock.uptimeMillis();
            host.video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
            await(() -> !HmcpStandIn.input().isEmpty());
            assertTrue(HmcpStandIn.input().get(0), HmcpStandIn.input().get(0).matches("mouse:1:0\\.\\d{4},0\\.\\d{4}"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void anInstanceUrlWithoutAPortIsConnectedWithoutACrash() {
        new WebSocketManager(RuntimeEnvironment.getApplication()).onResponse("ws://127.0.0.1/input/1", null);
    }

    @Test
    public void aToastDuringThePlayTimeCountdownStillEndsTheGameWhenTimeIsUp() throws Exception {
        HmcpHost host = HmcpHost.playing(0);
        HmcpStandIn.push(HmcpVideoView.OPERATION_GAME_TIME_COUNT_DOWN, "{\"ahead\":5,\"countDown\":true,\"formatter\":\"剩余 %s\"}");
        await(() -> toast(host) != null && toast(host).getText().toString().startsWith("剩余"));
        HmcpStandIn.push(HmcpVideoView.OPERATION_GAME_OVER, "{\"finishTip\":\"游戏即将结束\"}");
        await(() -> "游戏即将结束".equals(toast(host).getText().toString()));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        await(() -> requested(202));
    }

    @Test
    public void aRetryWhoseInitFailsOffersTheRetryAgain() throws Exception {
        HmcpHost host = HmcpHost.playing(0);
        HmcpStandIn.push(HmcpVideoView.OPERATION_KICKED, null);
        await(() -> host.video.findViewById(R.id.btnRetry) != null && host.video.findViewById(R.id.btnRetry).isShown());
        View retry = host.video.findViewById(R.id.btnRetry);
        String gateway = System.getProperty("hmcp.gateway.url");
        System.setProperty("hmcp.gateway.url", "http://127.0.0.1:1/s/rest/api"); // the gateway is out of reach
        try {
            retry.performClick();
            await(() -> {
                View again = host.video.findViewById(R.id.btnRetry);
                return again != null && again != retry && again.isShown();
            });
        } finally {
            System.setProperty("hmcp.gateway.url", gateway);
        }
    }

    private static CountDownToastView toast(HmcpHost host) {
        for (int i = 0; i < host.video.getChildCount(); i++) {
            if (host.video.getChildAt(i) instanceof CountDownToastView) return (CountDownToastView) host.video.getChildAt(i);
        }
        return null;
    }
}
