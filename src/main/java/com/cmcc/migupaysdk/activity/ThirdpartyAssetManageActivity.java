/*
 * Shows a signed payment agreement and sends the requests that act on it: a bank contract, or an
 * Alipay or WeChat binding. onCreate reads the intent extras into fields. hideSoftInput then looks
 * up the views and uses bankCode to pick the layout, title, button text and values to show;
 * onNewIntent repeats both steps for a reused instance. The submit button gets its listener once,
 * in onCreate. Static helpers expose the private fields and post the pre-order and contract
 * requests, passing this activity to their callbacks.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import internal.AppConfig;
import internal.ApiRequest;
import core.ContractCallback;
import core.PreOrderCallback4;
import core.SubmitClickListener2;

import org.json.JSONObject;

public class ThirdpartyAssetManageActivity extends BaseActivity {

	/**
	 * Set at construction to this activity, so getContext returns the activity itself.
	 */
	private Context context = this;

	private static final String tag = ThirdpartyAssetManageActivity.class.getSimpleName();
	private LinearLayout bankLayout;
	private LinearLayout wechatAliLayout;
	private TextView miguAccountView;
	private TextView contractNumberView;
	private TextView contractTimeView;
	private ImageView logoView;
	private TextView typeNameView;
	private TextView secondContractNumberView;
	private Button submitButton;
	private String bankCode;
	private String idValue;
	private String contractNo;
	private String signDate;

	private void hideSoftInput() {
		bankLayout = (LinearLayout) this
				.findViewById(ResourceUtil.getId(this, "union_pay_ll_bank_manage"));
		wechatAliLayout = (LinearLayout) this
				.findViewById(ResourceUtil.getId(this, "union_pay_ll_wechat_and_ali_manage"));
		miguAccountView = (TextView) this.findViewById(ResourceUtil.getId(
				this, "union_pay_tv_migu_account_value"));
		contractNumberView = (TextView) this
				.findViewById(ResourceUtil.getId(this, "union_pay_tv_contract_number_value"));
		contractTimeView = (TextView) this
				.findViewById(ResourceUtil.getId(this, "union_pay_tv_contract_time_value"));
		logoView = (ImageView) this
				.findViewById(ResourceUtil.getId(this, "union_pay_iv_wechat_or_ali"));
		typeNameView = (TextView) this
				.findViewById(ResourceUtil.getId(this, "union_pay_tv_typename"));
		secondContractNumberView = (TextView) this.findViewById(ResourceUtil.getId(
				this, "union_pay_tv_contract_number_value2"));
		submitButton = (Button) this.findViewById(ResourceUtil.getId(
				this, "union_pay_btn_submit"));

		// "0A" selects the bank layout and "AP" the Alipay look; any other value, including a null
		// bankCode, falls through to the WeChat branch.
		if ("0A".equals(bankCode)) {
			bankLayout.setVisibility(View.VISIBLE);
			wechatAliLayout.setVisibility(View.GONE);
			this.setTitleText(context.getString(ResourceUtil.getStringId(context, "union_pay_title_bank")));
			submitButton.setText(context.getString(ResourceUtil.getStringId(context, "union_pay_text_close")));
            String year = context.getString(ResourceUtil.getStringId(context, "union_pay_year"));
            String month = context.getString(ResourceUtil.getStringId(context, "union_pay_month"));
            String day = context.getString(ResourceUtil.getStringId(context, "union_pay_day"));
            // signDate must be non-null and hold at least eight characters, or this line throws.
            // Characters 0-3, 4-5 and 6-7 are joined with the localized labels, so 12345678
            // becomes 1234, year label, 56, month label, 78, day label.
            signDate = signDate.substring(0, 4) + year + signDate.substring(4, 6) + month + signDate.substring(6, 8) + day;
			// The account shown comes from the shared AppConfig singleton, not from the intent.
			miguAccountView.setText(AppConfig.getInstance().miguAccount);
			contractNumberView.setText(contractNo);
			contractTimeView.setText(signDate);
		} else if ("AP".equals(bankCode)) {
			wechatAliLayout.setVisibility(View.VISIBLE);
			bankLayout.setVisibility(View.GONE);
			this.setTitleText(context.getString(ResourceUtil.getStringId(this, "union_pay_title_bind_ali")));
			submitButton.setText(context.getString(ResourceUtil.getStringId(this, "union_pay_text_unbind")));
			logoView.setBackgroundResource(ResourceUtil.getDrawableId(this, "union_pay_contract_ali"));
			typeNameView.setText(context.getString(ResourceUtil.getStringId(this, "union_pay_ali")));
			secondContractNumberView.setText(contractNo);
		} else {
			wechatAliLayout.setVisibility(View.VISIBLE);
			bankLayout.setVisibility(View.GONE);
			this.setTitleText(context.getString(ResourceUtil.getStringId(this, "union_pay_title_bind_wechat")));
			submitButton.setText(context.getString(ResourceUtil.getStringId(this, "union_pay_text_unbind")));
			logoView.setBackgroundResource(ResourceUtil.getDrawableId(this, "union_pay_contract_wechat"));
			typeNameView.setText(context.getString(ResourceUtil.getStringId(this, "union_pay_wechat")));
			secondContractNumberView.setText(contractNo);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because hideSoftInput looks up its views.
		setContentView(ResourceUtil.getLayoutId(this,
				"union_pay_activity_thirdparty_asset_manage"));
		// Extras are read before hideSoftInput, since it branches on bankCode and formats
		// signDate.
		readIntentExtras();
		hideSoftInput();
		// submitButton is only assigned inside hideSoftInput, so the listener can be attached only
		// after that call.
		submitButton.setOnClickListener(new SubmitClickListener2(this));
	}

	private void readIntentExtras() {
		bankCode = getIntent().getStringExtra("bankCode");
		idValue = getIntent().getStringExtra("idValue");
		contractNo = getIntent().getStringExtra("contractNo");
		signDate = getIntent().getStringExtra("signDate");
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes getIntent return it, so readIntentExtras picks up the new
		// extras instead of the launch ones.
		setIntent(intent);
		readIntentExtras();
		hideSoftInput();
	}

	/**
	 * 发起预下单交易
	 */
	public static void requestPreOrder(
			ThirdpartyAssetManageActivity activity) {
		activity.showLoading(false);
		ApiRequest api = new ApiRequest(tag, "20027");
		// The parameters are built from this activity's idValue and the fixed value "22", and
		// PreOrderCallback4 receives the activity to handle the response.
		String preOrder = api.buildPreOrderParams(activity.idValue, "22");
		LogUtil.debug(tag, "preOrderRequestParams = " + preOrder);
		api.post("/query/preOrderPay.do", preOrder,
				new PreOrderCallback4(activity));
	}

	/**
	 * 解约和签约
	 */
	public static void requestSignStatus(
			ThirdpartyAssetManageActivity activity, String bankCode,
			String idValue, JSONObject payInfo) {
		// optString with an empty default turns a missing transactionCode or privateKey into an
		// empty string instead of throwing; payInfo itself must not be null.
		String transactionCode = payInfo.optString("transactionCode", "");
		String privateKey = payInfo.optString("privateKey", "");
		ApiRequest api = new ApiRequest(tag, "20012");
		api.requestContract(bankCode, transactionCode, idValue,
				privateKey, new ContractCallback(activity));
	}

	/**
	 * These static getters let code outside the class read the activity's private fields.
	 */
	public static String getBankCode(ThirdpartyAssetManageActivity activity) {
		return activity.bankCode;
	}

	public static String getIdValue(ThirdpartyAssetManageActivity activity) {
		return activity.idValue;
	}

	public static String getContractNo(ThirdpartyAssetManageActivity activity) {
		return activity.contractNo;
	}

	public static Context getContext(ThirdpartyAssetManageActivity activity) {
		return activity.context;
	}
}
