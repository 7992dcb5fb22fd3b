package com.cmcc.migupaysdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;
import com.cmcc.migupaysdk.activity.MiguCreditManageActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyManageActivity;
import com.cmcc.migupaysdk.activity.NotSignedActivity;
import com.cmcc.migupaysdk.activity.RechargeOrPayBackActivity;
import com.cmcc.migupaysdk.activity.SignPageWebActivity;
import com.cmcc.migupaysdk.activity.ThirdpartyAssetManageActivity;
import com.zendarel.miguplay.stubs.PayServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import internal.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet balances, the asset list and unbinding, the credit line, opening a bank contract. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void setUp() throws Exception {
        PayTests.fresh();
    }

    private static Intent start(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("idValue", "13800138000");
    }

    @Test
    public void walletShowsTheServersBalancesAndReportsItsClose() throws Exception {
        JSONObject[] closed = new JSONObject[1];
        AppConfig.getInstance().payCallback = result -> closed[0] = result;
        MiguMoneyManageActivity wallet = Robolectric.buildActivity(MiguMoneyManageActivity.class,
                start(MiguMoneyManageActivity.class)).setup().get();
        PayTests.await(() -> "50".contentEquals(PayTests.<TextView>view(wallet, "union_pay_tv_total_migu").getText()));
        assertEquals("30", PayTests.<TextView>view(wallet, "union_pay_tv_recharged_migu").getText().toString());
        wallet.onBackPressed();
        assertEquals("S015", closed[0].getString("returnCode"));
    }

    @Test
    public void assetListUnbindsAlipay() throws Exception {
        String assets = "{\"assetsJson\":[\"migumoney\",\"creditpay\",\"bankpay\",\"alipay\",\"wechatpay\"],"
                + "\"miguBalance\":\"50\",\"creditBalance\":379.5,\"isAlipayFree\":\"0\",\"isWeChatFree\":\"1\",\"isBankFree\":\"1\"}";
        AssetsManageActivity list = Robolectric.buildActivity(AssetsManageActivity.class,
                start(AssetsManageActivity.class).putExtra("assetsJson", assets)).setup().get();
        LinearLayout rows = PayTests.view(list, "ll_assets_list");
        assertEquals(5, rows.getChildCount());
        rows.getChildAt(3).performClick(); // Alipay, bound
        Intent manage = PayTests.nextStarted(list);
        assertEquals(ThirdpartyAssetManageActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals("AP20260101000001", manage.getStringExtra("contractNo"));

        ThirdpartyAssetManageActivity unbind = Robolectric.buildActivity(ThirdpartyAssetManageActivity.class, manage).setup().get();
        PayTests.view(unbind, "union_pay_btn_submit").performClick();
        PayTests.await(unbind::isFinishing);
        assertFalse(PayServer.hasContract("AP"));
        shadowOf(list).receiveResult(manage, Activity.RESULT_OK, shadowOf(unbind).getResultIntent());
        assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void creditLineShowsWhatIsOwedAndRepaysIt() throws Exception {
        MiguCreditManageActivity credit = Robolectric.buildActivity(MiguCreditManageActivity.class,
                start(MiguCreditManageActivity.class)).setup().get();
        PayTests.await(() -> "120.50".contentEquals(PayTests.<TextView>view(credit, "union_pay_tv_used_credit").getText()));
        PayTests.view(credit, "union_pay_btn_submit").performClick();
        Intent repay = shadowOf(credit).getNextStartedActivity();
        assertEquals(RechargeOrPayBackActivity.class.getName(), repay.getComponent().getClassName());
        assertEquals("16", repay.getStringExtra("payItemType"));
        assertEquals("120.50", repay.getStringExtra("amount"));
    }

    @Test
    public void openingABankContractGoesThroughTheSignPage() throws Exception {
        NotSignedActivity notSigned = Robolectric.buildActivity(NotSignedActivity.class,
                start(NotSignedActivity.class).putExtra("bankCode", "0A")).setup().get();
        PayTests.view(notSigned, "union_pay_btn_submit").performClick();
        Intent sign = PayTests.nextStarted(notSigned);
        assertTrue(sign.getStringExtra("appSignature").startsWith(System.getProperty("pay.url")));

        SignPageWebActivity page = Robolectric.buildActivity(SignPageWebActivity.class, sign).setup().get();
        String answer = "{\"status\":\"0\",\"contractNo\":\"C9\",\"signDate\":\"20261214\"}";
        page.onPayFinished("https://return.example/sign?result=" + Uri.encode(answer));
        assertEquals(6, shadowOf(page).getResultCode());
        shadowOf(notSigned).receiveResult(sign, 6, shadowOf(page).getResultIntent());
        Intent manage = shadowOf(notSigned).getNextStartedActivity();
        ThirdpartyAssetManageActivity bank = Robolectric.buildActivity(ThirdpartyAssetManageActivity.class, manage).setup().get();
        assertEquals("2026年12月14日", PayTests.<TextView>view(bank, "union_pay_tv_contract_time_value").getText().toString());
    }
}
