// Stand-in for ShareSDK OnekeyShare's per-platform customising callback: a plain stand-in written
// for this app.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
