package com.cmcc.migusso.sdk;

import static com.cmcc.migusso.sdk.ScreenRig.click;
import static com.cmcc.migusso.sdk.ScreenRig.type;
import static com.cmcc.migusso.sdk.ScreenRig.waitFor;

import android.os.Bundle;

import com.cmcc.migusso.sdk.activity.ChangePasswordActivity;
import com.cmcc.migusso.sdk.activity.SetPasswordActivity;
import com.zendarel.miguplay.stubs.SsoStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sso.ui.UnionDialog;

/** Set and change the password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordScreensTest {

	@Test
	public void setPasswordGivesTheAccountAPassword() throws Exception {
		ScreenRig rig = new ScreenRig();
		SsoStandIn.Account account = rig.server.addAccount("13900000021", null, null);
		rig.loginByCode("13900000021");
		Bundle extras = new Bundle();
		extras.putString("userName", "13900000021");
		SetPasswordActivity screen = rig.open(SetPasswordActivity.class, extras);
		type(screen, "sso_login_password_Et", "second22");
		click(screen, "sso_set_password_Bt");
		waitFor("the new password", () -> "second22".equals(account.password));
		waitFor("the success note", () -> ShadowDialog.getLatestDialog() instanceof UnionDialog);
	}

	@Test
	public void changePasswordReplacesTheOldOne() throws Exception {
		ScreenRig rig = new ScreenRig();
		SsoStandIn.Account account = rig.server.addAccount("13900000022", null, "first111");
		rig.login("13900000022", "first111");
		Bundle extras = new Bundle();
		extras.putString("userName", "13900000022");
		ChangePasswordActivity screen = rig.open(ChangePasswordActivity.class, extras);
		type(screen, "sso_changepwd_oldpwd_edt", "first111");
		type(screen, "sso_changepwd_newpwd_edt", "second22");
		click(screen, "sso_changepwd_okbtn");
		waitFor("the new password", () -> "second22".equals(account.password));
		waitFor("the success note", () -> ShadowDialog.getLatestDialog() instanceof UnionDialog);
		waitFor("the success note", () -> ShadowDialog.getLatestDialog() instanceof UnionDialog);
	}
}
