package com.valvivik;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.Enumeration;

import org.json.JSONObject;
import org.json.JSONTokener;

public final class MSecClient {
    public static final String MSEC_HEADER = "b9d94482";
    public static final int MSEC_FLAG_WEBVIEW = 1;
    public static final int MSEC_FLAG_NATIVE = 0;

    static {
        System.loadLibrary("msec");
    }

    /**
     * Native handle for this client, obtained in the constructor from the normalized URL and
     * passed back on every instance call.
     */
    private int clientHandle;

    private String normalizedUrl;

    /**
     * Sets $b_platform and runs the page's $b_setup if one exists; the try/catch keeps pages
     * without $b_setup from raising an error.
     */
    private static String BRIDGE_SETUP_JS_CODE = "javascript: (function(){ " +
            "$b_platform = 'android'; " +
            "try{ $b_setup() }catch(e){}" +
            "} ())";

    /**
     * Both stay 0 if getAppTimestamp fails.
     */
    private static long AppInstalledTimestamp = 0;
    private static long UserDataCreatedTimestamp = 0;
    private static String appDataDir = null;
    /**
     * A non-null value marks the library as initialized; initialize returns early once it is set.
     */
    private static Context sAppCtx = null;
    private static CrashReporter sCrashHandler = null;
    /**
     * Becomes true only in the process that held the file lock during initialize and only if the
     * native check allows it.
     */
    private static boolean isAllowDataCollection = false;
    /**
     * Empty when no wlan0 interface with a hardware address is found.
     */
    private static String mWifiMac="";
    /**
     * Static cache, so the first getHeaderKey call on any instance fills it for all of them.
     */
    private static String mHeaderKey=null;

    static native String _ts_getData(String k);

    static native int _ts_saveData(String k, String v);

    private static native boolean _ts_allowDataCollection();

    private static native boolean _cdc6bc4a4a8b92d68b5ad56d91cdde261();

    private native int _ts_getClientHandle(String key);

    private native String _ts_getNormalizeURL(String url);

    private native String _ts_getRequestHeader(int clientHandle, int flags, String normalizedUrl);

    private native int _ts_onResponseHeader(int clientHandle, String header, String normalizedUrl);

    private native byte[] _498bde15f4d7c263d9dced69fc4ab0c32(int clientHandle, String normalizedUrl, byte[] src);

    private native byte[] _64e15b44b33b4d5bd48519ec875790e23(int clientHandle, String normalizedUrl, byte[] src);

    /**
     * Hands src to the native routine along with this client's handle and normalized URL.
     */
    final byte[] encrypt(byte[] src) {
        return _498bde15f4d7c263d9dced69fc4ab0c32(clientHandle, normalizedUrl, src);
    }

    /**
     * Same inputs as encrypt, passed to the second native routine.
     */
    final byte[] decrypt(byte[] data) {
        return _64e15b44b33b4d5bd48519ec875790e23(clientHandle, normalizedUrl, data);
    }


    @TargetApi(24)
    public static int connectWebView(WebView webView, final WebViewClient webViewClient) throws IllegalArgumentException {
        if (null == sAppCtx) {
            throw new RuntimeException("MSec: Uninitialized");
        }

        if (webView == null) {
            return -1;
        }
        // JavaScript is turned on because both the bridge setup code and the jbscheme replies run
        // as javascript: URLs.
        webView.getSettings().setJavaScriptEnabled(true);

        // lock WebView extend functions
        if (webView.getSettings().getJavaScriptEnabled()) {
            // Older Android versions add these interfaces to every WebView on their own; removing
            // them keeps them out of reach of page scripts.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        // With no app client, only the bridge behaviour is installed and every other callback
        // keeps WebViewClient's defaults.
        if (null == webViewClient) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                @TargetApi(Build.VERSION_CODES.N)
                public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        Uri url = request.getUrl();
                        return parseWebViewIframe(view, url!=null ? url.getScheme() + "://" + url.getAuthority() + url.getPath() : "");
                    }
                    return false;
                }

                @Override
                public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return parseWebViewIframe(view, url);
                }

                @Override
                public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Injecting once when loading starts and again when it finishes gives $b_setup
                    // a second chance if the page defines it only after load.
                    view.loadUrl(BRIDGE_SETUP_JS_CODE);
                }

                @Override
                public final void onPageFinished(WebView view, String url) {
                    view.loadUrl(BRIDGE_SETUP_JS_CODE);
                }
            });
        } else {
            // Wrapper around the app's client: bridge handling runs first, and every other
            // callback is forwarded unchanged.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                @TargetApi(Build.VERSION_CODES.N)
                public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Below API 24 this returns false without asking the app client.
                    boolean ret = false;
                    if (Build.VERSION.SDK_INT >= 24) {
                        Uri url = request.getUrl();
                        ret = parseWebViewIframe(view, url!=null ? url.getScheme() + "://" + url.getAuthority() + url.getPath() : "");
                        // The app client is consulted only for URLs the bridge did not take.
                        if (!ret)
                            ret = webViewClient.shouldOverrideUrlLoading(view, request);
                    }
                    return ret;
                }

                @Override
                public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean ret = parseWebViewIframe(view, url);
                    if (!ret)
                        ret = webViewClient.shouldOverrideUrlLoading(view, url);
                    return ret;
                }

                @Override
                public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                    view.loadUrl(BRIDGE_SETUP_JS_CODE);
                    // Bridge setup is injected before the app client sees the event.
                    webViewClient.onPageStarted(view, url, favicon);
                }

                @Override
                public final void onPageFinished(WebView view, String url) {
                    view.loadUrl(BRIDGE_SETUP_JS_CODE);
                    webViewClient.onPageFinished(view, url);
                }

                @Override
                public final void onPageCommitVisible(WebView view, String url) {
                    webViewClient.onPageCommitVisible(view, url);
                }

                @Override
                public final WebResourceResponse shouldInterceptRequest(
                        WebView view, WebResourceRequest request) {
                    return webViewClient.shouldInterceptRequest(view, request);
                }

                @Override
                public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    return webViewClient.shouldInterceptRequest(view, url);
                }

                @Override
                public final void onLoadResource(WebView view, String url) {
                    webViewClient.onLoadResource(view, url);
                }


                @Override
                public final void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                    webViewClient.onReceivedLoginRequest(view, realm, account, args);
                }

                @Override
                public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
                    webViewClient.onFormResubmission(view, dontResend, resend);
                }

                @Override
                public final void doUpdateVisitedHistory(WebView view, String url,
                                                         boolean isReload) {
                    webViewClient.doUpdateVisitedHistory(view, url, isReload);
                }

                @Override
                public final void onReceivedSslError(WebView view, SslErrorHandler handler,
                                                     SslError error) {
                    webViewClient.onReceivedSslError(view, handler, error);
                }

                @Override
                public final void onReceivedClientCertRequest(WebView view,
                                                        ClientCertRequest request) {
                    webViewClient.onReceivedClientCertRequest(view, request);
                }

                @Override
                public final void onReceivedHttpAuthRequest(WebView view,
                                                      HttpAuthHandler handler, String host, String realm) {
                    webViewClient.onReceivedHttpAuthRequest(view, handler, host, realm);
                }

                @Override
                public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                    return webViewClient.shouldOverrideKeyEvent(view, event);
                }

                @Override
                public final void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                    webViewClient.onUnhandledKeyEvent(view, event);
                }

                @Override
                public final void onScaleChanged(WebView view, float oldScale, float newScale) {
                    webViewClient.onScaleChanged(view, oldScale, newScale);
                }

                @Override
                public final void onReceivedError(WebView view, int errorCode,
                                                  String description, String failingUrl) {
                    webViewClient.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public final void onReceivedError(WebView view,
                                                  WebResourceRequest request, WebResourceError error) {
                    webViewClient.onReceivedError(view, request, error);
                }

                @Override
                public final void onReceivedHttpError(WebView view,
                                                      WebResourceRequest request, WebResourceResponse errorResponse) {
                    webViewClient.onReceivedHttpError(view, request, errorResponse);
                }

                @Override
                public final void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
                    webViewClient.onTooManyRedirects(view, cancelMsg, continueMsg);
                }

            });
        }

        // 0 means the client was installed; -1 is returned only for a null webView.
        return 0;
    }

    public static int connectWebView(WebView webview) throws IllegalArgumentException {
        return connectWebView(webview, null);
    }

    /**
     * Defaults to the MSEC_FLAG_NATIVE flag; WebView traffic would pass MSEC_FLAG_WEBVIEW instead.
     */
    public final String getRequestHeader() {
        return getRequestHeader(MSEC_FLAG_NATIVE);
    }

    public final String getRequestHeader(int flags) {
        return _ts_getRequestHeader(clientHandle, flags, normalizedUrl);
    }


    /**
     * Returns StatusCodes.codeUnknown without calling native code for a null or empty header;
     * otherwise returns the native result. On a result of 0, this client's URL becomes the data
     * collector's host URL and the crash upload URL if those are still empty.
     */
    public final int onResponseHeader(String header) {
        int ret;

        if (header == null || header.equals(""))
            return StatusCodes.codeUnknown;

        ret = _ts_onResponseHeader(clientHandle, header, normalizedUrl);

        if (ret == 0) {
            if (isAllowDataCollection && "".equals(DataCollector.getHostUrl()))
                DataCollector.applyHostUrl(normalizedUrl, false);
            if ("".equals(CrashReporter.getCrashUrl()))
                CrashReporter.setCrashUrl(normalizedUrl);
        }
        return ret;
    }

    /**
     * Not synchronized, so two threads may both call the native getter before the cache is set;
     * both store the native result.
     */
    public final String getHeaderKey(){
        if(mHeaderKey==null){
            mHeaderKey=_ts_getHeaderKey();
        }
        return mHeaderKey;
    }


    static native String _ts_getProtectHosts();

    static native String _ts_getMobileBaseData();

    static native String _ts_getFingerPrint();

    static native byte[] _ts_secureFixedData(byte[] s);

    static native String _ts_getProctedURL(String url);

    static native String _ts_getHeaderKey();

    private static FileOutputStream processLockStream = null;

    /**
     * Tries an exclusive lock on workDir + ".tmplock" and returns true only if it was obtained.
     * The stream stays in a static field so the lock is held for the life of the process. When
     * another process holds the lock, tryLock returns null. When this process already holds it,
     * tryLock throws, and the catch-all returns false.
     */
    private static boolean getProcessLock(Context ctx, String workDir) {
        try {
            String lockFile = workDir + ".tmplock";
            File file = new File(lockFile);
            processLockStream = new FileOutputStream(file);
            FileChannel fc = processLockStream.getChannel();
            try {
                if (fc.tryLock() != null) {
                    return true;
                }
            } catch (IOException e) {
                return false;
            }
        } catch (FileNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
        return false;
    }


    /**
     * Returns the package data directory with a trailing "/" or null if the lookup fails.
     */
    private static String getAppDataDir(Context ctx) {
        String workPath = null;
        try {
            workPath = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    0).dataDir + "/";
        } catch (Exception e) {
        }
        return workPath;
    }

    /**
     * AppInstalledTimestamp is the APK file's modification time. UserDataCreatedTimestamp is the
     * modification time of a marker file in workDir, which gets a one-byte write when it is
     * missing. It reads sAppCtx, so it must run after initialize has set it.
     */
    private static void getAppTimestamp(Context ctx, String workDir) {
        try {
            String sourceDir = ctx.getPackageManager().getApplicationInfo(sAppCtx.getPackageName(),
                    0).sourceDir;
            String verFile = workDir + ".035ed2";
            AppInstalledTimestamp = new File(sourceDir).lastModified();
            File uFile = new File(verFile);
            if (uFile.exists()) {
                UserDataCreatedTimestamp = uFile.lastModified();
            } else {
                FileOutputStream oStream = new FileOutputStream(verFile);
                oStream.write("-".getBytes());
                oStream.flush();
                oStream.close();
                UserDataCreatedTimestamp = new File(verFile).lastModified();
            }
        } catch (Exception e) {

        }
    }

    /**
     * The constructor throws if initialize has not run yet.
     */
    public static MSecClient getClient(String url) {
        return new MSecClient(url);
    }

    public static void initialize(Context context) {
        initialize(context, null);
    }


    private static boolean parseWebViewIframe(WebView view, String url) {
        if (url.startsWith("jbscheme://")) {
            String jsonString = url.substring("jbscheme://".length());
            if (jsonString == null)
                return true;

            JSONTokener jsonTokener = new JSONTokener(jsonString);
            String func = null;
            String data = null;
            String callback = null;
            try {
                // The payload must be a JSON object with string keys func, data and callback; a
                // missing key or a non-object value throws, and the URL is then consumed without a
                // reply.
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                func = jsonObject.getString("func");
                data = jsonObject.getString("data");
                callback = jsonObject.getString("callback");
            } catch (Exception e) {
                return true;
            }
            if (func.equals("Z8XHj")) {
                // Only this func value gets a reply: the page's $b_onNativeResponse is called with
                // the callback name and the native fingerprint string.
                view.loadUrl("javascript:if (window['$b_onNativeResponse']) $b_onNativeResponse(" + toJsStringLiteral(callback) + ", " + toJsStringLiteral(_ts_getFingerPrint()) + ");");
            }
            return true;
        }
        return false;
    }

    private static String toJsStringLiteral(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                // Each UTF-16 unit is escaped on its own, so a character outside the BMP becomes a
                // surrogate pair of escapes, which JavaScript reads back as the same character.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * save crash log
     **/
    public static void saveCrash(String cStack, String mapReg) {
        // Does nothing before initialize has created the crash reporter.
        if (null != sCrashHandler) {
            sCrashHandler.writeCrashLog("segment fault", "dumpFile=" + cStack + "\ncall stack:\n" +
                    CrashReporter.getThreadStackTrace(mapReg), cStack);
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static String getMacAddressFromNetwork() {
        String address = "";
        String interfaceName = "wlan0";
        try{
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface intf = interfaces.nextElement();
                if (intf == null || !intf.getName().equals(interfaceName)) {
                    continue;
                }

                byte[] mac = intf.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // For a byte argument, %02x prints the unsigned value, so negative bytes still
                    // give two hex digits.
                    buf.append(String.format("%02x:", aMac));
                }

                if (buf.length() > 0) {
                    // Removes the colon left after the last byte.
                    buf.deleteCharAt(buf.length() - 1);
                }

                address = buf.toString();
            }
        } catch (Exception e) {
        }
        return address;
    }

    /**
     * Synchronized and run only once: later calls return at once. A null context logs codePending
     * and leaves the library uninitialized, so a later call can still succeed.
     */
    public static synchronized void initialize(Context context, String userId) {
        boolean needUpLogs = false;
        if (sAppCtx != null)
            return;

        if (context == null) {
            StatusCodes.logCode(StatusCodes.codePending);
            return;
        }

        sAppCtx = context.getApplicationContext();

        mWifiMac=getMacAddressFromNetwork();

        // The data directory must be known before the crash reporter, lock file and marker file
        // can use it.
        appDataDir = getAppDataDir(context);

        sCrashHandler = new CrashReporter(sAppCtx, appDataDir);

        // Only the process that gets the lock uploads crash logs and checks whether data
        // collection is allowed; other processes stop after the native call below.
        if (getProcessLock(context, appDataDir))
            needUpLogs = true;

        if (needUpLogs) {
            sCrashHandler.uploadCrashLogs();
        }

        getAppTimestamp(context, appDataDir);

        _cdc6bc4a4a8b92d68b5ad56d91cdde261();

        if (false == needUpLogs)
            return;
        isAllowDataCollection = _ts_allowDataCollection();

        if (isAllowDataCollection) {
            DataCollector.initialize(sAppCtx, userId);
        }
    }

    public static void setUserId(String userId) {
        if (sAppCtx == null) {
            throw new RuntimeException("MSec: Uninitialized");
        }
        DataCollector.setUserId(userId);
    }

    /**
     * A null or malformed URL logs codeIdle and falls back to an empty string before
     * normalization; the URL object is built only to validate the string.
     */
    private MSecClient(String url) {
        if (sAppCtx == null) {
            throw new RuntimeException("MSec: Uninitialized");
        }
        if (url == null) {
            StatusCodes.logCode(StatusCodes.codeIdle);
            url = "";
        }else{
            try {
                URL verUrl=new URL(url);
            }catch (MalformedURLException e){
                StatusCodes.logCode(StatusCodes.codeIdle);
                url = "";
            }
        }
        normalizedUrl = _ts_getNormalizeURL(url);
        clientHandle = _ts_getClientHandle(normalizedUrl);
    }

}
