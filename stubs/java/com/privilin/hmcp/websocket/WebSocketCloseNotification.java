// Stand-in (stubs/): close reasons of the SDK's websocket client library (com.privilin.hmcp.websocket).
package com.privilin.hmcp.websocket;

public enum WebSocketCloseNotification {
    /** Closed by this side or by the server with 1000/1001. */
    NORMAL,
    CANNOT_CONNECT,
    CONNECTION_LOST,
    /** The server closed with 1011 (internal error). */
    SERVER_ERROR,
    /** The server closed with 1012 (restart: connect again). */
    RECONNECT
}
