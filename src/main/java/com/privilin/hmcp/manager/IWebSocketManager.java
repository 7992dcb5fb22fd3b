package com.privilin.hmcp.manager;

/** The view's handle on the two websockets (access and instance): the CloudCallback operations. */
public interface IWebSocketManager extends CloudCallback {
}
