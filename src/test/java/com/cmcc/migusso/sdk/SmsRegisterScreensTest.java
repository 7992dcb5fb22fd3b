package com.cmcc.migusso.sdk;

import static com.cmcc.migusso.sdk.ScreenRig.click;
import static com.cmcc.migusso.sdk.ScreenRig.type;
import static com.cmcc.migusso.sdk.ScreenRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.Button;

import com.cmcc.migusso.sdk.activity.AutoLoginActivity;
import com.cmcc.migusso.sdk.activity.FindPasswordActivity;
import com.cmcc.migusso.sdk.activity.RegisterActivity;
import com.cmcc.migusso.sdk.activity.SecurityVerifyActivity;
import com.cmcc.migusso.sdk.activity.SmsLoginActivity;
import com.cmcc.util.ResourceUtil;
import com.zendarel.miguplay.stubs.SsoStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import sso.ui.ChoiceDialog;
import sso.ui.SsoConfig;

/** SMS login, register, find password, security check, auto login. */
@RunWith(RobolectricTestRunner.class)
public class SmsRegisterScreensTest {

	@Test
	public void smsLoginOpensTheAccountWithTheCodeSent() throws Exception {
		ScreenRig rig = new ScreenRig();
		SmsLoginActivity screen = rig.open(SmsLoginActivity.class, null);
		type(screen, "sso_smslogin_username_edt", "13900000011");
		String code = rig.requestCode(screen, "sso_smsmlogin_getsms_btn", "13900000011");
		type(screen, "sso_smslogin_smscode_edt", code);
		click(screen, "sso_smsmlogin_login_btn");
		waitFor("the screen to close", screen::isFinishing);
		assertEquals(rig.server.find("13900000011").passid, rig.afterLogin.get(0).optString("passid"));
	}

	@Test
	public void smsLoginRefusesAMalformedNumberWithItsOwnMessage() throws Exception {
		ScreenRig rig = new ScreenRig();
		SmsLoginActivity screen = rig.open(SmsLoginActivity.class, null);
		type(screen, "sso_smslogin_username_edt", "1390000");
		type(screen, "sso_smslogin_smscode_edt", "123456");
		click(screen, "sso_smsmlogin_login_btn");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertNull(rig.server.lastCode("1390000"));
	}

	@Test
	public void registerOpensTheAccountAndLogsIn() throws Exception {
		ScreenRig rig = new ScreenRig();
		RegisterActivity screen = rig.open(RegisterActivity.class, null);
		type(screen, "sso_register_username_edt", "13900000012");
		String code = rig.requestCode(screen, "sso_register_getsms_btn", "13900000012");
		type(screen, "sso_register_smscode_edt", code);
		type(screen, "sso_register_pwd_edt", "first111");
		click(screen, "sso_register_btn");
		waitFor("the screen to close", screen::isFinishing);
		SsoStandIn.Account account = rig.server.find("13900000012");
		assertEquals("first111", account.password);
		assertEquals(account.passid, rig.afterLogin.get(0).optString("passid"));
	}

	@Test
	public void findPasswordSetsTheNewPassword() throws Exception {
		ScreenRig rig = new ScreenRig();
		rig.server.addAccount("13900000013", null, "old11111");
		FindPasswordActivity screen = rig.open(FindPasswordActivity.class, null);
		type(screen, "sso_findpwd_username_edt", "13900000013");
		String code = rig.requestCode(screen, "sso_findpwd_getsms_btn", "13900000013");
		type(screen, "sso_findpwd_smscode_edt", code);
		type(screen, "sso_findpwd_pwd_edt", "new22222");
		click(screen, "sso_findpwd_btn");
		waitFor("the screen to close", screen::isFinishing);
		assertEquals("new22222", rig.server.find("13900000013").password);
	}

	@Test
	public void securityCheckBySmsCodeCompletesTheLogin() throws Exception {
		ScreenRig rig = new ScreenRig();
		SsoStandIn.Account account = rig.server.addAccount("13900000014", null, "secret88");
		Bundle extras = new Bundle();
		extras.putInt("resultCode", 103515);
		extras.putString("username", "13900000014");
		extras.putString("password", "secret88");
		extras.putString("resultString", "{\"msisdn\":\"13900000014\"}");
		SecurityVerifyActivity screen = rig.open(SecurityVerifyActivity.class, extras);
		String code = rig.requestCode(screen, "sso_security_verify_getsms_btn", "13900000014");
		type(screen, "sso_security_verify_smscode_et", code);
		click(screen, "sso_security_verify_ok_btn");
		waitFor("the screen to close", screen::isFinishing);
		assertEquals(account.passid, rig.afterLogin.get(0).optString("passid"));
	}

	@Test
	public void autoLoginWithoutAMobileNetworkOffersARetry() throws Exception {
		ScreenRig rig = new ScreenRig();
		AutoLoginActivity screen = rig.open(AutoLoginActivity.class, null);
		click(screen, "sso_auto_login_btn");
		Button button = (Button) screen.findViewById(ResourceUtil.getId(screen, "sso_auto_login_btn"));
		// the host has no China Mobile SIM: the silent login the button asks for cannot be made
		waitFor("the answer", () -> "登录失败，请点击重试".contentEquals(button.getText()));
		assertEquals("自动登录失败", ShadowToast.getTextOfLatestToast());
		assertTrue(rig.afterLogin.isEmpty());
	}

	@Test
	public void registerClosesWhenTheHostReportsNoLoginResult() throws Exception {
		ScreenRig rig = new ScreenRig();
		RegisterActivity screen = rig.open(RegisterActivity.class, null);
		SsoConfig.getInstance().cacheEnabled = false;
		// the host checks the token later and tells the open screen it has no result
		rig.client.notifyLoginResult(null);
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void smsLoginShowsAnErrorWhenTheHostReportsNoLoginResult() throws Exception {
		ScreenRig rig = new ScreenRig();
		rig.open(SmsLoginActivity.class, null);
		SsoConfig.getInstance().cacheEnabled = false;
		rig.client.notifyLoginResult(null);
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ChoiceDialog);
	}

	@Test
	public void securityCheckShowsAnErrorWhenTheHostReportsNoLoginResult() throws Exception {
		ScreenRig rig = new ScreenRig();
		Bundle extras = new Bundle();
		extras.putInt("resultCode", 103515);
		extras.putString("username", "13900000015");
		extras.putString("resultString", "{\"msisdn\":\"13900000015\"}");
		rig.open(SecurityVerifyActivity.class, extras);
		SsoConfig.getInstance().cacheEnabled = false;
		rig.client.notifyLoginResult(null);
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ChoiceDialog);
	}
}
