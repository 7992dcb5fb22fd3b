// Stand-in (stubs/): the connection of the SDK's websocket client library (com.privilin.hmcp.websocket),
// handing on to okhttp3's WebSocket. The observer hears everything on the main looper; a local
// disconnect() reports onClose(NORMAL) at once, and nothing later of that connection is passed on;
// connect() on an open connection disconnects it so first.
// okhttp sends the ping frames itself (every 20 s, the SDK's heartbeat), so sendPingMessage only
// asks for nothing more; wss uses the platform's default TLS, so the SSLSocketFactory is not needed.
package com.privilin.hmcp.websocket;

import android.os.Handler;
import android.os.Looper;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WebSocketConnection {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private WebSocket webSocket;
    private WebSocketConnectionObserver observer;
    private volatile boolean connected;

    public WebSocketConnection() {
    }

    public WebSocketConnection(SocketFactory sslSocketFactory) {
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect(URI uri, WebSocketConnectionObserver observer, WebSocketOptions options) throws WebSocketException {
        connect(uri, null, observer, options);
    }

    public void connect(URI uri, String[] protocols, final WebSocketConnectionObserver observer, WebSocketOptions options)
            throws WebSocketException {
        String scheme = uri.getScheme();
        if (!"ws".equals(scheme) && !"wss".equals(scheme)) {
            throw new WebSocketException("unsupported scheme: " + scheme);
        }
        if (connected) {
            disconnect();
        } else if (webSocket != null) {
            webSocket.cancel();
        }
        this.observer = observer;
        connected = false;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(options.socketConnectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .pingInterval(20, TimeUnit.SECONDS)
                .build();
        Request.Builder request = new Request.Builder().url(uri.toString());
        if (protocols != null && protocols.length > 0) {
            request.header("Sec-WebSocket-Protocol", android.text.TextUtils.join(",", protocols));
        }
        final WebSocket[] self = new WebSocket[1];
        self[0] = client.newWebSocket(request.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                post(ws, new Runnable() {
                    @Override
                    public void run() {
                        connected = true;
                        observer.onOpen();
                    }
                });
            }

            @Override
            public void onMessage(WebSocket ws, final String text) {
                post(ws, new Runnable() {
                    @Override
                    public void run() {
                        observer.onTextMessage(text);
                    }
                });
            }

            @Override
            public void onMessage(WebSocket ws, final ByteString bytes) {
                post(ws, new Runnable() {
                    @Override
                    public void run() {
                        observer.onBinaryMessage(bytes.toByteArray());
                    }
                });
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                closed(ws, code == 1011 ? WebSocketCloseNotification.SERVER_ERROR
                        : code == 1012 ? WebSocketCloseNotification.RECONNECT
                        : code == 1000 || code == 1001 ? WebSocketCloseNotification.NORMAL
                        : WebSocketCloseNotification.CONNECTION_LOST, reason);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                closed(ws, connected ? WebSocketCloseNotification.CONNECTION_LOST
                        : WebSocketCloseNotification.CANNOT_CONNECT, String.valueOf(t));
            }
        });
        webSocket = self[0];
    }

    private void closed(WebSocket ws, final WebSocketCloseNotification code, final String reason) {
        post(ws, new Runnable() {
            @Override
            public void run() {
                connected = false;
                webSocket = null;
                observer.onClose(code, reason);
            }
        });
    }

    /** Runs task on the main looper if ws is still this connection's socket. */
    private void post(final WebSocket ws, final Runnable task) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (ws == webSocket) {
                    task.run();
                }
            }
        });
    }

    public void sendTextMessage(String payload) {
        if (webSocket != null) {
            webSocket.send(payload);
        }
    }

    public void sendPingMessage() {
    }

    public void disconnect() {
        WebSocket ws = webSocket;
        if (ws == null) return;
        webSocket = null;
        connected = false;
        ws.close(1000, "disconnect");
        if (observer != null) {
            observer.onClose(WebSocketCloseNotification.NORMAL, "disconnect");
        }
    }
}
