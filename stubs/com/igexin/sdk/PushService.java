// Stand-in for the Getui push SDK's PushService: a plain stand-in written for this app. The app's
// push service extends it; it binds nothing and keeps no connection.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
