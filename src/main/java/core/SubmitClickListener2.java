package core;

import android.view.View;

import com.cmcc.migupaysdk.activity.ThirdpartyAssetManageActivity;

/** Unbind (or close) starts with a pre-order. */
public class SubmitClickListener2 implements View.OnClickListener {
	private final ThirdpartyAssetManageActivity activity;

	public SubmitClickListener2(ThirdpartyAssetManageActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		ThirdpartyAssetManageActivity.requestPreOrder(activity);
	}
}
