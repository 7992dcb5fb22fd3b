package sso.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static sso.ui.SignInRig.APP_ID;
import static sso.ui.SignInRig.APP_KEY;
import static sso.ui.SignInRig.call;
import static sso.ui.SignInRig.code;

import com.zendarel.miguplay.stubs.SsoStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Password and SMS-code login, silent login from the stored key, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void passwordLoginGivesATokenTheServerAccepts() throws Exception {
		SignInRig rig = new SignInRig();
		SsoStandIn.Account account = rig.server.addAccount("13800000001", null, "secret88");
		JSONObject result = rig.login("13800000001", "secret88");
		assertEquals(account.passid, result.optString("passid"));
		assertEquals(account.passid, rig.server.verifyToken(result.optString("token")));

		JSONObject wrong = call(l -> rig.client.getAccessTokenByCondition(APP_ID, APP_KEY, 2, "13800000001", "other88", l));
		assertEquals(103105, code(wrong));
	}

	@Test
	public void smsCodeLoginOpensTheAccountAndGivesAToken() throws Exception {
		SignInRig rig = new SignInRig();
		String code = rig.smsCode("13800000002", "3");
		JSONObject result = call(l -> rig.client.getAccessTokenByCondition(APP_ID, APP_KEY, 3, "13800000002", code, l));
		assertEquals(result.toString(), 102000, code(result));
		assertEquals(rig.server.find("13800000002").passid, rig.server.verifyToken(result.optString("token")));
	}

	@Test
	public void silentLoginMakesANewTokenOfflineAndLogoutEndsTheKey() throws Exception {
		SignInRig rig = new SignInRig();
		SsoStandIn.Account account = rig.server.addAccount("13800000003", null, "secret88");
		String first = rig.login("13800000003", "secret88").optString("token");

		JSONObject silent = call(l -> rig.client.getAccessToken(APP_ID, APP_KEY, "13800000003", null, l));
		assertEquals(silent.toString(), 102000, code(silent));
		String second = silent.optString("token");
		assertNotEquals(first, second);
		assertEquals(account.passid, rig.server.verifyToken(second));
		// a token is good once: the server keeps the sequence number
		assertNull(rig.server.verifyToken(second));

		JSONObject logout = call(rig.client::cleanSSO);
		assertEquals(logout.toString(), 102000, code(logout));
		// the server dropped the key: a token the device still makes from it is refused
		assertFalse(rig.server.hasKey(account.passid));
		JSONObject after = call(l -> rig.client.getAccessToken(APP_ID, APP_KEY, "13800000003", null, l));
		assertNull(rig.server.verifyToken(after.optString("token")));
	}
}
