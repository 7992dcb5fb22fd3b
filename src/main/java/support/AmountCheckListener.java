package support;

import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.cmcc.migupaysdk.activity.BaseFreePayActivity;

import core.FreePayItem;

/** Picking an amount in the popup closes it and tells the screen (onAmountChanged). */
public class AmountCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final BaseAdapter adapter;
	private final int index;
	private final FreePayItem item;
	private final ImageView checkedIcon;

	public AmountCheckListener(BaseAdapter adapter, int index, FreePayItem item, ImageView checkedIcon) {
		this.adapter = adapter;
		this.index = index;
		this.item = item;
		this.checkedIcon = checkedIcon;
	}

	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (!isChecked) {
			return;
		}
		BaseFreePayActivity activity = (BaseFreePayActivity) checkedIcon.getContext();
		activity.popupSelectedIndex = index;
		activity.defaultIndex = index;
		activity.extraInfo = item.amount;
		adapter.notifyDataSetChanged();
		BaseFreePayActivity.getAmountPopupWindow(activity).dismiss();
		activity.onAmountChanged();
	}
}
