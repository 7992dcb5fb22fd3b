package o;

import android.content.Context;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;

/** The WeChat row (WX): asks its contract state, see QueryCallback. */
public class WechatItem extends AssetItem {
	public WechatItem(AssetsManageActivity activity, Context context, int iconRes, int nameRes, String type) {
		super(activity, context, iconRes, nameRes, type);
	}

	protected void onItemClick() {
		AssetsManageActivity.queryAssetStatus(activity, "WX", 0);
	}
}
