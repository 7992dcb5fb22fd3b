package support;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;
import com.cmcc.util.ResourceUtil;

/** Picking one of the grid's amounts (1, 5, 10, 20, 50, 100 yuan) makes it the recharge. */
public class FeeItemClickListener implements AdapterView.OnItemClickListener {
	private static final int[] FEES = {1, 5, 10, 20, 50, 100};
	private final ChooseRechargeNumActivity activity;

	public FeeItemClickListener(ChooseRechargeNumActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (ChooseRechargeNumActivity.getSelectedItemLayout(activity) != null) {
			ChooseRechargeNumActivity.getSelectedItemLayout(activity).setSelected(false);
		}
		if (ChooseRechargeNumActivity.getRechargeNumLayout(activity) != null) {
			ChooseRechargeNumActivity.getRechargeNumLayout(activity).setSelected(false);
		}
		LinearLayout item = (LinearLayout) view.findViewById(ResourceUtil.getId(activity, "union_pay_ll_recharge_num_item"));
		if (item != null) {
			item.setSelected(true);
		}
		ChooseRechargeNumActivity.setRechargeNumLayout(activity, item);
		ChooseRechargeNumActivity.getFeeRow(activity).setSelected(false);
		ChooseRechargeNumActivity.getFeeInput(activity).setText("");
		ChooseRechargeNumActivity.getFeeInput(activity).setCursorVisible(false);
		ChooseRechargeNumActivity.setFeeValid(activity, true);
		ChooseRechargeNumActivity.setRechargeFee(activity, FEES[position]);
		ChooseRechargeNumActivity.setDisplayNum(activity, FEES[position] * 110);
		ChooseRechargeNumActivity.refreshRechargeNum(activity);
	}
}
