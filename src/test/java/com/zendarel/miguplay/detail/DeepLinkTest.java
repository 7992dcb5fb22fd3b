package com.zendarel.miguplay.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zendarel.miguplay.router.SchemeFilterActivity;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.ui.activity.detail.NewGameSingleDetailAty;
import com.zendarel.miguplay.ui.activity.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** A link with the app's scheme, with the home screen open: ARouter's interceptors hand it to the game's page. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private static SchemeFilterActivity open(String link) throws Exception {
        Detail.setUp();
        Detail.open(HomeActivity.class, new Intent());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
            // what the home screen started itself
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        SchemeFilterActivity filter = Detail.open(SchemeFilterActivity.class, intent);
        Device.waitFor(filter::isFinishing);
        return filter;
    }

    @After
    public void tearDown() {
        Detail.closeAll();
    }

    @Test
    public void aGameLinkOpensTheGamesPage() throws Exception {
        open("miguplay://gamedetail?gameid=1002&gametype=1");
        // the router calls back from its own thread before the start it posted to the main thread has run
        Intent[] next = new Intent[1];
        Device.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent started = next[0];
        assertEquals(NewGameSingleDetailAty.class.getName(), started.getComponent().getClassName());
        assertEquals("1002", started.getStringExtra("gameid"));
    }

    @Test
    public void aLinkWithoutGameIdStopsAtTheInterceptor() throws Exception {
        SchemeFilterActivity filter = open("miguplay://gamedetail?gametype=1");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // what the filter screen was told: the interceptor's own answer
        Object[] answer = new Object[1];
        ARouter.getInstance().build(Uri.parse("miguplay://gamedetail?gametype=1")).navigation(filter, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                answer[0] = "arrived";
            }

            @Override
            public void onLost(Postcard postcard) {
                answer[0] = "lost";
            }

            @Override
            public void onInterrupt(Postcard postcard) {
                answer[0] = ((Throwable) postcard.getTag()).getMessage();
            }
        });
        Device.waitFor(() -> answer[0] != null);
        assertEquals("params is empty", answer[0]);
    }
}
