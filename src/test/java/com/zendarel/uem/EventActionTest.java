package com.zendarel.uem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zendarel.uem.comm.AgentManager;
import com.zendarel.uem.core.UploadConfig;
import com.zendarel.uem.statistics.event.EventAction;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** EventAction.onEvent records the event with its session id and parameters in table 404. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the SDK alone, without the app that starts it
public class EventActionTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        UemTests.reset();
        app = RuntimeEnvironment.getApplication();
        AgentManager.getInstance().start(app, "key-1", "channel-1");
        // the collector's settings arrive first; then events stay stored (no count-triggered upload)
        UemTests.await(() -> new UploadConfig().getDeeplinkSwitch(app) == -200);
        new UploadConfig().saveEventThreshold(app, 0);
    }

    @Test
    public void anEventIsStoredWithAtMostFiftyParameters() throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i < 60; i++) params.put("k" + i, "v" + i);
        EventAction.onEvent("play_click", params, app);
        UemTests.await(() -> UemTests.rows(app, 404).size() == 1);

        JSONObject event = new JSONObject(UemTests.rows(app, 404).get(0));
        assertEquals("play_click", event.getString("EID"));
        assertEquals(AgentManager.getInstance().ocinfoId, event.getString("OCID"));
        assertEquals(50, event.getJSONArray("ED").length());
        assertEquals("v0", event.getJSONArray("ED").getJSONObject(0).getString("V"));
    }

    @Test
    public void anEventWithANonTextParameterIsDropped() throws Exception {
        Map params = new HashMap();
        params.put("count", 3);
        EventAction.onEvent("bad", params, app);
        EventAction.onEvent("good", app);
        UemTests.await(() -> UemTests.rows(app, 404).size() == 1);
        Thread.sleep(200);
        assertEquals(1, UemTests.rows(app, 404).size());
        assertTrue(UemTests.rows(app, 404).get(0).contains("good"));
    }
}
