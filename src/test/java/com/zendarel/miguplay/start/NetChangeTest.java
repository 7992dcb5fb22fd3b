package com.zendarel.miguplay.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseApplication;
import com.zendarel.miguplay.config.Flags;
import com.zendarel.miguplay.config.GloabalAboutGames;
import com.zendarel.miguplay.event.NetChangeEvent;
import com.zendarel.miguplay.model.bean.BI.BIInfo;
import com.zendarel.miguplay.model.bean.homecontentbeen.NetWorkConnected;
import com.zendarel.miguplay.run.Device;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The receiver BaseApplication registers tells wifi → mobile by an event, a toast and a BI record. */
@RunWith(RobolectricTestRunner.class)
public class NetChangeTest {
    public final List<NetChangeEvent> events = new ArrayList<>();

    @Subscribe
    public void onNetChange(NetChangeEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onConnected(NetWorkConnected event) {
        connected++;
    }

    private int connected;

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static void switchTo(Application app, int type) {
        Device.network(type, 0);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void wifiToMobileIsToldOnce() throws Exception {
        Application app = Device.setUp();
        Flags.getInstance().isFirstToast = true;
        EventBus.getDefault().register(this);
        switchTo(app, ConnectivityManager.TYPE_WIFI);
        assertTrue(events.isEmpty());
        assertNull(ShadowToast.getLatestToast());

        switchTo(app, ConnectivityManager.TYPE_MOBILE);
        assertEquals(1, events.size());
        assertTrue(events.get(0).isNotWifi);
        assertEquals(app.getString(R.string.net_changed_from_wifi), ShadowToast.getTextOfLatestToast());
        List<BIInfo> bi = BaseApplication.getInstance().biInfoArrayList;
        assertEquals("network_0", bi.get(bi.size() - 1).getEventType());

        switchTo(app, ConnectivityManager.TYPE_WIFI);
        assertEquals(0, connected);
        GloabalAboutGames.getInstance().isDownLoadNow = true; // the client update goes on (HomeActivity)
        switchTo(app, ConnectivityManager.TYPE_MOBILE);
        GloabalAboutGames.getInstance().isDownLoadNow = false;
        assertEquals(1, connected);
        assertEquals(3, events.size());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
