package com.zendarel.uem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.zendarel.uem.core.UploadConfig;
import com.zendarel.uem.statistics.page.PageAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** PageAgent.onResume/onPause record the visited page in table 303 when the next one starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the SDK alone, without the app that starts it
public class PageAgentTest {
    private Application app;
    private Activity first;
    private Activity second;

    @Before
    public void setUp() throws Exception {
        UemTests.reset();
        app = RuntimeEnvironment.getApplication();
        first = Robolectric.buildActivity(Activity.class).get();
        second = Robolectric.buildActivity(Activity.class).get();
    }

    @Test
    public void aPausedPageIsStoredWhenTheNextPageStarts() throws Exception {
        PageAgent.onResume(first, "home");
        PageAgent.onPause(first);
        assertTrue(UemTests.rows(app, 303).isEmpty());
        PageAgent.onResume(second);

        List<String> rows = UemTests.rows(app, 303);
        assertEquals(1, rows.size());
        JSONObject page = new JSONObject(rows.get(0));
        assertEquals(Activity.class.getName(), page.getString("PN"));
        assertEquals("home", page.getString("PA"));
        assertTrue(page.getLong("PET") >= page.getLong("PST"));
        assertEquals(page.getLong("NPT") >= page.getLong("PET"), true);
    }

    @Test
    public void nothingIsStoredWithThePageSwitchOff() throws Exception {
        new UploadConfig().savePageSwitch(app, 0);
        PageAgent.onResume(first);
        PageAgent.onPause(first);
        PageAgent.onResume(second);
        assertTrue(UemTests.rows(app, 303).isEmpty());
    }
}
