package com.zendarel.miguplay.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zendarel.miguplay.base.BaseApplication;
import com.zendarel.miguplay.model.bean.BI.BIInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class FileUtils {
    /** The file in the app's files folder that keeps the BI events not yet uploaded, as JSON. */
    public static final String BI_INFO_FILE = "bi_info.json";
    private static final String SHARE_IMAGE_FILE = "share_image.jpg";

    public interface FileDeleteCallback {
        /** 1 when the file was deleted, 0 when it could not be, -1 when there was none. */
        void result(int state);
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Makes the file (and its folders) when missing; true when the file exists afterwards.
     */
    public static boolean makeFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return file.isFile();
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile() || file.isFile();
        } catch (IOException e) {
            L.e("FileUtils", e.getMessage());
            return false;
        }
    }

    /**
     * Deletes the file and reports the outcome to the callback (which may be null) at once.
     */
    public static void deleteFile(String path, FileDeleteCallback callback) {
        int state;
        if (!isFileExist(path)) {
            state = -1;
        } else {
            state = new File(path).delete() ? 1 : 0;
        }
        if (callback != null) {
            callback.result(state);
        }
    }

    /**
     * Writes the bitmap as a JPEG into the app's external cache folder (the internal one when there
     * is no external storage) and returns its path; null when it cannot be written.
     */
    public static String bitMap2File(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Context context = Utils.getContext();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File file = new File(dir, SHARE_IMAGE_FILE);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            L.e("FileUtils", e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Writes the BI events collected so far (BaseApplication.biInfoArrayList) as JSON to
     * BI_INFO_FILE in the app's files directory, replacing its content. Nothing reads the file back.
     */
    public static void saveData() {
        BaseApplication app = BaseApplication.getInstance();
        if (app == null) {
            return;
        }
        ArrayList<BIInfo> list = new ArrayList<>(app.biInfoArrayList);
        File file = new File(Utils.getContext().getFilesDir(), BI_INFO_FILE);
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
            writer.write(new Gson().toJson(list));
        } catch (IOException e) {
            L.e("FileUtils", e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
