package com.zendarel.miguplay.widget.webview;

import android.app.Activity;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of BaseWebView: passes loading progress and the page title to its OnWebLoadingListener,
 * and lets an OnBrowserController answer the page's alert and confirm boxes. Nothing is reported once the
 * hosting activity is finishing.
 */
public class DefaultWebChromeClient extends WebChromeClient {
    private final Activity activity;
    private OnWebLoadingListener loadingListener;
    private OnBrowserController browserController;

    /** 页面加载进度与标题 */
    public interface OnWebLoadingListener {
        void onProgressChanged(WebView view, int newProgress);

        void onReceivedTitle(WebView view, String title);
    }

    /** 弹框控制: return true when the box was handled (result confirmed or cancelled). */
    public interface OnBrowserController {
        boolean onJsAlert(WebView view, String url, String message, JsResult result);

        boolean onJsConfirm(WebView view, String url, String message, JsResult result);
    }

    public DefaultWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    public void setOnWebLoadingListener(OnWebLoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setOnBrowserControlller(OnBrowserController controller) {
        this.browserController = controller;
    }

    private boolean hostGone() {
        return activity != null && activity.isFinishing();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (loadingListener != null && !hostGone()) {
            loadingListener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (loadingListener != null && !hostGone()) {
            loadingListener.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (browserController != null && !hostGone()) {
            return browserController.onJsAlert(view, url, message, result);
        }
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (browserController != null && !hostGone()) {
            return browserController.onJsConfirm(view, url, message, result);
        }
        return super.onJsConfirm(view, url, message, result);
    }
}
