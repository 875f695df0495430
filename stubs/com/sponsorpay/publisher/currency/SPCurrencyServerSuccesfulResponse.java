// Stand-in for the SponsorPay SDK's com.sponsorpay.publisher.currency.SPCurrencyServerSuccesfulResponse.
package com.sponsorpay.publisher.currency;

public class SPCurrencyServerSuccesfulResponse {

	private final double deltaOfCoins;

	public SPCurrencyServerSuccesfulResponse(double deltaOfCoins) {
		this.deltaOfCoins = deltaOfCoins;
	}

	public double getDeltaOfCoins() {
		return deltaOfCoins;
	}
}
