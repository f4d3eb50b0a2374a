// Stand-in for the Google Play in-app billing helper (a purchase record). The billing stand-in never makes one.
package com.evvolia.google;

public class Purchase {

	private final String mSku;

	public Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
