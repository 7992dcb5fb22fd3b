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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.squareup.picasso.PhoneExecutorService;
import com.zendarel.miguplay.service.LocationService;
import com.zendarel.miguplay.stubs.SsoStandIn;
import com.zendarel.miguplay.util.MiguSdkUtils;

import org.robolectric.Robolectric;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the phone does for the app under Robolectric, for the start command and the tests: the user
 * has granted the permissions the manifest asks for, the app's own bound services run, location is
 * on and has a fix, the app is installed as a signed APK the sign-in server knows (DeviceSignIn), and
 * Picasso's pool resizes as on a phone (PhoneExecutorService). Call after StandIns.start(), before the
 * app's first Picasso call.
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
        PhoneExecutorService.install(app);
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

    /** The phone is connected on this network (ConnectivityManager.TYPE_*, subtype TelephonyManager.NETWORK_TYPE_* or 0). */
    public static void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Logs phone in through the app's own SMS-code path: the code the sign-in stand-in sends, its token
     * (loginBySmsCode), the app server's token trade (loginByToken) and the profile it queries then.
     * Returns the app's userId.
     */
    public static String logIn(String phone) throws InterruptedException {
        MiguSdkUtils sdk = MiguSdkUtils.getInstance();
        JSONObject[] answer = new JSONObject[1];
        sdk.getSmsCodeLogin(phone, r -> answer[0] = r);
        waitFor(() -> answer[0] != null);
        answer[0] = null;
        sdk.loginBySmsCode(phone, SsoStandIn.shared().lastCode(phone), r -> answer[0] = r);
        waitFor(() -> answer[0] != null);
        sdk.loginByToken(answer[0].optString("token"), phone, null, false);
        waitFor(() -> sdk.isLogin() && sdk.getUserInfo() != null);
        return sdk.getLoginInfo().getUserId();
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
