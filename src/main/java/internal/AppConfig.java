package internal;

import com.cmcc.migupaysdk.interfaces.PayCallback;

/**
 * The pay SDK's one settings singleton: the order and account of the running payment, the pay server root
 * and the host's callbacks. BaseActivity saves and restores its fields across a process restart.
 */
public class AppConfig {
	private static final AppConfig INSTANCE = new AppConfig();

	public String totalPrice, productInfo, bankCode, idValue, accountName, appId, code, companyId, email, holdPay,
			msisdn, privateKey, productId, returnUrl, sdkVersion, signNoticeUrl, statusCode, token, transactionCode,
			transactionId, version, merchantId, miguAccount, originId, webTitle, passId;
	/** Root of the relative pay paths; a setting, see README "Server settings". */
	public String urlPayRoot = System.getProperty("pay.url", "https://pay.example:8080/pay-web");
	public int accountType, idType, weChatPayEntrance;
	public boolean isWechatOpen;
	/** Which flow a WeChat response belongs to: 1 cashier, 2 recharge or repayment, 3 direct pay. */
	public int payType;
	/** The host's callback given to the cashier view. */
	public PayCallback callback;
	public PayCallback payCallback, thirdpartyPayCallback, chargeCallback, rechargeCallback;

	public static AppConfig getInstance() {
		return INSTANCE;
	}
}
