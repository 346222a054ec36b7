// Stand-in for ShareSDK's Wechat platform class: a plain stand-in written for this app; the app only
// reads its NAME to look the platform up.
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
