// Stand-in for the Meiqia customer-service SDK's MQIntentBuilder: a plain stand-in written for
// this app. The SDK's chat screen is not in this build; the app starts the built Intent without a
// guard, so it opens Meiqia's public web page in a browser instead of a screen that does not exist.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MQIntentBuilder {
	private final Context context;

	public MQIntentBuilder(Context context) {
		this.context = context;
	}

	public Intent build() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://meiqia.com/"));
		if (!(context instanceof android.app.Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
