package o;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;

/** One row of the asset list: icon, name, state text and a divider; a tap opens the asset (onItemClick). */
public abstract class AssetItem implements View.OnClickListener {
	protected final AssetsManageActivity activity;
	protected final Context context;
	private final int iconRes;
	private final int nameRes;
	private TextView statusText;
	private View divider;

	public AssetItem(AssetsManageActivity activity, Context context, int iconRes, int nameRes, String type) {
		this.activity = activity;
		this.context = context;
		this.iconRes = iconRes;
		this.nameRes = nameRes;
	}

	public View createView() {
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(30, 30, 30, 30);
		ImageView icon = new ImageView(context);
		if (iconRes != 0) {
			icon.setImageResource(iconRes);
		}
		row.addView(icon, new LinearLayout.LayoutParams(60, 60));
		TextView name = new TextView(context);
		if (nameRes != 0) {
			name.setText(nameRes);
		}
		name.setTextColor(Color.parseColor("#333333"));
		name.setPadding(20, 0, 0, 0);
		row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		statusText = new TextView(context);
		row.addView(statusText);
		column.addView(row);
		divider = new View(context);
		divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
		column.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		column.setOnClickListener(this);
		return column;
	}

	public void setStatusText(String text) {
		if (statusText != null) {
			statusText.setText(text);
		}
	}

	public void setStatusColor(int color) {
		if (statusText != null) {
			statusText.setTextColor(color);
		}
	}

	public void setDividerVisible(boolean visible) {
		if (divider != null) {
			divider.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void onClick(View v) {
		onItemClick();
	}

	protected abstract void onItemClick();
}
