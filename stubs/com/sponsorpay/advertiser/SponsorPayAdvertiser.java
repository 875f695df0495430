// Stand-in for the SponsorPay SDK's com.sponsorpay.advertiser.SponsorPayAdvertiser: there is no server to report to.
package com.sponsorpay.advertiser;

public class SponsorPayAdvertiser {

	public static void reportActionCompletion(String actionId) {
	}
}
