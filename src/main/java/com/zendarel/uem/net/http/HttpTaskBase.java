/*
 * Base for HTTP tasks that holds the request plus the connection and response stream a subclass
 * opens, and releases both in close().
 */
package com.zendarel.uem.net.http;

import com.zendarel.uem.core.NetRequest;

import java.io.InputStream;
import java.net.HttpURLConnection;

public abstract class HttpTaskBase {

    protected HttpURLConnection connection = null;

    protected InputStream inputStream;


    protected NetRequest request;

    public HttpTaskBase(NetRequest request) {
        this.request = request;
        // Creates an HttpConnector and discards it; its methods are static, so this has no effect.
        new HttpConnector();
    }


    /**
     * Can be called more than once because each field is nulled after release. A failing stream
     * close is swallowed and the connection is still disconnected.
     */
    public final void close() {
        if (inputStream != null) {
            try {
                inputStream.close();
                inputStream = null;
            } catch (Exception e) {
            }
        }
        if (connection != null) {

            connection.disconnect();

            connection = null;
        }
    }
}
