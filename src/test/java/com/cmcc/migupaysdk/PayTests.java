package com.cmcc.migupaysdk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.util.ResourceUtil;
import com.zendarel.miguplay.stubs.PayServer;
import com.zendarel.miguplay.stubs.StandIns;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import internal.AppConfig;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the pay tests: the billing stand-in running from a fresh state, and waiting for its answers. */
final class PayTests {
    static JSONObject hostResult;

    private PayTests() {}

    /** The stand-ins on, the server's state and the SDK's config fresh, the host's callback recording. */
    static void fresh() throws Exception {
        StandIns.start();
        PayServer.reset();
        BaseActivity.finishAll();
        AppConfig config = AppConfig.getInstance();
        config.urlPayRoot = System.getProperty("pay.url");
        config.payCallback = null;
        config.thirdpartyPayCallback = null;
        config.idValue = "13800138000";
        hostResult = null;
        config.callback = result -> hostResult = result;
    }

    /** Idles the main looper until the condition holds (the server answers on worker threads). */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Waits until the cashier view shows its pay channels. */
    static android.widget.GridView cashierGrid(Activity activity) throws Exception {
        await(() -> {
            android.widget.GridView grid = view(activity, "union_pay_gridview_paytype");
            return grid != null && grid.getAdapter() != null;
        });
        return view(activity, "union_pay_gridview_paytype");
    }

    static <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(ResourceUtil.getId(activity, id));
    }

    /** Types the digits into the password grid of that id. */
    static void typePassword(Activity activity, String id, String digits) {
        android.widget.EditText input = (android.widget.EditText) PayTests.<android.view.ViewGroup>view(activity, id).getChildAt(0);
        for (char c : digits.toCharArray()) {
            input.setText(String.valueOf(c));
        }
    }

    /** Waits for the activity's next start and returns its intent. */
    static Intent nextStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
