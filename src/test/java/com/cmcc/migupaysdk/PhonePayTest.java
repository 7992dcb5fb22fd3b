package com.cmcc.migupaysdk;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.cmcc.migupaysdk.activity.PhonePayActivity;
import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.migupaysdk.bean.PhonePayBean;
import com.cmcc.migupaysdk.payutil.SunEnum;
import com.zendarel.sdk.api.CommonInfo;
import com.zendarel.sdk.api.MiguSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Phone-bill pay from the cashier: picture code, SMS code, pay; the edition gate. */
@RunWith(RobolectricTestRunner.class)
public class PhonePayTest {
    private PhonePayBean bean;

    @Before
    public void setUp() throws Exception {
        PayTests.fresh();
        CommonInfo info = new CommonInfo();
        info.setTel("13800138000");
        info.setPrice("600");
        bean = new PhonePayBean(info, "13800138000", "80x30", "cp", "");
    }

    private void clickPhonePay(SunEnum edition) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnionPayCashierActivity.class)
                .putExtra("totalPrice", "6.00").putExtra("phonePayBean", bean).putExtra("sunEnum", edition);
        UnionPayCashierActivity cashier = Robolectric.buildActivity(UnionPayCashierActivity.class, intent).setup().get();
        PayTests.cashierGrid(cashier);
        PayTests.<GridView>view(cashier, "union_pay_gridview_paytype").performItemClick(null, 3, 3); // 话费
    }

    private PhonePayActivity payScreen() throws Exception {
        Intent intent = PayTests.nextStarted();
        assertEquals(PhonePayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("10", intent.getStringExtra("policy"));
        PhonePayActivity pay = Robolectric.buildActivity(PhonePayActivity.class, intent).setup().get();
        PayTests.await(() -> PayTests.<ImageView>view(pay, "phone_pay_iv_graph_code").getDrawable() != null);
        PayTests.view(pay, "phone_pay_tv_verification_code").performClick();
        PayTests.<EditText>view(pay, "phone_pay_edt_verification_code").setText("123456");
        PayTests.<EditText>view(pay, "phone_pay_edt_graph_code").setText("ab12");
        PayTests.view(pay, "phone_pay_tv_go_to_Pay").performClick();
        PayTests.await(pay::isFinishing);
        return pay;
    }

    @Test
    public void codesThenPayIsRefusedUnlessPaid() throws Exception {
        clickPhonePay(SunEnum.ONE);
        Intent result = shadowOf(payScreen()).getResultIntent();
        assertEquals("S009", result.getStringExtra("returnCode"));
        assertEquals("余额不足", result.getStringExtra("returnMsg"));

        MiguSdk.answerPaidOnce();
        clickPhonePay(SunEnum.ONE);
        PhonePayActivity paid = payScreen();
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        assertEquals("0000", shadowOf(paid).getResultIntent().getStringExtra("returnCode"));
    }

    @Test
    public void editionOutsideThePlanIsRefusedWithS014() throws Exception {
        clickPhonePay(SunEnum.THREE);
        PayTests.await(() -> PayTests.hostResult != null);
        assertEquals("S014", PayTests.hostResult.getString("returnCode"));
    }
}
