package internal;

import android.view.View;

import com.cmcc.migupaysdk.customview.view.CashierPageView;

/** Picking the coin row checks it alone and tells the host. */
public class MiguMoneyClickListener implements View.OnClickListener {
	private final CashierPageView view;

	public MiguMoneyClickListener(CashierPageView view) {
		this.view = view;
	}

	public void onClick(View v) {
		view.resetCheckState();
		view.mRlMiguMoneyPay.setSelected(true);
		view.mNameItemChecked = "咪咕币";
		if (view.mMyAdapter != null) {
			view.mMyAdapter.notifyDataSetChanged();
		}
		view.gotopay("MGB");
	}
}
