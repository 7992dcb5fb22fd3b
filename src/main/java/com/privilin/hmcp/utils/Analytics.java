package com.privilin.hmcp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's telemetry: events (id, value, time) are kept in memory and {@link #flush()} posts them
 * as a JSON array to the collector the gateway names at init (104: countlyUrl + "/i").
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static final int MAX_EVENTS = 200;

    public static String clientTransId;
    public static int transIndex;
    public static long serverTimestamp;
    public static String deviceId;
    public static String cloudId;
    public static String accessKeyId;
    public static String channelId;
    public static String userId;
    public static String extraId;
    public static String bitRate;
    public static int playCount;

    private static String url;
    private static String appKey;
    private static final List<JSONObject> events = new ArrayList<>();

    public static void init(Context context, String countlyUrl, String countlyAppKey) {
        url = countlyUrl;
        appKey = countlyAppKey;
    }

    public static void reportEvent(String id) {
        reportEvent(id, null);
    }

    public static void reportEvent(String id, String value) {
        reportEvent(id, value, System.currentTimeMillis());
    }

    /** start: when the measured step began; the event carries its duration. */
    public static void reportEvent(String id, String value, long start) {
        JSONObject event = new JSONObject();
        event.put("id", id);
        event.put("value", value);
        event.put("time", System.currentTimeMillis());
        event.put("duration", System.currentTimeMillis() - start);
        event.put("cid", cloudId);
        event.put("did", deviceId);
        add(event);
    }

    public static void reportEventData(String id, String data) {
        reportEvent(id, data);
    }

    public static void reportError(String error) {
        Logger.error(TAG, error);
        reportEvent("error", error);
    }

    private static void add(JSONObject event) {
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            events.add(event);
        }
    }

    /** Posts the kept events on a background thread; without a collector they stay kept. */
    public static void flush() {
        if (TextUtils.isEmpty(url)) return;
        final String body;
        synchronized (events) {
            if (events.isEmpty()) return;
            JSONObject batch = new JSONObject();
            batch.put("app_key", appKey);
            batch.put("events", new ArrayList<>(events));
            body = JSON.toJSONString(batch);
            events.clear();
        }
        final String target = url + "/i";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    Logger.debug(TAG, "flush " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    Logger.error(TAG, "flush " + e);
                }
            }
        }, "hmcp-analytics").start();
    }
}
