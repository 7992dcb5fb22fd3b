package com.zendarel.miguplay.model.listener;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

/**
 * Click listener that ignores a second click within MIN_CLICK_DELAY_TIME ms and, unless told not
 * to, a click while there is no network (it shows a toast instead). The click itself goes to
 * onNoDoubleClick.
 */
public abstract class NoDoubleNetClickListener implements View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 1000;

    private final Context context;
    private final boolean checkNet;
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public NoDoubleNetClickListener(Context context) {
        this(context, true);
    }

    /**
     * @param checkNet false when the click handler checks the network itself
     */
    public NoDoubleNetClickListener(Context context, boolean checkNet) {
        this.context = context;
        this.checkNet = checkNet;
    }

    public abstract void onNoDoubleClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = now;
        Context ctx = context != null ? context : v.getContext();
        if (checkNet && !isConnected(ctx)) {
            Toast.makeText(ctx, "当前无网络，请设置后再试~", Toast.LENGTH_SHORT).show();
            return;
        }
        onNoDoubleClick(v);
    }

    private static boolean isConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
