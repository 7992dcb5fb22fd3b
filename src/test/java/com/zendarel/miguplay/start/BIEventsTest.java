package com.zendarel.miguplay.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.zendarel.miguplay.base.BaseApplication;
import com.zendarel.miguplay.broadcast.BIReceiver;
import com.zendarel.miguplay.model.bean.BI.BIInfo;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.service.BIService;
import com.zendarel.miguplay.stubs.AppStandIn;
import com.zendarel.miguplay.util.BIUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** The service the app starts sets the alarm; each alarm uploads the kept records, clears them and sets the next. */
@RunWith(RobolectricTestRunner.class)
public class BIEventsTest {

    @Test
    public void theAlarmUploadsTheRecordsAndComesAgainInFiveMinutes() throws Exception {
        Application app = Device.setUp();
        AppStandIn.reset();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BIService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(BIService.class, start).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        assertEquals(BIReceiver.class.getName(), shadowOf(first.operation).getSavedIntent().getComponent().getClassName());

        BaseApplication.getInstance().biInfoArrayList.clear();
        BIUtil.saveBIInfoType("page_1", "打开首页");
        BIUtil.saveBIInfoGameId("play_1", "开始游戏", "home", "1001");
        long now = SystemClock.elapsedRealtime();
        new BIReceiver().onReceive(app, shadowOf(first.operation).getSavedIntent());
        Device.waitFor(() -> BaseApplication.getInstance().biInfoArrayList.isEmpty());
        assertEquals(2, AppStandIn.biEvents().size());
        assertEquals("play_1", AppStandIn.biEvents().get(1).get("eventType"));
        long next = alarms.peekNextScheduledAlarm().getTriggerAtMs();
        assertTrue(next >= now + 5 * 60 * 1000 && next < now + 6 * 60 * 1000);
    }

    @Test
    public void aRecordMadeWhileTheUploadIsOnItsWayStaysForTheNextUpload() throws Exception {
        Application app = Device.setUp();
        AppStandIn.reset();
        List<BIInfo> kept = BaseApplication.getInstance().biInfoArrayList;
        kept.clear();
        BIUtil.saveBIInfoType("page_1", "打开首页");
        BIUtil.uploadActivityEvent(app);
        BIUtil.saveBIInfoType("page_2", "打开游戏库");
        Device.waitFor(() -> AppStandIn.biEvents().size() == 1 && kept.size() < 2);
        assertEquals(1, kept.size());
        assertEquals("page_2", kept.get(0).getEventType());
    }
}
