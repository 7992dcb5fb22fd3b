package com.privilin.hmcp.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.privilin.hmcp.AppConfig;
import com.privilin.hmcp.HmcpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Measures the download speed from a test file (start), and downloads the intro video (download,
 * with bFileDownload set). Both run on their own thread and end early once stopped or cancelled is set.
 */
public class SpeedTester {
    private static final String TAG = "SpeedTester";
    private static final int WINDOW_MS = 100;
    private static SpeedResult.SpeedTestParams params = new SpeedResult.SpeedTestParams();

    public boolean bFileDownload;
    public volatile boolean cancelled;
    public volatile boolean stopped;

    public static void setParams(SpeedResult.SpeedTestParams testParams) {
        params = testParams;
    }

    /** Reports speed (bit/s over the whole test, 0 on failure) and the samples once the test ends. */
    public void start(Context context, final SpeedListener listener) {
        final SpeedResult.SpeedTestParams p = params;
        HmcpManager.IsSpeedTesting = true;
        HmcpManager.getInstance().setSpeedTester(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Float> samples = new ArrayList<>();
                int empty = 0;
                long total = 0;
                long begin = System.currentTimeMillis();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(p.url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(WINDOW_MS * 20);
                    InputStream in = connection.getInputStream();
                    byte[] buffer = new byte[16 * 1024];
                    long windowStart = System.currentTimeMillis();
                    long windowBytes = 0;
                    int windows = 0;
                    int n;
                    while (!stopped && !cancelled && (n = in.read(buffer)) > 0) {
                        long now = System.currentTimeMillis();
                        while (now - windowStart >= WINDOW_MS) {
                            if (windows++ >= p.skipNumber) {
                                if (windowBytes == 0) empty++;
                                else samples.add(windowBytes * 8000f / WINDOW_MS);
                            }
                            windowStart += WINDOW_MS;
                            windowBytes = 0;
                        }
                        total += n;
                        windowBytes += n;
                        if (now - begin >= p.duration) break;
                    }
                    if (windowBytes > 0 && samples.isEmpty()) {
                        samples.add(windowBytes * 8000f / Math.max(1, System.currentTimeMillis() - windowStart));
                    }
                    in.close();
                    connection.disconnect();
                } catch (Exception e) {
                    Logger.error(TAG, "speed test " + e);
                    total = 0;
                }
                HmcpManager.IsSpeedTesting = false;
                if (cancelled) return;
                long elapsed = Math.max(1, System.currentTimeMillis() - begin);
                float speed = stopped ? 0 : total * 8000f / elapsed;
                listener.onSpeedResult(speed, speed > 0 ? new SpeedResult(samples, empty, p) : null);
            }
        }, "hmcp-speedtest").start();
    }

    /** Downloads url into AppConfig.advertVideoDir as fileName and records it as the intro video. */
    public void download(final Context context, final String url, final String fileName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(AppConfig.advertVideoDir);
                File target = new File(dir, fileName);
                if (target.exists()) {
                    PrefsStore.getInstance(context).putString("advert_name", fileName);
                    return;
                }
                File part = new File(dir, fileName + ".part");
                try {
                    dir.mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    FileOutputStream out = new FileOutputStream(part);
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while (!stopped && (n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    if (!stopped && part.renameTo(target)) {
                        PrefsStore.getInstance(context).putString("advert_name", fileName);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "download " + e);
                }
                part.delete();
            }
        }, "hmcp-download").start();
    }

    /** The file a url is kept under in AppConfig.advertVideoDir. */
    public static File cacheFile(String url) {
        String name = TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
        return new File(AppConfig.advertVideoDir, name == null ? "" : name);
    }

    public boolean isFileCached(Context context, String url) {
        return cacheFile(url).isFile();
    }

    public interface SpeedListener {
        void onSpeedResult(float speed, SpeedResult result);
    }
}
