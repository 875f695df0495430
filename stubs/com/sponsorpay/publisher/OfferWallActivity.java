// Stand-in for the SponsorPay SDK's com.sponsorpay.publisher.OfferWallActivity: there is no wall to show, so it closes at once without a result.
package com.sponsorpay.publisher;

import android.app.Activity;
import android.os.Bundle;

public class OfferWallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
