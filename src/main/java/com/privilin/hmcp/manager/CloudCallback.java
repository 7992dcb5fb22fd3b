/*
 * Callback through which managers pass connection checks, requests, responses, retries, resets and
 * progress counts to the caller. MessageManager uses onEvent to pass each outgoing message as
 * JSON.
 */
package com.privilin.hmcp.manager;

public interface CloudCallback {
    boolean onCheck(WebSocketManager.ConnectionType type);

    void onRequest(String text, WebSocketManager.AccessCallback callback);

    void onResponse(String text, WebSocketManager.ConnectionCallback callback);

    void onEvent(WebSocketManager.ConnectionType type, String message);

    void onStop();

    void onRetry(String text, WebSocketManager.AccessCallback callback);

    void onReset();

    void onProgress(int total, int cur, int delta);
}
