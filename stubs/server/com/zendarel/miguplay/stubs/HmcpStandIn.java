// Stand-in (stubs/): the cloud-play service on 127.0.0.1: the REST gateway of com.privilin.hmcp
// (actions 104, 108, 211, 201, 202), the access websocket of each cloud instance, the instance
// (input) websocket and the instance's video/audio streams, the speed-test file and the telemetry
// collector.
package com.zendarel.miguplay.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The gateway takes the SDK's envelope {action, client, device, data}: client, device and data are
 * AES/ECB (PKCS5) Base64, keyed by ("and0123456789012" + action.randomKey) in lower case for 104,
 * 108 and 211, and by the instance's secretKey for 201 and 202 (action.randomKey is then the cloud
 * id). Replies are {code, msg, action{actId, random}, data}: data is the reply JSON encrypted with
 * "KEY_PREFIX_00000" + random (104, 108, 211) or with the secretKey (201, 202).
 * <p>
 * 211 opens an instance (cid, secretKey, sign, the access socket's address); on the access socket
 * (/websocket?uid&cid&did&appId&sign, the sign checked) the instance tells the queue place (operation
 * 1, when {@link #queueAhead} is set) and then its stream URLs (operation 5), on the socket's first
 * open. A 201 (new token, queue answer, resolution) is answered with the resolution id, and new
 * stream URLs follow on the access socket (so a client that opens the socket again gets them after
 * its 201). App messages (type other than 2) are acknowledged (ack 1, same mid). The instance
 * socket answers "ping:t" with "pong:t" and keeps every other text (the player's input). The
 * streams answer 200 while their instance runs, 404 after 202.
 */
public final class HmcpStandIn {
    static final String SPEED_PATH = "/speedtest.bin";
    /** Players ahead in the queue before a new instance streams (operation 1 for each place). */
    public static volatile int queueAhead = 0;
    /** Client tokens the service no longer accepts (211 answers 10212, "user token invalid"). */
    public static final java.util.Set<String> revokedTokens = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "hmcp-standin-timer");
        t.setDaemon(true);
        return t;
    });
    private static final Map<Long, Cloud> clouds = new ConcurrentHashMap<>();
    private static final List<JSONObject> requests = new ArrayList<>();
    private static final List<String> input = new ArrayList<>();
    private static final List<String> appMessages = new ArrayList<>();
    private static HttpServer http;
    private static HmcpWebSocketServer access;
    private static HmcpWebSocketServer instance;
    private static String base;
    private static long nextCid = 9000;
    private static long lastDeviceId = 500;
    private static volatile long lastCid;

    private static final class Cloud {
        final long cid;
        final String secretKey = hex(16);
        final String sign = hex(8);
        volatile String resolution;
        volatile boolean stopped;
        volatile int streamNo;
        volatile HmcpWebSocketServer.Conn accessConn;

        Cloud(long cid) {
            this.cid = cid;
        }
    }

    private HmcpStandIn() {}

    /** Starts the servers once; returns the gateway URL. */
    public static synchronized String start() throws IOException {
        if (http != null) return base + "/s/rest/api";
        access = new HmcpWebSocketServer(new AccessHandler());
        instance = new HmcpWebSocketServer(new InstanceHandler());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/s/rest/api", HmcpStandIn::gateway);
        http.createContext("/stream/", HmcpStandIn::stream);
        http.createContext(SPEED_PATH, ex -> reply(ex, 200, new byte[256 * 1024], "application/octet-stream"));
        http.createContext("/countly/i", ex -> {
            readAll(ex.getRequestBody());
            reply(ex, 200, "{\"result\":\"Success\"}".getBytes(StandardCharsets.UTF_8), "application/json");
        });
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "hmcp-standin-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        return base + "/s/rest/api";
    }

    /** The gateway requests so far, each {actionId, data} with data decrypted. */
    public static List<JSONObject> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The texts the instance sockets received other than pings (the player's input). */
    public static List<String> input() {
        synchronized (input) {
            return new ArrayList<>(input);
        }
    }

    /** Messages the app sent on the access socket (already acknowledged). */
    public static List<String> appMessages() {
        synchronized (appMessages) {
            return new ArrayList<>(appMessages);
        }
    }

    /** Sends operation (with data, a JSON object or null) on the access socket of the newest instance. */
    public static boolean push(int operation, String data) {
        Cloud cloud = clouds.get(lastCid);
        if (cloud == null || cloud.accessConn == null) return false;
        pushOperation(cloud.accessConn, operation, data == null ? null : JSON.parseObject(data));
        return true;
    }

    public static void reset() {
        synchronized (requests) {
            requests.clear();
        }
        synchronized (input) {
            input.clear();
        }
        synchronized (appMessages) {
            appMessages.clear();
        }
        queueAhead = 0;
    }

    // ---- gateway

    private static void gateway(HttpExchange ex) throws IOException {
        JSONObject answer;
        Runnable afterReply = null;
        try {
            JSONObject body = JSON.parseObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            JSONObject action = body.getJSONObject("action");
            int actionId = action.getIntValue("actionId");
            String randomKey = action.getString("randomKey");
            Cloud cloud = actionId == 201 || actionId == 202 ? clouds.get(Long.parseLong(randomKey)) : null;
            String requestKey = cloud != null ? cloud.secretKey : ("and0123456789012" + randomKey).toLowerCase();
            JSONObject data = JSON.parseObject(decrypt(body.getString("data"), requestKey));
            JSONObject client = JSON.parseObject(decrypt(body.getString("client"), requestKey));
            JSONObject record = new JSONObject();
            record.put("actionId", actionId);
            record.put("data", data);
            synchronized (requests) {
                requests.add(record);
            }
            JSONObject result = new JSONObject();
            result.put("code", 0);
            if (client == null || isEmpty(client.getString("accessKeyId")) || isEmpty(client.getString("channelId"))) {
                result = error(10001, "100000001", "unknown access key");
            } else if (actionId == 104) {
                result.put("deviceId", nextDeviceId());
                result.put("countlyUrl", base + "/countly");
                result.put("countlyAppKey", "hmcp-standin");
                result.put("serverTimestamp", System.currentTimeMillis());
            } else if (actionId == 108) {
                configure(result);
            } else if (actionId == 211) {
                if (isEmpty(data.getString("cToken")) || revokedTokens.contains(data.getString("cToken"))
                        || data.getJSONObject("userInfo") == null) {
                    result = error(10212, "100211010", "user token invalid");
                } else {
                    cloud = newCloud();
                    cloud.resolution = isEmpty(data.getString("resolution")) || "-1".equals(data.getString("resolution"))
                            ? "2" : data.getString("resolution");
                    result.put("cid", cloud.cid);
                    result.put("secretKey", cloud.secretKey);
                    result.put("sign", cloud.sign);
                    JSONObject ws = new JSONObject();
                    ws.put("socketUrl", access.url());
                    result.put("msgServInfo", ws);
                    result.put("apkType", "NotPooled");
                    result.put("resolutionId", cloud.resolution);
                }
            } else if (actionId == 201) {
                if (cloud == null || cloud.stopped) {
                    result = error(20201, "100201005", "no such instance");
                } else {
                    if (!isEmpty(data.getString("resolution"))) cloud.resolution = data.getString("resolution");
                    result.put("resultId", cloud.resolution);
                    final Cloud c = cloud;
                    // new streams of the refreshed instance, a little after the answer
                    afterReply = () -> timer.schedule(() -> sendStreams(c), 500, TimeUnit.MILLISECONDS);
                }
            } else if (actionId == 202) {
                if (cloud != null) {
                    cloud.stopped = true;
                    if (cloud.accessConn != null) cloud.accessConn.close(1000);
                }
            } else {
                result = error(10000, "100000000", "unknown action " + actionId);
            }
            String replyKey;
            String random = hex(8);
            if (actionId == 201 || actionId == 202) {
                replyKey = cloud != null ? cloud.secretKey : requestKey;
            } else {
                replyKey = "KEY_PREFIX_00000" + random;
            }
            answer = new JSONObject();
            answer.put("code", result.getIntValue("code"));
            answer.put("msg", result.getString("msg"));
            answer.put("errorCode", result.getString("errorCode"));
            answer.put("errorMsg", result.getString("errorMsg"));
            JSONObject act = new JSONObject();
            act.put("actId", actionId);
            act.put("random", random);
            answer.put("action", act);
            answer.put("data", encrypt(result.toJSONString(), replyKey));
        } catch (Exception e) {
            reply(ex, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        reply(ex, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json");
        if (afterReply != null) afterReply.run();
    }

    private static JSONObject error(int code, String errorCode, String msg) {
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("msg", msg);
        result.put("errorCode", errorCode);
        result.put("errorMsg", msg);
        return result;
    }

    /** The settings, tips and resolutions of 108. */
    private static void configure(JSONObject result) {
        JSONArray settings = new JSONArray();
        meta(settings, "loading_bg_color_value", "101820");
        meta(settings, "ping_interval_time", "5000");
        meta(settings, "bw_check_duration", "1000");
        meta(settings, "bw_check_large_file_url", base + SPEED_PATH);
        JSONArray tips = new JSONArray();
        meta(tips, "prompt_wait_message", "排队中，您前面还有 %s 人");
        meta(tips, "prompt_wait_man_time", "排队中，您前面还有 %s 人，预计等待 %s");
        meta(tips, "toast_wait_choose", "当前需要排队（%s 人），是否排队？");
        meta(tips, "toast_wait_tooMany", "排队人数过多，请稍后再试");
        meta(tips, "toast_no_input", "长时间无操作，游戏已断开");
        meta(tips, "prompt_hmcp_error", "云游戏服务异常");
        meta(tips, "prompt_game_over", "游戏时间已结束");
        meta(tips, "toast_game_over", "游戏剩余时间 %s");
        meta(tips, "toast_doing_change_rate", "正在切换清晰度…");
        meta(tips, "toast_speed_lower_bitrate", "当前网速过低，无法开始游戏");
        meta(tips, "prompt_network_unavailable", "网络不可用");
        meta(tips, "tips_change_wifi_to_4g", "已切换到移动网络，继续游戏将消耗流量");
        meta(tips, "toast_open_same_game", "您在其他设备上打开了同一游戏");
        meta(tips, "tips_forced_offline_action", "您已被强制下线");
        result.put("setDataInfo", settings);
        result.put("interactiveTalkInfo", tips);
        JSONArray switches = new JSONArray();
        JSONObject sw = new JSONObject();
        sw.put("name", "speed_test_switch");
        sw.put("enable", "1");
        switches.add(sw);
        result.put("switchInfo", switches);
        JSONArray resolutions = new JSONArray();
        resolutions.add(resolution("1", "标清", "2000000", "2500000"));
        resolutions.add(resolution("2", "高清", "4000000", "5000000"));
        resolutions.add(resolution("3", "超清", "8000000", "10000000"));
        result.put("resolutionInfo", resolutions);
        JSONArray loop = new JSONArray();
        for (String tip : new String[] {"小提示：双指可以缩放画面", "小提示：点右上角菜单可以切换清晰度"}) {
            JSONObject t = new JSONObject();
            t.put("tip", tip);
            loop.add(t);
        }
        result.put("tipsInfo", loop);
        result.put("introAnimationInfo", new JSONArray());
        result.put("introImageInfo", new JSONArray());
        result.put("minimumBitRate", 1000000);
    }

    private static void meta(JSONArray list, String k, String v) {
        JSONObject o = new JSONObject();
        o.put("k", k);
        o.put("v", v);
        list.add(o);
    }

    private static JSONObject resolution(String id, String name, String bitRate, String peak) {
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("name", name);
        o.put("bitRate", bitRate);
        o.put("peakBitRate", peak);
        return o;
    }

    private static synchronized long nextDeviceId() {
        return ++lastDeviceId;
    }

    private static synchronized Cloud newCloud() {
        Cloud cloud = new Cloud(++nextCid);
        clouds.put(cloud.cid, cloud);
        lastCid = cloud.cid;
        return cloud;
    }

    // ---- streams

    /** GET /stream/{video|audio}/{cid}/{n}: 200 with a little data while the instance runs. */
    private static void stream(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        Cloud cloud = parts.length > 3 ? clouds.get(parseLong(parts[3])) : null;
        if (cloud == null || cloud.stopped) {
            reply(ex, 404, new byte[0], "text/plain");
        } else {
            reply(ex, 200, new byte[1024], "video/MP2T");
        }
    }

    private static void sendStreams(Cloud cloud) {
        if (cloud.stopped || cloud.accessConn == null) return;
        int n = ++cloud.streamNo;
        JSONObject data = new JSONObject();
        data.put("videoUrl", base + "/stream/video/" + cloud.cid + "/" + n);
        data.put("audioUrl", base + "/stream/audio/" + cloud.cid + "/" + n);
        data.put("inputUrl", instance.url() + "/input/" + cloud.cid);
        pushOperation(cloud.accessConn, 5, data);
    }

    private static void pushOperation(HmcpWebSocketServer.Conn conn, int operation, JSONObject data) {
        JSONObject payload = new JSONObject();
        payload.put("operation", operation);
        if (data != null) payload.put("data", data);
        JSONObject message = new JSONObject();
        message.put("type", 2);
        message.put("ack", 0);
        message.put("mid", "S" + System.nanoTime());
        message.put("payload", payload.toJSONString());
        conn.send(message.toJSONString());
    }

    private static final class AccessHandler implements HmcpWebSocketServer.Handler {
        @Override
        public void onOpen(HmcpWebSocketServer.Conn conn) {
            Cloud cloud = clouds.get(parseLong(conn.param("cid")));
            if (cloud == null || cloud.stopped || !cloud.sign.equals(conn.param("sign"))) {
                conn.close(1008);
                return;
            }
            cloud.accessConn = conn;
            if (cloud.streamNo == 0) {
                for (int ahead = queueAhead; ahead > 0; ahead--) {
                    JSONObject data = new JSONObject();
                    data.put("index", ahead);
                    pushOperation(conn, 1, data);
                }
                sendStreams(cloud);
            }
        }

        @Override
        public void onText(HmcpWebSocketServer.Conn conn, String text) {
            JSONObject message = JSON.parseObject(text);
            if (message.getIntValue("type") != 2 && message.getIntValue("ack") == 0) {
                synchronized (appMessages) {
                    appMessages.add(text);
                }
                JSONObject ack = new JSONObject();
                ack.put("type", message.getIntValue("type"));
                ack.put("mid", message.getString("mid"));
                ack.put("uid", message.getString("uid"));
                ack.put("from", message.getString("to"));
                ack.put("to", message.getString("from"));
                ack.put("ack", 1);
                conn.send(ack.toJSONString());
            }
        }

        @Override
        public void onClose(HmcpWebSocketServer.Conn conn) {
        }
    }

    private static final class InstanceHandler implements HmcpWebSocketServer.Handler {
        @Override
        public void onOpen(HmcpWebSocketServer.Conn conn) {
        }

        @Override
        public void onText(HmcpWebSocketServer.Conn conn, String text) {
            if (text.startsWith("ping:")) {
                conn.send("pong:" + text.substring(5));
            } else {
                synchronized (input) {
                    input.add(text);
                }
            }
        }

        @Override
        public void onClose(HmcpWebSocketServer.Conn conn) {
        }
    }

    // ---- helpers

    private static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String decrypt(String base64, String key) throws Exception {
        if (base64 == null) return null;
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return -1;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
