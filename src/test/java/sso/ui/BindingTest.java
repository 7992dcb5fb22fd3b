package sso.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static sso.ui.SignInRig.APP_ID;
import static sso.ui.SignInRig.APP_KEY;
import static sso.ui.SignInRig.call;
import static sso.ui.SignInRig.code;

import com.zendarel.miguplay.stubs.SsoStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Phone and third-party bindings, account upgrades, the visitor id. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {

	@Test
	public void phoneAndThirdPartyBindings() throws Exception {
		SignInRig rig = new SignInRig();
		SsoStandIn.Account account = rig.server.addAccount("13800000031", null, "secret88");
		rig.login("13800000031", "secret88");

		String old = rig.smsCode("13800000031", "7");
		assertEquals(102000, code(call(l -> rig.client.verifyOldPhone(APP_ID, APP_KEY, "13800000031", old, l))));
		String fresh = rig.smsCode("13800000032", "6");
		assertEquals(102000, code(call(l -> rig.client.bindNewPhone(APP_ID, APP_KEY, "13800000031", "13800000032", fresh, l))));
		assertEquals("13800000032", account.msisdn);

		// bind and unbind a QQ account to the logged-in account (the login name is still the old number)
		assertEquals(102000, code(call(l -> rig.client.bindAccount(APP_ID, APP_KEY, "13800000031", "QQ", "qq-key",
				"qq-token", "qq-31", l))));
		assertEquals("qq-31", account.thirdParty.get("QQ"));
		assertEquals(102000, code(call(l -> rig.client.queryThirdBindMessage(APP_ID, APP_KEY, "qq-31", "qq-token",
				"QQ", "qq-key", l))));
		assertEquals(102000, code(call(l -> rig.client.unBindAccount(APP_ID, APP_KEY, "13800000031", "QQ", "qq-key",
				"qq-token", "qq-31", l))));
		assertNull(account.thirdParty.get("QQ"));

		// a WeChat id nobody has: unbound, then bound to a phone by the bind screens' two calls
		JSONObject unbound = call(l -> rig.client.queryThirdBindMessage(APP_ID, APP_KEY, "wx-33", "wx-token", "WECHAT",
				"wx-key", l));
		assertEquals(103521, code(unbound));
		String code33 = rig.smsCode("13800000033", "6");
		assertEquals(102000, code(call(l -> rig.client.thirdPartyBindPhone(APP_ID, APP_KEY, "wx-33", "WECHAT", 10,
				"wx-token", "wx-key", "13800000033", code33, "1", l))));
		assertEquals("wx-33", rig.server.find("13800000033").thirdParty.get("WECHAT"));
		String code34 = rig.smsCode("13800000034", "6");
		assertEquals(102000, code(call(l -> rig.client.bindPhoneForService(APP_ID, APP_KEY, "wb-34", "WEIBO",
				"13800000034", code34, null, "wb-key", l))));
		assertEquals("wb-34", rig.server.find("13800000034").thirdParty.get("WEIBO"));
	}

	@Test
	public void accountUpgradesAndVisitorId() throws Exception {
		SignInRig rig = new SignInRig();
		SsoStandIn.Account abc = rig.server.addAccount(null, "abc41@mail.example", "secret88");
		JSONObject check = call(l -> rig.client.checkAbcAccountAndPhone(APP_ID, APP_KEY, "abc41@mail.example",
				"13800000041", "1", l));
		assertEquals(check.toString(), "0", check.optString("setpwd"));
		String code41 = rig.smsCode("13800000041", "8");
		assertEquals(102000, code(call(l -> rig.client.doAbcAccountUpgrade(APP_ID, APP_KEY, "abc41@mail.example",
				"13800000041", code41, null, "1", "abc", l))));
		assertSame(abc, rig.server.find("13800000041"));

		SsoStandIn.Account mail = rig.server.addAccount(null, "mail42@mail.example", null);
		JSONObject email = call(l -> rig.client.checkEmailUpgrade(APP_ID, APP_KEY, "mail42@mail.example", "13800000042", l));
		assertEquals(email.toString(), "1", email.optString("setpwd"));
		String code42 = rig.smsCode("13800000042", "9");
		assertEquals(102000, code(call(l -> rig.client.checkValidCode(APP_ID, APP_KEY, code42, "13800000042", "9", l))));
		assertEquals(102000, code(call(l -> rig.client.startEmailUpgrade(APP_ID, APP_KEY, "mail42@mail.example",
				"13800000042", "mail4242", "1", "9", code42, l))));
		assertEquals("13800000042", mail.msisdn);
		rig.login("13800000042", "mail4242");

		// an account opened by an SMS login sets its password
		String login = rig.smsCode("13800000043", "3");
		assertEquals(102000, code(call(l -> rig.client.getAccessTokenByCondition(APP_ID, APP_KEY, 3, "13800000043", login, l))));
		assertTrue(rig.server.find("13800000043").implicit);
		String code43 = rig.smsCode("13800000043", "5");
		assertEquals(102000, code(call(l -> rig.client.upgradeUser(APP_ID, APP_KEY, "13800000043", "pass4343", code43, l))));
		assertFalse(rig.server.find("13800000043").implicit);

		JSONObject visitor = call(l -> rig.client.getVisitorId(APP_ID, APP_KEY, l));
		assertEquals(visitor.toString(), 102000, code(visitor));
		assertTrue(visitor.toString(), visitor.optString("customerid").startsWith("v"));
	}
}
