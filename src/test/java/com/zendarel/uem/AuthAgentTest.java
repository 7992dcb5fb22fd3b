package com.zendarel.uem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zendarel.uem.comm.AgentManager;
import com.zendarel.uem.statistics.other.AuthAgent;
import com.zendarel.uem.statistics.other.ULoginType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** AuthAgent.authInfoChange keeps the one current account in table 808 and broadcasts 1198. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the SDK alone, without the app that starts it
public class AuthAgentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        UemTests.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theAccountIsStoredByItsRealTypeAndAnnounced() throws Exception {
        AgentManager.getInstance().start(app, "key-1", "channel-1");
        AuthAgent.authInfoChange(app, "someone@example.com", ULoginType.PHONE, "UnionSDK");
        AuthAgent.authInfoChange(app, "13800138000", ULoginType.THIRD_ACCOUNT, "UnionSDK");
        UemTests.await(() -> {
            List<String> rows = UemTests.rows(app, 808);
            return rows.size() == 1 && rows.get(0).contains("13800138000");
        });

        JSONObject account = new JSONObject(UemTests.rows(app, 808).get(0));
        assertEquals(ULoginType.PHONE.getValue(), account.getInt("UACTP"));
        assertEquals("UnionSDK", account.getString("TSDKV"));
        // (the SDK's thread may still be broadcasting: read a copy of the list)
        UemTests.await(() -> {
            for (Intent i : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
                if (i.getExtras() != null && i.getExtras().getInt("noti_romote_key_id") == 1198) return true;
            }
            return false;
        });
    }

    @Test
    public void beforeTheSdkStartsNoAccountIsRecorded() throws Exception {
        AuthAgent.authInfoChange(app, "13800138000", ULoginType.PHONE, null);
        Thread.sleep(300);
        assertTrue(UemTests.rows(app, 808).isEmpty());
    }
}
