package internal;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmcc.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/** Posts a request body to the pay server on a worker thread and answers the listener on the main thread. */
public class HttpClient {
	private static final String TAG = "HttpClient";

	public static void post(final String body, final String url, final int serviceCode, final ResponseCallback listener)
			throws ServiceException {
		if (TextUtils.isEmpty(url) || listener == null) {
			throw new ServiceException("no url or listener for " + serviceCode);
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				JSONObject json = null;
				try {
					json = new JSONObject(request(url, body));
				} catch (Exception e) {
					LogUtil.error(TAG, serviceCode + " " + url + ": " + e, e);
				}
				final JSONObject response = json;
				main.post(new Runnable() {
					public void run() {
						if (response == null) {
							listener.onFailure("S002", "网络异常，请稍后重试~");
						} else if ("0000".equals(response.optString("returnCode"))) {
							listener.onSuccess(response);
						} else {
							listener.onFailure(response.optString("returnCode"), response.optString("returnMsg"));
						}
					}
				});
			}
		}).start();
	}

	/** The balance query; the same transport as {@link #post}. */
	public static void postQuery(String body, String url, int serviceCode, ResponseCallback listener) throws ServiceException {
		post(body, url, serviceCode, listener);
	}

	private static String request(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0; ) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
