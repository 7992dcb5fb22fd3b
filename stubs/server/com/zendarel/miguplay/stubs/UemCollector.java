// Stand-in (stubs/): the analytics collector on 127.0.0.1 that takes the uem SDK's uploads, settings and deep-link requests.
package com.zendarel.miguplay.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Takes the form POST (appKey, data, version) the way the client sends it: each value is hex of
 * AES/ECB of the deflated text, keyed by the first 16 characters of the upper-case hex MD5 of a
 * shared key. A request with data is an upload (device key), one without is a settings request
 * (configuration key); both are stored decoded and answered {"code":"200"}.
 */
public final class UemCollector {
    static final String DEVICE_KEY = "amberDeviceUpload";
    static final String CONFIG_KEY = "amberConfigWebAuto";
    private static final List<String> uploads = new ArrayList<String>();
    private static final List<String> appKeys = new ArrayList<String>();
    private static final Map<String, String[]> clicks = new HashMap<String, String[]>();
    private static HttpServer server;

    private UemCollector() {}

    static synchronized String start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/udcc/DataUpload.html", UemCollector::handle);
        server.createContext("/udcc/UUID.html", UemCollector::handleDeepLink);
        server.createContext("/udcc/MatchUUID.html", UemCollector::handleDeepLink);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/udcc/";
        System.setProperty("uem.uuid.url", base + "UUID.html");
        System.setProperty("uem.match.url", base + "MatchUUID.html");
        return base + "DataUpload.html";
    }

    /**
     * Deep links: a click (UUID.html: the target app's key as deepLinkUID and the device) gets a new
     * session id; a later match (MatchUUID.html) from that app on the same device ("di") gets that
     * id and the click's scene data ("vs"), once. Values are encoded with the configuration key.
     */
    private static void handleDeepLink(HttpExchange ex) throws java.io.IOException {
        String reply;
        try {
            Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), "UTF-8"));
            String key = key(CONFIG_KEY);
            org.json.JSONObject device = new org.json.JSONObject(decode(form.get("data"), key));
            org.json.JSONObject answer = new org.json.JSONObject().put("code", 200);
            synchronized (UemCollector.class) {
                if (form.containsKey("deepLinkUID")) {
                    String sid = java.util.UUID.randomUUID().toString().replace("-", "");
                    clicks.put(decode(form.get("deepLinkUID"), key) + "|" + device.optString("di"),
                            new String[]{sid, device.optString("vs")});
                    answer.put("sid", sid);
                } else {
                    String[] click = clicks.remove(decode(form.get("appKey"), key) + "|" + device.optString("di"));
                    if (click != null) answer.put("sid", click[0]).put("vs", click[1]);
                }
            }
            reply = answer.toString();
        } catch (Exception e) {
            reply = "{\"code\":400}";
        }
        byte[] body = reply.getBytes("UTF-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The decoded data of each upload received so far, oldest first. */
    public static synchronized List<String> uploads() {
        return new ArrayList<String>(uploads);
    }

    /** The decoded appKey of each request received so far (uploads and settings requests). */
    public static synchronized List<String> appKeys() {
        return new ArrayList<String>(appKeys);
    }

    private static void handle(HttpExchange ex) throws java.io.IOException {
        String reply = "{\"code\":\"200\"}";
        int status = 200;
        try {
            Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), "UTF-8"));
            String key = key(form.containsKey("data") ? DEVICE_KEY : CONFIG_KEY);
            synchronized (UemCollector.class) {
                appKeys.add(decode(form.get("appKey"), key));
                if (form.containsKey("data")) {
                    uploads.add(decode(form.get("data"), key));
                }
            }
        } catch (Exception e) {
            status = 400;
            reply = "{\"code\":\"400\"}";
        }
        byte[] body = reply.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String key(String shared) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(shared.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : md5) sb.append(String.format("%02X", b));
        return sb.substring(0, 16);
    }

    private static String decode(String hex, String key) throws Exception {
        byte[] enc = new byte[hex.length() / 2];
        for (int i = 0; i < enc.length; i++) {
            enc[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        Inflater inflater = new Inflater();
        inflater.setInput(cipher.doFinal(enc));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && inflater.needsInput()) throw new IllegalArgumentException("truncated");
            out.write(buf, 0, n);
        }
        inflater.end();
        return new String(out.toByteArray(), "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
