// Stand-in for the Pgyer SDK's update-check listener (3.x): a plain stand-in written for this app.
package com.pgyersdk.update;

import com.pgyersdk.update.javabean.AppBean;

public interface UpdateManagerListener {
	void onNoUpdateAvailable();

	void onUpdateAvailable(AppBean appBean);

	void checkUpdateFailed(Exception e);
}
