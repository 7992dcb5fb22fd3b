package com.cmcc.migupaysdk.interfaces;

/** The host learns the chosen pay type ("MGB", "MO", "AP", "WX", "HF") and its discount (null: none given). */
public interface CashierPageItemClickListener {
	void onClick(String payType, Double discount);
}
