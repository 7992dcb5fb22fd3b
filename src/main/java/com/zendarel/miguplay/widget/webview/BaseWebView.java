/*
 * Configures a WebView subclass the same way from every constructor: JavaScript, DOM and database
 * storage, an app cache in the context's cache directory, wide viewport with overview mode,
 * geolocation, fixed text size and a user agent with a suffix appended. It then hides the scroll
 * bars, turns off long click and installs its own view and chrome clients. Subclasses can swap
 * either client by overriding the init factory methods. The listener setters create the matching
 * client on demand when it is still null and forward the listener to it, doing nothing when the
 * factory returned null.
 */
package com.zendarel.miguplay.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zendarel.miguplay.base.BaseActivity;

public class BaseWebView extends WebView {

    /**
     * Set by setWebChromeClient(); it stays null only when initWebChromeClient() returns null.
     */
    public DefaultWebChromeClient mWebChromeClient; //页面Client
    protected DefaultWebViewClient mWebViewClient; //页面Client

    public BaseWebView(Context context) {
        super(context);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor, so the settings apply however the view is created or inflated.
     * The client factories are called from here, during construction, so an overriding factory
     * runs before the subclass's own field initializers.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // ini  Settings
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true); //支持js
        // setSavePassword is only called below API 18.
        if (Build.VERSION.SDK_INT < 18) {
            settings.setSavePassword(false);//保存密码提示框
        }
        settings.setSaveFormData(false); //保存表单数据
        settings.setDomStorageEnabled(true); //页面缓存设定
        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式

        String ua = settings.getUserAgentString();
        // Appends the marker after the platform's default agent string, so pages see the normal
        // agent followed by the suffix.
        settings.setUserAgentString(ua + " playsdk_android_migu");

        settings.setDatabaseEnabled(true); //html5缓存设定
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //js 弹框设定

        settings.setLoadWithOverviewMode(true);//支持网页自适应
        settings.setAllowFileAccess(true);

        //设置地理位置支持
        settings.setGeolocationEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);//设置缓冲大小

        //设置缓存路径
        String appCachepath = getContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachepath);
        settings.setAppCacheEnabled(true);


        // setTextZoom exists from API 14; older devices fall back to the NORMAL text size enum
        // instead.
        if (Build.VERSION.SDK_INT >= 14) {
            settings.setTextZoom(100);
        } else {
            settings.setTextSize(WebSettings.TextSize.NORMAL);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the mixed content policy is set to compatibility mode; older levels keep
            // their default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //隐藏滚动条
        setVerticalScrollBarEnabled(false); //垂直滚动条
        setHorizontalScrollBarEnabled(false); //水平滚动条
        setLongClickable(false);//禁止长按

        setWebViewClient();//设置WebViewClient()
        setWebChromeClient();//设置WebChromeClient()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        }
    }

    /**
     * 进度变化监听器
     *
     * @param onLoadingListener
     */
    public void setOnWebLoadingListener(DefaultWebChromeClient.OnWebLoadingListener onLoadingListener) {
        // Lazily creates the chrome client if needed; the second null check covers a subclass
        // factory that returns null.
        if (mWebChromeClient == null) {
            setWebChromeClient();
        }
        if (mWebChromeClient != null) {
            mWebChromeClient.setOnWebLoadingListener(onLoadingListener);
        }
    }

    /**
     * 弹框控制事件
     *
     * @param controller
     */
    public void setOnBrowserController(DefaultWebChromeClient.OnBrowserController controller) {
        if (mWebChromeClient == null) {
            setWebChromeClient();
        }
        if (mWebChromeClient != null) {
            mWebChromeClient.setOnBrowserControlller(controller);
        }
    }


    public void setOnWebFinishListener(DefaultWebViewClient.OnWebFinishListener onWebFinishListener) {
        if (mWebViewClient == null) {
            setWebViewClient();
        }
        if (mWebViewClient != null) {
            mWebViewClient.setOnWebFinishListener(onWebFinishListener);
        }
    }


    private void setWebViewClient() {
        mWebViewClient = initWebViewClient();
        if (mWebViewClient != null) {
            setWebViewClient(mWebViewClient);
        }
    }

    /**
     * Override to supply a custom client; if this returns null, this class installs no
     * WebViewClient.
     */
    protected DefaultWebViewClient initWebViewClient() {
        return new DefaultWebViewClient();
    }

    private void setWebChromeClient() {
        mWebChromeClient = initWebChromeClient();
        if (mWebChromeClient != null) {
            setWebChromeClient(mWebChromeClient);
        }
    }

    /**
     * The context is passed as a BaseActivity only when it is one; with any other context, such as
     * an application context, the chrome client gets null.
     */
    protected DefaultWebChromeClient initWebChromeClient() {
        BaseActivity activity = null;
        if (getContext() instanceof BaseActivity) {
            activity = (BaseActivity) getContext();
        }
        return new DefaultWebChromeClient(activity);
    }


}
