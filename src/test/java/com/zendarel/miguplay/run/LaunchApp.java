package com.zendarel.miguplay.run;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendarel.miguplay.stubs.StandIns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a device does at start, and no more: the stand-in servers run, Robolectric creates the Application
 * the manifest names, the launcher activity starts; each screen reached is printed and drawn to
 * target/run/&lt;n&gt;-&lt;Activity&gt;.png. Not a unit test (no *Test suffix): AppMain runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    static final String START = "miguplay.start";
    private static final int MAX_SCREENS = 5;

    @Test
    public void launch() throws Exception {
        StandIns.start();
        Context context = Device.setUp();
        System.out.println("application: " + context.getClass().getName());
        Intent next = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String start = System.getProperty(START);
        if (start != null) {
            String[] words = start.trim().split("\\s+");
            if (words[0].contains("://")) {
                // a link: the activity whose intent filter takes it, as the system would pick
                next = new Intent(Intent.ACTION_VIEW, Uri.parse(words[0]));
                next.setComponent(context.getPackageManager().resolveActivity(next, 0).activityInfo.getComponentName());
            } else {
                next = new Intent().setClassName(context, words[0]);
            }
            for (int i = 1; i < words.length; i++) {
                int eq = words[i].indexOf('=');
                next.putExtra(words[i].substring(0, eq), words[i].substring(eq + 1));
            }
        }
        if (next == null) {
            System.out.println("the manifest names no launcher activity yet: nothing to start");
            return;
        }
        for (int n = 1; next != null && n <= MAX_SCREENS; n++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                // answers of the stand-in servers arrive on other threads; the screens' own timers run on
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            System.out.println("screen " + n + ": " + cls.getName() + (activity.isFinishing() ? " (went on, as it left it)" : ""));
            dump(activity.getWindow().getDecorView(), "  ");
            File png = new File("target/run/" + n + "-" + cls.getSimpleName() + ".png");
            write(activity, png);
            System.out.println("  screenshot: " + png.getPath());
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void write(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": \"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent);
        }
    }
}
