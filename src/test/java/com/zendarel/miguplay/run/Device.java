package com.zendarel.miguplay.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.zendarel.miguplay.service.LocationService;
import com.zendarel.miguplay.util.MiguSdkUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the phone does for the app under Robolectric, for the start command and the tests: the user
 * has granted the permissions the manifest asks for, the app's own bound services run, location is
 * on and has a fix, and the app is installed as a signed APK the sign-in server knows (DeviceSignIn).
 * Call after StandIns.start().
 */
public final class Device {
    /** Where the device is: central Beijing. */
    public static final double LATITUDE = 39.9042, LONGITUDE = 116.4074;

    private Device() {
    }

    public static Application setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        bind(app, LocationService.class);
        DeviceSignIn.install(app, MiguSdkUtils.APP_ID, MiguSdkUtils.APP_KEY);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // each enabled provider has its fix (the app asks the one LocationManager.getBestProvider picks: gps)
        for (String provider : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(LATITUDE);
            fix.setLongitude(LONGITUDE);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
        }
        return app;
    }

    /**
     * Lets the main looper run (and its clock advance 50 ms a turn, for the screens' timers) until done
     * holds; the stand-ins answer on other threads. Fails after 15 s.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** A bound service of the app's own, as the system would start it for bindService. */
    static void bind(Application app, Class<? extends Service> cls) {
        Service service = Robolectric.buildService(cls).create().get();
        ComponentName name = new ComponentName(app, cls);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name,
                service.onBind(new Intent()));
    }
}
