/*
 * Turns a NetRequest into an open HttpURLConnection. For GET, form-encoded parameters are appended
 * to the URL's query; for POST they are written as the body; any other method is sent as GET
 * without parameters. HTTPS connections get the socket factory of a fresh TLS SSLContext. A
 * timeout of Integer.MIN_VALUE selects a 3 s connect or 6 s read default. The connection is
 * already connected, and any POST body already sent, when it is returned, and the caller must
 * disconnect it.
 */
package com.zendarel.uem.net.http;

import com.zendarel.uem.core.NetRequest;
import com.zendarel.uem.a.upload.HttpMethod;
import com.zendarel.uem.upload2.UuidMatcher;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public final class HttpConnector {

    /**
     * Builds key=value pairs joined with &, with keys trimmed but not encoded and values
     * URL-encoded as UTF-8; for example {" a ": "x y"} becomes "a=x+y". Pair order follows the
     * map's iteration order, keys and values must be Strings, and a null or empty map returns
     * null.
     */
    private static String encodeParams(Map params) {
        String param = null;
        StringBuffer encodeParams = new StringBuffer("");
        if (params != null && params.size() > 0) {
            try {
                Set keys = params.keySet();
                Iterator iterator = keys.iterator();
                while (iterator.hasNext()) {
                    Object key = iterator.next();
                    encodeParams.append(((String) key).trim() + "=" + URLEncoder.encode((String) params.get(key), "UTF-8"));
                    encodeParams.append("&");
                }
            } catch (Exception ex) {
            }
            // Cuts off the & appended after the last pair.
            param = encodeParams.substring(0, encodeParams.length() - 1);
        }
        return param;
    }

    /**
     * 获取连接
     *
     * @param request        请求实例
     * @param connectTimeout 连接超时时间
     * @param readTimeout    读取流超时时间
     * @return 已建立的连接
     * @throws java.io.IOException
     * @throws java.security.KeyManagementException
     * @throws java.security.NoSuchAlgorithmException
     */
    public static HttpURLConnection openConnection(NetRequest request, int connectTimeout, int readTimeout)
            throws IOException, KeyManagementException, NoSuchAlgorithmException {
        URL url = null;
        String urlStr = request.getUrl();
        HttpMethod method = request.getMethod();
        if (method == HttpMethod.GET) {//若是GET请求  URL+PARAM
            StringBuffer urlsb = new StringBuffer();
            urlsb.append(urlStr.trim());
            Map params = request.getParams();
            if (urlStr.contains("?") && (urlStr.indexOf("?") != urlStr.length() - 1) && params != null && params.size() > 0) {
                urlsb.append("&");
            } else if (params != null && params.size() > 0) {
                urlsb.append("?");
            }
            String encodeParams = null;
            if (params != null && params.size() > 0)
                encodeParams = encodeParams(params);

            if (encodeParams != null && encodeParams.trim().length() > 0)
                urlsb.append(encodeParams);
            urlStr = urlsb.toString();
            url = new URL(urlStr);
        } else {
            url = new URL(urlStr);
        }

        HttpURLConnection httpURLConnection = null;
        if (url.getProtocol().toLowerCase().equals("https")) {
            HttpsURLConnection https = (HttpsURLConnection) url
                    .openConnection();
            // 使用系统默认的证书校验
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Passing null key and trust managers makes the provider use its default ones.
            sslContext.init(null, null, new java.security.SecureRandom());
            SSLSocketFactory ssf = sslContext.getSocketFactory();
            https.setSSLSocketFactory(ssf);
            httpURLConnection = https;
        } else
            httpURLConnection = (HttpURLConnection) url.openConnection();

        // Integer.MIN_VALUE is the "not set" value HttpRequestTask starts with; any other value,
        // including 0, is passed through as given.
        httpURLConnection.setConnectTimeout(connectTimeout == Integer.MIN_VALUE ? 3 * 1000 : connectTimeout);
        httpURLConnection.setReadTimeout(readTimeout == Integer.MIN_VALUE ? 6 * 1000 : readTimeout);

        // Every request carries this fixed desktop-browser User-Agent.
        httpURLConnection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT " +
                "6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");

        if (method == HttpMethod.GET) {
            httpURLConnection.setRequestMethod(HttpMethod.GET.getValue());
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestProperty("Accept-Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        } else if (method == HttpMethod.POST) {
            httpURLConnection.setRequestMethod(HttpMethod.POST.getValue());
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestProperty("Accept-Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            Map params = request.getParams();
            String encodeParams = null;
            if (params != null && params.size() > 0)
                encodeParams = encodeParams(params);

            // With no parameters the output stream is never opened, so the request carries no
            // body.
            if (encodeParams != null && encodeParams.length() > 1) {
                UuidMatcher.logError("POST DATA LENGTH = " + encodeParams.getBytes().length);
                // The body is encoded with the platform default charset, and the byte count is
                // logged before it is written.
                OutputStream out = httpURLConnection.getOutputStream();
                out.write(encodeParams.getBytes());
                out.flush();
                out.close();
            }
        } else {
            // Methods other than GET and POST are sent as GET, and their parameters are not sent
            // at all.
            httpURLConnection.setRequestMethod(HttpMethod.GET.getValue());
            httpURLConnection.setRequestProperty("Accept-Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setDoOutput(true);
        }
        // Opens the connection now, so network errors surface here as IOException to the caller.
        httpURLConnection.connect();
        return httpURLConnection;
    }
}
