// Stand-in for the SponsorPay SDK's com.sponsorpay.SponsorPay: there is no SponsorPay server to start a session with.
package com.sponsorpay;

import android.app.Activity;

public class SponsorPay {

	public static void start(String appId, String userId, String securityToken, Activity activity) {
	}
}
