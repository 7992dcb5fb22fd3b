/*
 * Keeps two WebSocket links and checks their health: an access link opened over the default SSL
 * socket factory and an instance link that offers a single subprotocol. When the access link
 * opens, a heartbeat sends a protocol ping every 20 seconds. When the instance link opens, a
 * repeating text ping carries the send time, and the "pong:" reply is used to measure lag, report
 * it and, above a threshold, start a network diagnosis toward the instance host. Close events go
 * to the caller's callbacks, and the accessClosing and instanceClosing flags mark closes this
 * class started on purpose. All timed tasks share one Handler.
 */
package com.privilin.hmcp.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.privilin.hmcp.enums.ErrorType;
import com.privilin.hmcp.utils.Analytics;
import com.privilin.hmcp.utils.Logger;
import com.privilin.hmcp.utils.NetworkUtils2;
import com.privilin.hmcp.websocket.WebSocketCloseNotification;
import com.privilin.hmcp.websocket.WebSocketConnection;
import com.privilin.hmcp.websocket.WebSocketConnectionObserver;
import com.privilin.hmcp.websocket.WebSocketException;
import com.privilin.hmcp.websocket.WebSocketOptions;
import com.netease.LDNetDiagnoService.LDNetDiagnoListener;
import com.netease.LDNetDiagnoService.LDNetDiagnoService;

import java.net.URI;
import java.net.URISyntaxException;

import javax.net.ssl.SSLSocketFactory;

public class WebSocketManager extends BaseManager implements IWebSocketManager, LDNetDiagnoListener {

	private final static String TAG = WebSocketManager.class.getSimpleName();

	/**
	 * Created on first use; disconnectFromAccess sets it back to null, so the next connect builds
	 * a new connection.
	 */
	private WebSocketConnection accessSocket;
	private WebSocketConnection instanceSocket;

	// set while the access connection is closed on purpose
	private boolean accessClosing;
	// set while the instance connection is closed on purpose
	private boolean instanceClosing;

	// host of the instance url, target of the network diagnosis
	private String instanceHost;

	/**
	 * Set to true while an access close is being reported and cleared once onClose2 returns;
	 * onOpen2 receives its current value.
	 */
	private boolean reconnecting;

	/**
	 * These three values are replaced through onProgress; the instance pong handler and PingTask
	 * read them each time they run.
	 */
	private int pingIntervalMs = 60 * 1000;
	private int pingDelayMs = 100;
	private int traceThresholdMs = 300;

	/**
	 * Stops a second diagnosis from starting while one is running; only OnNetDiagnoFinished clears
	 * it.
	 */
	private boolean diagnosing = false;

	private PingTask pingTask;
	private HeartbeatTask heartbeatTask;

	/**
	 * Built with no looper argument, so it is bound to the thread that constructs this manager,
	 * and every heartbeat and ping runs there.
	 */
	private final Handler handler = new Handler();

	private LDNetDiagnoService netDiagnoService;

	public WebSocketManager(Context context) {
		super(context);
	}

	@Override
	public void onProgress(int intervalMs, int delayMs, int traceMs) {
		Logger.debug(TAG, "===setPingIntervalAndDelayTime===interval==" + intervalMs + "==delay==" + delayMs + "==trace==" + traceMs);
		pingIntervalMs = intervalMs > 0 ? intervalMs : 60 * 1000;
		pingDelayMs = delayMs > 0 ? delayMs : 100;
		traceThresholdMs = traceMs > 0 ? traceMs : 300;
	}

	@Override
	public boolean onCheck(ConnectionType type) {
		if (type == ConnectionType.TYPE_ACCESS) {
			if (accessSocket != null) {
				return accessSocket.isConnected();
			}
		} else {
			if (instanceSocket != null) {
				return instanceSocket.isConnected();
			}
		}
		return false;
	}

	@Override
	public void onRequest(String cloudUrl, final AccessCallback callback) {
		Logger.debug(TAG, "========connect2Access========" + cloudUrl);
		// Cleared so that a later close counts as unexpected and can allow a retry.
		accessClosing = false;

		WebSocketOptions options = new WebSocketOptions();

		if (accessSocket == null) {
			accessSocket = new WebSocketConnection(SSLSocketFactory.getDefault());
		}

		if (!accessSocket.isConnected()) {
			try {
				accessSocket.connect(new URI(cloudUrl), new WebSocketConnectionObserver() {

					@Override
					public void onOpen() {
						startHeartbeat();
						Logger.debug(TAG, "==onOpen  current thread==" + Thread.currentThread().getName());
						if (callback != null) {
							callback.onOpen2(reconnecting);
						}
					}

					@Override
					public void onClose(WebSocketCloseNotification code, String reason) {
						Logger.debug(TAG, "connectToAccessService=>onClose=code=>" + code + "=reason=>" + reason);
						stopHeartbeat();
						reconnecting = true;
						Logger.debug(TAG, "==onClose  current thread==" + Thread.currentThread().getName());
						if (callback != null) {
							// Retry is allowed only when the close code is not RECONNECT,
							// disconnectFromAccess has not run, and the network is available.
							callback.onClose2(code, code != WebSocketCloseNotification.RECONNECT && !accessClosing && NetworkUtils2.isNetworkAvailable(context));
							reconnecting = false;
						}
					}

					@Override
					public void onTextMessage(String payload) {
						Logger.debug(TAG, "==onTextMessage  current thread==" + Thread.currentThread().getName());
						if (callback != null) {
							callback.onTextMessage2(payload);
						}
					}

					@Override
					public void onRawTextMessage(byte[] payload) {
					}

					@Override
					public void onBinaryMessage(byte[] payload) {
					}

				}, options);

			} catch (WebSocketException e) {
				e.printStackTrace();
				Analytics.reportError("WebSocketManager::connect2Access::" + e.toString());
			} catch (URISyntaxException e) {
				e.printStackTrace();
				Analytics.reportError("WebSocketManager::connect2Access::" + e.toString());
			}
		}

	}

	@Override
	public void onResponse(String instanceUrl, final ConnectionCallback callback) {

		Logger.debug(TAG, "========connectToInstance========" + instanceUrl);

		instanceClosing = false;

		if (instanceUrl.contains("//") && instanceUrl.contains(":")) {
			int hostStart = instanceUrl.indexOf("//") + 2;
			int hostEnd = instanceUrl.lastIndexOf(":");
			if (hostEnd < hostStart) {
				hostEnd = instanceUrl.indexOf("/", hostStart);
				if (hostEnd < 0) {
					hostEnd = instanceUrl.length();
				}
			}
			instanceHost = instanceUrl.substring(hostStart, hostEnd);
		}

		if (instanceSocket == null) {
			instanceSocket = new WebSocketConnection();
		}

		if (!instanceSocket.isConnected()) {

			try {

				String[] protocols = {"privilin-cloud-protocol"};
				instanceSocket.connect(new URI(instanceUrl), protocols, new WebSocketConnectionObserver() {

					@Override
					public void onOpen() {
						Logger.debug(TAG, "connectToInstance=>onOpen");
						// The first ping is posted with no delay, so lag is measured as soon as
						// the link opens.
						startSendPing();
						if (callback != null) {
							callback.onOpen2(false);
						}
					}

					@Override
					public void onClose(WebSocketCloseNotification code, String reason) {
						Logger.debug(TAG, "connectToInstance=>onClose=code=>" + code + "=reason=>" + reason);
						stopSendPing();
						// A close started by onStop is not reported, and a drop is always reported
						// with retry set to false.
						if (callback != null && !instanceClosing) {
							callback.onClose2(code, false);
						}
					}

					@Override
					public void onTextMessage(String payload) {
						Logger.debug(TAG, "connectToInstance=>onTextMessage==>" + payload);
						// The pong echoes the ping's timestamp. If a ping was sent at 1000 and its
						// pong arrives at 1350, the lag is 350. With the defaults, that is at
						// least 100, so the second event is reported, and at least 300, so a
						// diagnosis starts.
						if (!TextUtils.isEmpty(payload) && payload.startsWith("pong:")) {
							long now = System.currentTimeMillis();
							String[] sArray = payload.split(":");
							if (sArray != null && sArray.length > 1) {
								long lagTime = now - Long.valueOf(sArray[1]);
								Logger.debug(TAG, "connectToInstance=>onTextMessage==lagTime===>" + lagTime);
								Analytics.reportEvent("10050", "" + lagTime);
								if (lagTime >= pingDelayMs) {
									Analytics.reportEvent("10033", "" + lagTime);
								}
								if (lagTime >= traceThresholdMs) {
									startNetDiagnosis();
								}
							}
						}
					}

					@Override
					public void onRawTextMessage(byte[] payload) {
					}

					@Override
					public void onBinaryMessage(byte[] payload) {

					}
				}, new WebSocketOptions());

			} catch (WebSocketException e) {
				e.printStackTrace();
				Analytics.reportError("WebSocketManager::connect2Instance::" + e.toString());
			} catch (URISyntaxException e) {
				e.printStackTrace();
				Analytics.reportError("WebSocketManager::connect2Instance::" + e.toString());
			}
		}
	}

	@Override
	public void onReset() {
		Logger.debug(TAG, "===disconnect===");
		disconnectFromAccess();
		onStop();
	}

	@Override
	public void onEvent(ConnectionType type, String message) {
		if (type == ConnectionType.TYPE_ACCESS) {
			if (accessSocket != null && accessSocket.isConnected()) {
				accessSocket.sendTextMessage(message);
			} else {
				if (listener != null) {
					listener.onError(ErrorType.OTHER, "websocket connection error");
				}
			}
		} else {
			if (instanceSocket != null && instanceSocket.isConnected()) {
				instanceSocket.sendTextMessage(message);
			} else {
				Logger.debug(TAG, "mInstanceSocket==send failed");
			}
		}
	}

	@Override
	public void onRetry(String accessReconnectUrl, final AccessCallback callback) {
		Logger.debug(TAG, "========dialogReconnectAccess========" + accessReconnectUrl);

		accessClosing = false;
		WebSocketOptions options = new WebSocketOptions();

		if (accessSocket == null) {
			accessSocket = new WebSocketConnection(SSLSocketFactory.getDefault());
		}

		try {

			accessSocket.connect(new URI(accessReconnectUrl), new WebSocketConnectionObserver() {

				@Override
				public void onOpen() {
					startHeartbeat();
					Logger.debug(TAG, "==2onOpen  current thread==" + Thread.currentThread().getName());
					if (callback != null) {
						callback.onOpen2(reconnecting);
					}
				}

				@Override
				public void onClose(WebSocketCloseNotification code, String reason) {
					Logger.debug(TAG, "dialogReconnectAccess=>onClose=code=>" + code + "=reason=>" + reason);
					stopHeartbeat();
					reconnecting = true;
					Logger.debug(TAG, "==onClose  current thread2==" + Thread.currentThread().getName());
					if (callback != null) {
						callback.onClose2(code, true);
						reconnecting = false;
					}
				}

				@Override
				public void onTextMessage(String payload) {
					Logger.debug(TAG, "==onTextMessage  current thread2==" + Thread.currentThread().getName());
					if (callback != null) {
						callback.onTextMessage2(payload);
					}
				}

				@Override
				public void onRawTextMessage(byte[] payload) {
				}

				@Override
				public void onBinaryMessage(byte[] payload) {
				}

			}, options);
		} catch (WebSocketException e) {
			e.printStackTrace();
			Analytics.reportError("WebSocketManager::dialogReconnectAccess::" + e.toString());
		} catch (URISyntaxException e) {
			e.printStackTrace();
			Analytics.reportError("WebSocketManager::dialogReconnectAccess::" + e.toString());
		}
	}

	@Override
	public void onStop() {
		Logger.debug(TAG, "===disconnect2Instance===");
		instanceClosing = true;
		stopSendPing();
		if (netDiagnoService != null) {
			netDiagnoService.stopNetDialogsis();
		}
		if (instanceSocket != null) {
			if (instanceSocket.isConnected()) {
				instanceSocket.disconnect();
				Logger.debug(TAG, "===mInstanceSocket  disconnect===");
			}
			instanceSocket = null;
		}
	}

	public void disconnectFromAccess() {
		Logger.debug(TAG, "===disconnect2Access===");
		// Set before disconnecting so that the onClose from onRequest reports retry as false.
		accessClosing = true;
		stopHeartbeat();
		if (accessSocket != null) {
			if (accessSocket.isConnected()) {
				accessSocket.disconnect();
				Logger.debug(TAG, "===mAccessSocket  disconnect===");
			}
			accessSocket = null;
		}
	}

	/**
	 * The first heartbeat goes out 20 seconds after the link opens, and HeartbeatTask then posts
	 * itself again.
	 */
	private void startHeartbeat() {
		Logger.debug(TAG, "===startHeartbeat===");
		if (accessSocket != null && handler != null) {
			heartbeatTask = new HeartbeatTask();
			handler.postDelayed(heartbeatTask, 20 * 1000);
		}
	}

	private void stopHeartbeat() {
		Logger.debug(TAG, "===stopHeartbeat===");
		if (handler != null && heartbeatTask != null) {
			handler.removeCallbacks(heartbeatTask);
			heartbeatTask = null;
		}
	}

	/**
	 * PingTask keeps rescheduling itself until stopSendPing removes it.
	 */
	private void startSendPing() {
		Logger.debug(TAG, "===startSendPing===");
		if (handler != null) {
			pingTask = new PingTask();
			handler.postDelayed(pingTask, 0);
		}
	}

	private void stopSendPing() {
		Logger.debug(TAG, "===stopSendPing===");
		if (handler != null && pingTask != null) {
			handler.removeCallbacks(pingTask);
			pingTask = null;
		}
	}

	private void startNetDiagnosis() {
		// A diagnosis needs a host taken from an earlier onResponse, and only one runs at a time.
		if (instanceHost != null && !diagnosing) {
			diagnosing = true;
			netDiagnoService = new LDNetDiagnoService(context,
					"hmsdk",
					"1.0",
					"cloudgame",
					"deviceID(option)",
					instanceHost,//traceroute的主域名（必填）
					"carriname",
					"ISOCountyCode",
					"MobilCountryCode",
					"MobileNetCode",
					this);

			netDiagnoService.setIfUseJNICTrace(true);

			netDiagnoService.execute();
		}
	}

	@Override
	public void OnNetDiagnoFinished(String s) {
		diagnosing = false;
		Logger.info(TAG, "OnNetDiagnoFinished:" + s);
		Analytics.reportEvent("10051", s);
	}

	@Override
	public void OnNetDiagnoUpdated(String s) {

	}

	/**
	 * Chooses which socket onCheck and onEvent use; any value other than TYPE_ACCESS goes to the
	 * instance socket.
	 */
	public enum ConnectionType {
		//实例连接
		TYPE_INSTANCE,
		//接入连接
		TYPE_ACCESS
	}

	/**
	 * Only the access link passes text messages on; the instance link reads its text only to
	 * handle pongs.
	 */
	public interface AccessCallback extends ConnectionCallback {
		void onTextMessage2(String payload);
	}

	/**
	 * The retry flag in onClose2 tells the caller whether reconnecting makes sense.
	 */
	public interface ConnectionCallback {
		void onOpen2(boolean reconnecting);

		void onClose2(WebSocketCloseNotification code, boolean retry);
	}

	/**
	 * Sends a ping frame and posts itself again after 20 seconds, even when the socket is null; it
	 * only stops when stopHeartbeat removes it.
	 */
	private class HeartbeatTask implements Runnable {

		@Override
		public void run() {
			Logger.debug(TAG, "connectToAccessService=>start heart beat");
			if (accessSocket != null) {
				accessSocket.sendPingMessage();
			}
			if (handler != null) {
				handler.postDelayed(this, 20 * 1000);
			}
		}
	}

	/**
	 * Sends "ping:" followed by the current time in milliseconds through onEvent. It posts itself
	 * again after pingIntervalMs, which is read on each run, so a change made through onProgress
	 * applies to the next ping.
	 */
	private class PingTask implements Runnable {

		@Override
		public void run() {
			//ping:发送时间戳
			Logger.debug(TAG, "connectToInstance=>start send ping");
			onEvent(ConnectionType.TYPE_INSTANCE, "ping:" + System.currentTimeMillis());
			if (handler != null) {
				handler.postDelayed(this, pingIntervalMs);
			}
		}
	}

}
