package com.cmcc.migupaysdk;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.migupaysdk.customview.view.CashierPageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The cashier lists the server's pay channels and the coin balance; Alipay stays unpaid unless paid. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {
    private UnionPayCashierActivity cashier;

    @Before
    public void setUp() throws Exception {
        PayTests.fresh();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnionPayCashierActivity.class)
                .putExtra("token", "tk").putExtra("passId", "p1").putExtra("totalPrice", "6.00")
                .putExtra("transactionCode", "T1");
        cashier = Robolectric.buildActivity(UnionPayCashierActivity.class, intent).setup().get();
        PayTests.cashierGrid(cashier);
    }

    @Test
    public void listsChannelsAndBalanceThenAlipayEndsCancelledOrPaid() throws Exception {
        GridView grid = PayTests.view(cashier, "union_pay_gridview_paytype");
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("50", PayTests.<TextView>view(cashier, "union_pay_tv_migu_balance").getText().toString());

        grid.performItemClick(null, 1, 1); // 支付宝
        PayTests.await(() -> PayTests.hostResult != null);
        assertEquals("S001", PayTests.hostResult.getString("returnCode"));
        assertEquals("AP", PayTests.hostResult.getString("bankCode"));

        PayTests.hostResult = null;
        PayTask.answerPaidOnce();
        grid.performItemClick(null, 1, 1);
        PayTests.await(() -> PayTests.hostResult != null);
        assertEquals("0000", PayTests.hostResult.getString("returnCode"));
    }

    @Test
    public void aCashierInflatedFromALayoutShowsTheChannels() throws Exception {
        CashierPageView view = new CashierPageView(cashier, null);
        PayTests.await(() -> view.getChildCount() > 0);
        assertEquals(4, view.mMyAdapter.getCount());
    }

    @Test
    public void phonePayTurnedOffBeforeTheChannelsArriveStaysOff() throws Exception {
        CashierPageView view = new CashierPageView(cashier, null, null, null, null, true, null, cashier, cashier, null);
        view.setPhonePayEnable(false);
        PayTests.await(() -> view.getChildCount() > 0);
        GridView grid = (GridView) view.findViewById(com.cmcc.util.ResourceUtil.getId(cashier, "union_pay_gridview_paytype"));
        assertFalse(grid.getAdapter().getView(3, null, grid).findViewById(
                com.cmcc.util.ResourceUtil.getId(cashier, "union_pay_tv_name_paytype")).isEnabled());
    }
}
