package com.valvivik;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Writes the security client's crash logs into the app's data directory and, once a crash URL is
 * known, posts each log there and deletes it when the server answers 200.
 */
final class CrashReporter {
    private static String sCrashUrl = "";
    private final File logDir;

    CrashReporter(Context context, String appDataDir) {
        logDir = new File(appDataDir == null ? context.getFilesDir().getPath() : appDataDir, ".msec_crash");
    }

    static synchronized String getCrashUrl() {
        return sCrashUrl;
    }

    static synchronized void setCrashUrl(String url) {
        sCrashUrl = url == null ? "" : url;
    }

    static String getThreadStackTrace(String mapReg) {
        StringBuilder sb = new StringBuilder();
        if (mapReg != null) {
            sb.append(mapReg).append('\n');
        }
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            sb.append("thread ").append(e.getKey().getName()).append('\n');
            for (StackTraceElement el : e.getValue()) {
                sb.append("  at ").append(el).append('\n');
            }
        }
        return sb.toString();
    }

    final void writeCrashLog(String type, String log, String name) {
        try {
            logDir.mkdirs();
            OutputStream out = new FileOutputStream(new File(logDir, System.currentTimeMillis() + ".log"));
            try {
                out.write((type + "\n" + name + "\n" + log).getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
        }
    }

    final void uploadCrashLogs() {
        String url = getCrashUrl();
        File[] logs = logDir.listFiles();
        if ("".equals(url) || logs == null) {
            return;
        }
        for (File log : logs) {
            try {
                byte[] data = new byte[(int) log.length()];
                FileInputStream in = new FileInputStream(log);
                try {
                    int n = 0;
                    while (n < data.length) {
                        int r = in.read(data, n, data.length - n);
                        if (r < 0) break;
                        n += r;
                    }
                } finally {
                    in.close();
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.getOutputStream().write(data);
                if (conn.getResponseCode() == 200) {
                    log.delete();
                }
                conn.disconnect();
            } catch (Exception e) {
            }
        }
    }
}
