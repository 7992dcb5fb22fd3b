/*
 * Tracks per-load errors on the WebView itself. onReceivedError stores the error code as a view
 * tag, and onPageFinished reads that tag, reports success or failure to an optional listener and
 * resets the tag to 0 for the next load. SSL errors cancel the load.
 */
package com.zendarel.miguplay.widget.webview;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.NetworkUtils;

public class DefaultWebViewClient extends WebViewClient {


    private static final String TAG = "WebView";

    private OnWebFinishListener finishListener;

    public DefaultWebViewClient() {
        super();
    }
    /**页面加载完成回调*/
    public interface OnWebFinishListener{
        /**
         * success is true only when no error code was recorded, and errorCode is then 0.
         */
        void onFinish(boolean success, int errorCode); //加载完成 是否拿到错误码
    }

    public void setOnWebFinishListener(OnWebFinishListener onWebFinishListener){
        this.finishListener = onWebFinishListener ;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        setCookies(view.getContext(), url,view);
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        CookieManager cookieManager =CookieManager.getInstance();
        String CookieStr = cookieManager.getCookie(url);
        // 不输出Cookie内容，只标记是否存在
        L.d("CookieStr:", CookieStr == null ? null : "***");
        super.onPageFinished(view, url);
        if(finishListener != null){
            Object object = view.getTag(R.id.web_view_error_code);
            // A missing tag counts as 0, meaning no error.
            int errorCode = object == null ? 0 : (int) object;
            if(errorCode == 0){
               // With no recorded error the listener is called only while the network is
               // connected; offline, a finished page reports nothing.
               if(NetworkUtils.isConnected()){
                   finishListener.onFinish(true,errorCode);
               }
            }else{
                finishListener.onFinish(false,errorCode);
            }
        }

        // Reset after every finish so an error from one load is not reported again for the next.
        view.setTag(R.id.web_view_error_code,0);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Stores the code instead of reporting it now; the report happens in onPageFinished.
        view.setTag(R.id.web_view_error_code,errorCode);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Cancelling stops the load on any certificate error; no code is written to the error tag
        // here.
        sslErrorHandler.cancel();
    }

    private void setCookies(Context context, String url, WebView mWebView) {
    }
}
