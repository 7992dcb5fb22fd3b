package com.zendarel.uem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zendarel.miguplay.stubs.UemCollector;
import com.zendarel.uem.comm.AgentManager;
import com.zendarel.uem.core.PrefsStore;
import com.zendarel.uem.core.UploadConfig;
import com.zendarel.uem.statistics.event.EventAction;
import com.zendarel.uem.upload.StatisticsManager;
import com.zendarel.uem.upload.UploadScheduler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The timers and the screen-off trigger send the stored rows, encoded as the client does,
 * to the collector on 127.0.0.1; its {"code":"200"} deletes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the SDK alone, without the app that starts it
public class UploadTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        UemTests.reset();
        app = RuntimeEnvironment.getApplication();
        AgentManager.getInstance().start(app, "key-1", "channel-1");
        UemTests.await(() -> new UploadConfig().getDeeplinkSwitch(app) == -200
                && PrefsStore.getInstance(app).getInt("opened", 0) == 1);
        new UploadConfig().saveEventThreshold(app, 0);
    }

    private static int uploadsWith(String field, String text) throws Exception {
        int n = 0;
        for (String u : UemCollector.uploads()) {
            JSONObject j = new JSONObject(u);
            if (j.has(field) && j.get(field).toString().contains(text)) n++;
        }
        return n;
    }

    @Test
    public void theEventTimerUploadsStoredEventsAndTheReplyDeletesThem() throws Exception {
        EventAction.onEvent("timer_event", app);
        UemTests.await(() -> UemTests.rows(app, 404).size() == 1);

        UploadScheduler.getInstance(app).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        UemTests.await(() -> UemTests.rows(app, 404).isEmpty());
        assertEquals(1, uploadsWith("Events", "timer_event"));
        assertTrue(UemCollector.appKeys().contains("key-1"));
    }

    @Test
    public void screenOffClosesTheSessionAndUploadsEverything() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        UemTests.await(() -> PrefsStore.getInstance(app).getInt("opened", 1) == 0
                && UemTests.rows(app, 202).isEmpty() && uploadsWith("OCInfo", AgentManager.getInstance().ocinfoId) == 1);
        String upload = null;
        for (String u : UemCollector.uploads()) if (u.contains(AgentManager.getInstance().ocinfoId)) upload = u;
        JSONObject all = new JSONObject(upload);
        assertEquals("Android", all.getJSONObject("DevInfo").getString("SN"));
        assertEquals("key-1", all.getJSONObject("DevInfo").getString("AK"));
    }

    @Test
    public void afterThreeFailuresUploadsWaitAnHour() throws Exception {
        EventAction.onEvent("held_event", app);
        UemTests.await(() -> UemTests.rows(app, 404).size() == 1);
        PrefsStore.getInstance(app).putInt("uploadFailedNumber_event", 3);
        PrefsStore.getInstance(app).putLong("lastQuestTime_event", System.currentTimeMillis());

        StatisticsManager.requestUpload(app, "2");
        Thread.sleep(500);
        assertEquals(1, UemTests.rows(app, 404).size());
        assertEquals(0, uploadsWith("Events", "held_event"));

        PrefsStore.getInstance(app).putLong("lastQuestTime_event", System.currentTimeMillis() - 3601000L);
        StatisticsManager.requestUpload(app, "2");
        UemTests.await(() -> UemTests.rows(app, 404).isEmpty());
        assertEquals(1, uploadsWith("Events", "held_event"));
    }
}
