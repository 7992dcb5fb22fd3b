// Stand-in (stubs/): connection options of the SDK's websocket client library (com.privilin.hmcp.websocket).
package com.privilin.hmcp.websocket;

public class WebSocketOptions {
    /** Connect timeout in ms. */
    public int socketConnectTimeout = 6000;
}
