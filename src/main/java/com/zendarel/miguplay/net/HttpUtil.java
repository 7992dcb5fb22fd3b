/*
 * Sends JSON POST and GET requests, and PNG file uploads, through one shared OkHttp client, and
 * reports each outcome to an HttpCallBack. post and get serialize the request and stamp it with
 * user, device and signature headers from addSimpleHeaders. They then enqueue the call and hand
 * the response text to parseJson, which builds the caller's class and chooses success or fail by
 * its return code. The client and the singleton sit in static fields that each constructor call
 * replaces. The Handler variants wrap the callback so every outcome is re-posted to the main
 * looper, because OkHttp runs enqueued callbacks on its own worker threads.
 */
package com.zendarel.miguplay.net;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.model.bean.req.BaseRequestBean;
import com.zendarel.miguplay.model.bean.req.RequestBean;
import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;
import com.zendarel.miguplay.model.bean.rsp.login.MiguCloudPicResponse;
import com.zendarel.miguplay.util.AESSecretUtil;
import com.zendarel.miguplay.util.AppUtils;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.util.NetworkUtils;
import com.zendarel.miguplay.util.ObjectUtils;
import com.zendarel.miguplay.util.ScreenUtils;
import com.zendarel.miguplay.util.Utils;
import com.valvivik.MSecClient;
import com.valvivik.net.okhttp3.OkHttpClient;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpUtil {

    /**
     * Only this exact return code counts as success in parseJson; any other non-empty code goes to
     * fail together with the server message.
     */
    private static final String SUCCESS_CODE = "000000";
    private static final int DEFAULT_CACHE_TIME = 5;
    /**
     * Created on the first getInstance call, so all callers share one client and its connection
     * pool.
     */
    private static HttpUtil httpUtil;
    private static OkHttpClient.Builder okHttpBuilder;
    private static OkHttpClient okHttpClient;
    /**
     * Base address is read from a system property, with a fixed fallback that ends in a slash.
     * Paths are appended with no separator added, so a path should not begin with one.
     */
    private String url = System.getProperty("miguplay.api.url", "https://api.example/");

    public HttpUtil() {
        okHttpBuilder = new OkHttpClient.Builder();
        MSecClient.initialize(Utils.getContext());
        // Connect, read and write timeouts are 10 seconds each. With retryOnConnectionFailure off,
        // a dropped connection reaches onFailure and therefore connectFail at once instead of
        // being retried silently.
        okHttpClient = okHttpBuilder
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
    }

    /**
     * Builds the instance on the first call and returns that same instance afterwards.
     */
    public static HttpUtil getInstance() {
        if (httpUtil == null)
            httpUtil = new HttpUtil();
        return httpUtil;
    }


    /**
     * Posts param as a JSON body to the base address plus path. The outcome arrives on an OkHttp
     * worker thread, so UI code should use postHandler. cls must be a type Gson can build from the
     * response and must extend BaseRspBean, otherwise parseJson reports fail.
     */
    public void post(@NonNull final String path, @NonNull Object param, @NonNull final Class cls, @NonNull final HttpCallBack callBack) {

        // When there is no connection, the callback fires synchronously on the caller's thread
        // with the localized offline message, and no request is built.
        if (!NetworkUtils.isConnected()) {
            callBack.connectFail(Utils.getContext().getResources().getString(R.string.net_disable));
            return;
        }

        // A null param leaves the body as the empty string, and that empty string is also what
        // gets signed.
        String json = "";
        if (param != null) {
            // The object is serialized as it is, without the service/method envelope that the two
            // other builders produce.
            json = buildParams(param);
        }

        L.d(json);

        // This final copy lets the anonymous Callback log exactly the body that was sent.
        final String paramJson = json;
        Request.Builder builder = new Request.Builder();
        builder.url(url + path);

        final MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(type, paramJson);
        builder.post(body);

        // Headers are added after the body string exists because the signature covers that exact
        // JSON text.
        addSimpleHeaders(builder, paramJson);

        final Request request = builder.build();

        Headers headers = request.headers();

        if (headers != null) {
            // All headers are joined into one log entry, one name:value pair per line.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < headers.size(); i++) {
                sb.append(headers.name(i) + ":" + headers.value(i) + "\n");
            }
            L.d("request-param:" + paramJson + "\n" + "request-header-param:" + sb.toString());
        }

        try {

            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    L.e(e.getMessage());
                    // Timeouts, refused connections and other IO errors map to connectFail with
                    // the exception message.
                    callBack.connectFail(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ResponseBody body = response.body();
                    if (callBack != null) {
                        if (body == null) {
                            callBack.fail("response is empty", "");
                            L.d("request-param:" + paramJson + "\n" + "response-param:" + "response is empty");
                        } else {
                            // string() reads the whole body into memory and closes it; parsing and
                            // the callback then run on this worker thread.
                            String result = body.string();
                            L.d(path + "\n" + "request-param:" + paramJson + "\n" + "response-param:" + result);
                            parseJson(result, cls, callBack);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // This only catches errors from creating or enqueueing the call. Failures inside the
            // callbacks happen later on another thread and do not reach this block.
            e.printStackTrace();
            callBack.connectFail("crash");
        }
    }

    /**
     * Sends a GET to the base address plus path. There is no connectivity check here, so being
     * offline is reported only through OkHttp's onFailure. The headers are signed with an empty
     * body, so the signature covers only the time and the random digits.
     */
    public void get(@NonNull String path, @NonNull final Class cls, @NonNull final HttpCallBack callBack) {

        Request.Builder builder = new Request.Builder();

        // Adding headers before setting the url is fine because Request.Builder applies both at
        // build().
        addSimpleHeaders(builder, "");

        builder.url(url + path);

        builder.get();

        Request request = builder.build();

        Headers headers = request.headers();
        if (headers != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < headers.size(); i++) {
                sb.append(headers.name(i) + ":" + headers.value(i) + "\n");
            }
            L.d("request-param:" + "\n" + "response-param:" + sb.toString());
        }

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.e(e.getMessage());
                callBack.connectFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (callBack != null) {
                    if (body == null) {
                        callBack.fail("response is empty", "");
                        L.d("request-param:" + "\n" + "response-param:" + "response is empty");
                    } else {
                        String result = body.string();
                        L.d("request-param:" + "\n" + "response-param:" + result);
                        parseJson(result, cls, callBack);
                    }
                }
            }
        });
    }

    /**
     * Adds the shared header set to builder and returns the same builder. Logged-in users send
     * their ids with userType 1. Guests send userId and userType 0 and empty identity and pass
     * ids. requestParam must be the exact body string, because it is part of the signature.
     */
    private Request.Builder addSimpleHeaders(Request.Builder builder, String requestParam) {

        if (MiguSdkUtils.getInstance().isLogin()) {
            // The "" + prefix turns each id into a string; a null reference becomes the text
            // "null".
            builder.addHeader("userId", "" + MiguSdkUtils.getInstance().getLoginInfo().getUserId());
            builder.addHeader("userType", "1");//1 有userId时 2 有passId时
            builder.addHeader("identityId", "" + MiguSdkUtils.getInstance().getLoginInfo().getIdentityId());
            builder.addHeader("passId", "" + MiguSdkUtils.getInstance().getLoginInfo().getPassId());
        } else {
            builder.addHeader("userId", "0");
            builder.addHeader("userType", "0");
            builder.addHeader("identityId", "");
            builder.addHeader("passId", "");
        }
        //公共参数 必传
        builder.addHeader("platform", "1");//商品平台ID ⼿机为 1 ,pc为 2,wap为 3,VR为 4,电视为 5,⾳乐为 6
        builder.addHeader("terminal", "1");
        builder.addHeader("engineRoom", "1");//1:游戏播放	2:SDK	（默认为1）

        String imei = "";
        // A null or empty IMEI is sent as an empty header value, never as null.
        if (!TextUtils.isEmpty(AppUtils.getImei())) {
            imei = AppUtils.getImei();
        }
        builder.addHeader("imei", imei);
        builder.addHeader("model", android.os.Build.MODEL);//机型
        // The screen size is sent as width*height, for example 1080*1920.
        builder.addHeader("screen", ScreenUtils.getScreenWidth() + "*" + ScreenUtils.getScreenHeight());//分辨率

        //网络运营商
        String carrier = NetworkUtils.getNetworkOperatorName();
        L.e("carrier", carrier);

        String brand = android.os.Build.BRAND;
        try {
            // Carrier names and brands can contain non-ASCII text, which OkHttp rejects in header
            // values, so both are URL-encoded; a space, for example, becomes "+". If encoding
            // throws, the values not yet encoded are sent raw.
            carrier = URLEncoder.encode(carrier, "utf-8");
            brand = URLEncoder.encode(android.os.Build.BRAND, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }


        builder.addHeader("brand", brand);
        builder.addHeader("carrier", carrier);
        builder.addHeader("appversion", AppUtils.getAppVersionName());
        builder.addHeader("systemversion", Build.VERSION.RELEASE);
        String deviceid = "";
        if (!TextUtils.isEmpty(AppUtils.getAndroidID())) {
            deviceid = AppUtils.getAndroidID();
        }
        builder.addHeader("deviceid", deviceid);

        //渠道信息
        builder.addHeader("appchannel", AppUtils.getChannel());

        //网络情况
        builder.addHeader("networktype", NetworkUtils.getNetworkTypeString());

        /*参数签名: signature 参数值为 String = (time + randomDigit + body);
        signature= md5(String + 加密字符串);
        时间格式：YYYYMMDDHHMISS+毫秒*/
        Calendar c = Calendar.getInstance();
        // This pattern gives 17 digits: year, month, day, hour, minute and second, then
        // milliseconds, in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String time = sdf.format(c.getTime());
        if (!TextUtils.isEmpty(time)) {
            builder.addHeader("time", time);
        } else {
            builder.addHeader("time", "");
        }

        //随机数不能小于6位
        int value = new SecureRandom().nextInt(900000) + 100000;
        builder.addHeader("randomDigit", String.valueOf(value));

        //签名
        StringBuilder sb = new StringBuilder();
        // The signature input is time, then the random digits, then the body, in that order. For
        // example, digits 482913 and body {"a":1} give <time>482913{"a":1}, and the key constant
        // is appended before hashing. The server must rebuild the same string, so changing the
        // order or the body after this point breaks verification.
        sb.append(time).append(String.valueOf(value)).append(requestParam);
        builder.addHeader("signature", ObjectUtils.MD5(sb.toString() + AESSecretUtil.ENCRYPT_KEY));

        return builder;
    }

    /**
     * Wraps a HashMap param in an envelope. service and method are copied to the top level,
     * version is fixed at 1.0.0, and every other entry goes under data. For example, {service:s,
     * method:m, id:7} becomes {service:s, method:m, version:1.0.0, data:{id:7}}. The cast requires
     * a HashMap; any other Map type throws ClassCastException.
     */
    private String buildParamsFromMap(Object param) {


        Gson gson = new Gson();
        Map<String, Object> requestParams = new HashMap<>();
        final Map<String, Object> params = (HashMap<String, Object>) param;
        Map<String, Object> data = new HashMap<>();

        if (params.containsKey("service"))
            requestParams.put("service", params.get("service"));

        if (params.containsKey("method"))
            requestParams.put("method", params.get("method"));

        requestParams.put("version", "1.0.0");
        Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            if (!"service".equals(key) && !"method".equals(key))
                data.put(key, value);
        }
        requestParams.put("data", data);
        return gson.toJson(requestParams);
    }

    /**
     * Serializes param directly with Gson; this is the body that post sends.
     */
    private String buildParams(Object param) {
        Gson gson = new Gson();
        return gson.toJson(param);
    }

    /**
     * Puts the whole bean under data and repeats its service and method at the top level. param
     * must be a BaseRequestBean or the cast throws.
     */
    private String buildParamsFromBean(Object param) {
        Gson gson = new Gson();
        RequestBean requestBean = new RequestBean();
        requestBean.data = param;
        BaseRequestBean baseRequestBean = (BaseRequestBean) param;
        requestBean.service = baseRequestBean.service;
        requestBean.method = baseRequestBean.method;

        return gson.toJson(requestBean);
    }

    /**
     * Parses data into cls and routes the result. A return code of 000000 goes to success. Any
     * other code, such as 100001, goes to fail(message, code). A missing code goes to fail with an
     * empty code.
     */
    private void parseJson(String data, Class cls, HttpCallBack callBack) {
        try {
            Gson gson = new Gson();
            Object object = gson.fromJson(data, cls);
            if (object instanceof BaseRspBean) {
                BaseRspBean baseRspBean = (BaseRspBean) object;
                String returnCode = baseRspBean.returnCode;
                String message = baseRspBean.message;

                if (TextUtils.isEmpty(returnCode)) {
                    callBack.fail("returnCode is empty", "");
                    L.e("returnCode is empty");

                } else if (!SUCCESS_CODE.equals(returnCode)) {
                    callBack.fail(message, returnCode);
                    L.e("returnCode is " + returnCode + "|" + message);

                } else {
                    // A successful response with null resultData is still delivered to success, so
                    // callers must handle a null resultData themselves.
                    if (baseRspBean.resultData == null) {
                        L.e("resultData is empty");
                    }
                    callBack.success(object);
                }
            } else {
                // This branch handles results that are not a BaseRspBean: either cls is outside
                // that hierarchy, or Gson returned null for an empty body. They get the same
                // empty-code failure.
                callBack.fail("returnCode is empty", "");
                L.e("returnCode is empty");
            }
        } catch (Exception e) {
            // Malformed JSON or a field type mismatch lands here; fail receives the exception
            // message and an empty code.
            callBack.fail(e.getMessage(), "");
            L.e(e.getMessage());
        }
    }

    public void postHandler(@NonNull String path, @NonNull Object param, @NonNull final Class cls, @NonNull final HttpCallBack callBack) {
        // Works like post, but each outcome, including the synchronous offline case, is re-posted
        // to the main thread, so callBack may safely touch views.
        post(path, param, cls, new HttpCallBack() {
            @Override
            public void success(final Object object) {
                // Handlers are bound to the main looper, so their Runnables run on the UI thread
                // in the order they were posted.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(object);
                    }
                });
            }

            @Override
            public void connectFail(final String msg) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.connectFail(msg);
                    }
                });
            }

            @Override
            public void fail(final String msg, final String returnCode) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.fail(msg, returnCode);
                    }
                });
            }
        });
    }

    public void getHandler(@NonNull String path, @NonNull final Class cls, @NonNull final HttpCallBack callBack) {
        Log.e("0130", "path===" + path);
        get(path, cls, new HttpCallBack() {
            @Override
            public void success(final Object object) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("0130", "success=");
                        callBack.success(object);
                    }
                });
            }

            @Override
            public void connectFail(final String msg) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("0130", "connectFail=");
                        callBack.connectFail(msg);
                    }
                });
            }

            @Override
            public void fail(final String msg, final String returnCode) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("0130", "fail----msg="+msg);

                        callBack.fail(msg, returnCode);
                    }
                });
            }
        });
    }


    public void doPostFileHandler(String uploadUrl, File file, @NonNull final Class cls, @NonNull final HttpCallBack callBack) {
        // Wraps doPostFile so the upload result reaches callBack on the main thread.
        doPostFile(uploadUrl, file, cls, new HttpCallBack() {
            @Override
            public void success(final Object object) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(object);
                    }
                });
            }

            @Override
            public void connectFail(final String msg) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.connectFail(msg);
                    }
                });
            }

            @Override
            public void fail(final String msg, final String returnCode) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.fail(msg, returnCode);
                    }
                });
            }
        });
    }
//上传图片文件

    public void doPostFile(String uploadUrl, File file, @NonNull final Class cls, @NonNull final HttpCallBack callBack) {
        // Sends the file as a raw image/png body. uploadUrl is used as an absolute address, not
        // joined to the base, and none of the shared or signature headers are added.
        RequestBody body = RequestBody.create(MediaType.parse("image/png"), file);

        final Request request = new Request.Builder().url(uploadUrl).post(body).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.e("picUpload", "onFailure: "+e);
                callBack.connectFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (callBack != null) {
                    if (body == null) {
                        callBack.fail("response is empty", "");
                        L.d("request-param:response-param:" + "response is empty");
                    } else {
                        try {
                            String result = body.string();
                            L.e("picUpload", "成功" + result);
                            Gson gson = new Gson();

                            Object object = gson.fromJson(result, cls);

                            if (object != null && object instanceof MiguCloudPicResponse) {
                                MiguCloudPicResponse rsp = (MiguCloudPicResponse) object;

                                // Success is decided by the response's own isSuccess, not by
                                // SUCCESS_CODE; on failure its msg and ret are passed to fail.
                                if (rsp.isSuccess()) {
                                    callBack.success(rsp);
                                } else {
                                    callBack.fail(rsp.msg, rsp.ret);
                                }
                            } else {
                                // Any other parsed type, or a null result, is reported as
                                // connectFail carrying the raw response text.
                                callBack.connectFail(result);
                            }
                        } catch (Exception e) {
                            // Errors while reading or parsing the body are also reported through
                            // connectFail.
                            callBack.connectFail(e.getMessage());
                        }


                    }
                }
            }
        });
    }

}
