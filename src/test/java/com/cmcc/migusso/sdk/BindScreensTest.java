package com.cmcc.migusso.sdk;

import static com.cmcc.migusso.sdk.ScreenRig.click;
import static com.cmcc.migusso.sdk.ScreenRig.type;
import static com.cmcc.migusso.sdk.ScreenRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cmcc.migusso.sdk.activity.AbcUpgradeActivity;
import com.cmcc.migusso.sdk.activity.AbcUserCheckActivity;
import com.cmcc.migusso.sdk.activity.BindPhoneNumActivity;
import com.cmcc.migusso.sdk.activity.EmailBindMobileActivity;
import com.cmcc.migusso.sdk.activity.EmailBindPhoneActivty;
import com.cmcc.migusso.sdk.activity.SetPassword4BindActivity;
import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.activity.UpgradeUserActivity;
import com.cmcc.migusso.sdk.activity.ValidCode4BindActivity;
import com.cmcc.migusso.sdk.activity.VerifyOldPhoneActivity;
import com.cmcc.util.ResourceUtil;
import com.zendarel.miguplay.stubs.SsoStandIn;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sso.ui.LoadingDialog;
import sso.ui.UnionDialog;
import sso.ui.UpgradeSuccessDialog;

/** Binding a phone to the account, to a third-party login, to an e-mail account; account upgrade. */
@RunWith(RobolectricTestRunner.class)
public class BindScreensTest {

	private static Intent next(Activity screen) throws InterruptedException {
		AtomicReference<Intent> started = new AtomicReference<Intent>();
		waitFor("the next screen", () -> {
			Intent intent = shadowOf(screen).getNextStartedActivity();
			if (intent != null) {
				started.set(intent);
			}
			return started.get() != null;
		});
		return started.get();
	}

	@Test
	public void verifyingTheOldPhoneOpensTheNewPhoneScreen() throws Exception {
		ScreenRig rig = new ScreenRig();
		SsoStandIn.Account account = rig.server.addAccount("13900000041", null, "secret88");
		rig.login("13900000041", "secret88");
		Bundle extras = new Bundle();
		extras.putString("userName", account.passid);
		extras.putString("msisdn", "13900000041");
		VerifyOldPhoneActivity screen = rig.open(VerifyOldPhoneActivity.class, extras);
		String code = rig.requestCode(screen, "sso_change_phone_getSmsBt", "13900000041");
		type(screen, "sso_change_phone_usernameEt", code);
		click(screen, "sso_change_phone_Bt");
		Intent intent = next(screen);
		assertEquals(BindPhoneNumActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("bindType", 0));
	}

	@Test
	public void newPhoneIsBoundToTheAccount() throws Exception {
		ScreenRig rig = new ScreenRig();
		SsoStandIn.Account account = rig.server.addAccount("13900000042", null, "secret88");
		rig.login("13900000042", "secret88");
		Bundle extras = new Bundle();
		extras.putString("userName", "13900000042");
		extras.putInt("bindType", 2);
		extras.putBoolean("FLAG_NEED_LOGIN", true);
		BindPhoneNumActivity screen = rig.open(BindPhoneNumActivity.class, extras);
		type(screen, "sso_bind_phone_usernameEt", "13900000043");
		String code = rig.requestCode(screen, "sso_bind_phone_getSmsBt", "13900000043");
		type(screen, "sso_bind_phone_smsCodeEt", code);
		click(screen, "sso_bind_phone_Bt");
		waitFor("the new phone", () -> "13900000043".equals(account.msisdn));
		waitFor("the success note", () -> ShadowDialog.getLatestDialog() instanceof UnionDialog);
	}

	@Test
	public void thirdPartyLoginGetsAPhone() throws Exception {
		ScreenRig rig = new ScreenRig();
		Bundle extras = new Bundle();
		extras.putString("openID", "qq-44");
		extras.putString("openIDType", "QQ");
		extras.putString("authntype", "MIGU");
		extras.putBoolean("needLogin", true);
		extras.putString("bindType", "REQUIRED");
		extras.putString("intentfrom", "APP");
		ThirdBindPhoneActivity screen = rig.open(ThirdBindPhoneActivity.class, extras);
		type(screen, "sso_bind_phone_num_et", "13900000044");
		String code = rig.requestCode(screen, "sso_get_valid_code_btn", "13900000044");
		type(screen, "sso_bind_valid_code_et", code);
		click(screen, "sso_third_bind_confirm_btn");
		waitFor("the binding", () -> rig.server.find("13900000044") != null
				&& "qq-44".equals(rig.server.find("13900000044").thirdParty.get("QQ")));
		waitFor("the screen to close", screen::isFinishing);
	}

	@Test
	public void emailAccountAsksForTheCodeOfItsNewPhone() throws Exception {
		ScreenRig rig = new ScreenRig();
		rig.server.addAccount(null, "user45@mail.example", "secret88");
		Bundle extras = new Bundle();
		extras.putString("username", "user45@mail.example");
		extras.putString("password", "secret88");
		EmailBindMobileActivity screen = rig.open(EmailBindMobileActivity.class, extras);
		type(screen, "sso_bind_phone_usernameEt", "13900000045");
		click(screen, "sso_next_step_Bt");
		Intent intent = next(screen);
		assertEquals(ValidCode4BindActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("13900000045", intent.getStringExtra("msisdn"));
	}

	@Test
	public void theCodeBindsThePhoneToTheEmailAccount() throws Exception {
		ScreenRig rig = new ScreenRig();
		SsoStandIn.Account account = rig.server.addAccount(null, "user46@mail.example", "secret88");
		Bundle extras = new Bundle();
		extras.putString("username", "user46@mail.example");
		extras.putString("msisdn", "13900000046");
		extras.putString("setpwd", "0");
		ValidCode4BindActivity screen = rig.open(ValidCode4BindActivity.class, extras);
		// the screen asks for the code as it opens
		waitFor("the code", () -> rig.server.lastCode("13900000046") != null);
		String code = rig.server.lastCode("13900000046");
		for (int i = 0; i < 6; i++) {
			type(screen, "EditText0" + (i + 1), code.substring(i, i + 1));
		}
		waitFor("the phone", () -> "13900000046".equals(account.msisdn));
		waitFor("the success note", () -> ShadowDialog.getLatestDialog() instanceof LoadingDialog);
	}

	@Test
	public void emailAccountGetsThePhoneAndAPassword() throws Exception {
		ScreenRig rig = new ScreenRig();
		SsoStandIn.Account account = rig.server.addAccount(null, "user47@mail.example", null);
		Bundle extras = new Bundle();
		extras.putString("username", "user47@mail.example");
		extras.putString("msisdn", "13900000047");
		extras.putString("busitype", "104");
		SetPassword4BindActivity screen = rig.open(SetPassword4BindActivity.class, extras);
		type(screen, "sso_bind_password_edt", "phone477");
		click(screen, "sso_bind_Bt");
		waitFor("the phone and password", () -> "13900000047".equals(account.msisdn) && "phone477".equals(account.password));
		TextView bind = (TextView) screen.findViewById(ResourceUtil.getId(screen, "sso_bind_Bt"));
		waitFor("the success", () -> "绑定成功".contentEquals(bind.getText()));
	}

	@Test
	public void emailAccountBindsAPhoneByCode() throws Exception {
		ScreenRig rig = new ScreenRig();
		SsoStandIn.Account account = rig.server.addAccount(null, "user48@mail.example", "secret88");
		rig.login("user48@mail.example", "secret88");
		Bundle extras = new Bundle();
		extras.putString("userName", "user48@mail.example");
		extras.putString("password", "secret88");
		extras.putBoolean("FLAG_NEED_LOGIN", true);
		EmailBindPhoneActivty screen = rig.open(EmailBindPhoneActivty.class, extras);
		type(screen, "sso_bind_phone_usernameEt", "13900000048");
		String code = rig.requestCode(screen, "sso_bind_phone_getSmsBt", "13900000048");
		type(screen, "sso_bind_phone_smsCodeEt", code);
		click(screen, "sso_bind_phone_Bt");
		waitFor("the phone", () -> "13900000048".equals(account.msisdn));
		waitFor("the screen to close", screen::isFinishing);
	}

	@Test
	public void upgradeCheckOpensTheUpgradeScreen() throws Exception {
		ScreenRig rig = new ScreenRig();
		rig.server.addAccount(null, "abc49@mail.example", "secret88");
		Bundle extras = new Bundle();
		extras.putString("userName", "abc49@mail.example");
		extras.putString("upgradeType", "1");
		AbcUserCheckActivity screen = rig.open(AbcUserCheckActivity.class, extras);
		type(screen, "edt_abc_check_phone", "13900000049");
		click(screen, "cb_abc_check_next");
		Intent intent = next(screen);
		assertEquals(AbcUpgradeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("13900000049", intent.getStringExtra("TARGET_PHONE"));
	}

	@Test
	public void upgradeGivesTheAccountThePhone() throws Exception {
		ScreenRig rig = new ScreenRig();
		SsoStandIn.Account account = rig.server.addAccount(null, "abc50@mail.example", "secret88");
		Bundle extras = new Bundle();
		extras.putString("ABC_ACCOUNT", "abc50@mail.example");
		extras.putString("TARGET_PHONE", "13900000050");
		extras.putString("upgradeType", "1");
		AbcUpgradeActivity screen = rig.open(AbcUpgradeActivity.class, extras);
		String code = rig.requestCode(screen, "cb_abc_ug_getsms", "13900000050");
		type(screen, "cet_abc_ug_smscode", code);
		type(screen, "pet_abc_upgrade_newpwd", "phone500");
		click(screen, "cb_abc_ug_ok");
		waitFor("the phone and password", () -> "13900000050".equals(account.msisdn) && "phone500".equals(account.password));
		waitFor("the success note", () -> ShadowDialog.getLatestDialog() instanceof UpgradeSuccessDialog);
	}

	@Test
	public void upgradeUserGivesTheAccountAPasswordAndLogsIn() throws Exception {
		ScreenRig rig = new ScreenRig();
		rig.loginByCode("13900000051");
		SsoStandIn.Account account = rig.server.find("13900000051");
		Bundle extras = new Bundle();
		extras.putString("userName", "13900000051");
		UpgradeUserActivity screen = rig.open(UpgradeUserActivity.class, extras);
		type(screen, "sso_upgrade_newpwd_edt", "phone511");
		click(screen, "sso_upgrade_btn");
		waitFor("the upgrade", () -> ShadowDialog.getLatestDialog() instanceof UpgradeSuccessDialog);
		assertEquals("phone511", account.password);
		ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(screen, "tv_main_choice")).performClick();
		waitFor("the login", screen::isFinishing);
		assertEquals(account.passid, rig.afterLogin.get(0).optString("passid"));
	}
}
