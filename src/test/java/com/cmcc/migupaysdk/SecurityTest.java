package com.cmcc.migupaysdk;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cmcc.migupaysdk.activity.BaseFreePayActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyForgetPwdActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyInitPwdActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyOldPwdActivity;
import com.cmcc.migupaysdk.activity.MiguMoneySafeManageActivity;
import com.cmcc.migupaysdk.activity.MiguMoneySetNewPwdActivity;
import com.cmcc.migupaysdk.widget.SlideSwitch;
import com.cmcc.util.ResourceUtil;
import com.zendarel.miguplay.stubs.PayServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Security settings, payment without password, setting, and resetting the pay password by SMS. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Before
    public void setUp() throws Exception {
        PayTests.fresh();
    }

    private static Intent start(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("idValue", "13800138000");
    }

    @Test
    public void switchingOnPaymentWithoutPasswordAsksThePassword() throws Exception {
        MiguMoneySafeManageActivity safe = Robolectric.buildActivity(MiguMoneySafeManageActivity.class,
                start(MiguMoneySafeManageActivity.class)).setup().get();
        PayTests.await(() -> PayTests.view(safe, "union_pay_safe_all_llt").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, PayTests.view(safe, "union_pay_safe_set_pwd_rlt").getVisibility());
        assertEquals("50", PayTests.<TextView>view(safe, "tv_no_pwd_amount").getText().toString());
        SlideSwitch onOff = PayTests.view(safe, "union_pay_set_pwd_switch");
        assertFalse(onOff.getState());
        onOff.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        Intent ask = shadowOf(safe).getNextStartedActivityForResult().intent;
        assertEquals(MiguMoneyOldPwdActivity.class.getName(), ask.getComponent().getClassName());

        MiguMoneyOldPwdActivity password = Robolectric.buildActivity(MiguMoneyOldPwdActivity.class, ask).setup().get();
        PayTests.typePassword(password, "pay_set_new_pwd_com_view", "802613");
        PayTests.await(password::isFinishing);
        assertEquals(1, PayServer.freePayType());
        shadowOf(safe).receiveResult(ask, 3, shadowOf(password).getResultIntent());
        assertTrue(onOff.getState());
    }

    @Test
    public void changingTheAmountAsksThePasswordOnceThenSetsIt() throws Exception {
        MiguMoneySafeManageActivity safe = Robolectric.buildActivity(MiguMoneySafeManageActivity.class,
                start(MiguMoneySafeManageActivity.class)).setup().get();
        PayTests.await(() -> PayTests.view(safe, "union_pay_safe_all_llt").getVisibility() == View.VISIBLE);
        PayTests.view(safe, "view_select_no_pwd_amount").performClick();
        Intent ask = shadowOf(safe).getNextStartedActivityForResult().intent;
        assertEquals(5, ask.getIntExtra("intentFrom", 0));
        shadowOf(safe).receiveResult(ask, 5, new Intent().putExtra("payPassword", "802613"));

        ListView amounts = BaseFreePayActivity.getAmountPopupWindow(safe).getContentView()
                .findViewById(ResourceUtil.getId(safe, "lv_no_pwd_amount"));
        View third = amounts.getAdapter().getView(2, null, amounts);
        ((RadioButton) third.findViewById(ResourceUtil.getId(safe, "btn_amount"))).setChecked(true);
        PayTests.await(() -> PayServer.freePayIndex() == 3);
        PayTests.await(() -> "200".contentEquals(PayTests.<TextView>view(safe, "tv_no_pwd_amount").getText()));
    }

    @Test
    public void settingAPasswordRefusesSixEqualDigitsThenSetsIt() throws Exception {
        MiguMoneyInitPwdActivity init = Robolectric.buildActivity(MiguMoneyInitPwdActivity.class,
                start(MiguMoneyInitPwdActivity.class)).setup().get();
        PayTests.typePassword(init, "pay_set_new_password_view", "111111");
        assertEquals("密码不能为相同的6位数！", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(); // the entry starts over
        PayTests.typePassword(init, "pay_set_new_password_view", "246810");
        PayTests.typePassword(init, "pay_set_confirm_password_view", "246810");
        PayTests.view(init, "union_pay_btn_submit").performClick();
        PayTests.await(init::isFinishing);
        assertEquals("246810", PayServer.password());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        MiguMoneyForgetPwdActivity forget = Robolectric.buildActivity(MiguMoneyForgetPwdActivity.class,
                start(MiguMoneyForgetPwdActivity.class).putExtra("msisdn", "13800138000")).setup().get();
        PayTests.view(forget, "union_pay_ver_code_com_btn").performClick();
        PayTests.await(() -> PayServer.lastSmsCode() != null);
        PayTests.<EditText>view(forget, "union_pay_input_ver_code_com_edt").setText(PayServer.lastSmsCode());
        PayTests.view(forget, "union_pay_btn_submit").performClick();
        Intent next = PayTests.nextStarted(forget);
        assertEquals(MiguMoneySetNewPwdActivity.class.getName(), next.getComponent().getClassName());

        MiguMoneySetNewPwdActivity newPwd = Robolectric.buildActivity(MiguMoneySetNewPwdActivity.class, next).setup().get();
        PayTests.typePassword(newPwd, "pay_set_new_pwd_com_view", "135246");
        PayTests.typePassword(newPwd, "pay_set_confirm_pwd_com_view", "135246");
        PayTests.await(newPwd::isFinishing);
        assertEquals("135246", PayServer.password());
    }
}
