// Stand-in for the SponsorPay SDK's com.sponsorpay.publisher.currency.SPCurrencyServerListener.
package com.sponsorpay.publisher.currency;

public interface SPCurrencyServerListener {

	void onSPCurrencyDeltaReceived(SPCurrencyServerSuccesfulResponse response);

	void onSPCurrencyServerError(SPCurrencyServerErrorResponse response);
}
