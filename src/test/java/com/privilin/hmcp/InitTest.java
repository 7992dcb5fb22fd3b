package com.privilin.hmcp;

import android.app.Application;
import android.os.Bundle;

import com.privilin.hmcp.listeners.OnInitCallBackListener;
import com.zendarel.miguplay.stubs.HmcpStandIn;
import com.zendarel.miguplay.stubs.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** HmcpManager.init gets the device id (104), then the configuration (108), and keeps its tips. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    @Test
    public void initAsksForDeviceIdThenConfigurationAndKeepsTheTips() throws Exception {
        StandIns.start();
        HmcpStandIn.reset();
        String[] result = new String[1];
        HmcpManager.getInstance().init(RuntimeEnvironment.getApplication(), new OnInitCallBackListener() {
            @Override
            public void success() {
                result[0] = "ok";
            }

            @Override
            public void fail(String msg) {
                result[0] = msg;
            }
        });
        HmcpHost.await(() -> result[0] != null);
        assertEquals("ok", result[0]);
        List<Integer> actions = new ArrayList<>();
        HmcpStandIn.requests().forEach(r -> actions.add(r.getIntValue("actionId")));
        assertEquals(java.util.Arrays.asList(104, 108), actions);
        assertEquals("游戏时间已结束", HmcpManager.getInstance().getTips(-16711936).get("prompt_game_over"));
        assertEquals(3, HmcpManager.getInstance().getResolutionDatas().size());
    }

    @Test
    public void withoutTheChannelMetaDataInitEndsInTheSdkError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        metaData.remove("HMCP_CHANNEL_ID");
        try {
            HmcpManager.getInstance().init(app, null);
            fail("init ran without a channel id");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("Must specify Channel ID"));
        }
    }
}
