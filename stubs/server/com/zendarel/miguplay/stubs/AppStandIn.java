// Stand-in (stubs/): the app's own server (HttpUtil's miguplay.api.url) on 127.0.0.1, with the avatar upload
// server, and the images, media, downloads and web pages its answers point to.
package com.zendarel.miguplay.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zendarel.miguplay.util.AESSecretUtil;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The app server as net/HttpUtil speaks to it: JSON bodies POSTed (or a GET with an empty body) to
 * {@code <miguplay.api.url><path>}, headers {@code userId}, {@code identityId}, {@code passId}, ... and
 * {@code signature} = MD5(time + randomDigit + body + AESSecretUtil.ENCRYPT_KEY), hex in either case. A
 * request with a wrong signature gets returnCode 900001; a path that needs a signed-in user gets 900002 when
 * the userId/identityId headers name none. Answers are {@code {"returnCode":"000000","message":..,"resultData":..}}
 * in the shapes the rsp beans read.
 *
 * It holds a small catalogue (games, labels, subjects, plans, cities), its users (made by the token trade
 * {@code user/userService/login}: a token the sign-in stand-in knows maps to its passid, any other non-empty
 * token to itself), each user's remaining play time, VIP flag, daily time tasks, play history, supported plans
 * and avatar, the feedback, BI events, crash logs and download records the app sends, and the client version
 * it offers. It serves its own placeholder images ({@code /img/<name>.png}, solid colours), a video
 * ({@code /media/<gameId>.mp4}), the client-game and client packages ({@code /download/<name>.apk}, with Range
 * requests answered 206), web pages ({@code /h5/...}) and the avatar upload ({@code /interface/upload/index},
 * raw or multipart, served back at {@code /avatar/...}). {@link #reset()} sets the state back.
 */
public final class AppStandIn {
    public static final String OK = "000000";
    public static final String BAD_SIGNATURE = "900001";
    public static final String NOT_SIGNED_IN = "900002";
    public static final String BAD_REQUEST = "900003";
    public static final String TASK_DONE_TODAY = "200001";
    public static final String NO_SUCH_GAME = "300001";
    /** Play time a new user starts with and a time task adds, in milliseconds. */
    public static final long FREE_TIME = 30 * 60 * 1000L;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;
    private static String base;

    // ---- the catalogue ----

    private static final class Game {
        final String id, name, pkg, type, portrait, description, updated;
        final String[] labels;
        final int boy, girl, version;
        String status = "3";

        /** type "1" cloud game, "2" client game to download; portrait "0" landscape, "1" portrait */
        Game(String id, String name, String pkg, String type, String portrait, String updated, int boy, int girl,
                int version, String description, String... labels) {
            this.id = id;
            this.name = name;
            this.pkg = pkg;
            this.type = type;
            this.portrait = portrait;
            this.updated = updated;
            this.boy = boy;
            this.girl = girl;
            this.version = version;
            this.description = description;
            this.labels = labels;
        }
    }

    private static final class Plan {
        final long id;
        final String name, brief, gameId;
        final int portrait;
        int status;
        String failure = "";
        final String[][] advantages;
        final String[] expects;

        Plan(long id, String name, String brief, String gameId, int portrait, int status, String[][] advantages,
                String... expects) {
            this.id = id;
            this.name = name;
            this.brief = brief;
            this.gameId = gameId;
            this.portrait = portrait;
            this.status = status;
            this.advantages = advantages;
            this.expects = expects;
        }
    }

    private static final Map<String, String> LABELS = new LinkedHashMap<String, String>();
    private static final List<Game> GAMES = new ArrayList<Game>();
    private static final List<Plan> PLANS = new ArrayList<Plan>();
    /** district, pinyin, acronym */
    private static final String[][] CITIES = {
            {"北京", "beijing", "bj"}, {"长沙", "changsha", "cs"}, {"成都", "chengdu", "cd"},
            {"重庆", "chongqing", "cq"}, {"广州", "guangzhou", "gz"}, {"杭州", "hangzhou", "hz"},
            {"南京", "nanjing", "nj"}, {"上海", "shanghai", "sh"}, {"深圳", "shenzhen", "sz"},
            {"武汉", "wuhan", "wh"}, {"西安", "xian", "xa"}, {"郑州", "zhengzhou", "zz"}};
    private static final String[] HOT_CITIES = {"北京", "上海", "广州", "深圳"};

    static {
        LABELS.put("1", "动作");
        LABELS.put("2", "赛车");
        LABELS.put("3", "休闲");
        LABELS.put("4", "冒险");
        LABELS.put("5", "体育");
        LABELS.put("6", "策略");
    }

    // ---- users and what the app sends ----

    /** A user of the app server; tests read the fields. */
    public static final class User {
        public final String userId;
        public final String passId;
        public volatile String identityId;
        public volatile String phone = "";
        public volatile String nickname;
        public volatile String email = "";
        public volatile String headUrl = "";
        public volatile int gender;
        public volatile boolean vip;
        public volatile long remainTime = FREE_TIME;
        final Map<Integer, String> taskDays = new HashMap<Integer, String>();
        final List<long[]> plays = new ArrayList<long[]>();
        final List<String> playGames = new ArrayList<String>();
        final Set<Long> supported = new LinkedHashSet<Long>();
        boolean redDot;
        String uploadToken;
        String lastShake;
        boolean genderChosen;

        User(String userId, String passId) {
            this.userId = userId;
            this.passId = passId;
        }
    }

    private static final Map<String, User> users = new LinkedHashMap<String, User>();
    private static final Map<String, String> userByKey = new HashMap<String, String>();
    private static final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
    private static final List<Map<String, Object>> biEvents = new ArrayList<Map<String, Object>>();
    private static final List<Map<String, Object>> collapseLogs = new ArrayList<Map<String, Object>>();
    private static final List<Map<String, Object>> loginInfos = new ArrayList<Map<String, Object>>();
    private static final List<Map<String, Object>> startPeriods = new ArrayList<Map<String, Object>>();
    private static final List<String[]> downloadRecords = new ArrayList<String[]>();
    private static final Map<String, Integer> answered = new HashMap<String, Integer>();
    private static final Map<String, byte[]> avatars = new ConcurrentHashMap<String, byte[]>();
    private static final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
    private static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private static int clientVersion;
    private static String clientVersionName;
    private static boolean clientForce;
    private static volatile java.util.concurrent.CountDownLatch downloadGate;

    private AppStandIn() {}

    /** Starts the server; returns its root, e.g. http://127.0.0.1:PORT */
    public static synchronized String start() throws IOException {
        if (server != null) return base;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", AppStandIn::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        reset();
        return base;
    }

    /** The root, http://127.0.0.1:PORT (null before start). */
    public static synchronized String url() {
        return base;
    }

    /** Back to the catalogue alone: no users, nothing sent, client version 1 ("1.0", the app's own). */
    public static synchronized void reset() {
        downloadGate = null;
        GAMES.clear();
        GAMES.add(new Game("1001", "星海远征", "com.example.cloud.starsea", "1", "0", "20261201", 92, 61, 12,
                "驾驶飞船穿越星海，与伙伴一起探索未知星系。", "1", "4"));
        GAMES.add(new Game("1002", "极速赛道", "com.example.cloud.racer", "1", "0", "20261128", 88, 70, 7,
                "二十条赛道、四十辆赛车，在云端体验极速漂移。", "2", "5"));
        GAMES.add(new Game("1003", "方块消消乐", "com.example.cloud.blocks", "1", "1", "20261210", 55, 93, 3,
                "轻松的三消玩法，一局三分钟。", "3"));
        GAMES.add(new Game("1004", "古堡迷踪", "com.example.cloud.castle", "1", "0", "20261105", 81, 77, 5,
                "解开古堡里的机关谜题，找到失踪的画家。", "4", "6"));
        GAMES.add(new Game("1005", "绿茵经理", "com.example.cloud.football", "1", "0", "20261020", 84, 48, 9,
                "组建球队、安排战术，带领球队夺冠。", "5", "6"));
        GAMES.add(new Game("1006", "花园物语", "com.example.cloud.garden", "1", "1", "20261212", 40, 95, 4,
                "种花、布置庭院、招待来访的小动物。", "3", "4"));
        GAMES.add(new Game("2001", "像素跑酷", "com.example.client.pixelrun", "2", "1", "20261208", 76, 72, 2,
                "下载到手机上玩的像素风跑酷游戏。", "1", "3"));
        GAMES.add(new Game("2002", "棋牌乐园", "com.example.client.cards", "2", "1", "20261015", 60, 66, 5,
                "下载到手机上玩的棋牌合集。", "6"));
        PLANS.clear();
        PLANS.add(new Plan(1, "星海远征", "云端版已上线，手柄与触屏均可操作。", "1001", 0, 4,
                new String[][] {{"720P", "1080P"}, {"30帧", "60帧"}}, "希望尽快上线", "希望放弃该游戏"));
        PLANS.add(new Plan(2, "方块消消乐", "竖屏云端版已上线。", "1003", 1, 4,
                new String[][] {{"单机", "联网对战"}}, "希望尽快上线", "希望放弃该游戏"));
        PLANS.add(new Plan(3, "雪山救援", "在雪山中驾驶救援直升机，正在征集支持。", null, 0, 2,
                new String[][] {{"无", "云存档"}, {"720P", "1080P"}}, "希望尽快上线", "希望放弃该游戏"));
        PLANS.add(new Plan(4, "深海探险", "潜入海底寻找古代沉船，正在准备上线。", null, 0, 3,
                new String[][] {{"30帧", "60帧"}}, "希望尽快上线", "希望放弃该游戏"));
        PLANS.add(new Plan(5, "城市建造", "从小镇开始建造一座城市，即将开放支持。", null, 1, 1,
                new String[][] {{"单人", "多人"}}, "希望尽快上线", "希望放弃该游戏"));
        users.clear();
        userByKey.clear();
        feedback.clear();
        biEvents.clear();
        collapseLogs.clear();
        loginInfos.clear();
        startPeriods.clear();
        downloadRecords.clear();
        answered.clear();
        avatars.clear();
        clientVersion = 1;
        clientVersionName = "1.0";
        clientForce = false;
    }

    // ---- for tests ----

    /** The user with this userId, or null. */
    public static synchronized User user(String userId) {
        return users.get(userId);
    }

    /** Every user, in the order they first signed in. */
    public static synchronized List<User> users() {
        return new ArrayList<User>(users.values());
    }

    /** The last feedback ({userId, reportInfo}), or null. */
    public static synchronized Map<String, Object> lastFeedback() {
        return feedback.isEmpty() ? null : feedback.get(feedback.size() - 1);
    }

    /** How many signed requests for this API path were answered since reset(). */
    public static synchronized int answered(String path) {
        Integer n = answered.get(path);
        return n == null ? 0 : n;
    }

    /** A copy of the BI events received (each as the client's BIInfo: eventType, eventDesc, opTime, extra, userId). */
    public static synchronized List<Map<String, Object>> biEvents() {
        return new ArrayList<Map<String, Object>>(biEvents);
    }

    /** A copy of the crash reports received (createCollapseLog). */
    public static synchronized List<Map<String, Object>> collapseLogs() {
        return new ArrayList<Map<String, Object>>(collapseLogs);
    }

    /** A copy of the login records received (createUserLoginInfo: opType, playTime). */
    public static synchronized List<Map<String, Object>> loginInfos() {
        return new ArrayList<Map<String, Object>>(loginInfos);
    }

    /** A copy of the start periods received (recordStartPeriod: startTime, endTime). */
    public static synchronized List<Map<String, Object>> startPeriods() {
        return new ArrayList<Map<String, Object>>(startPeriods);
    }

    /** A slow network for tests: /download/ answers wait until the gate opens (reset() clears it). */
    public static void holdDownloads(java.util.concurrent.CountDownLatch gate) {
        downloadGate = gate;
    }

    /** A copy of the download records ({userId, gameId}). */
    public static synchronized List<String[]> downloadRecords() {
        return new ArrayList<String[]>(downloadRecords);
    }

    /** The last avatar image the user uploaded, or null. */
    public static byte[] avatar(String userId) {
        return avatars.get(userId);
    }

    public static synchronized void setVip(String userId, boolean vip) {
        users.get(userId).vip = vip;
    }

    public static synchronized void setRemainTime(String userId, long millis) {
        users.get(userId).remainTime = millis;
    }

    /**
     * A finished cloud play session, as the cloud-play platform reports it: goes into the user's history and,
     * unless the user is VIP, is taken from the remaining time.
     */
    public static synchronized void recordPlay(String userId, String gameId, long startMillis, long durationMillis) {
        User u = users.get(userId);
        u.plays.add(new long[] {startMillis, durationMillis});
        u.playGames.add(gameId);
        if (!u.vip) u.remainTime = Math.max(0, u.remainTime - durationMillis);
    }

    /** The user supports a plan (its "我支持的" list). */
    public static synchronized void support(String userId, long planId) {
        users.get(userId).supported.add(planId);
    }

    /** A plan moves to another status (1..5); its supporters get the red dot. */
    public static synchronized void setPlanStatus(long planId, int status, String failure) {
        Plan p = plan(planId);
        p.status = status;
        p.failure = failure == null ? "" : failure;
        for (User u : users.values()) {
            if (u.supported.contains(planId)) u.redDot = true;
        }
    }

    /** Takes a game offline (status "4") or back online ("3"). */
    public static synchronized void setGameStatus(String gameId, String status) {
        game(gameId).status = status;
    }

    /** Offers a new client version: versionInnerCode, name, and whether the update is forced. */
    public static synchronized void publishClientVersion(int versionCode, String versionName, boolean force) {
        clientVersion = versionCode;
        clientVersionName = versionName;
        clientForce = force;
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            // the request target as sent: URI would read the "//game/..." of a leading-slash path as a host
            String target = ex.getRequestURI().toString();
            String rawQuery = target.indexOf('?') < 0 ? null : target.substring(target.indexOf('?') + 1);
            String path = (rawQuery == null ? target : target.substring(0, target.indexOf('?'))).replaceAll("^/+", "");
            byte[] body = read(ex.getRequestBody());
            if (path.startsWith("img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", image(path.substring(4, path.length() - 4)));
            } else if (path.startsWith("avatar/")) {
                byte[] img = avatars.get(path.substring(7).replaceAll("-.*", ""));
                if (img == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, img.length > 1 && img[0] == (byte) 0xFF ? "image/jpeg" : "image/png", img);
            } else if (path.startsWith("media/") || path.startsWith("download/")) {
                byte[] data = file(path);
                java.util.concurrent.CountDownLatch gate = downloadGate;
                if (gate != null && path.startsWith("download/")) gate.await(15, java.util.concurrent.TimeUnit.SECONDS);
                if (data == null) send(ex, 404, "text/plain", new byte[0]);
                else sendRange(ex, path.endsWith(".apk") ? "application/vnd.android.package-archive" : "video/mp4", data);
            } else if (path.startsWith("h5/")) {
                send(ex, 200, "text/html;charset=UTF-8", page(path).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("interface/upload/index")) {
                Map<String, Object> answer = upload(query(rawQuery),
                        ex.getRequestHeaders().getFirst("Content-Type"), body);
                send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, Object> answer = api(ex.getRequestHeaders(), path, rawQuery,
                        new String(body, StandardCharsets.UTF_8));
                send(ex, answer == null ? 404 : 200, "application/json;charset=UTF-8",
                        GSON.toJson(answer == null ? fail(BAD_REQUEST, "no such path: " + path) : answer)
                                .getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> api(Headers h, String path, String rawQuery, String body) {
        String expected = md5(nz(h.getFirst("time")) + nz(h.getFirst("randomDigit")) + body + AESSecretUtil.ENCRYPT_KEY);
        if (!expected.equalsIgnoreCase(nz(h.getFirst("signature")))) return fail(BAD_SIGNATURE, "签名校验失败");
        JsonObject req;
        try {
            JsonElement e = body.trim().isEmpty() ? null : JsonParser.parseString(body);
            req = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return fail(BAD_REQUEST, "报文解析失败");
        }
        synchronized (AppStandIn.class) {
            User user = users.get(nz(h.getFirst("userId")));
            if (user != null && !nz(h.getFirst("identityId")).equals(user.identityId)) user = null;
            answered.merge(path, 1, Integer::sum);
            return answer(path, req, query(rawQuery), user);
        }
    }

    private static Map<String, Object> answer(String path, JsonObject req, Map<String, String> query, User user) {
        switch (path) {
        // ---- home, library, recommendation ----
        case "game/layoutImg/v1.2/queryLayoutImgs": {
            List<Object> bar = new ArrayList<Object>();
            for (String tab : new String[] {"plan", "recommend", "library", "mine"}) {
                bar.add(map("sBeforImg", img("tab-" + tab + "-off"), "sAfterImg", img("tab-" + tab + "-on")));
            }
            return ok(map("navigationBar", bar, "backageImg", img("home-background")));
        }
        case "game/GameStore/v1.2/queryGameList": {
            int sortType = num(req, "sortType");
            List<Game> list = new ArrayList<Game>(GAMES);
            Collections.sort(list, sortType == 1 ? Comparator.comparingInt((Game g) -> -g.boy)
                    : sortType == 2 ? Comparator.comparingInt((Game g) -> -g.girl)
                    : Comparator.comparing((Game g) -> g.updated).reversed());
            List<Object> games = new ArrayList<Object>();
            Set<String> labelIds = new LinkedHashSet<String>();
            for (Game g : list) {
                games.add(detailBean(g));
                labelIds.addAll(Arrays.asList(g.labels));
            }
            return ok(map("gameList", games, "allLabelList", labels(labelIds.toArray(new String[0]))));
        }
        case "game/gameInfo/queryGameList": {
            // gameType (ddValue): 05/08 cloud, 06/09 mobile; 05..07 newest first, 08..10 most played first
            String type = nz(query.get("gameType"));
            int offset = (int) parse(query.get("offset"), 0), limit = (int) parse(query.get("limit"), 20);
            List<Game> list = new ArrayList<Game>();
            for (Game g : GAMES) {
                if (type.isEmpty() || ("05".equals(type) || "08".equals(type)) && "1".equals(g.type)
                        || ("06".equals(type) || "09".equals(type)) && "2".equals(g.type)) list.add(g);
            }
            Collections.sort(list, type.compareTo("08") >= 0 ? Comparator.comparingInt((Game g) -> -(g.boy + g.girl))
                    : Comparator.comparing((Game g) -> g.updated).reversed());
            List<Object> page = new ArrayList<Object>();
            for (int i = offset; i < Math.min(list.size(), offset + limit); i++) page.add(detail(list.get(i)));
            return ok(map("list", page, "nextOffset", offset + page.size(), "total", list.size()));
        }
        case "game/subjectinfo/v1.2/querySubjectInfo": {
            List<Object> subjects = new ArrayList<Object>();
            subjects.add(subject(1, "本周推荐", 1, "cloudGame", "1001"));
            subjects.add(subject(2, "休闲时光", 2, "cloudGame", "1003", "1006"));
            subjects.add(subject(3, "热血对决", 3, "cloudGame", "1002", "1004", "1005"));
            subjects.add(subject(4, "活动专区", 2, "unGame", "1001", "1002"));
            return ok(map("subjectList", subjects));
        }
        case "game/version/queryUpgradeVersion": {
            byte[] apk = file("download/miguplay-" + clientVersionName + ".apk");
            return ok(map("upgradeType", clientForce ? "2" : "1", "versionCode", String.valueOf(clientVersion),
                    "versionInnerCode", String.valueOf(clientVersion), "versionName", clientVersionName,
                    "md5Code", md5(apk), "fileSize", (long) apk.length,
                    "versionUrl", base + "/download/miguplay-" + clientVersionName + ".apk", "showFlag", "1",
                    "upgradePic", img("upgrade")));
        }
        case "game/gameInfo/queryCityList": {
            Map<String, List<Object>> byLetter = new LinkedHashMap<String, List<Object>>();
            for (String[] c : CITIES) {
                String letter = c[1].substring(0, 1).toUpperCase(Locale.ROOT);
                if (!byLetter.containsKey(letter)) byLetter.put(letter, new ArrayList<Object>());
                byLetter.get(letter).add(map("firstCharacter", letter, "pinyinName", c[1], "district", c[0], "acronym", c[2]));
            }
            List<Object> cityList = new ArrayList<Object>();
            for (Map.Entry<String, List<Object>> e : byLetter.entrySet()) cityList.add(map(e.getKey(), e.getValue()));
            return ok(map("returnCode", OK, "message", "成功",
                    "resultData", map("hotCityList", Arrays.asList(HOT_CITIES), "cityList", cityList)));
        }
        case "game/gameInfo/recordStartPeriod":
            startPeriods.add(map("userId", user == null ? "0" : user.userId, "startTime", str(req, "startTime"),
                    "endTime", str(req, "endTime")));
            return ok(null);
        // ---- one game ----
        case "game/gameinfo/getGameDetail": {
            Game g = game(str(req, "gameId"));
            return g == null ? fail(NO_SUCH_GAME, "游戏不存在") : ok(detailBean(g));
        }
        case "game/gameinfo/gameDetail": {
            Game g = game(str(req, "gameId"));
            if (g == null) return fail(NO_SUCH_GAME, "游戏不存在");
            Map<String, Object> bean = detailBean(g);
            List<Object> names = new ArrayList<Object>();
            for (String id : g.labels) names.add(map("labelName", LABELS.get(id)));
            return ok(map("shareResp", bean.get("shareResp"), "gameDetailList", bean.get("gameInfoResp"),
                    "judeList", bean.get("evaluateList"), "urlList", bean.get("mediaList"),
                    "shareUrlList", bean.get("shareUrlList"), "labelList", names));
        }
        case "game/gameinfo/getGameShareInfo": {
            Game g = game(str(req, "gameId"));
            return g == null ? fail(NO_SUCH_GAME, "游戏不存在") : ok(map("shareResp", share(g)));
        }
        case "game/gameInfo/queryGameDownloadUrl": {
            Game g = game(str(req, "serviceId"));
            if (g == null || !"2".equals(g.type)) return fail(NO_SUCH_GAME, "该游戏没有下载地址");
            return ok(map("url", base + "/download/" + g.pkg + ".apk", "fileSize", megabytes(file("download/" + g.pkg + ".apk").length)));
        }
        case "game/gameInfo/saveDownloadRecord": {
            Game g = game(str(req, "serviceId"));
            if (g == null) return fail(NO_SUCH_GAME, "游戏不存在");
            downloadRecords.add(new String[] {user == null ? "0" : user.userId, g.id});
            return ok(null);
        }
        case "game/gameInfo/queryGameUpdate": {
            List<Object> result = new ArrayList<Object>();
            JsonArray installed = req.has("jsonArray") && req.get("jsonArray").isJsonArray() ? req.getAsJsonArray("jsonArray") : new JsonArray();
            for (JsonElement e : installed) {
                if (!e.isJsonObject()) continue;
                for (Game g : GAMES) {
                    boolean named = false; // the installed package, whatever the field is called
                    for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                        named |= f.getValue().isJsonPrimitive() && g.pkg.equals(f.getValue().getAsString());
                    }
                    if (!"2".equals(g.type) || !named) continue;
                    long have = parse(str(e.getAsJsonObject(), "versionCode"), 0);
                    result.add(map("gameId", g.id, "uuid", g.pkg, "packageName", g.pkg,
                            "versionCode", String.valueOf(g.version), "isUpdate", g.version > have ? "1" : "0"));
                }
            }
            return ok(map("resultList", result));
        }
        case "game/gameInfo/v1.2/searchGameInfoList": {
            String dd = str(req, "ddvalue"), name = str(req, "gameName");
            List<String> labelIds = new ArrayList<String>();
            for (String id : str(req, "labelIds").split(",")) if (!id.trim().isEmpty()) labelIds.add(id.trim());
            List<Object> found = new ArrayList<Object>();
            for (Game g : GAMES) {
                boolean type = dd.isEmpty() || "02".equals(dd) == "1".equals(g.type);
                boolean label = labelIds.isEmpty() || !Collections.disjoint(labelIds, Arrays.asList(g.labels));
                if (type && label && g.name.toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) found.add(detailBean(g));
            }
            return ok(found);
        }
        case "game/gameInfo/v1.2/shakeGame": {
            List<Game> pool = new ArrayList<Game>();
            for (Game g : GAMES) {
                if ("1".equals(g.type) && "3".equals(g.status) && (user == null || !g.id.equals(user.lastShake))) pool.add(g);
            }
            if (pool.isEmpty()) return fail(NO_SUCH_GAME, "暂无可玩的游戏");
            Game g = pool.get(RANDOM.nextInt(pool.size()));
            if (user != null) user.lastShake = g.id;
            return ok(map("gameInfoResp", map("gameId", g.id, "gameName", g.name, "gameIcon", img("icon-" + g.id),
                    "gameIconBig", img("iconbig-" + g.id), "background", img("bg-" + g.id), "portrait", g.portrait,
                    "gameType", g.type, "packageId", g.pkg, "packageName", g.pkg, "versionCode", String.valueOf(g.version)),
                    "shareResp", share(g)));
        }
        // ---- plans ----
        case "game/plan/v1.2/queryRealizedPlans":
        case "game/plan/v1.2/queryPlanInfos":
        case "game/plan/v1.2/queryExpectPlanInfos": {
            boolean expect = path.endsWith("queryExpectPlanInfos"), realized = path.endsWith("queryRealizedPlans");
            if (expect && user == null) return fail(NOT_SIGNED_IN, "请先登录");
            List<Object> list = new ArrayList<Object>();
            for (Plan p : PLANS) {
                if (expect ? user.supported.contains(p.id) : realized == (p.status == 4)) list.add(planMode(p, user));
            }
            return ok(list);
        }
        case "game/plan/v1.2/submitPlan": {
            // PlanSubmitReq: expectOption "0" supports the plan (希望尽快上线), "1" withdraws the support (希望放弃)
            if (user == null) return fail(NOT_SIGNED_IN, "请先登录");
            long planId = parse(str(req, "planId"), 0);
            String option = str(req, "expectOption");
            boolean known = false;
            for (Plan p : PLANS) known |= p.id == planId;
            if (!known || !"0".equals(option) && !"1".equals(option)) return fail(BAD_REQUEST, "计划或期待项错误");
            if ("0".equals(option)) user.supported.add(planId);
            else user.supported.remove(planId);
            return ok(null);
        }
        case "game/plan/v1.2/redDotWarn":
            return ok(map("isWarn", user != null && user.redDot ? 1 : 0));
        case "game/plan/v1.2/readRedDotWarn":
            if (user == null) return fail(NOT_SIGNED_IN, "请先登录");
            user.redDot = false;
            return ok(null);
        // ---- users ----
        case "user/userService/login": {
            String token = str(req, "token");
            if (token.isEmpty()) return fail(BAD_REQUEST, "token为空");
            SsoStandIn sso = SsoStandIn.shared();
            String passid = sso == null ? null : sso.verifyToken(token);
            String key = passid != null ? passid : token;
            User u = users.get(userByKey.get(key));
            if (u == null) {
                String userId = String.valueOf(10000001 + users.size());
                u = new User(userId, passid != null ? passid : "P" + userId);
                SsoStandIn.Account account = passid == null ? null : sso.find(passid);
                if (account != null && account.msisdn != null) u.phone = account.msisdn;
                if (account != null && account.nickname != null && !account.nickname.isEmpty()) u.nickname = account.nickname;
                if (u.nickname == null) u.nickname = "玩家" + (u.phone.length() >= 4 ? u.phone.substring(u.phone.length() - 4) : userId);
                users.put(userId, u);
                userByKey.put(key, userId);
            }
            u.identityId = digits(12);
            return ok(map("userId", u.userId, "identityId", u.identityId, "passId", u.passId, "phone", u.phone,
                    "nickname", u.nickname, "headUrl", u.headUrl, "isMember", u.vip ? "0" : "2",
                    "gender", u.genderChosen ? String.valueOf(u.gender) : ""));
        }
        case "user/userService/doNewUserJudge": {
            String tel = str(req, "tel");
            if (tel.isEmpty()) return fail(BAD_REQUEST, "手机号为空");
            boolean known = false;
            for (User u : users.values()) known |= tel.equals(u.phone);
            // as the login screens read it: 0 a new user, 1 one who has signed in before
            return ok(map("isNewUser", known ? 1 : 0));
        }
        case "user/userService/createCollapseLog": {
            Map<String, Object> log = plain(req);
            log.put("userId", user == null ? "0" : user.userId);
            collapseLogs.add(log);
            return ok(String.valueOf(collapseLogs.size()));
        }
        case "user/userService/createUserLoginInfo": {
            Map<String, Object> info = plain(req);
            info.put("userId", user == null ? "0" : user.userId);
            loginInfos.add(info);
            return ok(null);
        }
        case "user/userService/addClientEvent": {
            int n = 0;
            if (req.has("location") && req.get("location").isJsonArray()) {
                for (JsonElement e : req.getAsJsonArray("location")) {
                    if (!e.isJsonObject()) continue;
                    Map<String, Object> event = plain(e.getAsJsonObject());
                    event.put("userId", user == null ? "0" : user.userId);
                    biEvents.add(event);
                    n++;
                }
            }
            return ok(n);
        }
        case "user/userFeedback/addUserExperFeedback": {
            String report = str(req, "reportInfo");
            if (report.isEmpty()) return fail(BAD_REQUEST, "反馈内容为空");
            feedback.add(map("userId", user == null ? "0" : user.userId, "reportInfo", report));
            return ok(feedback.size());
        }
        case "user/weChatQQ/queryWechatAndQQ":
            return ok(map("qqNumbers", "800012345", "weChatNumbers", "cloudgame_fans", "weChatNumbers2", "cloudgame_club",
                    "qqNumbersUrl", base + "/h5/fans/qq.html", "weChatNumbers2Url", base + "/h5/fans/wechat.html"));
        default:
            break;
        }
        if (!path.startsWith("user/")) return null;
        if (user == null) {
            return path.equals("user/userService/queryUserInfo") || path.equals("user/userService/updateUserInfo")
                    || path.equals("user/userService/miguCloudAuth") || path.equals("user/userService/playTime")
                    || path.equals("user/userTask/queryLeftTime") || path.equals("user/userTask/addUserTaskInfo")
                    || path.equals("user/playHistoryService/playHistory") ? fail(NOT_SIGNED_IN, "请先登录") : null;
        }
        switch (path) {
        case "user/userService/queryUserInfo":
            return ok(userInfo(user));
        case "user/userService/updateUserInfo":
            if (req.has("nickname") && !req.get("nickname").isJsonNull()) user.nickname = str(req, "nickname");
            if (req.has("email") && !req.get("email").isJsonNull()) user.email = str(req, "email");
            if (req.has("pictureFile") && !req.get("pictureFile").isJsonNull()) user.headUrl = str(req, "pictureFile");
            if (req.has("gender")) {
                int gender = num(req, "gender");
                if (gender < 0 || gender > 2) return fail(BAD_REQUEST, "性别取值错误");
                user.gender = gender;
                user.genderChosen = true;
            }
            return ok(userInfo(user));
        case "user/userService/miguCloudAuth":
            user.uploadToken = digits(16);
            return ok(map("fToken", "f" + user.uploadToken, "token", user.uploadToken, "uid", user.userId));
        case "user/userTask/queryLeftTime":
            return ok(map("remainTime", user.remainTime, "isMember", user.vip ? "0" : "2",
                    "propagatePicUrl", img("vip-privilege")));
        case "user/userTask/addUserTaskInfo": {
            int type = num(req, "taskType");
            if (type != 1 && type != 2) return fail(BAD_REQUEST, "任务类型错误");
            String today = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
            if (today.equals(user.taskDays.get(type))) return fail(TASK_DONE_TODAY, "今日已领取过时长");
            user.taskDays.put(type, today);
            user.remainTime += FREE_TIME;
            return ok(map("taskType", type, "addTime", FREE_TIME, "remainTime", user.remainTime));
        }
        case "user/userService/playTime": {
            Game g = game(str(req, "gameId"));
            if (g == null) return fail(NO_SUCH_GAME, "游戏不存在");
            long total = 0;
            for (int i = 0; i < user.plays.size(); i++) if (g.id.equals(user.playGames.get(i))) total += user.plays.get(i)[1];
            return ok(map("totalTime", total, "totalTimeStr", minutes(total)));
        }
        case "user/playHistoryService/playHistory":
            return ok(history(user));
        default:
            return null;
        }
    }

    // ---- answers' parts ----

    private static Map<String, Object> detail(Game g) {
        Map<String, Object> m = map("gameId", g.id, "gameName", g.name, "gameIcon", img("icon-" + g.id),
                "gameIconBig", img("iconbig-" + g.id), "gameDescription", g.description, "gameType", g.type,
                "gameStatus", g.status, "status", g.status, "portrait", g.portrait, "packageName", g.pkg,
                "packageId", g.pkg, "uuid", g.pkg, "versionCode", String.valueOf(g.version));
        m.put("thumbnail", img("thumb-" + g.id));
        m.put("storeThumbnail", img("store-" + g.id));
        m.put("horizonThumbnailUrl", img("horizon-" + g.id));
        m.put("startPic", img("start-" + g.id));
        m.put("background", img("bg-" + g.id));
        m.put("shareUrl", base + "/h5/share/" + g.id + ".html");
        if ("2".equals(g.type)) m.put("fileSize", megabytes(file("download/" + g.pkg + ".apk").length));
        return m;
    }

    /** GameDetailBean: gameInfoResp, mediaList, evaluateList, shareUrlList, shareResp, labelList. */
    private static Map<String, Object> detailBean(Game g) {
        List<Object> media = new ArrayList<Object>();
        media.add(map("type", "2", "url", base + "/media/" + g.id + ".mp4", "coverUrl", img("cover-" + g.id),
                "fileSize", megabytes(file("media/" + g.id + ".mp4").length)));
        for (int i = 1; i <= 2; i++) media.add(map("type", "1", "url", img("shot-" + g.id + "-" + i), "coverUrl", img("shot-" + g.id + "-" + i)));
        List<Object> shares = new ArrayList<Object>();
        for (int i = 1; i <= 3; i++) shares.add(map("url", img("share-" + g.id + "-" + i)));
        List<Object> scores = new ArrayList<Object>();
        scores.add(map("source", "1", "score", String.valueOf((g.boy + g.girl) / 20.0)));
        scores.add(map("source", "2", "score", String.valueOf(Math.max(g.boy, g.girl) / 10)));
        return map("gameInfoResp", detail(g), "mediaList", media, "evaluateList", scores, "shareUrlList", shares,
                "shareResp", share(g), "labelList", labels(g.labels));
    }

    private static Map<String, Object> share(Game g) {
        return map("shareUrl", base + "/h5/share/" + g.id + ".html", "weiboView", img("weibo-" + g.id));
    }

    private static List<Object> labels(String... ids) {
        List<Object> list = new ArrayList<Object>();
        for (String id : ids) list.add(map("labelId", id, "labelName", LABELS.get(id), "labelType", "1"));
        return list;
    }

    private static Map<String, Object> subject(int id, String name, int mould, String ddvalue, String... gameIds) {
        List<Object> games = new ArrayList<Object>();
        List<String> pics = new ArrayList<String>(), links = new ArrayList<String>();
        for (int i = 0; i < gameIds.length; i++) {
            games.add(detailBean(game(gameIds[i])));
            pics.add(img("subject-" + id + "-" + i));
            links.add("unGame".equals(ddvalue) ? base + "/h5/subject/" + id + "-" + i + ".html" : "--");
        }
        return map("id", id, "subjectName", name, "mouldType", mould, "ddvalue", ddvalue, "subjectPicUrls", pics,
                "subjectLinkUrls", links, "gameList", games);
    }

    private static Map<String, Object> planMode(Plan p, User user) {
        Game g = p.gameId == null ? null : game(p.gameId);
        Map<String, Object> info = map("id", p.id, "name", p.name, "brief", p.brief, "icon", img("plan-icon-" + p.id),
                "portrait", p.portrait, "isSupport", user != null && user.supported.contains(p.id) ? 1 : 0,
                "gameId", p.gameId == null ? "" : p.gameId, "planStatus", p.status);
        info.put("developerPic", img("plan-developer-" + p.id));
        info.put("failure", p.failure);
        List<Object> advantages = new ArrayList<Object>();
        for (String[] a : p.advantages) advantages.add(map("parameterBefore", a[0], "parameterAfter", a[1], "orderFlag", 1));
        List<Object> expects = new ArrayList<Object>();
        for (int i = 0; i < p.expects.length; i++) {
            expects.add(map("id", p.id * 10 + i, "expectOption", p.expects[i], "planId", p.id, "orderFlag", i == 0 ? 1 : 0));
        }
        List<String> pics = new ArrayList<String>();
        for (int i = 1; i <= 3; i++) pics.add(img("plan-" + p.id + "-" + i));
        Map<String, Object> mode = map("planInfo", info,
                "videoInfo", map("videoUrl", base + "/media/plan-" + p.id + ".mp4", "coverUrl", img("plan-cover-" + p.id),
                        "fileSize", megabytes(file("media/plan-" + p.id + ".mp4").length)),
                "advantageInfos", advantages, "labelList", labels(g == null ? new String[] {"4"} : g.labels),
                "expectInfos", expects, "planPicInfos", pics);
        if (g != null) {
            mode.put("gameInfoResp", detail(g));
            mode.put("shareResp", share(g));
        }
        return mode;
    }

    private static Map<String, Object> userInfo(User u) {
        return map("userId", u.userId, "passId", u.passId, "nickname", u.nickname, "headUrl", u.headUrl,
                "isMember", u.vip ? "0" : "2", "gender", u.gender, "phone", u.phone, "email", u.email);
    }

    /** Type 1: games first played in the last 7 days, newest first; type 2: the others, most played first. */
    private static List<Object> history(User u) {
        long weekAgo = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        Map<String, long[]> byGame = new LinkedHashMap<String, long[]>(); // last start, last duration, total, count
        for (int i = 0; i < u.plays.size(); i++) {
            long[] play = u.plays.get(i);
            long[] s = byGame.get(u.playGames.get(i));
            if (s == null) byGame.put(u.playGames.get(i), s = new long[4]);
            if (play[0] >= s[0]) {
                s[0] = play[0];
                s[1] = play[1];
            }
            s[2] += play[1];
            s[3]++;
        }
        List<Map.Entry<String, long[]>> recent = new ArrayList<Map.Entry<String, long[]>>(), older = new ArrayList<Map.Entry<String, long[]>>();
        for (Map.Entry<String, long[]> e : byGame.entrySet()) (e.getValue()[0] >= weekAgo ? recent : older).add(e);
        recent.sort(Comparator.comparingLong(e -> -e.getValue()[0]));
        older.sort(Comparator.comparingLong(e -> -e.getValue()[3]));
        List<Object> groups = new ArrayList<Object>();
        SimpleDateFormat when = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.ROOT);
        for (int type = 1; type <= 2; type++) {
            List<Object> games = new ArrayList<Object>();
            for (Map.Entry<String, long[]> e : type == 1 ? recent : older) {
                Game g = game(e.getKey());
                if (g == null) continue;
                Map<String, Object> d = detail(g);
                long[] s = e.getValue();
                d.put("startTime", when.format(new Date(s[0])));
                d.put("playTime", String.valueOf(s[1] / 60000));
                d.put("totalPlayTime", String.valueOf(s[2] / 60000));
                d.put("displayTime", minutes(s[2]));
                d.put("counts", String.valueOf(s[3]));
                games.add(d);
            }
            if (!games.isEmpty()) groups.add(map("title", type == 1 ? "最近在玩" : "更早玩过", "type", type, "history", games));
        }
        return groups;
    }

    // ---- upload ----

    private static Map<String, Object> upload(Map<String, String> q, String contentType, byte[] body) {
        User u;
        synchronized (AppStandIn.class) {
            u = users.get(nz(q.get("uid")));
        }
        if (u == null || u.uploadToken == null || !u.uploadToken.equals(q.get("token"))) return map("ret", "1", "msg", "token无效");
        byte[] img = body;
        if (contentType != null && contentType.startsWith("multipart/")) img = firstPart(body, contentType.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
        if (img == null || img.length == 0) return map("ret", "2", "msg", "文件为空");
        avatars.put(u.userId, img);
        return map("ret", "0", "msg", base + "/avatar/" + u.userId + "-" + System.currentTimeMillis() + ".png");
    }

    private static byte[] firstPart(byte[] body, String boundary) {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, mark, 0);
        if (start < 0) return null;
        int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        if (head < 0) return null;
        int end = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), head + 4);
        return end < 0 ? null : Arrays.copyOfRange(body, head + 4, end);
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- images, files, pages ----

    private static String img(String name) {
        return base + "/img/" + name + ".png";
    }

    /** A solid PNG: "-off" images grey, the others a colour of their own; icons square. */
    private static byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png != null) return png;
        boolean square = name.startsWith("icon") || name.startsWith("tab-") || name.startsWith("plan-icon");
        int w = name.startsWith("tab-") ? 48 : square ? 96 : 320, h = square ? w : 180;
        Color color = name.endsWith("-off") ? new Color(0xBDBDBD)
                : Color.getHSBColor((name.hashCode() & 0xFFFF) / 65536f, 0.55f, 0.8f);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        images.put(name, png = out.toByteArray());
        return png;
    }

    /**
     * A client game's AndroidManifest.xml in the binary XML form a phone's package parser reads:
     * {@code <manifest android:versionCode=.. android:versionName=.. package=..>}.
     */
    private static byte[] manifest(String pkg, int version) {
        // strings: the attribute names with resource ids first (the resource map), then the rest
        String[] strings = {"versionCode", "versionName", "android", "http://schemas.android.com/apk/res/android",
                "package", "manifest", pkg, version + ".0"};
        java.nio.ByteBuffer pool = java.nio.ByteBuffer.allocate(4096).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        int stringsStart = 28 + 4 * strings.length;
        pool.position(stringsStart);
        int[] offsets = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            offsets[i] = pool.position() - stringsStart;
            pool.putShort((short) strings[i].length());
            for (char c : strings[i].toCharArray()) pool.putChar(c);
            pool.putShort((short) 0);
        }
        while (pool.position() % 4 != 0) pool.put((byte) 0);
        int poolSize = pool.position();
        pool.position(0);
        pool.putShort((short) 0x0001).putShort((short) 28).putInt(poolSize).putInt(strings.length).putInt(0)
                .putInt(0).putInt(stringsStart).putInt(0);
        for (int o : offsets) pool.putInt(o);

        java.nio.ByteBuffer xml = java.nio.ByteBuffer.allocate(8192).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        xml.position(8);
        xml.put(pool.array(), 0, poolSize);
        xml.putShort((short) 0x0180).putShort((short) 8).putInt(16).putInt(0x0101021b).putInt(0x0101021c);
        xml.putShort((short) 0x0100).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(2).putInt(3);
        xml.putShort((short) 0x0102).putShort((short) 16).putInt(36 + 3 * 20).putInt(1).putInt(-1)
                .putInt(-1).putInt(5).putShort((short) 20).putShort((short) 20).putShort((short) 3)
                .putShort((short) 0).putShort((short) 0).putShort((short) 0);
        // versionCode (int), versionName (string), package (string)
        xml.putInt(3).putInt(0).putInt(-1).putShort((short) 8).put((byte) 0).put((byte) 0x10).putInt(version);
        xml.putInt(3).putInt(1).putInt(7).putShort((short) 8).put((byte) 0).put((byte) 0x03).putInt(7);
        xml.putInt(-1).putInt(4).putInt(6).putShort((short) 8).put((byte) 0).put((byte) 0x03).putInt(6);
        xml.putShort((short) 0x0103).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(-1).putInt(5);
        xml.putShort((short) 0x0101).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(2).putInt(3);
        int size = xml.position();
        xml.position(0);
        xml.putShort((short) 0x0003).putShort((short) 8).putInt(size);
        return Arrays.copyOf(xml.array(), size);
    }

    /** download/<package>.apk of a client game (a small zip with its binary manifest) or download/miguplay-<version>.apk: a small zip; media/*.mp4: bytes. */
    private static synchronized byte[] file(String path) {
        byte[] data = files.get(path);
        if (data != null) return data;
        boolean known = false;
        for (Game g : GAMES) known |= path.equals("download/" + g.pkg + ".apk") && "2".equals(g.type) || path.equals("media/" + g.id + ".mp4");
        for (Plan p : PLANS) known |= path.equals("media/plan-" + p.id + ".mp4");
        known |= path.matches("download/miguplay-[0-9.]+\\.apk");
        if (!known) return null;
        byte[] content = new byte[path.endsWith(".apk") ? 96 * 1024 : 48 * 1024];
        new Random(path.hashCode()).nextBytes(content);
        if (path.endsWith(".apk")) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ZipOutputStream zip = new ZipOutputStream(out);
                for (Game g : GAMES) {
                    if (path.equals("download/" + g.pkg + ".apk")) {
                        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                        zip.write(manifest(g.pkg, g.version));
                        zip.closeEntry();
                    }
                }
                ZipEntry entry = new ZipEntry("assets/" + path.substring(9, path.length() - 4) + ".bin");
                CRC32 crc = new CRC32();
                crc.update(content);
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(content.length);
                entry.setCrc(crc.getValue());
                zip.putNextEntry(entry);
                zip.write(content);
                zip.closeEntry();
                zip.close();
                content = out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        files.put(path, content);
        return content;
    }

    private static String page(String path) {
        String title, text;
        if (path.equals("h5/cloudgame/game/serviceAgreement.html")) {
            title = "云游戏服务协议";
            text = "欢迎使用云游戏服务。使用本服务即表示您同意遵守本协议的各项条款。";
        } else if (path.startsWith("h5/share/")) {
            Game g;
            synchronized (AppStandIn.class) {
                g = game(path.substring(9).replace(".html", ""));
            }
            title = g == null ? "分享" : g.name;
            text = g == null ? "游戏不存在" : "扫码即可在云端畅玩《" + g.name + "》。";
        } else if (path.startsWith("h5/subject/")) {
            title = "活动专区";
            text = "活动页 " + path.substring(11).replace(".html", "");
        } else if (path.startsWith("h5/fans/")) {
            title = path.contains("qq") ? "QQ群" : "微信公众号";
            text = "欢迎关注我们。";
        } else {
            title = "页面不存在";
            text = path;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
    }

    // ---- plumbing ----

    private static Game game(String id) {
        for (Game g : GAMES) if (g.id.equals(id)) return g;
        return null;
    }

    private static Plan plan(long id) {
        for (Plan p : PLANS) if (p.id == id) return p;
        throw new IllegalArgumentException("no plan " + id);
    }

    private static Map<String, Object> ok(Object data) {
        return map("returnCode", OK, "message", "成功", "resultData", data);
    }

    private static Map<String, Object> fail(String code, String message) {
        return map("returnCode", code, "message", message, "resultData", null);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> plain(JsonObject o) {
        return GSON.fromJson(o, LinkedHashMap.class);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String name) {
        return (int) parse(str(o, name), 0);
    }

    private static long parse(String s, long otherwise) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String minutes(long millis) {
        long m = (millis + 59999) / 60000;
        return m >= 60 ? m / 60 + "小时" + m % 60 + "分钟" : m + "分钟";
    }

    private static String megabytes(int bytes) {
        return String.format(Locale.ROOT, "%.2f", bytes / 1048576.0);
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        sb.append(1 + RANDOM.nextInt(9));
        while (sb.length() < n) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return q;
    }

    private static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(out.length));
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        }
        ex.close();
    }

    /** The whole file (200), or the one byte range asked for (206), or 416 when it lies past the end. */
    private static void sendRange(HttpExchange ex, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.trim().startsWith("bytes=")) {
            send(ex, 200, type, data);
            return;
        }
        String spec = range.trim().substring(6).split(",")[0].trim();
        int dash = spec.indexOf('-');
        long len = data.length, start, end;
        if (dash == 0) {
            start = Math.max(0, len - parse(spec.substring(1), 0));
            end = len - 1;
        } else {
            start = parse(spec.substring(0, Math.max(dash, 0)), -1);
            end = dash < 0 || dash == spec.length() - 1 ? len - 1 : Math.min(parse(spec.substring(dash + 1), len - 1), len - 1);
        }
        if (start < 0 || start >= len || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
        send(ex, 206, type, Arrays.copyOfRange(data, (int) start, (int) end + 1));
    }
}
