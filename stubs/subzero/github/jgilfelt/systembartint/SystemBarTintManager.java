// Stand-in for the repackaged SystemBarTintManager the app imports: it is the served SystemBarTint
// 1.0.3 library's class under the name the code uses; all work is done by that library.
package subzero.github.jgilfelt.systembartint;

import android.app.Activity;

public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {
	public SystemBarTintManager(Activity activity) {
		super(activity);
	}
}
