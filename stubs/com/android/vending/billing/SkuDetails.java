// Stand-in for Google Play In-app Billing v3's sample com.android.vending.billing.SkuDetails.
package com.android.vending.billing;

public class SkuDetails {

	private final String price;

	SkuDetails(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
