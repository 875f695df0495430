// Stand-in for the Metaps SDK's net.metaps.sdk.Factory: no offer can be completed here, so the receiver is never called.
package net.metaps.sdk;

import android.app.Activity;

public class Factory {

	public static void initialize(Activity activity, Receiver receiver, String applicationId, int sdkMode) {
	}

	/** No offer wall page to show. */
	public static void launchOfferWall(Activity activity, String endUserId, String scenario) {
	}

	public static void runInstallReport() {
	}
}
