package com.cmcc.migusso.sdk;

import static com.cmcc.migusso.sdk.ScreenRig.click;
import static com.cmcc.migusso.sdk.ScreenRig.type;
import static com.cmcc.migusso.sdk.ScreenRig.waitFor;
import static org.junit.Assert.assertEquals;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.zendarel.miguplay.stubs.SsoStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	@Test
	public void passwordLoginHandsTheServersTokenToTheApp() throws Exception {
		ScreenRig rig = new ScreenRig();
		SsoStandIn.Account account = rig.server.addAccount("13900000001", null, "secret88");
		LoginActivity screen = rig.open(LoginActivity.class, null);
		type(screen, "sso_login_username_edt", "13900000001");
		type(screen, "sso_login_password_edt", "secret88");
		click(screen, "sso_login_btn");
		waitFor("the screen to close", screen::isFinishing);
		assertEquals(account.passid, rig.afterLogin.get(0).optString("passid"));
	}
}
