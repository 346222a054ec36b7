// Stand-in for the Pgyer SDK's update check (3.x builder form): a plain stand-in written for this
// app. There is no update server behind it: every check answers "no update available" through the
// listener, on the main thread as the SDK does.
package com.pgyersdk.update;

import android.os.Handler;
import android.os.Looper;

public class PgyUpdateManager {

	/** Nothing is ever offered for download, so there is nothing to fetch. */
	public static void downLoadApk(String downloadURL) {
	}

	public static class Builder {
		private boolean forced, userCanRetry, deleteHistoryApk;
		private UpdateManagerListener listener;

		public Builder setForced(boolean forced) {
			this.forced = forced;
			return this;
		}

		public Builder setUserCanRetry(boolean userCanRetry) {
			this.userCanRetry = userCanRetry;
			return this;
		}

		public Builder setDeleteHistroyApk(boolean deleteHistoryApk) {
			this.deleteHistoryApk = deleteHistoryApk;
			return this;
		}

		public Builder setUpdateManagerListener(UpdateManagerListener listener) {
			this.listener = listener;
			return this;
		}

		public void register() {
			final UpdateManagerListener l = listener;
			if (l == null)
				return;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onNoUpdateAvailable();
				}
			});
		}
	}
}
