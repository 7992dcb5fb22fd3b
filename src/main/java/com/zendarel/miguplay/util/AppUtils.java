package com.zendarel.miguplay.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AppUtils {
    /** The authority of the app's FileProvider (declared in the manifest). */
    private static final String FILE_PROVIDER = "com.zendarel.miguplay.fileProvider";
    /** Application meta-data that names the distribution channel. */
    private static final String CHANNEL_META = "CHANNEL";
    private static final long FAST_CLICK_MS = 1000;
    private static long lastClickTime;

    /**
     * Whether a package of this name is installed.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether a file that is there is an APK the package manager can read; a missing file is no
     * broken one (callers check on their own whether the file exists).
     */
    public static boolean isApkCanInstall(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return true;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath, 0);
        return info != null && !TextUtils.isEmpty(info.packageName);
    }

    /**
     * Hands the APK to the system installer.
     */
    public static void installApp(Context context, String filePath) {
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts the package's launcher activity; does nothing when it has none.
     */
    public static void openApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * This app's versionCode.
     */
    public static int getVersionCode() {
        Context context = Utils.getContext();
        int code = getVersionCode(context.getPackageName());
        return code;
    }

    /**
     * The installed versionCode of the package, or -1 when it is not installed.
     */
    public static int getVersionCode(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return -1;
        }
        try {
            return Utils.getContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static String getAppVersionName() {
        Context context = Utils.getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Whether the server's versionCode is newer than the installed one (a package that is not
     * installed counts as -1).
     */
    public static boolean newNeedUpdate(String packageName, String versionCode) {
        return getVersionCode(packageName) < ObjectUtils.string2Int(versionCode);
    }

    /**
     * The channel named by the application meta-data "CHANNEL", or "".
     */
    public static String getChannel() {
        Context context = Utils.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.get(CHANNEL_META) != null) {
                return String.valueOf(meta.get(CHANNEL_META));
            }
        } catch (PackageManager.NameNotFoundException e) {
            L.e(e.getMessage());
        }
        return "";
    }

    /**
     * The device id, or "" when the phone permission is missing or the system withholds it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) Utils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID() {
        String id = Settings.Secure.getString(Utils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * True when called again within a second of the last call that returned false.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Whether the activity is the newest live activity of the app, the top of its stack.
     */
    public static boolean isTaskActivityTop(Activity activity) {
        return activity != null && ActivityCollector.getTopActivity() == activity;
    }

    /**
     * Whether an activity of this class is alive in the app.
     */
    public static boolean isExsitActivity(Context context, Class<?> cls) {
        return ActivityCollector.isActivityExist(cls);
    }

    /**
     * The toast shown when the user has no play time left.
     */
    public static void hasNoPlayTimeToast(Activity activity) {
        ToastUtils.showShort("您的游戏时长已用完");
    }

    /**
     * A QR code of the text, width by height pixels, in the given colour on white.
     */
    public static Bitmap create2DCode(String text, int width, int height, int color) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? color : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Puts a black QR code of the url into the image view; an empty url leaves it as it is.
     */
    public static void createQrCode(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        try {
            imageView.setImageBitmap(create2DCode(url, 200, 200, Color.BLACK));
        } catch (WriterException e) {
            L.e(e.getMessage());
        }
    }

    /**
     * Downloads and decodes the image at the url (call it off the main thread); null on failure.
     */
    public static Bitmap getBitMBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.connect();
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            L.e(e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Lays the activity out under a status bar of the given colour (transparent makes it full
     * screen); from API 19 to 20 the status bar turns translucent instead.
     */
    public static void setSystemBarColorFullScreen(Activity activity, int color) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Makes the spacer view as tall as the status bar, so content laid out under the bar starts
     * below it; below API 19 the bar is not drawn over and the spacer is hidden.
     */
    public static void setSystemBarTopVisible(View topView) {
        if (topView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.LayoutParams lp = topView.getLayoutParams();
            if (lp != null) {
                lp.height = getStatusBarHeight(topView.getContext());
                topView.setLayoutParams(lp);
            }
            topView.setVisibility(View.VISIBLE);
        } else {
            topView.setVisibility(View.GONE);
        }
    }

    private static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : ConvertUtils.dp2px(24);
    }
}
