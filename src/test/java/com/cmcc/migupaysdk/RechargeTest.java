package com.cmcc.migupaysdk;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cmcc.migupaysdk.activity.ChargeMiGuCMCCPayActivity;
import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;
import com.cmcc.migupaysdk.activity.RechargeByCardActivity;
import com.cmcc.migupaysdk.activity.RechargeOrPayBackActivity;
import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.migupaysdk.activity.UnionPayWebActivity;
import com.zendarel.miguplay.stubs.PayServer;

import internal.MessageDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge by amount and channel, by prepaid card, and the web pay pages. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private ActivityController<RechargeOrPayBackActivity> controller;

    @Before
    public void setUp() throws Exception {
        PayTests.fresh();
    }

    private RechargeOrPayBackActivity rechargeCashier() throws Exception {
        ChooseRechargeNumActivity choose = Robolectric.buildActivity(ChooseRechargeNumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseRechargeNumActivity.class)
                        .putExtra("idValue", "13800138000")).setup().get();
        GridView fees = PayTests.view(choose, "union_pay_my_gridview");
        fees.performItemClick(fees.getAdapter().getView(3, null, fees), 3, 3); // 20 yuan
        PayTests.view(choose, "union_pay_btn_submit").performClick();
        Intent intent = shadowOf(choose).getNextStartedActivity();
        assertEquals("19", intent.getStringExtra("payItemType"));
        assertEquals(20, intent.getIntExtra("rechargeFee", 0));
        controller = Robolectric.buildActivity(RechargeOrPayBackActivity.class, intent).setup();
        RechargeOrPayBackActivity cashier = controller.get();
        PayTests.await(() -> PayTests.<ListView>view(cashier, "union_pay_cashier_show_lv").getAdapter() != null);
        Thread.sleep(1000); // a channel picked within 1 s of the last pick is ignored (CommonUtils.isFastClick)
        return cashier;
    }

    @Test
    public void alipayRechargeComesBackUnpaid() throws Exception {
        RechargeOrPayBackActivity cashier = rechargeCashier();
        ListView channels = PayTests.view(cashier, "union_pay_cashier_show_lv");
        assertEquals(4, channels.getAdapter().getCount());
        channels.performItemClick(null, 0, 0); // alipay
        Intent back = PayTests.nextStarted(cashier);
        assertEquals("1", back.getStringExtra("status"));
        controller.newIntent(back);
        assertEquals("充值失败：用户中途取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondChannelTappedWithinASecondLeavesTheFirstChannel() throws Exception {
        ListView channels = PayTests.view(rechargeCashier(), "union_pay_cashier_show_lv");
        channels.performItemClick(null, 0, 0); // alipay
        channels.performItemClick(null, 2, 2); // cmpay, ignored as a fast click
        assertEquals("1", PayTests.nextStarted(controller.get()).getStringExtra("status"));
    }

    @Test
    public void cmpayRechargeOpensTheWebRechargePage() throws Exception {
        RechargeOrPayBackActivity cashier = rechargeCashier();
        PayTests.<ListView>view(cashier, "union_pay_cashier_show_lv").performItemClick(null, 2, 2); // cmpay
        Intent page = PayTests.nextStarted(cashier);
        assertEquals(ChargeMiGuCMCCPayActivity.class.getName(), page.getComponent().getClassName());
        ChargeMiGuCMCCPayActivity web = Robolectric.buildActivity(ChargeMiGuCMCCPayActivity.class, page).setup().get();
        WebView view = PayTests.view(web, "mWebView");
        assertEquals(page.getStringExtra("appSignature"), shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void cardRechargeIsRefusedUnlessPaid() throws Exception {
        RechargeByCardActivity card = Robolectric.buildActivity(RechargeByCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeByCardActivity.class)
                        .putExtra("idValue", "13800138000")).setup().get();
        Button submit = PayTests.view(card, "union_pay_btn_submit");
        PayTests.<EditText>view(card, "union_pay_et_recharge_card_value").setText("10");
        PayTests.<EditText>view(card, "union_pay_et_recharge_card_number").setText("0123456789");
        assertFalse(submit.isEnabled()); // no card password yet
        PayTests.<EditText>view(card, "union_pay_et_recharge_card_psw").setText("9876");
        assertTrue(submit.isEnabled());
        submit.performClick();
        PayTests.await(() -> "充值失败：充值卡余额不足".equals(ShadowToast.getTextOfLatestToast()));

        PayServer.answerPaidOnce();
        submit.performClick();
        PayTests.await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cashierWebPayLeftUnpaidReportsCancel() throws Exception {
        UnionPayCashierActivity cashier = Robolectric.buildActivity(UnionPayCashierActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UnionPayCashierActivity.class)
                        .putExtra("totalPrice", "6.00").putExtra("returnUrl", "https://return.example/")).setup().get();
        PayTests.cashierGrid(cashier);
        PayTests.<GridView>view(cashier, "union_pay_gridview_paytype").performItemClick(null, 0, 0); // 和包
        Intent page = PayTests.nextStarted();
        assertEquals(UnionPayWebActivity.class.getName(), page.getComponent().getClassName());
        UnionPayWebActivity web = Robolectric.buildActivity(UnionPayWebActivity.class, page).setup().get();
        web.onBackPressed();
        assertEquals("S001", PayTests.hostResult.getString("returnCode"));
    }
}
