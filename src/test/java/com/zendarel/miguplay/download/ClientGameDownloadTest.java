package com.zendarel.miguplay.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zendarel.miguplay.event.gameDownload.DownloadGameEvent;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.config.Flags;
import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.AppStandIn;
import com.zendarel.miguplay.ui.activity.detail.GameDetailFullActvity;
import com.zendarel.miguplay.util.SPUtils;
import com.zendarel.miguplay.util.gameDownload.DownloadService;
import com.zendarel.miguplay.util.gameDownload.DownloadStatusRefreshHelper;
import com.zendarel.miguplay.util.gameDownload.db.DownloadDBController;
import com.zendarel.miguplay.util.gameDownload.domain.DownloadInfo;
import com.zendarel.miguplay.util.gameDownload.domain.DownloadThreadInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * A client game's download button on the media screen, as GameDetailFullActvity hands its
 * clicks to DownloadStatusRefreshHelper: the app stand-in's download address, the engine's Range
 * download into /migudownload/<package>.apk and the states the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientGameDownloadTest {
    private static final String PKG = "com.example.client.pixelrun";
    private Application app;
    private GameDetail game;
    private File apk;

    @Before
    public void setUp() throws Exception {
        app = Device.setUp();
        AppStandIn.reset();
        Device.network(ConnectivityManager.TYPE_WIFI, 0);
        game = new GameDetail();
        game.gameId = "2001";
        game.gameName = "像素跑酷";
        game.uuid = PKG;
        game.versionCode = "2";
        game.gameType = "2";
        apk = new File(Environment.getExternalStorageDirectory(), "migudownload/" + PKG + ".apk");
    }

    @Test
    public void downloadRunsToTheFileOffersTheInstallOnceAndTheInstalledGameOpens() throws Exception {
        GameDetailFullActvity screen = screen();
        DownloadStatusRefreshHelper.onClick(screen, game);
        Device.waitFor(() -> status() != -1);
        // a quick download: it ends before the main thread gets to its reports
        for (long end = System.currentTimeMillis() + 15000; status() != DownloadInfo.STATUS_COMPLETED
                && System.currentTimeMillis() < end; ) Thread.sleep(20);
        Device.waitFor(() -> status() == DownloadInfo.STATUS_COMPLETED && shadowOf(app).peekNextStartedActivity() != null);
        assertArrayEquals(served(), Files.readAllBytes(apk.toPath()));
        assertEquals("2001", AppStandIn.downloadRecords().get(0)[1]);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Device.waitFor(() -> image(screen) == R.mipmap.install_detail);
        assertNull(shadowOf(app).getNextStartedActivity());

        ComponentName main = install();
        PackageChangeTest.systemBroadcast(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        assertEquals(R.mipmap.open_detail, image(screen));
        screen.findViewById(R.id.download_status_btn).performClick();
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        assertFalse(apk.exists());
    }

    @Test
    public void downloadPausesAndGoesOn() throws Exception {
        GameDetailFullActvity screen = screen();
        CountDownLatch slowNetwork = new CountDownLatch(1);
        AppStandIn.holdDownloads(slowNetwork);
        DownloadStatusRefreshHelper.onClick(screen, game);
        Device.waitFor(() -> status() == DownloadInfo.STATUS_PREPARE_DOWNLOAD);
        DownloadStatusRefreshHelper.onClick(screen, game);
        assertEquals(DownloadInfo.STATUS_PAUSED, status());
        slowNetwork.countDown();
        Device.waitFor(() -> image(screen) == R.mipmap.game_contine);
        DownloadStatusRefreshHelper.onClick(screen, game);
        Device.waitFor(() -> status() == DownloadInfo.STATUS_COMPLETED);
        assertArrayEquals(served(), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void pausedDownloadGoesOnFromItsSavedBytes() throws Exception {
        byte[] served = served();
        long half = served.length / 2;
        // what a download stopped in the middle leaves: its record, its two ranges, the bytes of the first quarter
        DownloadInfo saved = new DownloadInfo.Builder().setId("2001").setUrl("http://127.0.0.1:9/gone.apk")
                .setPath(apk.getAbsolutePath()).setCreateAt(1).build();
        saved.setStatus(DownloadInfo.STATUS_DOWNLOADING);
        saved.setSize(served.length);
        saved.setSupportRanges(true);
        DownloadThreadInfo first = new DownloadThreadInfo(0, 2001, 0, half - 1);
        first.setProgress(half / 2);
        saved.setDownloadThreadInfos(Arrays.asList(first, new DownloadThreadInfo(1, 2001, half, served.length - 1)));
        DownloadDBController db = new DownloadDBController(app);
        db.createOrUpdate(saved);
        for (DownloadThreadInfo t : saved.getDownloadThreadInfos()) db.createOrUpdate(t);
        apk.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
            f.setLength(served.length);
            f.write(served, 0, (int) (half / 2));
        }
        SPUtils.putShareValue("game_download", "2001", new Gson().toJson(game));

        GameDetailFullActvity screen = screen();
        assertEquals(DownloadInfo.STATUS_PAUSED, status());
        assertEquals(R.mipmap.game_contine, image(screen));
        DownloadStatusRefreshHelper.onClick(screen, game);
        Device.waitFor(() -> status() == DownloadInfo.STATUS_COMPLETED);
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void installedGameOpens() throws Exception {
        ComponentName main = install();
        GameDetailFullActvity screen = screen();
        assertEquals(R.mipmap.open_detail, image(screen));
        DownloadStatusRefreshHelper.onClick(screen, game);
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void downloadDeclinedOnMobileDataStartsNothing() throws Exception {
        Device.network(ConnectivityManager.TYPE_MOBILE, 0);
        Flags.getInstance().isNotWifiTip = true; // as the app starts: the tip not yet accepted
        DownloadStatusRefreshHelper.onClick(screen(), game);
        Device.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.btn_negative).performClick();
        assertFalse(tip.isShowing());
        assertNull(DownloadService.getDownloadManager().getDownloadById(2001));
        assertFalse(apk.exists());
    }

    @Test
    public void serverErrorEndsTheDownloadAndDropsIt() throws Exception {
        DownloadInfo bad = new DownloadInfo.Builder().setId("2002").setPath(apk.getAbsolutePath()).setCreateAt(1)
                .setUrl(System.getProperty("miguplay.api.url") + "download/none.apk").build();
        Statuses statuses = new Statuses();
        EventBus.getDefault().register(statuses);
        try {
            DownloadService.getDownloadManager().download(bad);
            // the answer to the error (6) removes the download, so the screens hear 7
            Device.waitFor(() -> statuses.seen.contains(DownloadInfo.STATUS_REMOVED));
        } finally {
            EventBus.getDefault().unregister(statuses);
        }
        assertNull(DownloadService.getDownloadManager().getDownloadById(2002));
        assertTrue(new DownloadDBController(app).findAll().isEmpty());
        assertFalse(apk.exists());
    }

    /** The states DownloadGameEvent reports, as a screen sees them. */
    public static class Statuses {
        final List<Integer> seen = new ArrayList<>();

        @Subscribe
        public void on(DownloadGameEvent event) {
            seen.add(event.status);
        }
    }

    /** The game, version 2 with its launcher activity, installed on the phone. */
    private ComponentName install() {
        ComponentName main = new ComponentName(PKG, PKG + ".MainActivity");
        PackageInfo installed = new PackageInfo();
        installed.packageName = PKG;
        installed.versionCode = 2;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(installed);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        return main;
    }

    private GameDetailFullActvity screen() {
        return Robolectric.buildActivity(GameDetailFullActvity.class,
                new Intent(app, GameDetailFullActvity.class).putExtra("gameDetail", game)).setup().get();
    }

    private int status() {
        DownloadInfo d = DownloadService.getDownloadManager().getDownloadById(2001);
        return d == null ? -1 : d.getStatus();
    }

    private static int image(GameDetailFullActvity screen) {
        ImageView button = screen.findViewById(R.id.download_status_btn);
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private static byte[] served() throws Exception {
        try (InputStream in = new URL(System.getProperty("miguplay.api.url") + "download/" + PKG + ".apk").openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
