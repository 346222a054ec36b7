// Stand-in for ShareSDK's QZone platform class: a plain stand-in written for this app; the app only
// reads its NAME to look the platform up.
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";
}
