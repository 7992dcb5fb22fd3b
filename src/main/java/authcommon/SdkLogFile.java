/*
 * Builds the SDK log directory path under the app's external files directory when external storage
 * is mounted, and under its internal files directory otherwise.
 */
package authcommon;

import android.content.Context;
import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class SdkLogFile {
    public String logPath;

    public SdkLogFile(Context context) {
        String dataPath;

        // With no context, dataPath stays null and is appended as the text "null", giving
        // "null/sdk/migu/miguSDKLog/".
        if (context == null) {
            dataPath = null;
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                dataPath = context.getExternalFilesDir("").getAbsolutePath();
            } else {
                dataPath = context.getFilesDir().getPath();
            }
        }

        this.logPath = joinPaths(dataPath, "/sdk/migu/miguSDKLog/");

        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
        String currentDate = dateFormatter.format(new Date());

        joinPaths(this.logPath, "sdkLog", currentDate, ".txt");
    }

    /**
     * Joins the parts without adding any separator, so callers supply the slashes. For example,
     * joinPaths("a", "/b/") gives "a/b/".
     */
    private static String joinPaths(String... args) {
        StringBuilder builder = new StringBuilder();

        for (String arg : args) {
            builder.append(arg);
        }

        return builder.toString();
    }
}
