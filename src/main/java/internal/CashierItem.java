package internal;

/** One pay channel of the recharge cashier: its propertyName ("alipay", "wechatpay", "cmpay", "unionPay"). */
public class CashierItem {
	public String name;
	public float isSelect;
}
