package o;

import android.content.Context;
import android.content.Intent;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyManageActivity;

/** The coin wallet row: opens the wallet. */
public class MiguMoneyItem extends AssetItem {
	public MiguMoneyItem(AssetsManageActivity activity, Context context, int iconRes, int nameRes, String type) {
		super(activity, context, iconRes, nameRes, type);
	}

	protected void onItemClick() {
		Intent intent = new Intent(context, MiguMoneyManageActivity.class);
		intent.putExtra("idValue", AssetsManageActivity.getIdValue(activity));
		intent.putExtra("entrance", 0);
		activity.startActivity(intent);
	}
}
