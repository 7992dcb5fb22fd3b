package com.zendarel.miguplay.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.cmcc.migusso.service.SsoService;
import com.zendarel.miguplay.stubs.SsoStandIn;

import java.nio.charset.StandardCharsets;


/**
 * What a device and the sign-in server's registration give the app's sign-in for the start command, as an
 * installed APK has it: the package signed with a certificate, the sign-in stand-in knowing the app by the
 * id and key the app configures with that package and certificate, and SsoService bound when the SDK asks
 * for it (Robolectric binds no service by itself). Call after StandIns.start(), before the first screen.
 */
public final class DeviceSignIn {
    /** The start command's signing certificate (its MD5 is what the app check compares). */
    static final byte[] CERT = "miguplay start command certificate".getBytes(StandardCharsets.UTF_8);

    private DeviceSignIn() {}

    public static void install(Application app, String appId, String appKey) {
        String sourceId = appId.length() > 6 ? appId.substring(0, 6) : appId;
        SsoStandIn.shared().registerApp(appId, appKey, app.getPackageName(), CERT, sourceId);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature(CERT)};
        Device.bind(app, SsoService.class);
        // as on a device: unbinding does not call onServiceDisconnected (the client reports that as 102002)
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }
}
