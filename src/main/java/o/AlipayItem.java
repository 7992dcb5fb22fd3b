package o;

import android.content.Context;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;

/** The Alipay row (AP): asks its contract state, see QueryCallback. */
public class AlipayItem extends AssetItem {
	public AlipayItem(AssetsManageActivity activity, Context context, int iconRes, int nameRes, String type) {
		super(activity, context, iconRes, nameRes, type);
	}

	protected void onItemClick() {
		AssetsManageActivity.queryAssetStatus(activity, "AP", 0);
	}
}
