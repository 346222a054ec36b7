// Stand-in for the Pgyer SDK's crash reporter (3.x): a plain stand-in written for this app. No
// crash report is collected or sent; crashes go to the platform's own handler as usual.
package com.pgyersdk.crash;

public class PgyCrashManager {
	public static void register() {
	}
}
