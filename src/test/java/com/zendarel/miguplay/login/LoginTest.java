package com.zendarel.miguplay.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.AppStandIn;
import com.zendarel.miguplay.stubs.SsoStandIn;
import com.zendarel.miguplay.ui.activity.home.HomeActivity;
import com.zendarel.miguplay.ui.activity.login.IdentityCodeActivity;
import com.zendarel.miguplay.ui.activity.login.LoginActivity;
import com.zendarel.miguplay.ui.activity.login.SelectGenderActivity;
import com.zendarel.miguplay.ui.activity.user.SettingActivity;
import com.zendarel.miguplay.util.GetRemainUtils;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.widget.dialog.RemainTimeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login by SMS code from a login-gated control of the home screen; the login state across the app. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void smsCodeLoginFromHomeEndsLoggedInAndTheMineTabShowsTheNickname() throws Exception {
        Device.setUp();
        String phone = "13912340001";
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.tabLayout.setCurrentTab(1);
        Device.waitFor(() -> home.findViewById(R.id.frag_shake_img) != null);
        home.findViewById(R.id.frag_shake_img).performClick();
        Intent toLogin = next(home);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        Intent toCode = next(login);
        assertEquals(IdentityCodeActivity.class.getName(), toCode.getComponent().getClassName());
        assertTrue(toCode.getBooleanExtra(LoginActivity.NEW_USER, false));

        IdentityCodeActivity code = Robolectric.buildActivity(IdentityCodeActivity.class, toCode).setup().get();
        TextView timer = code.findViewById(R.id.timer);
        Device.waitFor(() -> timer.getText().toString().equals("59s"));
        String smsCode = SsoStandIn.shared().lastCode(phone);
        code.findViewById(R.id.login_use_voicecode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Device.waitFor(() -> !smsCode.equals(SsoStandIn.shared().lastCode(phone)));
        ((EditText) code.findViewById(R.id.idcode)).setText(SsoStandIn.shared().lastCode(phone));
        Device.waitFor(() -> MiguSdkUtils.getInstance().isLogin());
        Intent toGender = next(code);
        assertEquals(SelectGenderActivity.class.getName(), toGender.getComponent().getClassName());
        String userId = MiguSdkUtils.getInstance().getLoginInfo().getUserId();
        assertEquals(phone, AppStandIn.user(userId).phone);
        SelectGenderActivity gender = Robolectric.buildActivity(SelectGenderActivity.class, toGender).setup().get();
        gender.findViewById(R.id.gender_female).performClick();
        Device.waitFor(() -> code.isFinishing() && login.isFinishing());
        assertEquals(2, AppStandIn.user(userId).gender);

        home.tabLayout.setCurrentTab(3);
        Device.waitFor(() -> home.findViewById(R.id.user_name) != null
                && ((TextView) home.findViewById(R.id.user_name)).getText().toString().equals(AppStandIn.user(userId).nickname));
    }

    @Test
    public void aNumberNotOfElevenDigitsAndAWrongCodeShowTheScreensOwnMessages() throws Exception {
        Device.setUp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText("23912340002");
        assertEquals(login.getString(R.string.login_number_error), toast());
        assertNull(shadowOf(login).getNextStartedActivity());

        String phone = "13912340002";
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        IdentityCodeActivity code = Robolectric.buildActivity(IdentityCodeActivity.class, next(login)).setup().get();
        Device.waitFor(() -> SsoStandIn.shared().lastCode(phone) != null);
        String wrong = SsoStandIn.shared().lastCode(phone).equals("000000") ? "111111" : "000000";
        int logs = AppStandIn.collapseLogs().size();
        ((EditText) code.findViewById(R.id.idcode)).setText(wrong);
        Device.waitFor(() -> AppStandIn.collapseLogs().size() > logs);
        assertEquals(code.getString(R.string.login_code_error), toast());
        assertEquals(phone, AppStandIn.collapseLogs().get(logs).get("phone"));
        assertFalse(MiguSdkUtils.getInstance().isLogin());
    }

    @Test
    public void aLoggedInUserOutOfPlayTimeGetsMoreByTheDailyTask() throws Exception {
        Device.setUp();
        String userId = Device.logIn("13912340003");
        AppStandIn.setRemainTime(userId, 0);
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        GetRemainUtils.getInstance().getRemainTime(false, screen);
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RemainTimeDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.close_rl).performClick();
        Device.waitFor(() -> AppStandIn.user(userId).remainTime == AppStandIn.FREE_TIME);
    }

    static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    static Intent next(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        Device.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
