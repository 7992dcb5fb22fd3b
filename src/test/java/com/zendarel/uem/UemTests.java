package com.zendarel.uem;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zendarel.miguplay.stubs.StandIns;
import com.zendarel.uem.statistics.deeplink.DataCleaner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared steps of the uem tests: start the stand-ins, drop the SDK's singletons (each test gets a
 * new Application, data directory and receiver list) and wait for the SDK's worker threads.
 */
public final class UemTests {
    private static final String[] SINGLETONS = {
            "com.zendarel.uem.comm.AgentManager", "com.zendarel.uem.core.PrefsStore",
            "com.zendarel.uem.core.ReceiverRegistry", "com.zendarel.uem.statistics.deeplink.DataCleaner",
            "com.zendarel.uem.statistics.page.PageTracker", "com.zendarel.uem.upload.StatisticsManager",
            "com.zendarel.uem.upload.UploadScheduler", "com.zendarel.uem.upload.AlarmScheduler",
            "com.zendarel.uem.a.upload.DataUploader"};

    private UemTests() {}

    public static void reset() throws Exception {
        StandIns.start();
        for (String name : SINGLETONS) {
            Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Runs the main looper (broadcasts) until the condition holds, for at most 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached in 10 s");
    }

    /** The stored rows of a type, without the time the store appends for 202/303/404. */
    public static List<String> rows(android.content.Context context, int type) {
        List<String> rows = DataCleaner.getInstance(context).queryDataByType(type);
        if ((type == 202 || type == 303 || type == 404) && !rows.isEmpty()) rows.remove(rows.size() - 1);
        return rows;
    }
}
