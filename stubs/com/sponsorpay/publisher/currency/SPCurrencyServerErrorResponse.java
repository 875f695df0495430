// Stand-in for the SponsorPay SDK's com.sponsorpay.publisher.currency.SPCurrencyServerErrorResponse.
package com.sponsorpay.publisher.currency;

public class SPCurrencyServerErrorResponse {
}
