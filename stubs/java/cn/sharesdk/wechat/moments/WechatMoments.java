// Stand-in (stubs/): ShareSDK's WeChat Moments platform name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
