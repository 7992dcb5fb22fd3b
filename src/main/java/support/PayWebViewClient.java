package support;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcc.migupaysdk.activity.BaseWebActivity;

import java.util.Timer;
import java.util.TimerTask;

import internal.AppConfig;

/**
 * Loading shows while a page loads, with a 30 s time-out (message 1: the retry dialog). A page on the return
 * address ends the web payment (onPayFinished with that address). TLS errors pass only for the pinned
 * certificate.
 */
public class PayWebViewClient extends WebViewClient {
	private static final long TIMEOUT_MS = 30000;
	private final BaseWebActivity activity;

	public PayWebViewClient(BaseWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		for (String returnUrl : new String[] {activity.title, AppConfig.getInstance().returnUrl,
				AppConfig.getInstance().signNoticeUrl}) {
			if (!TextUtils.isEmpty(returnUrl) && url.startsWith(returnUrl)) {
				activity.onPayFinished(url);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.showLoading(false);
		cancelTimer();
		Timer timer = BaseWebActivity.setTimer(activity, new Timer());
		timer.schedule(new TimerTask() {
			public void run() {
				BaseWebActivity.getHandler(activity).sendEmptyMessage(1);
			}
		}, TIMEOUT_MS);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		cancelTimer();
		activity.dismissLoading();
		activity.webReady = true;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		if (activity.verifyCertificate(error.getCertificate())) {
			handler.proceed();
		} else {
			handler.cancel();
		}
	}

	private void cancelTimer() {
		Timer timer = BaseWebActivity.getTimer(activity);
		if (timer != null) {
			timer.cancel();
		}
	}
}
