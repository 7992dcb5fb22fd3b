package com.zendarel.miguplay.base;

import android.support.v4.content.FileProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.squareup.picasso.Picasso;
import com.zendarel.miguplay.model.bean.rsp.home.NavigationValue;
import com.zendarel.miguplay.model.plan.TabSelect;
import com.zendarel.miguplay.stubs.StandIns;
import com.zendarel.miguplay.util.HomeTabStatusUtil;
import com.zendarel.miguplay.util.gameDownload.DownloadManagerImpl;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app's Application as Robolectric creates it for every test and the start command (Robolectric
 * takes a class named Test + the manifest's Application from the test sources): the local servers
 * answer before the app starts, as the network does on a phone, and each test's Application is a new
 * start of the app, so it starts with the static state a new process has.
 */
public class TestBaseApplication extends BaseApplication {
    /** An earlier test's app ran in this JVM and left its static state behind. */
    private static boolean ranBefore;

    @Override
    public void onCreate() {
        try {
            StandIns.start();
            if (ranBefore) {
                newProcess();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ranBefore = true;
        super.onCreate();
    }

    /** What the earlier app left in the JVM's statics, back to how a process starts. */
    private static void newProcess() throws Exception {
        // ARouter.init (in BaseApplication.onCreate) runs once per process; destroy() lets it run again with
        // this Application, but clears the routes only in debug mode, which a process starts with off
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        set(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "debuggable", false);
        // the default bus holds the subscribers of the earlier test's screens
        set(EventBus.class, "defaultInstance", null);
        // ButterKnife's clicks stay off until a posted runnable runs, which the earlier test's end may have dropped
        set(Class.forName("butterknife.internal.DebouncingOnClickListener"), "enabled", true);
        // the download manager reads the downloads of its own app's database; FileProvider's roots are the
        // earlier app's storage folders; Picasso is the earlier app's
        set(DownloadManagerImpl.class, "instance", null);
        set(Picasso.class, "singleton", null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        HomeTabStatusUtil.PreTab = HomeTabStatusUtil.CurrentTab = NavigationValue.TAB_RECOMMEND.value;
        HomeTabStatusUtil.PreSubTab = HomeTabStatusUtil.CurrentSubTab = TabSelect.TAB_PLANNING.value;
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
