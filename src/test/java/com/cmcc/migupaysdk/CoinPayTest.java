package com.cmcc.migupaysdk;

import android.content.Intent;
import android.widget.Button;

import com.cmcc.migupaysdk.activity.MiguMoneyPayActivity;
import com.cmcc.migupaysdk.activity.MiguPayResultActivity;
import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.zendarel.miguplay.stubs.PayServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Coin pay with the 6-digit password and its result sheet (retry, low balance, success). */
@RunWith(RobolectricTestRunner.class)
public class CoinPayTest {

    @Before
    public void setUp() throws Exception {
        PayTests.fresh();
    }

    private Intent pay(String digits) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiguMoneyPayActivity.class)
                .putExtra("miguCount", "6").putExtra("times", 0);
        MiguMoneyPayActivity activity = Robolectric.buildActivity(MiguMoneyPayActivity.class, intent).setup().get();
        String[] keys = {"zero", "one", "two", "three", "four", "five", "sex", "seven", "eight", "nine"};
        for (char c : digits.toCharArray()) {
            PayTests.view(activity, "union_pay_keyboard_" + keys[c - '0']).performClick();
        }
        return PayTests.nextStarted(activity);
    }

    @Test
    public void rightPasswordIsRefusedForLowBalanceUnlessPaid() throws Exception {
        Intent result = pay("802613");
        assertEquals(MiguPayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("0118", result.getStringExtra("returnCode"));

        PayServer.answerPaidOnce();
        assertEquals("0000", pay("802613").getStringExtra("returnCode"));
    }

    @Test
    public void wrongPasswordOffersRetryWithTheAttemptCounted() throws Exception {
        Intent result = pay("111111");
        assertEquals("S002", result.getStringExtra("returnCode"));
        MiguPayResultActivity sheet = Robolectric.buildActivity(MiguPayResultActivity.class, result).setup().get();
        PayTests.<Button>view(sheet, "union_pay_btn_submit").performClick();
        Intent retry = shadowOf(sheet).getNextStartedActivity();
        assertEquals(MiguMoneyPayActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals(1, retry.getIntExtra("times", 0));
    }

    @Test
    public void lowBalanceSheetSendsBackToTheCashier() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiguPayResultActivity.class)
                .putExtra("returnCode", "0118");
        MiguPayResultActivity sheet = Robolectric.buildActivity(MiguPayResultActivity.class, intent).setup().get();
        PayTests.<Button>view(sheet, "union_pay_btn_submit").performClick();
        Intent cashier = shadowOf(sheet).getNextStartedActivity();
        assertEquals(UnionPayCashierActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("0118", cashier.getStringExtra("returnCode"));
    }
}
