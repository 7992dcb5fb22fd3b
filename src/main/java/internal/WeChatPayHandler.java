package internal;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** The WeChat API registered for the host's app id. */
public class WeChatPayHandler {
	public IWXAPI api;

	public WeChatPayHandler(Context context) {
		api = WXAPIFactory.createWXAPI(context, AppConfig.getInstance().appId);
		api.registerApp(AppConfig.getInstance().appId);
	}
}
