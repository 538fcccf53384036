package com.purplebrain.adbuddiz.sdk;

/** Plain stand-in for the AdBuddiz SDK's delegate: what the ads report back. */
public interface AdBuddizDelegate {
	void didCacheAd();

	void didShowAd();

	void didFailToShowAd(AdBuddizError error);

	void didClick();

	void didHideAd();
}
