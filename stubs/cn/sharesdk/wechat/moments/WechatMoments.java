// Stand-in for ShareSDK's WechatMoments platform class: a plain stand-in written for this app; the app only
// reads its NAME to look the platform up.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
