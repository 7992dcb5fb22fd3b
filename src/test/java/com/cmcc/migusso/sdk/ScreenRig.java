package com.cmcc.migusso.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.TextView;

import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.migusso.service.SsoService;
import com.cmcc.util.ResourceUtil;
import com.zendarel.miguplay.stubs.SsoStandIn;
import com.zendarel.miguplay.stubs.StandIns;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import sso.ui.MiguAuthClient;

/**
 * What the host app gives the sign-in screens in a test: the app registered with the sign-in stand-in,
 * SsoService bound, the app id set and a TokenProcess that asks the server whom a token belongs to.
 */
final class ScreenRig {
	static final String APP_ID = "300011860002";
	static final String APP_KEY = "screen-app-key-02";
	private static final byte[] CERT = "screen test certificate".getBytes();

	final Application app = RuntimeEnvironment.getApplication();
	final SsoStandIn server;
	final MiguAuthClient client;
	/** The results the screens handed to TokenProcess.afterLogin. */
	final List<JSONObject> afterLogin = new CopyOnWriteArrayList<JSONObject>();

	ScreenRig() throws Exception {
		StandIns.start();
		server = SsoStandIn.shared();
		server.registerApp(APP_ID, APP_KEY, app.getPackageName(), CERT, "300012");
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.signatures = new Signature[] {new Signature(CERT)};
		SsoService service = Robolectric.buildService(SsoService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SsoService.class),
				service.onBind(new Intent()));
		// as on a device: unbinding does not call onServiceDisconnected (the client reports that as 102002)
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		client = new MiguAuthClient(app);
		client.setAppid(APP_ID, APP_KEY);
		client.setTokenProcess(new TokenProcess() {
			@Override
			public JSONObject parseToken(String token) {
				String passid = server.verifyToken(token);
				JSONObject result = new JSONObject();
				try {
					result.put("result", passid != null);
					result.put("passid", passid);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				return result;
			}

			@Override
			public void afterLogin(JSONObject result) {
				afterLogin.add(result);
			}

			@Override
			public void loginCancel(boolean cancelled) {
			}
		});
	}

	/** Logs the device in by password through the client, as the app does before the account screens. */
	void login(String phone, String password) throws InterruptedException {
		login(2, phone, password);
	}

	/** Logs the device in by an SMS code, as an account without a password does. */
	void loginByCode(String phone) throws InterruptedException {
		AtomicReference<JSONObject> sent = new AtomicReference<JSONObject>();
		client.getSmsCode(APP_ID, APP_KEY, phone, "3", sent::set);
		waitFor("the code", () -> sent.get() != null);
		login(3, phone, server.lastCode(phone));
	}

	private void login(int mode, String phone, String secret) throws InterruptedException {
		AtomicReference<JSONObject> result = new AtomicReference<JSONObject>();
		client.getAccessTokenByCondition(APP_ID, APP_KEY, mode, phone, secret, result::set);
		waitFor("the login", () -> result.get() != null);
		assertEquals(result.get().toString(), 102000, result.get().optInt("resultCode"));
	}

	/** Clicks a code button (its guard drops a second click within a second) and returns the code sent. */
	String requestCode(Activity screen, String buttonId, String target) throws InterruptedException {
		Thread.sleep(1100);
		click(screen, buttonId);
		waitFor("a code for " + target, () -> server.lastCode(target) != null);
		return server.lastCode(target);
	}

	<T extends Activity> T open(Class<T> screen, Bundle extras) {
		Intent intent = new Intent(app, screen);
		if (extras != null) {
			intent.putExtras(extras);
		}
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	static void type(Activity screen, String id, String text) {
		((TextView) screen.findViewById(ResourceUtil.getId(screen, id))).setText(text);
	}

	static void click(Activity screen, String id) {
		assertTrue(id + " is off", screen.findViewById(ResourceUtil.getId(screen, id)).isEnabled());
		screen.findViewById(ResourceUtil.getId(screen, id)).performClick();
	}

	/** Idles the main looper until the condition holds (the worker and the stand-in answer meanwhile). */
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue("waited for " + what, condition.getAsBoolean());
	}
}
