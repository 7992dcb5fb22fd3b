/*
 * Static helpers that turn playback milestones into scene notifications for an HmcpPlayerListener.
 * Each report method looks up a scene id in string resources and passes it to sendScene. sendScene
 * builds a JSON object whose key names also come from resources, holding the scene id and optional
 * extra info, and delivers its text form through onSceneChanged. When the listener is null,
 * sendScene does nothing. reportNetworkState does not go through sendScene and calls
 * onNetworkChanged directly.
 */
package com.privilin.hmcp.manager;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.privilin.hmcp.R;
import com.privilin.hmcp.enums.NetWorkState;
import com.privilin.hmcp.listeners.HmcpPlayerListener;

public class SceneReporter {
    public static void reportNeedWait(Context context, HmcpPlayerListener listener) {
        sendScene(context, listener, context.getString(R.string.privilin_hmcp_scene_need_wait), null);
    }

    public static void reportSpeedTestCompleted(Context context, HmcpPlayerListener listener, float speed) {
        JSONObject object = new JSONObject();
        // The speed is wrapped in its own JSON object and serialised before being passed on. The
        // outer scene object therefore carries it as a string value, not as a nested object.
        object.put(context.getString(R.string.privilin_hmcp_scene_extra_info_speed), speed);
        sendScene(context, listener, context.getString(R.string.privilin_hmcp_scene_speed_test_completed), object.toJSONString());
    }

    private static void sendScene(Context context, HmcpPlayerListener listener, String sceneId, String extraInfo) {
        if (listener != null) {
            JSONObject object = new JSONObject();
            object.put(context.getString(R.string.privilin_hmcp_scene_id), sceneId);
            object.put(context.getString(R.string.privilin_hmcp_scene_extra_info), extraInfo);
            listener.onSceneChanged(object.toJSONString());
        }
    }

    public static void reportNetworkState(HmcpPlayerListener listener, NetWorkState netWorkState) {
        listener.onNetworkChanged(netWorkState);
    }

    public static void reportStartWait(Context context, HmcpPlayerListener listener) {
        sendScene(context, listener, context.getString(R.string.privilin_hmcp_scene_start_wait), null);
    }

    public static void reportSpeedTestStart(Context context, HmcpPlayerListener listener) {
        sendScene(context, listener, context.getString(R.string.privilin_hmcp_scene_speed_test_start), null);
    }

    public static void reportStartPlaying(Context context, HmcpPlayerListener listener) {
        sendScene(context, listener, context.getString(R.string.privilin_hmcp_scene_start_playing_titles), null);
    }

    public static void reportCompletePlay(Context context, HmcpPlayerListener listener) {
        sendScene(context, listener, context.getString(R.string.privilin_hmcp_scene_complete_play_titles), null);
    }

    public static void reportApplyCloud(Context context, HmcpPlayerListener listener) {
        sendScene(context, listener, context.getString(R.string.privilin_hmcp_scene_apply_cloud_instance), null);
    }

    public static void reportApplyCloudFail(Context context, HmcpPlayerListener listener) {
        sendScene(context, listener, context.getString(R.string.privilin_hmcp_scene_apply_cloud_instance_fail), null);
    }

    public static void reportFirstFrame(Context context, HmcpPlayerListener listener) {
        sendScene(context, listener, context.getString(R.string.privilin_hmcp_scene_first_frame_arrival), null);
    }
}
