// Stand-in for the Google Mobile Ads SDK (ad event listener).
package com.google.android.gms.ads;

public class AdListener {

	public void onAdClosed() {
	}

	public void onAdLoaded() {
	}
}
