package com.evvolia.door;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open Google Play.
 */
public class callShop {

	/** the publisher's games */
	public static Intent shopSearchGoogle(String publisher) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + publisher));
	}

	/** a product page by package name, or the given URL as is */
	public static Intent shopProductGoogle(String packageOrUrl) {
		String url = packageOrUrl.contains("://") ? packageOrUrl : "market://details?id=" + packageOrUrl;
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}
}
