// Stand-in for the Tapjoy SDK's com.tapjoy.TapjoyVideoNotifier.
package com.tapjoy;

public interface TapjoyVideoNotifier {

	void videoStart();

	void videoError(int statusCode);

	void videoComplete();
}
