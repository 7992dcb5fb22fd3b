package com.cmcc.migupaysdk.payutil;

/** Result of a PhonePayConfirm step: code 0 is success; data is the token or status code of the step. */
public interface OnCallBack {
	void onCallBack(int resultCode, String data, String message);
}
