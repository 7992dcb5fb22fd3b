package sso.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sso.ui.SignInRig.APP_ID;
import static sso.ui.SignInRig.APP_KEY;
import static sso.ui.SignInRig.call;
import static sso.ui.SignInRig.code;

import android.app.Activity;
import android.content.Intent;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.zendarel.miguplay.stubs.SsoStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Third-party login (command 22) and the QR login a TV shows (51, 52). */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyAndQrTest {

	@Test
	public void thirdPartyLoginThroughQqAndByOpenId() throws Exception {
		SignInRig rig = new SignInRig();
		SsoStandIn.Account account = rig.server.addAccount("13800000051", null, "secret88");
		account.thirdParty.put("QQ", "qq-51");
		ShareSDK.signIn(QQ.NAME, "qq-51", "qq-token-51");
		rig.client.setThirdAuthn(1, "qq-app", true, null);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		JSONObject qq = call(l -> rig.client.startThirdpartyLogin(APP_ID, APP_KEY, activity, 1, l));
		assertEquals(qq.toString(), 102000, code(qq));
		assertEquals(account.passid, rig.server.verifyToken(qq.optString("token")));

		// an open id the server does not know yet opens an account of its own
		JSONObject fresh = call(l -> rig.client.getAccessTokenByThirdLogin(APP_ID, APP_KEY, "wb-52", "WEIBO",
				"wb-token", l, "wb-key"));
		assertEquals(fresh.toString(), 102000, code(fresh));
		assertEquals(rig.server.verifyToken(fresh.optString("token")), fresh.optString("passid"));
	}

	@Test
	public void unboundOpenIdSkipsTheOptionalBindAndLogsIn() throws Exception {
		SignInRig rig = new SignInRig();
		// no third-party login ran before in this process
		SsoConfig.getInstance().tokenListener = null;
		JSONObject result = call(l -> {
			rig.client.getAccessTokenByThirdLogin(APP_ID, APP_KEY, "wx-54", "wx-token", "WECHAT", "wx-key", l);
			Intent bind = null;
			for (long end = System.currentTimeMillis() + 30000; bind == null && System.currentTimeMillis() < end; ) {
				ShadowLooper.idleMainLooper();
				bind = shadowOf(rig.app).getNextStartedActivity();
			}
			assertEquals(ThirdBindPhoneActivity.class.getName(), bind.getComponent().getClassName());
			// the user skips the optional binding
			Robolectric.buildActivity(ThirdBindPhoneActivity.class, bind).setup().get().onBackPressed();
		});
		assertEquals(result.toString(), 102000, code(result));
		assertEquals(rig.server.verifyToken(result.optString("token")), result.optString("passid"));
	}

	@Test
	public void qrCodeScanAndLogin() throws Exception {
		SignInRig rig = new SignInRig();
		SsoStandIn.Account account = rig.server.addAccount("13800000053", null, "secret88");
		rig.login("13800000053", "secret88");
		String session = rig.server.newQrSession();
		String qrUrl = rig.server.url() + "/qrcode";

		assertEquals(102000, code(call(l -> rig.client.qrcodeScaned(APP_ID, APP_KEY, "13800000053", session, qrUrl, l))));
		assertEquals("scanned", rig.server.qrState(session));
		String token = call(l -> rig.client.getAccessToken(APP_ID, APP_KEY, "13800000053", null, l)).optString("token");
		assertEquals(102000, code(call(l -> rig.client.qrcodeScanLogin(APP_ID, APP_KEY, "13800000053", session, token,
				qrUrl, l))));
		assertEquals("login:" + account.passid, rig.server.qrState(session));
		// the token was used up by the TV login
		assertTrue(code(call(l -> rig.client.qrcodeScanLogin(APP_ID, APP_KEY, "13800000053", session, token,
				qrUrl, l))) != 102000);
	}
}
