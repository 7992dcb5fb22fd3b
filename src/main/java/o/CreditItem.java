package o;

import android.content.Context;
import android.content.Intent;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;
import com.cmcc.migupaysdk.activity.MiguCreditManageActivity;
import com.cmcc.migupaysdk.activity.NotSignedActivity;

/** The credit line row: an open line shows its management, otherwise the "not opened" screen (YLXY). */
public class CreditItem extends AssetItem {
	public CreditItem(AssetsManageActivity activity, Context context, int iconRes, int nameRes, String type) {
		super(activity, context, iconRes, nameRes, type);
	}

	protected void onItemClick() {
		Intent intent = new Intent(context, AssetsManageActivity.isCreditOpen(activity)
				? MiguCreditManageActivity.class : NotSignedActivity.class);
		intent.putExtra("bankCode", "YLXY");
		intent.putExtra("idValue", AssetsManageActivity.getIdValue(activity));
		activity.startActivity(intent);
	}
}
