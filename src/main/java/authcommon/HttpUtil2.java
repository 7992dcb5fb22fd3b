/*
 * HTTP and HTTPS helpers send GET or POST requests with caller-supplied request headers and return
 * the response headers as a flat map, keeping only the first value of each header. The HTTPS
 * variants build their socket factory either from bundled assets (a CA certificate plus a PKCS12
 * client key store) or from the platform's default TLS context. The GET variants report a few
 * failures through a "resultCode" entry instead of null, and they can save the response body to a
 * QR image file when the request headers ask for it. A separate synchronized upload posts a raw
 * body over TLS pinned to one bundled CA, and two small helpers turn an IP string into an int and
 * strip a URL down to its host.
 */
package authcommon;

import android.content.Context;
import android.net.Network;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.cmcc.migusso.auth.http.GetQrImageHttp;
import com.cmcc.migusso.auth.http.KeyHandlerNative;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class HttpUtil2 {

    /**
     * Captured once when the class loads and shared by every HTTPS method here, so a default
     * hostname verifier installed later is not picked up.
     */
    private static HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public HttpUtil2() {
    }

    // IP转换成数字的形式
    public static int ipToInt(String ip) {
        try {
            // getByName also accepts host names and may do a DNS lookup; for an IPv6 address the
            // array has 16 bytes, and only the first four are used below.
            InetAddress inetAddress = InetAddress.getByName(ip);
            byte[] addr = inetAddress.getAddress();

            int ipInt = ((addr[3] & 0xFF) << 24)
                    | ((addr[2] & 0xFF) << 16)
                    | ((addr[1] & 0xFF) << 8)
                    | (addr[0] & 0xFF);
            return ipInt;
        } catch (UnknownHostException e) {
            return -1;
        }
    }

    /**
     * GET over HTTPS using the asset-based client certificate and CA. On 200 it returns the header
     * map, possibly with "QR_PATH" added. On another status it returns null. On an exception it
     * returns a map holding only "resultCode" and a "WWW-Authenticate" message, so callers must
     * check for null and for "resultCode".
     */
    public static Map<String, String> httpsGet(Context context, String encUrl, Map<String, String> mapNv) {
        HttpsURLConnection conn = null;
        Map<String, String> responseHeads = new HashMap<String, String>();
        try {
            URL url = new URL(encUrl);
            conn = (HttpsURLConnection) url.openConnection();
            // Returns null when the assets or key material cannot be loaded; setSSLSocketFactory
            // then rejects null with an IllegalArgumentException, which ends in the generic catch
            // with "102226".
            SSLSocketFactory sslf = createSslSocketFactory(context);
            conn.setSSLSocketFactory(sslf);
            conn.setHostnameVerifier(hostnameVerifier);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(false);
            conn.setRequestMethod("GET");
            // mapNv must not be null. The same map is later checked for "funcManager" to decide
            // whether the body is saved.
            for (Map.Entry<String, String> entry : mapNv.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }

            conn.connect();
            int responseCode = conn.getResponseCode();

            if (responseCode == 200) {
                Map<String, List<String>> headers = conn.getHeaderFields();
                // On this path the returned map holds only resultCode "102220" and no header
                // entries.
                if (headers == null) {
                    responseHeads.put("resultCode", "102220");
                    return responseHeads;
                }
                // HttpURLConnection reports the status line under a null key; HashMap accepts it,
                // so the map carries a null-keyed entry with the status line. Only the first value
                // of a repeated header survives.
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    responseHeads.put(entry.getKey(), entry.getValue().get(0));
                }
                LogUtil.debug("Get Response Heads --->", responseHeads.toString());
                for (Map.Entry<String, String> entry : responseHeads.entrySet()) {
                    LogUtil.debug(entry.getKey(), entry.getValue());
                }
                // Must run before the finally block disconnects, because it reads the response
                // body from this still-open connection.
                saveQrCodeResponse(mapNv, conn, responseHeads);
                return responseHeads;
            } else {
                LogUtil.error("Http response code is "
                        + conn.getResponseCode() + " not 200 !");
                return null;
            }
        } catch (SocketTimeoutException e) {
            responseHeads.put("resultCode", "102225");
            responseHeads.put("WWW-Authenticate", "SocketTimeoutException happened:" + e.getMessage());
            LogUtil.error("SocketTimeoutException happened:" + e.getMessage());
            LogUtil.error(e.getLocalizedMessage(), e);
            return responseHeads;
        } catch (SocketException e) {
            responseHeads.put("resultCode", "102226");
            responseHeads.put("WWW-Authenticate", "SocketException happened:" + e.getMessage());
            LogUtil.error("SocketException happened:" + e.getMessage());
            LogUtil.error(e.getLocalizedMessage(), e);
            return responseHeads;
        } catch (IOException e) {
            responseHeads.put("resultCode", "102226");
            responseHeads.put("WWW-Authenticate", "HTTP IOException happened:" + e.getMessage());
            LogUtil.error("HTTP IOException happened:" + e.getMessage());
            LogUtil.error(e.getLocalizedMessage(), e);
            return responseHeads;
        } catch (Exception e) {
            responseHeads.put("resultCode", "102226");
            responseHeads.put("WWW-Authenticate", "HTTP other Exception happened:" + e.getMessage());
            LogUtil.error("HTTP other Exception happened:" + e.getMessage());
            LogUtil.error(e.getLocalizedMessage(), e);
            return responseHeads;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * POST over HTTPS with the asset-based client certificate. The body is sent as form-style
     * pairs. Unlike httpsGet, every failure, including a non-200 status or missing headers,
     * returns null, and the body is never saved to a file.
     */
    public static Map<String, String> httpsPost(Context context, String encUrl, Map<String, String> mapNv, Map<String, String> mapBody) {
        HttpsURLConnection conn = null;
        try {
            URL url = new URL(encUrl);
            conn = (HttpsURLConnection) url.openConnection();
            SSLSocketFactory sslf = createSslSocketFactory(context);
            conn.setSSLSocketFactory(sslf);
            conn.setHostnameVerifier(hostnameVerifier);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");

            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setDefaultUseCaches(false);
            for (Map.Entry<String, String> entry : mapNv.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // Joins pairs as key=value separated by "&" with no URL encoding: {a=1, b=x y} becomes
            // "a=1&b=x y", in the map's iteration order. An empty mapBody sends an empty body.
            StringBuilder params = new StringBuilder();
            for (Map.Entry<String, String> entry : mapBody.entrySet()) {
                if (params.length() > 0) {
                    params.append("&");
                }
                params.append(entry.getKey()).append("=").append(entry.getValue());
            }
            String paramsStr = params.toString();

            OutputStream out = conn.getOutputStream();
            // getBytes() uses the platform default charset. Writing to the output stream sends the
            // request, so no explicit connect() is needed here.
            out.write(paramsStr.getBytes());
            out.flush();
            out.close();

            int responseCode = conn.getResponseCode();

            if (responseCode == 200) {
                Map<String, List<String>> headers = conn.getHeaderFields();
                if (headers == null) {
                    // Here a missing header map gives null rather than the "102220" result map the
                    // GET variants return.
                    return null;
                }
                Map<String, String> responseHeads = new HashMap<String, String>();
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    responseHeads.put(entry.getKey(), entry.getValue().get(0));
                }
                LogUtil.debug("Post Response Heads --->", responseHeads.toString());
                for (Map.Entry<String, String> entry : responseHeads.entrySet()) {
                    LogUtil.debug(entry.getKey(), entry.getValue());
                }
                return responseHeads;
            } else {
                LogUtil.error("Http response code is "
                        + conn.getResponseCode() + " not 200 !");
                return null;
            }
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Same flow and result conventions as httpsGet, over a plain URL connection with no custom TLS
     * setup. An https URL still works through the platform defaults, because HttpsURLConnection
     * extends HttpURLConnection.
     */
    public static Map<String, String> httpGet(String encUrl,
                                              Map<String, String> mapNv) {
        HttpURLConnection conn = null;
        Map<String, String> responseHeads = new HashMap<String, String>();
        try {
            URL url = new URL(encUrl);
            // A URL whose scheme does not yield an HttpURLConnection fails the cast and ends in
            // the generic catch with "102226".
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(false);
            conn.setRequestMethod("GET");
            for (Map.Entry<String, String> entry : mapNv.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }

            conn.connect();
            int responseCode = conn.getResponseCode();

            if (responseCode == 200) {
                Map<String, List<String>> headers = conn.getHeaderFields();
                if (headers == null) {
                    responseHeads.put("resultCode", "102220");
                    return responseHeads;
                }
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    responseHeads.put(entry.getKey(), entry.getValue().get(0));
                }
                LogUtil.debug("Get Response Heads --->", responseHeads.toString());
                for (Map.Entry<String, String> entry : responseHeads.entrySet()) {
                    LogUtil.debug(entry.getKey(), entry.getValue());
                }
                // The QR save also applies to plain HTTP GETs whose request headers carry the
                // "funcManager" value.
                saveQrCodeResponse(mapNv, conn, responseHeads);
                return responseHeads;
            } else {
                LogUtil.error("Http response code is "
                        + responseCode + " not 200 !");
                return null;
            }
        } catch (SocketTimeoutException e) {
            responseHeads.put("resultCode", "102225");
            responseHeads.put("WWW-Authenticate", "SocketTimeoutException happened:" + e.getMessage());
            LogUtil.error("SocketTimeoutException happened:" + e.getMessage());
            LogUtil.error(e.getLocalizedMessage(), e);
            return responseHeads;
        } catch (SocketException e) {
            responseHeads.put("resultCode", "102226");
            responseHeads.put("WWW-Authenticate", "SocketException happened:" + e.getMessage());
            LogUtil.error("SocketException happened:" + e.getMessage());
            LogUtil.error(e.getLocalizedMessage(), e);
            return responseHeads;
        } catch (IOException e) {
            responseHeads.put("resultCode", "102226");
            responseHeads.put("WWW-Authenticate", "HTTP IOException happened:" + e.getMessage());
            LogUtil.error("HTTP IOException happened:" + e.getMessage());
            LogUtil.error(e.getLocalizedMessage(), e);
            return responseHeads;
        } catch (Exception e) {
            responseHeads.put("resultCode", "102226");
            responseHeads.put("WWW-Authenticate", "HTTP other Exception happened:" + e.getMessage());
            LogUtil.error("HTTP other Exception happened:" + e.getMessage());
            LogUtil.error(e.getLocalizedMessage(), e);
            return responseHeads;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 使用指定的 Network 打开连接，network 为 null 时使用默认连接。
     * 需 API 21+。
     */
    @RequiresApi(api = 21)
    public static Map<String, String> httpGetOnNetwork(String encUrl, Map<String, String> mapNv,
            Network network) {
        HttpURLConnection conn = null;
        Map<String, String> responseHeads = new HashMap<String, String>();
        try {
            URL url = new URL(encUrl);
            // Network.openConnection binds the socket to that network, so traffic goes through it
            // even when it is not the system default.
            if (network != null) {
                conn = (HttpURLConnection) network.openConnection(url);
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(false);
            conn.setRequestMethod("GET");
            for (Map.Entry<String, String> entry : mapNv.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }

            conn.connect();
            int responseCode = conn.getResponseCode();

            if (responseCode == 200) {
                Map<String, List<String>> headers = conn.getHeaderFields();
                if (headers == null) {
                    responseHeads.put("resultCode", "102220");
                    return responseHeads;
                }
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    responseHeads.put(entry.getKey(), entry.getValue().get(0));
                }
                LogUtil.debug("Get Response Heads --->", responseHeads.toString());
                for (Map.Entry<String, String> entry : responseHeads.entrySet()) {
                    LogUtil.debug(entry.getKey(), entry.getValue());
                }
                saveQrCodeResponse(mapNv, conn, responseHeads);
                return responseHeads;
            } else {
                LogUtil.error("Http response code is "
                        + responseCode + " not 200 !");
                return null;
            }
        } catch (SocketTimeoutException e) {
            responseHeads.put("resultCode", "102225");
            responseHeads.put("WWW-Authenticate", "SocketTimeoutException happened:" + e.getMessage());
            LogUtil.error("SocketTimeoutException happened:" + e.getMessage());
            LogUtil.error(e.getLocalizedMessage(), e);
            return responseHeads;
        } catch (SocketException e) {
            responseHeads.put("resultCode", "102226");
            responseHeads.put("WWW-Authenticate", "SocketException happened:" + e.getMessage());
            LogUtil.error("SocketException happened:" + e.getMessage());
            LogUtil.error(e.getLocalizedMessage(), e);
            return responseHeads;
        } catch (IOException e) {
            responseHeads.put("resultCode", "102226");
            responseHeads.put("WWW-Authenticate", "HTTP IOException happened:" + e.getMessage());
            LogUtil.error("HTTP IOException happened:" + e.getMessage());
            LogUtil.error(e.getLocalizedMessage(), e);
            return responseHeads;
        } catch (Exception e) {
            responseHeads.put("resultCode", "102226");
            responseHeads.put("WWW-Authenticate", "HTTP other Exception happened:" + e.getMessage());
            LogUtil.error("HTTP other Exception happened:" + e.getMessage());
            LogUtil.error(e.getLocalizedMessage(), e);
            return responseHeads;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Plain-HTTP counterpart of httpsPost, with the same unencoded body format and the same
     * null-on-any-failure result.
     */
    public static Map<String, String> httpPost(String encUrl,
                                               Map<String, String> mapNv, Map<String, String> mapBody) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(encUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");

            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setDefaultUseCaches(false);
            for (Map.Entry<String, String> entry : mapNv.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
            StringBuilder params = new StringBuilder();
            for (Map.Entry<String, String> entry : mapBody.entrySet()) {
                if (params.length() > 0) {
                    params.append("&");
                }
                params.append(entry.getKey()).append("=").append(entry.getValue());
            }
            String paramsStr = params.toString();

            OutputStream out = conn.getOutputStream();
            out.write(paramsStr.getBytes());
            out.flush();
            out.close();

            int responseCode = conn.getResponseCode();

            if (responseCode == 200) {
                Map<String, List<String>> headers = conn.getHeaderFields();
                if (headers == null) {
                    return null;
                }
                Map<String, String> responseHeads = new HashMap<String, String>();
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    responseHeads.put(entry.getKey(), entry.getValue().get(0));
                }
                LogUtil.debug("Post Response Heads --->", responseHeads.toString());
                for (Map.Entry<String, String> entry : responseHeads.entrySet()) {
                    LogUtil.debug(entry.getKey(), entry.getValue());
                }
                return responseHeads;
            } else {
                LogUtil.error("Http response code is "
                        + conn.getResponseCode() + " not 200 !");
                return null;
            }
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Builds a TLS socket factory that presents the client key from "client.p12" and trusts only
     * the single CA certificate read from the bundled ".crt" asset. Any failure is logged and
     * turns into a null return, which callers pass straight to setSSLSocketFactory.
     */
    private static SSLSocketFactory createSslSocketFactory(Context context) {
        SSLContext sslContext = null;
        try {
            // Both asset streams are opened before any parsing, so a missing second asset fails
            // the whole build.
            InputStream clientP12Stream = context.getResources().getAssets().open("client.p12");
            InputStream caInput = context.getResources().getAssets().open("migu.crt");

            // The same derived password unlocks both the PKCS12 store and the private key inside
            // it.
            String key = KeyHandlerNative.getSecret(29);
            String password = EncUtil.convertCientKey(key);


            Certificate ca = null;
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            try {
                ca = cf.generateCertificate(caInput);
                LogUtil.info("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                if (caInput != null) {
                    caInput.close();
                }
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null initializes an empty in-memory store; setCertificateEntry throws
            // on a store that was never loaded.
            keyStore.load(null, null);
            // The trust store holds exactly this one entry, so server chains not issuing from this
            // CA fail the handshake.
            keyStore.setCertificateEntry("server", ca);
            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);


            // The client store is read as PKCS12 regardless of the platform's default key store
            // type.
            KeyStore clientKeys = KeyStore.getInstance("PKCS12");
            //用密钥库文件和密钥库密码加载客户端证书
            clientKeys.load(clientP12Stream, password.toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(clientKeys, password.toCharArray());
            sslContext = SSLContext.getInstance("TLS");
            // A null SecureRandom makes the context use its default source of randomness.
            sslContext.init(factory.getKeyManagers(), tmf.getTrustManagers(), null);

        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }

        // sslContext stays null whenever any step above threw, because it is assigned only near
        // the end of the try block.
        if (sslContext != null) {
            return sslContext.getSocketFactory();
        }
        return null;
    }

    /**
     * 保存QR CODE到指定的文件中
     */
    private static void saveQrCodeResponse(Map<String, String> mapNv, HttpURLConnection conn, Map<String, String> responseHeads) {
        FileOutputStream fos = null;
        InputStream in = null;

        // The body is saved only when the "funcManager" request header contains "QRC_VC";
        // otherwise responseHeads is left unchanged.
        if (mapNv.containsKey("funcManager") && mapNv.get("funcManager").contains("QRC_VC")) {
            String qrFilePath = GetQrImageHttp.getQRFilePath();
            //SAVE the qr code
            try {
                in = conn.getInputStream();

                File file = new File(qrFilePath);

                fos = new FileOutputStream(file);
                // Copies the body in 1 KB chunks; read returns the number of bytes filled, so only
                // that many are written each time.
                byte[] buf = new byte[1024];

                int ch = -1;

                // Any existing file at the QR path is overwritten, since FileOutputStream opens
                // without append.
                while ((ch = in.read(buf)) != -1) {
                    fos.write(buf, 0, ch);
                }
                fos.flush();

            } catch (IOException e) {
                LogUtil.error(e.getLocalizedMessage(), e);
            } catch (Exception e) {
                LogUtil.error(e.getLocalizedMessage(), e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        LogUtil.error(e.getLocalizedMessage(), e);
                    }
                }

                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        LogUtil.error(e.getLocalizedMessage(), e);
                    }
                }
            }
            // Added even when the copy above failed, so "QR_PATH" does not prove the file holds a
            // complete image.
            responseHeads.put("QR_PATH", GetQrImageHttp.getQRFilePath());
        }
    }

    /**
     * POSTs the given body over TLS that trusts only the bundled "bpserver.crt" and sends no
     * client certificate. It returns true only on HTTP 200. Being static synchronized, concurrent
     * calls are serialized on the class.
     */
    public static synchronized boolean uploadBpLog(Context context, String urlString, String body) {
        // A null or empty body returns false before any connection is opened.
        if (TextUtils.isEmpty(body)) {
            return false;
        }

        HttpsURLConnection conn = null;

        try {
            URL trustUrl = new URL(urlString);
            conn = (HttpsURLConnection) trustUrl.openConnection();


            Certificate ca = null;
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // The connection is already created but not yet connected, so a failure here only
            // needs the disconnect in finally.
            InputStream caInput = context.getAssets().open("bpserver.crt");

            try {
                ca = cf.generateCertificate(caInput);
                LogUtil.info("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                if (caInput != null) {
                    caInput.close();
                }
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            keyStore.load(null, null);
            // As in createSslSocketFactory, the trust store holds a single CA entry.
            keyStore.setCertificateEntry("ca", ca);
            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext context1 = SSLContext.getInstance("TLS");
            // A null key-manager array means the handshake presents no client certificate.
            context1.init(null, tmf.getTrustManagers(), null);

            conn.setSSLSocketFactory(context1.getSocketFactory());
            conn.setHostnameVerifier(hostnameVerifier);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");

            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setDefaultUseCaches(false);

            OutputStream out = conn.getOutputStream();
            // The body is sent as raw bytes in the default charset, with no Content-Type set here.
            out.write(body.getBytes());
            out.flush();
            out.close();

            // Reading the status forces the request to complete. Any status other than 200 counts
            // as failure, including other 2xx codes.
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                LogUtil.info("Http response code is 200, UpLoadBpLog success!");
                return true;
            } else {
                LogUtil.warn("UpLoadBpLog failed, Http response code is "
                        + conn.getResponseCode() + " not 200 !");
                return false;
            }
        } catch (IOException e) {
            LogUtil.error(e.getLocalizedMessage(), e);
            return false;
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static String extractHost(String encUrl) {

        int index = encUrl.indexOf("://");
        // index > 0 needs a non-empty scheme; a string starting with "://" keeps it, and the ':'
        // cut below then leaves "".
        if (index > 0) {
            encUrl = encUrl.substring(index + 3);
        }
        // Cuts at the first ':' left after the scheme, so "host:80/x" gives "host".
        int idx1 = encUrl.indexOf(':');
        if (idx1 >= 0) {
            encUrl = encUrl.substring(0, idx1);
        }
        // For "host/path?q" with no port this gives "host".
        int idx2 = encUrl.indexOf('/');
        if (idx2 >= 0) {
            encUrl = encUrl.substring(0, idx2);
        }
        // Handles a query with no path, such as "host?x=1", which gives "host".
        int idx3 = encUrl.indexOf('?');
        if (idx3 >= 0) {
            encUrl = encUrl.substring(0, idx3);
        }
        return encUrl;
    }


    /**
     * HTTPS GET that uses a default TLS context instead of the asset-based one, with hostnames
     * checked by LenientHostnameVerifier. Unlike the other GET variants it never saves a QR body,
     * and it returns null on every failure.
     */
    public static Map<String, String> httpsGetTrustAll(String encUrl, Map<String, String> mapNv) {
        HttpsURLConnection conn = null;
        try {
            URL url = new URL(encUrl);
            conn = (HttpsURLConnection) url.openConnection();
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context fall back to the installed providers'
            // defaults, so no client certificate is presented.
            sc.init(null,
                    null,
                    new SecureRandom());

            conn.setSSLSocketFactory(sc.getSocketFactory());
            conn.setHostnameVerifier(new LenientHostnameVerifier());
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(false);
            conn.setRequestMethod("GET");
            for (Map.Entry<String, String> entry : mapNv.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }

            conn.connect();
            int responseCode = conn.getResponseCode();

            if (responseCode == 200) {
                Map<String, List<String>> headers = conn.getHeaderFields();
                // Missing headers give null here, matching the POST variants rather than the
                // "102220" map of the other GETs.
                if (headers == null) {
                    return null;
                }
                Map<String, String> responseHeads = new HashMap<String, String>();
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    responseHeads.put(entry.getKey(), entry.getValue().get(0));
                }
                LogUtil.debug("Get Response Heads --->", responseHeads.toString());
                for (Map.Entry<String, String> entry : responseHeads.entrySet()) {
                    LogUtil.debug(entry.getKey(), entry.getValue());
                }
                return responseHeads;
            } else {
                LogUtil.error("Http response code is "
                        + conn.getResponseCode() + " not 200 !");
                return null;
            }
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

}
