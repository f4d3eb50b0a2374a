// Stand-in for the Google Play in-app billing helper (owned purchases): always empty.
package com.evvolia.google;

public class Inventory {

	public boolean hasPurchase(String sku) {
		return false;
	}

	public Purchase getPurchase(String sku) {
		return null;
	}
}
