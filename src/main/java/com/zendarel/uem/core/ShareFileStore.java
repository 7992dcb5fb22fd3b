package com.zendarel.uem.core;

import android.os.Environment;

import com.zendarel.uem.upload2.UuidMatcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The deep-link share file on shared storage: the page that opens the app writes "DLSI=..&JA=.."
 * there, and the app reads and deletes it on start.
 */
public final class ShareFileStore {
    private ShareFileStore() {
    }

    private static File shareFile() {
        return new File(Environment.getExternalStorageDirectory(), ".uem_deeplink");
    }

    public static void writeShareFile(String deeplinkId, String ja) {
        try {
            OutputStream out = new FileOutputStream(shareFile());
            try {
                out.write(UuidMatcher.buildDlsiParams(deeplinkId, ja).getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
        }
    }

    public static String readShareFile() throws Exception {
        File file = shareFile();
        if (!file.exists()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(data, 0, n, "UTF-8");
        } finally {
            in.close();
        }
    }

    public static void deleteShareFile() {
        try {
            shareFile().delete();
        } catch (Exception e) {
        }
    }
}
