// Stand-in for the SponsorPay SDK's com.sponsorpay.publisher.SponsorPayPublisher: no offer can be completed here, so no coins are ever credited.
package com.sponsorpay.publisher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccesfulResponse;

public class SponsorPayPublisher {

	/** The stand-in wall (declared in the manifest) closes at once without a result. */
	public static Intent getIntentForOfferWallActivity(Context context, Boolean shouldStayOpen) {
		return new Intent(context, OfferWallActivity.class);
	}

	public static void displayNotificationForSuccessfullCoinRequest(boolean shouldShowNotification) {
	}

	public static void requestNewCoins(Context context, final SPCurrencyServerListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSPCurrencyDeltaReceived(new SPCurrencyServerSuccesfulResponse(0));
			}
		});
	}
}
