package com.privilin.hmcp.listeners;

import com.privilin.hmcp.beans.Message;
import com.privilin.hmcp.enums.ErrorType;
import com.privilin.hmcp.enums.NetWorkState;

/**
 * What the activity hosting HmcpVideoView implements: the SDK casts its Context to it.
 */
public interface HmcpPlayerListener {
    /** The stream URLs arrived and playback starts. */
    void onSuccess();

    /** The player left the queue (queue dialog "no", back on the intro video). */
    void onExitQueue();

    /** Messages for the app (type other than 2, and type 4 with code 100 exit / 101 token invalid). */
    void onMessage(Message message);

    /** JSON {"sceneId":…,"extraInfo":…} of each step (queue, speed test, first frame, stop …). */
    void onSceneChanged(String sceneMessage);

    void onNetworkChanged(NetWorkState state);

    void onError(ErrorType errorType, String errorMsg);
}
