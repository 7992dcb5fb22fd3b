package internal;

import android.content.Context;
import android.content.Intent;

import com.cmcc.migupaysdk.activity.ChargeMiGuCMCCPayActivity;

/** cmpay ("MO") and union pay ("10") recharge in the web recharge page the signed order names. */
public class CmPayHandler {
	private final Context context;
	private final int entrance;
	private final String channelCode;

	public CmPayHandler(Context context, String payItemType, int entrance, String channelCode) {
		this.context = context;
		this.entrance = entrance;
		this.channelCode = channelCode;
	}

	public void pay(String appSignature) {
		Intent intent = new Intent(context, ChargeMiGuCMCCPayActivity.class);
		intent.putExtra("appSignature", appSignature);
		intent.putExtra("entrance", entrance);
		intent.putExtra("bankCode", channelCode);
		context.startActivity(intent);
	}
}
