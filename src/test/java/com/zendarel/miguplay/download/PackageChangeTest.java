package com.zendarel.miguplay.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.AppStandIn;
import com.zendarel.miguplay.ui.activity.detail.GameDetailFullActvity;
import com.zendarel.miguplay.util.SPUtils;
import com.zendarel.miguplay.util.gameDownload.GameDownloadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * The system's package broadcasts reach AppInstallReceiver (manifest), which drops the
 * downloaded APK and has GamePresenter ask the app stand-in for updates (SP game_update); the
 * media screen hears ClientGamePackageChangeEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageChangeTest {
    private static final String PKG = "com.example.client.pixelrun";

    @Test
    public void installedGameLosesItsApkAndLearnsItsUpdate() throws Exception {
        Application app = Device.setUp();
        AppStandIn.reset();
        Device.network(ConnectivityManager.TYPE_WIFI, 0);
        GameDetail game = new GameDetail();
        game.gameId = "2001";
        game.uuid = PKG;
        game.versionCode = "2";
        game.gameType = "2";
        GameDetailFullActvity screen = Robolectric.buildActivity(GameDetailFullActvity.class,
                new Intent(app, GameDetailFullActvity.class).putExtra("gameDetail", game)).setup().get();
        File apk = new File(Environment.getExternalStorageDirectory(), "migudownload/" + PKG + ".apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());

        // version 1 installed, the stand-in's catalogue has version 2
        PackageInfo installed = new PackageInfo();
        installed.packageName = PKG;
        installed.versionCode = 1;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(installed);
        systemBroadcast(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        Device.waitFor(() -> !SPUtils.getShareString("game_update").isEmpty() && image(screen) == R.mipmap.update_detail);
        assertFalse(apk.exists());
        assertEquals("为节省您的手机空间，已直接帮您删除安装包~", ShadowToast.getTextOfLatestToast());
        assertTrue(GameDownloadUtils.checkGameUpdate(PKG));

        shadowOf(app.getPackageManager()).deletePackage(PKG);
        systemBroadcast(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG)));
        Device.waitFor(() -> image(screen) == R.mipmap.get_detail);
    }

    /**
     * The system hands a package broadcast to the receivers whose manifest filters take it (Robolectric
     * registers manifest receivers by their actions only, so a filter's data scheme would keep it out).
     */
    static void systemBroadcast(Application app, Intent intent) throws Exception {
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        for (ResolveInfo r : receivers) {
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, intent);
        }
    }

    private static int image(GameDetailFullActvity screen) {
        ImageView button = screen.findViewById(R.id.download_status_btn);
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }
}
