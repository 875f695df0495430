/*
 * A single shared instance wraps four reward sources: the Metaps and Tapjoy offer walls, in-app
 * billing through IabHelper, and the SponsorPay offer wall. Each of them credits the player
 * through GameManager.earnJoints and shows a toast. Each provider has its own init, show and
 * refresh calls. Results come back through the SDK callbacks this class implements or passes in.
 * For billing, the flags noBilling and asyncRunning are shared by the query, purchase and consume
 * calls, so at most one of those operations starts at a time. Once setup has failed, none of them
 * start.
 */
package com.obvetro.utils;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;
import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.publisher.currency.SPCurrencyServerErrorResponse;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccesfulResponse;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyVideoNotifier;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import net.metaps.sdk.Factory;
import net.metaps.sdk.Offer;
import net.metaps.sdk.Receiver;

public class OfferManager implements Receiver, TapjoyNotifier, TapjoySpendPointsNotifier, TapjoyAwardPointsNotifier,
		TapjoyEarnedPointsNotifier, TapjoyVideoNotifier {

	/**
	 * Created eagerly at class load; the callbacks registered with the SDKs point back to this one
	 * object.
	 */
	private static final OfferManager INSTANCE = new OfferManager();
	public static OfferManager getInstance() {
		return INSTANCE;
	}

	/* Metaps stuff */
	private static final String CLIENT_ID = "YOUR_METAPS_CLIENT_ID";
	private static final String APPLICATION_ID = "YOUR_METAPS_APP_ID";

	private static final int SDK_MODE = 0;
	
	private String endUserId = "USER0000";
	private String scenario = "REWARD01";

	public void initMetaps() {
		try {
			// Registers this object as the Metaps Receiver, so retrieve and finalizeOnError are
			// its callbacks; any failure is only printed.
			Factory.initialize(ResourceManager.getRealActivity(), this, APPLICATION_ID, SDK_MODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showMetapsOfferWall() {
		try {
			// Initialisation runs again before every launch, so the wall can be shown without a
			// separate init call first.
			initMetaps();
			Factory.launchOfferWall(ResourceManager.getActivity(), endUserId, scenario);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void refreshMetaps() {
		try {
			Factory.runInstallReport();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean retrieve(int currencyAmmount, Offer offer) {
		// Credits exactly the amount Metaps reports, then tells the player in a toast.
		GameManager.earnJoints(currencyAmmount);
		GameManager.showToast("Far out! Metaps just sent you "+currencyAmmount+" free joints, man...");
		return true;
	}

	/**
	 * Takes no action on a failed offer; it simply returns true.
	 */
	public boolean finalizeOnError(Offer offer) {
		return true;
	}

	/* tapjoy stuff */
	private static final String APPLICATION_KEY = "YOUR_APPLICATION_KEY";

	public void initTapjoy() {
		// Disable TapjoyConnect logging.
		Hashtable<String, String> flags = new Hashtable<String, String>();
		flags.put("enable_logging", "false");

		// Connect with the Tapjoy server.
		TapjoyConnect.requestTapjoyConnect(ResourceManager.getContext(), "YOUR_TAPJOY_APP_ID",
				"YOUR_TAPJOY_SECRET_KEY", flags);

		/* Set Tapjoy Notifiers */
		TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(this);
	}

	public void showTapjoyOfferWall() {
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}

	public void refreshTapjoy() {
		// Unlike the other Tapjoy calls, this checks for a connection instance first, so it does
		// nothing if initTapjoy has not run.
		if (TapjoyConnect.getTapjoyConnectInstance() != null) {
			// The balance comes back through getUpdatePoints or getUpdatePointsFailed.
			TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
		}
	}

	public void killTapjoy() {
		TapjoyConnect.getTapjoyConnectInstance().sendShutDownEvent();
	}

	@Override
	public void videoComplete() {
	}

	@Override
	public void videoError(int pErrorCode) {
	}

	@Override
	public void videoStart() {
	}

	@Override
	public void earnedTapPoints(final int amount) {
		// A positive balance is spent in full on the Tapjoy side; the joints are credited locally
		// only once getSpendPointsResponse confirms the spend.
		if (amount > 0) {
			TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(amount, this);
		}
	}

	@Override
	public void getAwardPointsResponse(String pCurrencyName, int pAmount) {
	}

	@Override
	public void getAwardPointsResponseFailed(String pCurrencyName) {
	}

	@Override
	public void getSpendPointsResponse(String pCurrencyName, int amount) {
		// Credits the amount this callback receives, which completes the spend started in
		// earnedTapPoints or getUpdatePoints.
		GameManager.earnJoints(amount);
		GameManager.showToast("Far out! Tapjoy just sent you "+amount+" free joints, man...");
	}

	@Override
	public void getSpendPointsResponseFailed(String pCurrencyName) {
	}

	@Override
	public void getUpdatePoints(String pCurrencyName, int amount) {
		// Same as earnedTapPoints: a zero or negative balance is ignored, and anything else is
		// spent in full and then credited on the spend response.
		if (amount > 0) {
			TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(amount, this);
		}
	}

	@Override
	public void getUpdatePointsFailed(String pCurrencyName) {
	}

	/* in app billing stuff */
	public IabHelper bHelper;
	/**
	 * Once true, setup has failed, and no query, purchase or consume call on bHelper is started
	 * after that.
	 */
	private boolean noBilling = false;
	/**
	 * Set while a query, purchase or consume is in flight; each listener clears it first thing.
	 */
	private boolean asyncRunning = false;

	public void initBillingHelper() {
		String munchies = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		bHelper = new IabHelper(ResourceManager.getContext(), munchies);
		bHelper.enableDebugLogging(false);
		bHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				// Setup completion also clears the in-flight flag before any follow-up query.
				asyncRunning = false;

				if (!result.isSuccess()) {
					noBilling = true;
				} else if (ResourceManager.getActivity() != null && bHelper != null) {
					refreshBilling();
				}
			}
		});
	}

	public void destroyBillingHelper() {
		if (bHelper != null) {
			bHelper.dispose();
		}
		// Clearing the field lets the setup callback see that the helper was torn down.
		bHelper = null;
	}

	public void refreshBilling() {
		final List<String> additionalSkuList = new ArrayList<String>();
		additionalSkuList.add("one");
		additionalSkuList.add("two");
		additionalSkuList.add("three");
		additionalSkuList.add("four");

		// The query is posted to the UI thread, so the flags are checked there at run time and not
		// when refreshBilling is called.
		ResourceManager.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (!noBilling && !asyncRunning) {
					try {
						bHelper.queryInventoryAsync(true, additionalSkuList, queryInventoryListener);
						// The flag is set only after the call returns, so if the query throws, the
						// flag stays false and a later refresh can try again.
						asyncRunning = true;
					} catch (Exception e) {
					}
				}
			}
		});
	}

	public void purchaseJoints(String sku) {
		// A purchase is refused while setup has failed or another billing call is running; the
		// result arrives in purchaseFinishedListener.
		if (!noBilling && !asyncRunning) {
			asyncRunning = true;
			bHelper.launchPurchaseFlow(ResourceManager.getActivity(), sku, 420, purchaseFinishedListener,
					"YOUR_DEVELOPER_PAYLOAD");
		}
	}

	private void consumeShit(Purchase purchase) {
		// Also guarded by the flag, so only one consume can start until consumeFinishedListener
		// clears it.
		if (!noBilling && !asyncRunning) {
			asyncRunning = true;
			bHelper.consumeAsync(purchase, consumeFinishedListener);
		}
	}

	private void awardJoints(int joints) {
		GameManager.earnJoints(joints);
		GameManager.showToast("Right on man! Thanks for purchasing "+joints+" joints!");
	}

	/* Listeners */
	IabHelper.QueryInventoryFinishedListener queryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			asyncRunning = false;
			// Stores the price string of each SKU found under the SKU's own name, and writes them
			// all in one commit.
			if (ResourceManager.getActivity() != null && result != null && inventory != null) {
				if (inventory.getSkuDetails("one") != null) {
					ResourceManager.getInstance().editor.putString("one", inventory.getSkuDetails("one").getPrice());
				}
				if (inventory.getSkuDetails("two") != null) {
					ResourceManager.getInstance().editor.putString("two", inventory.getSkuDetails("two").getPrice());
				}
				if (inventory.getSkuDetails("three") != null) {
					ResourceManager.getInstance().editor.putString("three", inventory.getSkuDetails("three").getPrice());
				}
				if (inventory.getSkuDetails("four") != null) {
					ResourceManager.getInstance().editor.putString("four", inventory.getSkuDetails("four").getPrice());
				}
				ResourceManager.getInstance().editor.commit();
				// consumeShit sets asyncRunning, so within one pass only the first owned SKU in
				// this order starts a consume, and the later checks are skipped.
				if (inventory.hasPurchase("one")) {
					consumeShit(inventory.getPurchase("one"));
				}
				if (inventory.hasPurchase("two")) {
					consumeShit(inventory.getPurchase("two"));
				}
				if (inventory.hasPurchase("three")) {
					consumeShit(inventory.getPurchase("three"));
				}
				if (inventory.hasPurchase("four")) {
					consumeShit(inventory.getPurchase("four"));
				}
			}
		}
	};

	IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// The flag is cleared first so that the consume call below is not blocked by this
			// purchase.
			asyncRunning = false;

			if (!result.isSuccess()) {
				GameManager.showToast("I think you forgot to buy the joints... Not cool...");
			} else {
				consumeShit(purchase);
			}
		}
	};

	IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			asyncRunning = false;

			// Maps each SKU to its joint count: one gives 100, two 420, three 5000 and four 99999.
			// Any other SKU is credited 0. Nothing is credited if the consume failed.
			if (result.isSuccess()) {
				if (purchase.getSku().equals("one")) {
					awardJoints(100);
				} else if (purchase.getSku().equals("two")) {
					awardJoints(420);
				} else if (purchase.getSku().equals("three")) {
					awardJoints(5000);
				} else if (purchase.getSku().equals("four")) {
					awardJoints(99999);
				} else {
					awardJoints(0);
				}
			}
		}
	};

	public void initSponsorPay()
	{
		// SponsorPay is started on the UI thread, and a RuntimeException from startup is dropped
		// so that it does not stop the game.
		ResourceManager.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				try{
					TelephonyManager tManager = (TelephonyManager) ResourceManager.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
					SponsorPay.start("YOUR_SPONSORPAY_APP_ID", null, "YOUR_SPONSORPAY_SECURITY_TOKEN", ResourceManager.getActivity());
				}catch(RuntimeException e){
					 // Swallow
				}
			}
		});
	}

	public void showSponsorPayOfferWall() {
		Intent i = SponsorPayPublisher.getIntentForOfferWallActivity(ResourceManager.getContext(), true);
		ResourceManager.getActivity().startActivityForResult(i, 420420);
	}

	public void refreshSponsorPay() {
		final SPCurrencyServerListener requestListener = new SPCurrencyServerListener() {
			@Override
			public void onSPCurrencyDeltaReceived(SPCurrencyServerSuccesfulResponse response) {
				// The delta is truncated to an int before the check, so a delta of 12.7 credits
				// 12, and a delta of 0.9 credits nothing.
				if ((int)response.getDeltaOfCoins() > 0) {
					GameManager.earnJoints((int)response.getDeltaOfCoins());
					GameManager.showToast("Far out! SponsorPay just sent you "+(int)response.getDeltaOfCoins()+" free joints, man...");
				}
			}
			@Override
			public void onSPCurrencyServerError(SPCurrencyServerErrorResponse pErrorResponse) {
			}
		};
		SponsorPayPublisher.displayNotificationForSuccessfullCoinRequest(false);
		SponsorPayPublisher.requestNewCoins(ResourceManager.getContext(), requestListener);
	}
}
