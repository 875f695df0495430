// Stand-in for Google Play In-app Billing v3's sample com.android.vending.billing.Purchase.
package com.android.vending.billing;

public class Purchase {

	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
