package com.zendarel.uem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zendarel.miguplay.stubs.UemCollector;
import com.zendarel.uem.comm.AgentManager;
import com.zendarel.uem.core.PrefsStore;
import com.zendarel.uem.core.UploadConfig;
import com.zendarel.uem.statistics.deeplink.DataCleaner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * AgentManager.start records the device, registers the receivers, opens the session (1098)
 * and fetches the collector's settings, which reach the main-process receiver (303) in order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the SDK alone, without the app that starts it
public class AgentManagerTest {

    @Test
    public void startOpensTheSessionAndAppliesTheCollectorSettings() throws Exception {
        UemTests.reset();
        Application app = RuntimeEnvironment.getApplication();
        AgentManager.getInstance().start(app, "key-2", "channel-2");

        UemTests.await(() -> PrefsStore.getInstance(app).getInt("opened", 0) == 1
                && new UploadConfig().getDeeplinkSwitch(app) == -200);
        assertTrue(UemCollector.appKeys().contains("key-2"));
        assertEquals(30, new UploadConfig().getPageThreshold(app));
        assertEquals(1, new UploadConfig().getEventThreshold(app));
        assertEquals(1, new UploadConfig().getSdkSwitch(app));
        assertEquals(AgentManager.getInstance().ocinfoId, PrefsStore.getInstance(app).getString("ocinfo_id", ""));
        JSONObject device = new JSONObject((String) DataCleaner.getInstance(app).queryDataByType(101).get(0));
        assertEquals("channel-2", device.getString("AC"));
    }
}
