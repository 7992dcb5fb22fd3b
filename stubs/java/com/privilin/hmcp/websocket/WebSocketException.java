// Stand-in (stubs/): the connect error of the SDK's websocket client library (com.privilin.hmcp.websocket).
package com.privilin.hmcp.websocket;

public class WebSocketException extends Exception {
    public WebSocketException(String message) {
        super(message);
    }
}
