package com.cmcc.migupaysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.migupaysdk.bean.PhonePayBean;
import com.cmcc.migupaysdk.customview.view.CashierPageView;
import com.cmcc.migupaysdk.interfaces.CashierPageItemClickListener;
import com.cmcc.migupaysdk.interfaces.InitCashierPageViewListener;
import com.cmcc.migupaysdk.payutil.PhonePayUtil;
import com.cmcc.migupaysdk.payutil.SunEnum;
import com.cmcc.util.LogUtil;

import java.math.BigDecimal;

import internal.AppConfig;
import internal.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cashier screen: the order's price over the cashier view; picking a pay type pays the order with it.
 * Extras: token, passId, companyId, productId, idValue, transactionCode, totalPrice (yuan), returnUrl,
 * phonePayBean and sunEnum for the phone bill. A failed coin (0118) or phone-bill payment comes back here to
 * pick another way; the host's callback is AppConfig's callback.
 */
public class UnionPayCashierActivity extends BaseActivity implements InitCashierPageViewListener,
		CashierPageItemClickListener {
	private static final String TAG = UnionPayCashierActivity.class.getSimpleName();
	private CashierPageView cashierView;
	private String totalPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		AppConfig config = AppConfig.getInstance();
		config.idValue = intent.getStringExtra("idValue");
		config.transactionCode = intent.getStringExtra("transactionCode");
		config.returnUrl = intent.getStringExtra("returnUrl");
		totalPrice = intent.getStringExtra("totalPrice");
		config.totalPrice = totalPrice;

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		TextView priceView = new TextView(this);
		priceView.setGravity(Gravity.CENTER);
		priceView.setTextSize(24);
		priceView.setPadding(0, 40, 0, 40);
		priceView.setText("¥ " + totalPrice);
		content.addView(priceView);
		cashierView = new CashierPageView(this, intent.getStringExtra("token"), intent.getStringExtra("passId"),
				intent.getStringExtra("companyId"), intent.getStringExtra("productId"),
				intent.getSerializableExtra("phonePayBean") != null, (SunEnum) intent.getSerializableExtra("sunEnum"),
				this, this, config.callback);
		content.addView(cashierView);
		setContentView(content);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if ("0118".equals(intent.getStringExtra("returnCode"))) {
			showToast(this, "咪咕币余额不足，请选择其他支付方式");
		}
	}

	public void initCashierPageViewSuccess(String payType, double discount) {
		LogUtil.debug(TAG, "cashier ready, default " + payType + " x" + discount);
	}

	public void initCashierPageViewFail(String returnCode, String returnMsg) {
		DialogUtil.handlePayResult(this, null, returnCode, returnMsg, "", null, TAG);
		finish();
	}

	/** Pays the order with the picked type at its discount. */
	public void onClick(String payType, Double discount) {
		if ("HF".equals(payType)) {
			PhonePayBean bean = (PhonePayBean) getIntent().getSerializableExtra("phonePayBean");
			new PhonePayUtil(this).startPay(bean, (SunEnum) getIntent().getSerializableExtra("sunEnum"), false, false);
			return;
		}
		BigDecimal price = new BigDecimal(totalPrice == null ? "0" : totalPrice);
		BigDecimal paid = discount == null ? price : price.multiply(BigDecimal.valueOf(discount))
				.setScale(2, BigDecimal.ROUND_HALF_UP);
		JSONObject params = new JSONObject();
		try {
			params.put("bankCode", payType);
			params.put("totalPrice", paid.toPlainString());
			params.put("miguCount", paid.toPlainString());
			params.put("noDisCount", paid.compareTo(price) == 0 ? 1 : 0);
			params.put("saveMoney", price.subtract(paid).toPlainString());
		} catch (JSONException e) {
			LogUtil.error(TAG, e.getLocalizedMessage(), e);
		}
		cashierView.pay(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 2 || data == null) {
			return;
		}
		String returnCode = data.getStringExtra("returnCode");
		if ("0000".equals(returnCode)) {
			DialogUtil.handlePayResult(this, null, returnCode, data.getStringExtra("returnMsg"), "HF", null, TAG);
		} else {
			showToast(this, data.getStringExtra("returnMsg"));
		}
	}
}
