/*
 * Runs one NetRequest on the calling thread and reports the outcome through the request's
 * UploadListener. execute opens the connection via HttpConnector, reads the whole error body or
 * normal body, and calls onUploadSuccess or onUploadFailed with code -3. Afterwards it clears the
 * request and closes the stream and connection. An instance therefore runs only once: a second
 * call finds the request null, logs, and returns.
 */
package com.zendarel.uem.net.http;

import com.zendarel.uem.core.NetRequest;
import com.zendarel.uem.a.upload.UploadListener;
import com.zendarel.uem.upload2.UuidMatcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 此类用于http数据传输<br/>
 * http 请求参数
 */
public final class HttpRequestTask extends HttpTaskBase {

    // Integer.MIN_VALUE 表示使用默认超时
    private int connectTimeout = Integer.MIN_VALUE;
    private int readTimeout = Integer.MIN_VALUE;

    public HttpRequestTask(NetRequest request) {
        super(request);
    }
    /**
     * The byte argument only selects this overload and its value is ignored; both timeouts become
     * 3000 ms instead of the MIN_VALUE defaults.
     */
    public HttpRequestTask(NetRequest request, byte b) {
        super(request);
        this.connectTimeout=3000;
        this.readTimeout=3000;
    }


    /**
     * 读取字节流
     *
     * @param connection
     * @param is
     * @return byte[]
     * @throws java.io.IOException
     */
    private static byte[] readStream(HttpURLConnection connection,
                                     InputStream is) throws IOException {
        // Returns null when either argument is null, otherwise reads in 2048-byte chunks until end
        // of stream. The stream is left open for close() to release.
        byte[] bytes = null;

        if (null == connection || null == is) {
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int len = 0;

            while ((len = is.read(buffer, 0, 2048)) != -1) {
                baos.write(buffer, 0, len);
            }

            bytes = baos.toByteArray();

            baos.close();
            baos = null;
        }

        return bytes;
    }

    /**
     * 执行请求并通知监听
     */
    public final void execute() {
        if (null == request) {
            UuidMatcher.logMessage("Http is Null");
            return;
        }

        UploadListener listener = request.getListener();
        try {
            /**执行http请求**/
            connection = HttpConnector.openConnection(request, connectTimeout, readTimeout);

            if (connection != null) {
                int httpCode = connection.getResponseCode();

                UuidMatcher.logError("http status code :" + httpCode);
                // A non-null error stream is what classifies the response as a failure. A 404 with
                // a body goes to onUploadFailed with that body, while an error status with no body
                // makes getInputStream throw, landing in the "request error" branch.
                InputStream is = connection.getErrorStream();
                boolean isErrorResponse = is != null;

                if (is == null) {
                    is = connection.getInputStream();
                }
                inputStream = is;

                if (inputStream != null) {
                    byte[] bytes = readStream(connection, inputStream);

                        /**notify listener**/
                    if (bytes == null) {
                        // An empty body reaches the listener as a zero-length array, never null.
                        bytes = new byte[0];
                    }

                    if (listener != null) {
                        if (isErrorResponse) {
                            // The error body is decoded with the default charset and embedded in
                            // the failure message after the status code.
                            listener.onUploadFailed(-3, "http code " + httpCode + "  " + new String(bytes), request);
                        } else {
                            listener.onUploadSuccess(bytes, request);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onUploadFailed(-3, "http code " + httpCode + "  数据流获取异常", request);
                    }
                }
            }

        } catch (Exception t) {
            if (listener != null) {
                listener.onUploadFailed(-3, "request error :" + t.getMessage(), request);
            }
        } finally {
            // Clearing the request before close() is what makes later calls to execute return
            // early.
            request = null;
            close();
        }
    }
}
