/*
 * Hosts a payment page in a WebView and lets the page hand its result back to the screen. onCreate
 * configures the WebView, injects JsBridge as the page object miguunionpay, installs
 * PayWebViewClient, and loads url either as an address or as inline HTML. The page's payFinished
 * call is posted through the handler to the main thread and reaches onPayFinished, which
 * subclasses override. The same handler shows a retry dialog when it receives message 1.
 * Subclasses must set context before super.onCreate and url no later than hideSoftInput.
 * resetWebState stops the timer and the loading indicator.
 */
package com.cmcc.migupaysdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cmcc.util.AESUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Properties;
import java.util.Timer;

import internal.MessageDialog;
import support.PayWebViewClient;
import support.RetryClickListener;

public class BaseWebActivity extends BaseActivity {
    public Context context;
    protected WebView webView;
    protected String url;
    protected View webViewTitle;

    private static final String logTag = BaseWebActivity.class.getSimpleName();
    private Timer timer;
    /**
     * Set true by hideSoftInput at the start of onCreate and false by resetWebState; nothing in
     * this class reads it.
     */
    public boolean webReady;
    public String title;

    /**
     * The handler holds the activity only weakly, so messages still queued after the screen is
     * gone do not keep it alive.
     */
    private ActivityHandler handler = new ActivityHandler(this);

    public static Timer getTimer(BaseWebActivity activity) {
        return activity.timer;
    }

    public static Timer setTimer(BaseWebActivity activity, Timer timer) {
        activity.timer = timer;
        return timer;
    }

    public static ActivityHandler getHandler(BaseWebActivity activity) {
        return activity.handler;
    }

    public static String getLogTag() {
        return logTag;
    }

    /**
     * Empty by default; JsBridge.payFinished calls it on the main thread with the string the page
     * passed.
     */
    public void onPayFinished(String status) {
    }

    /**
     * Hook run at the start of onCreate, before views are bound and the page is loaded; the base
     * version only marks webReady.
     */
    protected void hideSoftInput() {
        webReady = true;
    }

    /**
     * 证书的sha256值
     */
    public final boolean verifyCertificate(SslCertificate sslCertificate) {
        // Hex SHA-256 digest used when the asset cannot be read; a successful load replaces it
        // with the cmccSHA256 property.
        String certificateValue = "53490975bcaacf62250e36b2bbd67a74af54d71f601f083f26ee132c6ed291c1";
        Properties properties = new Properties();
        try {
            // 从配置文件加载证书摘要
            InputStream is = context.getAssets().open("cmccpayCer.properties");
            properties.load(is);
            is.close();
            certificateValue = properties.getProperty("cmccSHA256");

        } catch (IOException e) {
            LogUtil.error(logTag, e.getLocalizedMessage(), e);
        }
        byte[] sslCertificateHashValue = AESUtil.hexStringToBytes(certificateValue);
        // The certificate's encoding is read from the bundle that saveState produces, under the
        // x509-certificate key; a missing entry falls through to return false.
        Bundle bundle = SslCertificate.saveState(sslCertificate);
        byte[] encodedCert = bundle.getByteArray("x509-certificate");
        if (null != encodedCert) {
            try {
                // Hashes the whole encoded certificate, so a match pins one exact certificate
                // rather than a key; any parse or digest failure is logged and ends in false.
                Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encodedCert));
                final MessageDigest digest = MessageDigest.getInstance("SHA-256");
                byte[] realHashValue = digest.digest(((X509Certificate) certificate).getEncoded());
                return Arrays.equals(realHashValue, sslCertificateHashValue);
            } catch (Exception e) {
                LogUtil.error(logTag, e.getLocalizedMessage(), e);
            }
        }
        return false;

    }

    /**
     * Object exposed to page script; only the methods marked JavascriptInterface can be called
     * from the page.
     */
    public final class JsBridge {
        /** The page hands its result (the text after the return URL) back to the screen. */
        @android.webkit.JavascriptInterface
        public void payFinished(final String params) {
            // Script calls arrive on a WebView background thread, so the result is posted to the
            // handler, which runs onPayFinished on the main thread where views may be touched.
            handler.post(new Runnable() {
                public void run() {
                    onPayFinished(params);
                }
            });
        }
    }

    protected void initWebView() {
        // ResourceUtil resolves the ids through context, so context must already be set.
        webView = (WebView) findViewById(ResourceUtil.getId(context, "mWebView"));
        webViewTitle = findViewById(ResourceUtil.getId(context, "union_pay_title_webview"));
    }

    /**
     * Hides the loading indicator, cancels the timer and clears its queue, and marks the page not
     * ready. The timer field keeps the cancelled Timer, which cannot be scheduled again, so a new
     * one must be set through setTimer.
     */
    protected void resetWebState() {
        dismissLoading();
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        webReady = false;
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history; only when there is no page to return to is the
        // screen reset and closed.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            resetWebState();
            finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is read here, so a subclass must assign it before calling super.onCreate.
        setContentView(ResourceUtil.getLayoutId(context,"pay_activity_webview"));
        // Runs before url is read below, which gives subclasses a place to take url from the
        // intent in time.
        hideSoftInput();
        initWebView();
/*
	   * 为webview设置相关属性
	   */
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true);
        // Removes objects that some older system WebViews add by themselves, so that script sees
        // only the bridge added below.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        webView.getSettings().setSavePassword(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content is turned on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // Pages loaded over HTTPS may not load HTTP resources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // 关闭缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 启用或禁用DOM存储API(localStorage)，默认false
        webView.getSettings().setDomStorageEnabled(true);
        // 是否开启数据库存储API，默认false
        webView.getSettings().setDatabaseEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        // 向网页注入名为“miguunionpay”的JS对象
        webView.addJavascriptInterface(new JsBridge(), "miguunionpay");

        webView.setWebViewClient(new PayWebViewClient(this));

        // A value starting with http is loaded as an address; anything else is treated as an HTML
        // document and rendered inline as UTF-8.
        if (url.startsWith("http") || url.startsWith("https")) {
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL("", url, "text/html", "UTF-8", null);
        }
        LogUtil.debug(logTag, "loadUrl.mUrl = ".concat(String.valueOf(url)));
    }

    public static final class ActivityHandler extends Handler {
        private final WeakReference<BaseWebActivity> activityRef;

        public ActivityHandler(BaseWebActivity activity) {
            activityRef = new WeakReference<BaseWebActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            BaseWebActivity baseWebActivity = activityRef.get();
            // Messages that arrive after the activity was collected or began finishing are
            // dropped, so no dialog is shown on a dead window.
            if ((baseWebActivity == null) || baseWebActivity.isFinishing()) {
                LogUtil.debug(logTag, "activity is null or finished");
                return;
            }
            switch (msg.what) {
                case 1:
                    baseWebActivity.dismissLoading();
                    String problemTip = "网络异常，请稍后重试~";

                    MessageDialog errorDialog = new MessageDialog(baseWebActivity, problemTip, 1, "", new RetryClickListener(baseWebActivity));
                    errorDialog.show();
                    break;
                default:
                    break;
            }
        }
    }

}
