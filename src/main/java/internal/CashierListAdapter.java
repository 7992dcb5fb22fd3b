package internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

import java.util.List;

/** Rows of the recharge cashier: each channel's icon and name. */
public class CashierListAdapter extends BaseAdapter {
	private final Context context;
	private final List<CashierItem> items;

	public CashierListAdapter(Context context, List<CashierItem> items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		String name = items.get(position).name;
		String[] label = label(name);
		row.setText(label[1]);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(30, 30, 30, 30);
		row.setCompoundDrawablePadding(20);
		int icon = ResourceUtil.getDrawableId(context, "union_cashier_icon_" + label[0]);
		row.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		return row;
	}

	private static String[] label(String name) {
		if ("alipay".equals(name)) {
			return new String[] {"alipay", "支付宝"};
		} else if ("wechatpay".equals(name)) {
			return new String[] {"wechat", "微信"};
		} else if ("cmpay".equals(name)) {
			return new String[] {"hebao", "和包"};
		}
		return new String[] {"chinamobile", "银联"};
	}
}
