// Stand-in (stubs/): the pay server (pay-web) on 127.0.0.1, a billing stand-in that never takes a payment.
package com.zendarel.miguplay.stubs;

import com.cmcc.util.AESUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the pay SDK's requests as it encodes them (serviceCode, requestId, busiData AES-encrypted with the
 * requestId; ids, passwords and codes inside encrypted the same way) and answers {"returnCode": ...}.
 * Payments are never taken: a coin payment answers 0118 (balance too low), a card recharge status 1
 * (refused), a third-party order a signed order whose payment the Alipay/WeChat stand-ins and the web pay
 * page leave unpaid. Only a test's own {@link #answerPaidOnce()} lets the next coin or card payment pass.
 * Everything else (balances, assets, password, SMS codes, contracts) it answers from the state it holds,
 * which {@link #reset()} sets back to one user with the pay password 802613.
 */
public final class PayServer {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;
    private static String base;

    // state
    private static boolean paidOnce;
    private static String password;
    private static long recharged, donated;
    private static int freePayType, freePayIndex;
    private static boolean creditOpen;
    private static double usedCredit;
    private static final Map<String, String> contracts = new HashMap<String, String>();
    private static final Map<String, String> orders = new HashMap<String, String>();
    private static String lastSmsCode;

    private PayServer() {}

    /** Starts the server; returns its root, e.g. http://127.0.0.1:PORT */
    public static synchronized String start() throws Exception {
        if (server != null) return base;
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", PayServer::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public static synchronized void reset() {
        paidOnce = false;
        password = "802613";
        recharged = 30;
        donated = 20;
        freePayType = 2;
        freePayIndex = 1;
        creditOpen = true;
        usedCredit = 120.5;
        contracts.clear();
        contracts.put("AP", "AP20260101000001");
        orders.clear();
        lastSmsCode = null;
    }

    /** For tests only: the next coin payment or card recharge is taken. */
    public static synchronized void answerPaidOnce() {
        paidOnce = true;
    }

    public static synchronized String lastSmsCode() {
        return lastSmsCode;
    }

    public static synchronized String password() {
        return password;
    }

    public static synchronized int freePayType() {
        return freePayType;
    }

    public static synchronized int freePayIndex() {
        return freePayIndex;
    }

    public static synchronized boolean hasContract(String bankCode) {
        return contracts.containsKey(bankCode);
    }

    private static void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json;charset=UTF-8";
        if (path.endsWith("/sdk/piccode.png")) {
            out = picture();
            type = "image/png";
        } else if (path.endsWith("/web/pay.html")) {
            out = "<html><body><p>未支付</p></body></html>".getBytes("UTF-8");
            type = "text/html;charset=UTF-8";
        } else {
            JSONObject answer;
            try {
                JSONObject body = new JSONObject(read(ex.getRequestBody()));
                String key = body.getString("requestId");
                JSONObject data = new JSONObject(AESUtil.decryptSso(body.getString("busiData"), key));
                synchronized (PayServer.class) {
                    answer = answer(body.getString("serviceCode"), path, data, key);
                }
            } catch (Exception e) {
                answer = fail("S003", "报文解析失败");
            }
            out = answer.toString().getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static JSONObject answer(String code, String path, JSONObject d, String key) throws Exception {
        if (d.has("sign") && !ApiSign.matches(d.optString("transactionCode"), orders.get(d.optString("transactionCode")),
                d.optString("sign"))) {
            return fail("S004", "订单校验失败");
        }
        switch (code) {
        case "20027": {
            String transactionCode = "T" + digits(18);
            String privateKey = digits(16);
            orders.put(transactionCode, privateKey);
            return ok().put("transactionCode", transactionCode).put("privateKey", privateKey)
                    .put("orderId", "O" + digits(12)).put("creditToken", digits(12));
        }
        case "20001":
            if (!dec(d, "password", key).equals(password)) return fail("S002", "支付密码错误");
            if (takePaid()) {
                recharged = Math.max(0, recharged - 1);
                return ok();
            }
            return fail("0118", "咪咕币余额不足");
        case "20002":
        case "20014":
        case "20016": {
            String channel = d.optString("channelCode", d.optString("bankCode"));
            if ("CARD".equals(channel)) {
                if (takePaid()) {
                    recharged += 110L * d.optInt("amount");
                    return ok().put("status", "0");
                }
                return ok().put("status", "1").put("statusInfo", "充值卡余额不足");
            }
            return ok().put("status", "2").put("appSignature", signedOrder(channel));
        }
        case "20003":
            password = dec(d, "password", key);
            freePayType = "1".equals(d.optString("payType")) ? 1 : 2;
            if (d.optInt("amountIndex") > 0) freePayIndex = d.optInt("amountIndex");
            return ok();
        case "20004":
            lastSmsCode = digits(6);
            return ok();
        case "20008": {
            String sms = dec(d, "verifyCode", key), old = dec(d, "oldPassword", key);
            boolean proved = (!sms.isEmpty() && sms.equals(lastSmsCode)) || (!old.isEmpty() && old.equals(password));
            if (!proved) return fail("S002", "验证信息错误");
            password = dec(d, "password", key);
            return ok();
        }
        case "20009": {
            boolean right = d.optInt("type") == 1 ? dec(d, "verifyCode", key).equals(lastSmsCode)
                    : dec(d, "password", key).equals(password);
            return right ? ok() : fail("S002", d.optInt("type") == 1 ? "验证码错误" : "支付密码错误");
        }
        case "20011":
            if ("1".equals(d.optString("type"))) {
                if (!dec(d, "password", key).equals(password)) return fail("S002", "支付密码错误");
                freePayType = 1;
                if (d.optInt("amountIndex") > 0) freePayIndex = d.optInt("amountIndex");
            } else {
                freePayType = 2;
            }
            return ok();
        case "20005":
            return ok().put("assetsJson", new JSONArray("[\"migumoney\",\"creditpay\",\"bankpay\",\"alipay\",\"wechatpay\"]"))
                    .put("miguBalance", String.valueOf(recharged + donated))
                    .put("creditBalance", creditOpen ? 500 - usedCredit : -1)
                    .put("isAlipayFree", contracts.containsKey("AP") ? "0" : "1")
                    .put("isWeChatFree", contracts.containsKey("WX") ? "0" : "1")
                    .put("isBankFree", contracts.containsKey("0A") ? "0" : "1");
        case "20006": {
            JSONArray list = new JSONArray();
            String[] names = "pay".equals(d.optString("payType"))
                    ? new String[] {"migumoney", "cmpay", "alipay", "wechatpay", "phonepay"}
                    : new String[] {"alipay", "wechatpay", "cmpay", "unionPay"};
            for (String n : names) {
                list.put(new JSONObject().put("propertyName", n).put("discount", "migumoney".equals(n) ? 0.9 : 1));
            }
            return ok().put("propertyList", list);
        }
        case "20007":
            return ok().put("totalBalance", recharged + donated).put("rechargeBalance", recharged)
                    .put("donateBalance", donated).put("expireBalance", 5);
        case "20032":
            return ok().put("miguBalance", recharged + donated);
        case "20010": {
            String bank = d.optString("bankCode");
            String contract = contracts.get(bank);
            return ok().put("status", contract != null ? "0" : "1").put("contractNo", contract == null ? "" : contract)
                    .put("signDate", "20260101").put("appSignature", base + "/pay-web/web/pay.html?sign=" + bank);
        }
        case "20012":
            if (path.endsWith("/query/queryTransaction.do")) {
                creditOpen = false;
                return ok().put("status", "0");
            }
            return contracts.remove(d.optString("bankCode")) != null ? ok().put("status", "0")
                    : ok().put("status", "1").put("statusInfo", "未签约");
        case "20013":
            if (!creditOpen) return fail("S009", "信用额度未开通");
            return ok().put("usedCredit", usedCredit).put("creditBalance", 500 - usedCredit).put("fee", 0)
                    .put("bankName", "招商银行").put("bankType", "信用卡").put("bankNum", "**** 6621")
                    .put("repayTime", "2026-12-20");
        case "20015": {
            JSONArray amounts = new JSONArray();
            String[] values = {"50", "100", "200"};
            for (int i = 0; i < values.length; i++) {
                amounts.put(new JSONObject().put(String.valueOf(i + 1), values[i]).put("isDefault", i + 1 == freePayIndex ? 0 : 1));
            }
            return ok().put("type", freePayType).put("passwdIsExist", password == null ? 1 : 0)
                    .put("msisdn", "13800138000").put("email", "").put("miguFreePayJson", amounts);
        }
        default:
            return fail("S004", "未知的服务");
        }
    }

    private static String signedOrder(String channel) throws Exception {
        if ("WX".equals(channel)) {
            return new JSONObject().put("appid", "wx0000").put("partnerid", "1900000109").put("prepayid", "wx" + digits(16))
                    .put("noncestr", digits(16)).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("package", "Sign=WXPay").put("sign", digits(32)).toString();
        }
        if ("AP".equals(channel)) {
            return "app_id=2016000000000000&biz_content=order" + digits(12) + "&sign=" + digits(32);
        }
        return base + "/pay-web/web/pay.html?channel=" + channel;
    }

    private static boolean takePaid() {
        boolean paid = paidOnce;
        paidOnce = false;
        return paid;
    }

    private static String dec(JSONObject d, String name, String key) throws Exception {
        String hex = d.optString(name);
        return hex.isEmpty() ? "" : AESUtil.decryptSso(hex, key);
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("returnCode", "0000").put("returnMsg", "成功");
    }

    private static JSONObject fail(String code, String msg) {
        try {
            return new JSONObject().put("returnCode", code).put("returnMsg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toString("UTF-8");
    }

    /** A picture code: a grey 80x30 PNG. */
    private static byte[] picture() throws java.io.IOException {
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 80; x++) for (int y = 0; y < 30; y++) img.setRGB(x, y, 0xC3CED9);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The order check: SHA-256 hex of transaction code and its key. */
    private static final class ApiSign {
        static boolean matches(String transactionCode, String privateKey, String sign) throws Exception {
            if (privateKey == null) return false;
            byte[] d = MessageDigest.getInstance("SHA-256").digest((transactionCode + privateKey).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString().equals(sign);
        }
    }
}
