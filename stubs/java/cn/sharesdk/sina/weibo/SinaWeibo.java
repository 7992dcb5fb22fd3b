// Stand-in (stubs/): ShareSDK's Weibo platform name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
