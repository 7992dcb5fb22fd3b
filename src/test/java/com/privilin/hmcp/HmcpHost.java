package com.privilin.hmcp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privilin.hmcp.beans.Message;
import com.privilin.hmcp.beans.UserInfo;
import com.privilin.hmcp.enums.ErrorType;
import com.privilin.hmcp.enums.NetWorkState;
import com.privilin.hmcp.enums.ScreenOrientation;
import com.privilin.hmcp.listeners.HmcpPlayerListener;
import com.privilin.hmcp.listeners.OnInitCallBackListener;
import com.privilin.hmcp.widgets.HmcpVideoView;
import com.zendarel.miguplay.stubs.HmcpStandIn;
import com.zendarel.miguplay.stubs.StandIns;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

/** Test-only host of HmcpVideoView, as the app's play screen will be: it listens and records. */
public class HmcpHost extends Activity implements HmcpPlayerListener {
    final List<String> scenes = new CopyOnWriteArrayList<>();
    final List<Message> messages = new CopyOnWriteArrayList<>();
    int successes;
    VideoView video;

    /** Marks the instance socket's opening. */
    static class VideoView extends HmcpVideoView {
        boolean instanceConnected;

        VideoView(Context context) {
            super(context);
        }

        @Override
        public void onInstanceConnected() {
            instanceConnected = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        video = new VideoView(this);
        setContentView(video);
    }

    /** A host after init (104, 108) that plays a game (queueAhead players before it) and waits for its first frame. */
    static HmcpHost playing(int queueAhead) throws Exception {
        return playing(queueAhead, 20000);
    }

    /** As above; a negative internetSpeed is left out of the Bundle, so the view measures one. */
    static HmcpHost playing(int queueAhead, int internetSpeed) throws Exception {
        StandIns.start();
        HmcpStandIn.reset();
        HmcpStandIn.queueAhead = queueAhead;
        HmcpHost host = Robolectric.buildActivity(HmcpHost.class).setup().get();
        boolean[] ready = new boolean[1];
        HmcpManager.getInstance().init(host, new OnInitCallBackListener() {
            @Override
            public void success() {
                ready[0] = true;
            }

            @Override
            public void fail(String msg) {
                throw new AssertionError(msg);
            }
        });
        await(() -> ready[0]);
        UserInfo user = new UserInfo();
        user.userId = "u1";
        user.userToken = "ut1";
        host.video.setUserInfo(user);
        Bundle extras = new Bundle();
        extras.putSerializable(HmcpVideoView.ORIENTATION, ScreenOrientation.LANDSCAPE);
        extras.putString(HmcpVideoView.APP_NAME, "com.example.game");
        extras.putString(HmcpVideoView.C_TOKEN, "ct1");
        extras.putInt(HmcpVideoView.PLAY_TIME, 600);
        if (internetSpeed >= 0) extras.putInt(HmcpVideoView.INTERNET_SPEED, internetSpeed);
        host.video.play(extras);
        await(() -> host.sceneCount("firstFrameArrival") == 1 && host.video.instanceConnected);
        return host;
    }

    int sceneCount(String sceneId) {
        int n = 0;
        for (String s : scenes) {
            if (sceneId.equals(JSON.parseObject(s).getString("sceneId"))) n++;
        }
        return n;
    }

    /** The extraInfo of the last scene of that id. */
    JSONObject lastScene(String sceneId) {
        JSONObject found = null;
        for (String s : scenes) {
            JSONObject o = JSON.parseObject(s);
            if (sceneId.equals(o.getString("sceneId"))) found = JSON.parseObject(o.getString("extraInfo"));
        }
        return found;
    }

    static boolean requested(int actionId) {
        for (JSONObject r : HmcpStandIn.requests()) {
            if (r.getIntValue("actionId") == actionId) return true;
        }
        return false;
    }

    /** Idles the main looper until the condition holds (servers answer on their own threads). */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Override
    public void onSuccess() {
        successes++;
    }

    @Override
    public void onExitQueue() {
    }

    @Override
    public void onMessage(Message message) {
        messages.add(message);
    }

    @Override
    public void onSceneChanged(String sceneMessage) {
        scenes.add(sceneMessage);
    }

    @Override
    public void onNetworkChanged(NetWorkState state) {
    }

    @Override
    public void onError(ErrorType errorType, String errorMsg) {
    }
}
