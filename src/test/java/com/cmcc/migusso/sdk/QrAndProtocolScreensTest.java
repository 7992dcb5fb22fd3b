package com.cmcc.migusso.sdk;

import static com.cmcc.migusso.sdk.ScreenRig.click;
import static com.cmcc.migusso.sdk.ScreenRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.webkit.WebView;

import com.cmcc.migusso.sdk.activity.QRCodeScanActivity;
import com.cmcc.migusso.sdk.activity.QRCodeScanLoginActivity;
import com.cmcc.migusso.sdk.activity.UserProtocolActivity;
import com.cmcc.migusso.sdk.camera.ZXingScannerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zendarel.miguplay.stubs.SsoStandIn;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** QR login and the user agreement. */
@RunWith(RobolectricTestRunner.class)
public class QrAndProtocolScreensTest {

	@Test
	public void scannedTvCodeIsReportedAndTheConfirmScreenOpens() throws Exception {
		ScreenRig rig = new ScreenRig();
		rig.server.addAccount("13900000061", null, "secret88");
		rig.login("13900000061", "secret88");
		String session = rig.server.newQrSession();
		Bundle extras = new Bundle();
		extras.putString("userName", "13900000061");
		QRCodeScanActivity screen = rig.open(QRCodeScanActivity.class, extras);
		// the host's camera gives no frames: the test gives the scanner the TV's code in the grey plane, a frame
		// at a time as the phone turns, until one decodes (zxing misses some codes at one angle and reads them
		// turned); a decoded frame clears the scanner's result handler
		String code = rig.server.url() + "/qrcode?UUID=mg&sessionid=" + session;
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(240, 240);
		camera.setParameters(parameters);
		BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
		ZXingScannerView scanner = QRCodeScanActivity.getScannerView(screen);
		for (int turn = 0; turn < 4 && ZXingScannerView.getResultHandler(scanner) != null; turn++) {
			byte[] frame = new byte[240 * 240 * 3 / 2];
			Arrays.fill(frame, (byte) 128);
			for (int y = 0; y < 240; y++) {
				for (int x = 0; x < 240; x++) {
					boolean dark = turn == 0 ? qr.get(x, y) : turn == 1 ? qr.get(y, 239 - x)
							: turn == 2 ? qr.get(239 - x, 239 - y) : qr.get(239 - y, x);
					frame[y * 240 + x] = (byte) (dark ? 0 : 255);
				}
			}
			scanner.onPreviewFrame(frame, camera);
			ShadowLooper.idleMainLooper();
		}
		AtomicReference<Intent> next = new AtomicReference<Intent>();
		waitFor("the confirm screen", () -> {
			// (the camera permission request comes first)
			Intent intent = shadowOf(screen).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null) {
				next.set(intent);
			}
			return next.get() != null;
		});
		assertEquals("scanned", rig.server.qrState(session));
		assertEquals(QRCodeScanLoginActivity.class.getName(), next.get().getComponent().getClassName());
		assertTrue(next.get().getBooleanExtra("scanQrcodeSuccess", false));
		assertEquals(session, next.get().getStringExtra("sessionid"));
	}

	@Test
	public void confirmingLogsTheTvIn() throws Exception {
		ScreenRig rig = new ScreenRig();
		SsoStandIn.Account account = rig.server.addAccount("13900000062", null, "secret88");
		rig.login("13900000062", "secret88");
		String session = rig.server.newQrSession();
		String url = rig.server.url() + "/qrcode";
		AtomicReference<Object> scanned = new AtomicReference<Object>();
		rig.client.qrcodeScaned(ScreenRig.APP_ID, ScreenRig.APP_KEY, "13900000062", session, url, scanned::set);
		waitFor("the scan report", () -> scanned.get() != null);
		Bundle extras = new Bundle();
		extras.putBoolean("scanQrcodeSuccess", true);
		extras.putString("userName", "13900000062");
		extras.putString("sessionid", session);
		extras.putString("url", url);
		QRCodeScanLoginActivity screen = rig.open(QRCodeScanLoginActivity.class, extras);
		click(screen, "sso_scan_login_confirm");
		waitFor("the TV login", () -> ("login:" + account.passid).equals(rig.server.qrState(session)));
		waitFor("the note", () -> "TV端登录成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void tvLoginErrorAfterCancelShowsNoDialog() throws Exception {
		ScreenRig rig = new ScreenRig();
		Bundle extras = new Bundle();
		extras.putBoolean("scanQrcodeSuccess", true);
		extras.putString("userName", "13900000063");
		QRCodeScanLoginActivity screen = rig.open(QRCodeScanLoginActivity.class, extras);
		click(screen, "sso_scan_login_cancel");
		// the TV login answer arrives after the user left the screen
		QRCodeScanLoginActivity.sendMessage(screen, 4, "服务器开小差了，请稍后再试");
		ShadowLooper.idleMainLooper();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void agreementPageShowsTheServersProtocol() throws Exception {
		ScreenRig rig = new ScreenRig();
		Bundle extras = new Bundle();
		extras.putString("sourceid", "300012");
		UserProtocolActivity screen = rig.open(UserProtocolActivity.class, extras);
		WebView page = findWebView(screen.getWindow().getDecorView());
		assertEquals(rig.server.url() + "/protocol?sourceid=300012", shadowOf(page).getLastLoadedUrl());
	}

	private static WebView findWebView(android.view.View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				WebView found = findWebView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
