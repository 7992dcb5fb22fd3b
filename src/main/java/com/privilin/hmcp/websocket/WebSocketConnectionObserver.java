/*
 * Callbacks for a WebSocket connection's open and close events and its text, raw-text and binary
 * messages.
 */
package com.privilin.hmcp.websocket;

public interface WebSocketConnectionObserver {

    public void onOpen();

    public void onClose(WebSocketCloseNotification code, String reason);

    public void onTextMessage(String payload);

    public void onRawTextMessage(byte[] payload);

    public void onBinaryMessage(byte[] payload);
}
