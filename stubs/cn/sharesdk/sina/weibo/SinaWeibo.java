// Stand-in for ShareSDK's SinaWeibo platform class: a plain stand-in written for this app; the app only
// reads its NAME to look the platform up.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
