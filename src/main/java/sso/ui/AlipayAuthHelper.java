/*
 * Builds the signed parameter strings for Alipay account authorization and for exchanging an
 * authorization code for an access token. buildAuthQuery and buildTokenQuery each fill a map of
 * fixed fields, sign it with buildSignedQuery using the key assembled by getSecret, and append the
 * resulting sign pair to the URL-encoded parameters from joinParams. The auth string goes back to
 * the caller, while the token string is sent by requestAlipay as a GET to the gateway. The
 * signature covers the key-sorted, unencoded values, whereas the sent parameters are encoded and
 * left in map order.
 */
package sso.ui;

import com.cmcc.migusso.auth.http.KeyHandlerNative;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付宝认证授权, 通过支付宝获取accessToken, 再用accessToken登录
 */
public class AlipayAuthHelper {

    private final static String tag = AlipayAuthHelper.class.getSimpleName();

    /**
     * Returns "params&sign=..." with the sign pair always last; AlipayAuthRunnable passes this
     * string to the Alipay SDK's authV2.
     */
    public final static String buildAuthQuery() {
        Map<String, String> query = new HashMap<String, String>();
        query.put("app_id", "YOUR_ALIPAY_APP_ID");
        query.put("pid", "YOUR_ALIPAY_PID");
        query.put("apiname", "com.alipay.account.auth");
        query.put("app_name", "mc");
        query.put("biz_type", "openservice");
        query.put("product_id", "APP_FAST_LOGIN");
        query.put("scope", "kuaijie");
        query.put("target_id", "pay@merchant.example");
        query.put("auth_type", "AUTHACCOUNT");
        query.put("sign_type", "RSA2");
        // Signing runs on the raw map before encoding, so the signed text and the sent text differ
        // in order and escaping.
        String signedParams = buildSignedQuery(query, AlipayAuthHelper.getSecret());
        String params = joinParams(query);
        String auth_info = params + "&" + signedParams;
        return auth_info;
    }

    /**
     * Returns the raw response body from the gateway, or null when the status is not 200 or the
     * request throws. A fresh local-time timestamp with second precision is formatted on every
     * call, so each token request is signed anew.
     */
    public final static String buildTokenQuery(String authCode) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String strDate = df.format(date);
        Map<String, String> query = new HashMap<String, String>();
        query.put("app_id", "YOUR_ALIPAY_APP_ID");
        query.put("method", "alipay.system.oauth.token");
        query.put("format", "JSON");
        query.put("charset", "utf-8");
        query.put("sign_type", "RSA2");
        query.put("timestamp", strDate);
        query.put("version", "1.0");
        query.put("grant_type", "authorization_code");
        query.put("code", authCode);

        String signedParams = buildSignedQuery(query, AlipayAuthHelper.getSecret());
        String params = joinParams(query);
        String url_param = params + "&" + signedParams;

        return requestAlipay(url_param);
    }

    /**
     * Produces "key=value"; with needEncode the value is UTF-8 form-encoded, e.g. key "scope" and
     * value "a b" give "scope=a+b". If the charset is rejected, the raw value is appended instead.
     */
    private static String formatParam(String key, String value, boolean needEncode){
        StringBuilder builder = new StringBuilder();
        builder.append(key);
        builder.append("=");
        if(needEncode){
            try {
                builder.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                builder.append(value);
            }
        } else {
            builder.append(value);
        }
        return builder.toString();
    }

    /**
     * Joins every entry as encoded pairs separated by '&' in the map's iteration order; the last
     * pair is added outside the loop so no trailing '&' appears. The map must be non-empty, since
     * with no keys keys.get(-1) throws IndexOutOfBoundsException.
     */
    private static String joinParams(Map<String, String> query){
        List<String> keys = new ArrayList<>(query.keySet());
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < keys.size() - 1; i++){
            String key = keys.get(i);
            String value = query.get(key);
            builder.append(formatParam(key, value, true));
            builder.append("&");
        }
        String key = keys.get(keys.size() - 1);
        String value = query.get(key);
        builder.append(formatParam(key, value, true));
        return builder.toString();
    }

    /**
     * Builds the text to sign from keys sorted ascending with values left unencoded, e.g.
     * {app_id=x, apiname=y} gives "apiname=y&app_id=x", signs it with the given private key, and
     * URL-encodes the signature so it can follow the already-encoded parameters.
     */
    private static String buildSignedQuery(Map<String, String> query, String rsa_private) {
        List<String> keys = new ArrayList<>(query.keySet());
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < keys.size() - 1; i++){
            String key = keys.get(i);
            String value = query.get(key);
            builder.append(formatParam(key, value, false));
            builder.append("&");
        }
        String key = keys.get(keys.size() - 1);
        String value = query.get(key);
        builder.append(formatParam(key, value, false));
        String preSignStr = builder.toString();
        String sign = RSAUtil.sign(preSignStr, rsa_private, true);
        // If encoding fails, this stays empty and the method returns just "sign=".
        String signEncoding = "";
        try {
            signEncoding = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String sign_str = "sign=" + (signEncoding);
        return sign_str;
    }

    /**
     * AlipayAuthRunnable uses this as the connectId for the third-party login; it matches the
     * app_id put into both queries.
     */
    public static String getAppId(){
        return "YOUR_ALIPAY_APP_ID";
    }

    /**
     * Sends the query to the gateway with a 5 s connect and 8 s read timeout and returns the body
     * with its lines concatenated and line breaks dropped. Any non-200 status or exception yields
     * null, which callers treat as failure.
     */
    private  static String requestAlipay(String url_param) {
        HttpURLConnection conn = null;
        BufferedReader bis = null;
        try {
            // The gateway base URL can be overridden through the alipay.gateway.url system
            // property.
            URL url = new URL(System.getProperty("alipay.gateway.url", "https://openapi.alipay.com/gateway.do") + "?" + url_param);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDefaultUseCaches(false);
            conn.setDoInput(true);
            conn.setChunkedStreamingMode(0);
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(8 * 1000);
            // Reading the response code is what sends the request and waits for the reply.
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                // The reader decodes with the platform default charset.
                bis = new BufferedReader(new InputStreamReader(is));
                String line = null;
                StringBuilder info = new StringBuilder();
                while ((line = bis.readLine()) != null) {
                    info.append(line);
                }
                return info.toString();
            } else {
                LogUtil.error(tag,
                        "token validate return http " + conn.getResponseCode());
                return null;
            }
        } catch (Exception e) {
            LogUtil.error(tag,
                    e.getLocalizedMessage(), e);
        } finally {
            // The finally block also runs after the returns inside try, so the connection and
            // reader are released on every path.
            if (null != conn) {
                conn.disconnect();
            }
            if (null != bis) {
                try {
                    bis.close();
                } catch (IOException e) {
                    LogUtil.error(
                            e.getLocalizedMessage(), e);
                }
            }
        }
        return null;
    }

    /**
     * Concatenates the strings returned by KeyHandlerNative.getSecret for indices 41 through 53
     * inclusive, thirteen calls in ascending order; the joined string is the private key passed to
     * the signer.
     */
    private static String getSecret() {
        StringBuffer sb = new StringBuffer();
        for (int i = 41; i <= 53; ++i) {
            sb.append(KeyHandlerNative.getSecret(i));
        }
        return sb.toString();
    }

}
