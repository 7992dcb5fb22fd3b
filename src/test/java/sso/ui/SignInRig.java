package sso.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.migusso.service.SsoService;
import com.zendarel.miguplay.stubs.SsoStandIn;
import com.zendarel.miguplay.stubs.StandIns;

import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * What a device gives the sign-in SDK in a test: the app installed with a signing certificate, the app
 * registered with the sign-in stand-in, and SsoService bound when the client asks for it.
 */
final class SignInRig {
	static final String APP_ID = "300011860001";
	static final String APP_KEY = "rig-app-key-0001";
	static final byte[] CERT = "rig signing certificate".getBytes();

	final Application app = RuntimeEnvironment.getApplication();
	final SsoStandIn server;
	final MiguAuthClient client;

	SignInRig() throws Exception {
		this(CERT);
	}

	/** The app installed with this certificate; the stand-in knows the app with {@link #CERT}. */
	SignInRig(byte[] installedCert) throws Exception {
		StandIns.start();
		server = SsoStandIn.shared();
		server.registerApp(APP_ID, APP_KEY, app.getPackageName(), CERT, "300011");
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.signatures = new Signature[] {new Signature(installedCert)};
		SsoService service = Robolectric.buildService(SsoService.class).create().get();
		// as on a device, unbinding does not report the service as disconnected
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SsoService.class),
				service.onBind(new Intent()));
		client = startedClient(app);
	}

	/**
	 * A new client whose start-up thread has run: that thread resets the connection, which also clears
	 * the busy flag of a request made meanwhile (then a second request is not refused).
	 */
	private static MiguAuthClient startedClient(Application app) throws InterruptedException {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		MiguAuthClient client = new MiguAuthClient(app);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread)) {
				thread.join(10000);
			}
		}
		return client;
	}

	/** Runs one client call and waits for the result its listener gets. */
	static JSONObject call(Consumer<TokenListener> request) throws InterruptedException {
		AtomicReference<JSONObject> result = new AtomicReference<JSONObject>();
		request.accept(result::set);
		long end = System.currentTimeMillis() + 30000;
		while (result.get() == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertNotNull("no result", result.get());
		return result.get();
	}

	static int code(JSONObject result) {
		return result.optInt("resultCode");
	}

	/** A password login that must succeed; returns its result. */
	JSONObject login(String phone, String password) throws InterruptedException {
		JSONObject result = call(l -> client.getAccessTokenByCondition(APP_ID, APP_KEY, 2, phone, password, l));
		assertEquals(result.toString(), 102000, code(result));
		return result;
	}

	/** Asks the stand-in to send a code to the phone and returns the code it sent. */
	String smsCode(String phone, String busiType) throws InterruptedException {
		JSONObject result = call(l -> client.getSmsCode(APP_ID, APP_KEY, phone, busiType, l));
		assertEquals(result.toString(), 102000, code(result));
		return server.lastCode(phone);
	}
}
