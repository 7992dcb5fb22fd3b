/*
 * Keeps link navigation on the protocol page inside the same WebView.
 */
package sso.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcc.util.LogUtil;

/**
 * 协议链接的加载
 */
public final class ProtocolWebViewClient extends WebViewClient {
	/**
	 * Page start and page finish need no handling and are left empty.
	 */
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
	}

	/**
	 * Loading the URL into this view and returning true stops the platform from handing the link
	 * to another app. Each navigated URL is logged.
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogUtil.debug("UserProtocolActivity",
				"shouldOverrideUrlLoading.url = " + url);
		view.loadUrl(url);
		return true;
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		LogUtil.debug("UserProtocolActivity", "onReceivedSslError");
		error.getCertificate();
	}
}
