// Stand-in for ShareSDK's QQ platform class: a plain stand-in written for this app; the app only
// reads its NAME to look the platform up.
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
