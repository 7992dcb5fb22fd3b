package internal;

import android.view.View;
import android.widget.AdapterView;

import com.cmcc.migupaysdk.customview.view.CashierPageView;

/** Picking a channel in the cashier grid checks it (a disabled one stays as is) and tells the host. */
public class PayItemClickListener implements AdapterView.OnItemClickListener {
	private final CashierPageView view;

	public PayItemClickListener(CashierPageView view) {
		this.view = view;
	}

	public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
		String name = view.mNamePayType[position];
		if ("3".equals(view.mMapCheckState.get(name))) {
			return;
		}
		view.resetCheckState();
		view.mMapCheckState.put(name, "1");
		view.mNameItemChecked = name;
		view.mMyAdapter.notifyDataSetChanged();
		view.gotopay(payType(name));
	}

	static String payType(String name) {
		switch (name) {
		case "和包":
			return "MO";
		case "支付宝":
			return "AP";
		case "微信":
			return "WX";
		case "话费":
			return "HF";
		default:
			return "MGB";
		}
	}
}
