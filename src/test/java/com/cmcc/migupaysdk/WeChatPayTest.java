package com.cmcc.migupaysdk;

import android.content.Intent;
import android.widget.GridView;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.migupaysdk.activity.wxapi.WXPayBaseActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** WeChat hands its pay response to the app's WXPayEntryActivity, which reports it. */
@RunWith(RobolectricTestRunner.class)
public class WeChatPayTest {

    @Before
    public void setUp() throws Exception {
        PayTests.fresh();
    }

    private String payWithWeChat() throws Exception {
        PayTests.hostResult = null;
        UnionPayCashierActivity cashier = Robolectric.buildActivity(UnionPayCashierActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UnionPayCashierActivity.class)
                        .putExtra("totalPrice", "6.00")).setup().get();
        PayTests.cashierGrid(cashier);
        PayTests.<GridView>view(cashier, "union_pay_gridview_paytype").performItemClick(null, 2, 2); // 微信
        Intent response = PayTests.nextStarted();
        assertEquals("com.zendarel.miguplay.wxapi.WXPayEntryActivity", response.getComponent().getClassName());
        Robolectric.buildActivity(WXPayBaseActivity.class, response).setup();
        return PayTests.hostResult.getString("returnCode");
    }

    @Test
    public void cancelledResponseIsS001AndPaidIs0000() throws Exception {
        assertEquals("S001", payWithWeChat());
        WXAPIFactory.answerPaidOnce();
        assertEquals("0000", payWithWeChat());
    }
}
