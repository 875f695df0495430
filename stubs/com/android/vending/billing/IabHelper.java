// Stand-in for Google Play In-app Billing v3's sample helper com.android.vending.billing.IabHelper: answers unpaid (setup succeeds, no prices, no purchases, every purchase flow fails).
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class IabHelper {

	/** For tests only: true makes purchase flows succeed. No project code sets it. */
	public static boolean paidForTests = false;

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
			}
		});
	}

	public void dispose() {
	}

	/** Answers later (the caller marks the query running after this returns), with no prices and no purchases. */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory());
			}
		});
	}

	public void launchPurchaseFlow(Activity act, final String sku, int requestCode, final OnIabPurchaseFinishedListener listener,
			String extraData) {
		post(new Runnable() {
			@Override
			public void run() {
				if (paidForTests) {
					listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku));
				} else {
					listener.onIabPurchaseFinished(new IabResult(1, "User canceled, no payment made"), null);
				}
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeFinished(purchase, purchase != null ? new IabResult(0, "Successful consume of sku")
						: new IabResult(8, "Item not owned"));
			}
		});
	}

	/** No purchase activity is ever started, so no result belongs to the helper. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}
}
