package sso.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static sso.ui.SignInRig.APP_ID;
import static sso.ui.SignInRig.APP_KEY;
import static sso.ui.SignInRig.call;
import static sso.ui.SignInRig.code;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SMS and voice codes, code check; register, reset and change the password. */
@RunWith(RobolectricTestRunner.class)
public class CodesAndAccountTest {

	@Test
	public void codesAreSentAndChecked() throws Exception {
		SignInRig rig = new SignInRig();
		assertNotNull(rig.smsCode("13800000011", "1"));
		JSONObject voice = call(l -> rig.client.getVoiceValidCode(APP_ID, APP_KEY, "13800000011", "1", l));
		assertEquals(voice.toString(), 102000, code(voice));
		String code = rig.server.lastCode("13800000011");

		assertEquals(103108, code(call(l -> rig.client.checkValidCode(APP_ID, APP_KEY, "000000".equals(code)
				? "111111" : "000000", "13800000011", "1", l))));
		assertEquals(102000, code(call(l -> rig.client.checkValidCode(APP_ID, APP_KEY, code, "13800000011", "1", l))));
		// a malformed phone number is refused before anything is sent
		assertEquals(103106, code(call(l -> rig.client.getSmsCode(APP_ID, APP_KEY, "1380000", "1", l))));
	}

	@Test
	public void registerResetAndChangePassword() throws Exception {
		SignInRig rig = new SignInRig();
		String phone = "13800000012";
		String code = rig.smsCode(phone, "1");
		assertEquals(102000, code(call(l -> rig.client.registerUser(APP_ID, APP_KEY, phone, "first111", code, l))));
		String again = rig.smsCode(phone, "1");
		assertEquals(103265, code(call(l -> rig.client.registerUser(APP_ID, APP_KEY, phone, "first111", again, l))));
		rig.login(phone, "first111");

		String reset = rig.smsCode(phone, "2");
		assertEquals(102000, code(call(l -> rig.client.resetPassword(APP_ID, APP_KEY, phone, "second22", reset, l))));
		rig.login(phone, "second22");

		assertEquals(102000, code(call(l -> rig.client.changePassword(APP_ID, APP_KEY, phone, "second22", "third333", l))));
		assertEquals(103213, code(call(l -> rig.client.changePassword(APP_ID, APP_KEY, phone, "second22", "x1234567", l))));
		rig.login(phone, "third333");
	}
}
