// Stand-in for the Tapjoy SDK's com.tapjoy.TapjoyConnect: no offer can be completed here, so the points balance stays 0 and nothing is ever earned.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class TapjoyConnect {

	private static final String CURRENCY_NAME = "points";
	/** Never null, even before requestTapjoyConnect. */
	private static final TapjoyConnect INSTANCE = new TapjoyConnect();

	private final int tapPoints = 0;

	private TapjoyConnect() {
	}

	public static void requestTapjoyConnect(Context context, String appID, String secretKey, Hashtable<String, String> flags) {
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return INSTANCE;
	}

	/** Points are never earned, so the notifier is never called. */
	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
	}

	/** No offer wall page to show. */
	public void showOffers() {
	}

	public void getTapPoints(final TapjoyNotifier notifier) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				notifier.getUpdatePoints(CURRENCY_NAME, tapPoints);
			}
		});
	}

	public void spendTapPoints(final int amount, final TapjoySpendPointsNotifier notifier) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (amount > tapPoints) {
					notifier.getSpendPointsResponseFailed("Balance too low");
				} else {
					notifier.getSpendPointsResponse(CURRENCY_NAME, tapPoints - amount);
				}
			}
		});
	}

	public void sendShutDownEvent() {
	}
}
