package com.cmcc.migupaysdk.interfaces;

/** The cashier view is filled (with its default pay type and discount) or could not be built. */
public interface InitCashierPageViewListener {
	void initCashierPageViewSuccess(String payType, double discount);

	void initCashierPageViewFail(String returnCode, String returnMsg);
}
