package com.zendarel.miguplay.cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.model.bean.saas.PlayIntentBean;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.HmcpStandIn;
import com.zendarel.miguplay.ui.activity.animation.CloudGameAnimActivity;
import com.zendarel.miguplay.ui.activity.detail.SAASPlayAty;
import com.zendarel.miguplay.util.MiguSdkUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** A signed-in user's play as the detail page starts it: CloudGameAnimActivity, then its play screen. */
final class CloudPlay {
    final ActivityController<CloudGameAnimActivity> anim;
    final ActivityController<? extends SAASPlayAty> host;

    private CloudPlay(ActivityController<CloudGameAnimActivity> anim, ActivityController<? extends SAASPlayAty> host) {
        this.anim = anim;
        this.host = host;
    }

    /** The bean GameDetailMiddelFragment.jumpToPlayAty builds, for game 1001 of the app stand-in. */
    static PlayIntentBean bean(String portrait) {
        PlayIntentBean bean = new PlayIntentBean();
        bean.appName = "com.example.game1001";
        bean.portrait = portrait;
        bean.remainTime = 30 * 60 * 1000L;
        bean.gameName = "云游戏1001";
        bean.gameId = "1001";
        bean.qrUrl = "https://example.com/qr/1001";
        bean.weiboView = "weibo";
        bean.gameIcon = "http://127.0.0.1:9/icon1001.png";
        return bean;
    }

    /** Signs in, starts the animation page with the bean and the play screen it opens; waits for queueAhead+first frame. */
    @SuppressWarnings("unchecked")
    static CloudPlay start(String portrait, int queueAhead) throws Exception {
        signIn();
        HmcpStandIn.reset();
        HmcpStandIn.queueAhead = queueAhead;
        ActivityController<CloudGameAnimActivity> anim = Robolectric.buildActivity(CloudGameAnimActivity.class,
                new Intent().putExtra("playIntentBean", bean(portrait))).setup();
        Intent[] next = new Intent[1];
        Device.waitFor(() -> (next[0] = shadowOf(anim.get()).getNextStartedActivity()) != null);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        ActivityController<? extends SAASPlayAty> host =
                (ActivityController<? extends SAASPlayAty>) Robolectric.buildActivity(cls, next[0]).setup();
        return new CloudPlay(anim, host);
    }

    static void signIn() throws Exception {
        Device.setUp();
        if (!MiguSdkUtils.getInstance().isLogin()) {
            Device.logIn("13800138000");
        }
    }

    SAASPlayAty host() {
        return host.get();
    }

    String state() {
        return ((TextView) host().findViewById(R.id.saas_state_tv)).getText().toString();
    }

    void waitPlaying() throws InterruptedException {
        Device.waitFor(() -> host().getString(R.string.cloud_play_state_playing).equals(state()));
    }

    /** A finger's tap on the floating control, through the window: side 1 its left part, 2 its right part. */
    void tapFloat(int side) {
        View button = host().findViewById(R.id.saas_float_btn);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        float x = at[0] + (side == 1 ? 5 : button.getWidth() - 5);
        float y = at[1] + 5;
        long now = SystemClock.uptimeMillis();
        host().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        host().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    static boolean requested(int actionId) {
        for (JSONObject r : HmcpStandIn.requests()) {
            if (r.getIntValue("actionId") == actionId) return true;
        }
        return false;
    }
}
