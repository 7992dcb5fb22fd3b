package o;

import android.content.Context;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;

/** The bank contract row (0A): asks its contract state, see QueryCallback. */
public class BankItem extends AssetItem {
	public BankItem(AssetsManageActivity activity, Context context, int iconRes, int nameRes, String type) {
		super(activity, context, iconRes, nameRes, type);
	}

	protected void onItemClick() {
		AssetsManageActivity.queryAssetStatus(activity, "0A", 0);
	}
}
